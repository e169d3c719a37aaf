/*
 * Prints a visible view tree one line per leaf, giving the view's class, its resource id name when
 * it has one, and the text of text views. The launcher is built from the package's launch intent,
 * and the profile screen is built from the intent that the button click recorded.
 */
package com.zendavex.iworld;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in Robolectric as a user does, from the manifest's launcher activity, prints its
 * screen, then opens the profile and prints that: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
	@Test
	public void launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent main = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity launcher = Robolectric.buildActivity(Class.forName(main.getComponent().getClassName()).asSubclass(Activity.class), main).setup().get();
		print(launcher);
		launcher.findViewById(R.id.training_profile_button).performClick();
		// getNextStartedActivity returns the intent that the click started; Robolectric does not
		// build that activity by itself.
		print(Robolectric.buildActivity(SettingProfileActivity.class, shadowOf(app).getNextStartedActivity()).setup().get());
	}

	static void print(Activity screen) {
		System.out.println("== " + screen.getClass().getSimpleName());
		print(screen.getWindow().getDecorView());
	}

	static void print(View view) {
		// A hidden view's whole subtree is skipped.
		if (view.getVisibility() != View.VISIBLE)
			return;
		// A view with no id has getId() of -1, so only real ids are looked up.
		String name = view.getId() > 0 ? " " + view.getResources().getResourceEntryName(view.getId()) : "";
		// Buttons extend TextView, so they print their label. View groups print nothing of their
		// own and only recurse.
		if (view instanceof TextView)
			System.out.println(view.getClass().getSimpleName() + name + ": " + ((TextView) view).getText());
		else if (!(view instanceof ViewGroup))
			System.out.println(view.getClass().getSimpleName() + name);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
