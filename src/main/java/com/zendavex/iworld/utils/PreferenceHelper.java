/*
 * Stores the user's gender, age, height and weight as typed values in the UserPreference file,
 * separate from the display strings kept in ProfileData. Session's account pull writes the same
 * four values. Each setter commits at once, and each getter falls back to its default when nothing
 * is stored.
 */
package com.zendavex.iworld.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's values that the treadmill needs, in preferences of their own. Height is held in
 * centimetres and weight in kilograms. The defaults are those that the profile screen stores on
 * its first launch.
 */
public class PreferenceHelper {
	private static final String PREFS_NAME = "UserPreference";

	private final SharedPreferences mSettings;

	public PreferenceHelper(Context context) {
		mSettings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/** The stored unit; metric when none is stored. */
	public boolean isMetric() {
		return mSettings.getBoolean("Metric", true);
	}

	public boolean isMale() {
		// A missing gender reads as male, matching the "Male" that logout leaves in ProfileData.
		return mSettings.getBoolean("Male", true);
	}

	public void setIsMale(boolean male) {
		mSettings.edit().putBoolean("Male", male).commit();
	}

	public int getAge() {
		return mSettings.getInt("Age", 1);
	}

	public void setAge(int age) {
		mSettings.edit().putInt("Age", age).commit();
	}

	public float getHeight() {
		return mSettings.getFloat("Height", 170.0f);
	}

	public void setHeight(float height) {
		mSettings.edit().putFloat("Height", height).commit();
	}

	public float getWeight() {
		return mSettings.getFloat("Weight", 60.0f);
	}

	public void setWeight(float weight) {
		mSettings.edit().putFloat("Weight", weight).commit();
	}
}
