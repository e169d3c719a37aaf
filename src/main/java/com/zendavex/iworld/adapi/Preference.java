/*
 * Wraps the private AccountPreference file with a getter or setter for three string values. A
 * missing value reads back as the empty string, which Session.isReadyForlogin treats as not set.
 */
package com.zendavex.iworld.adapi;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The account's stored values: the email and password that a silent login sends, and the date of
 * the last pull of training records.
 */
public class Preference {
	private static final String PREFS_NAME = "AccountPreference";

	private final SharedPreferences mSettings;

	public Preference(Context context) {
		mSettings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public String getEmail() {
		return mSettings.getString("Email", "");
	}

	public void setEmail(String email) {
		// commit writes synchronously, so the next get sees the value at once.
		mSettings.edit().putString("Email", email).commit();
	}

	public String getPassword() {
		return mSettings.getString("Password", "");
	}

	public void setPassword(String password) {
		mSettings.edit().putString("Password", password).commit();
	}

	public void setPullDate(String date) {
		mSettings.edit().putString("PullDate", date).commit();
	}
}
