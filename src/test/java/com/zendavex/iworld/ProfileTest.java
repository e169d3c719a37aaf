/*
 * Checks the profile screen against the ProfileData preferences behind it. These cover the
 * defaults written on first launch, stored values and the photo shown on start, edits stored by
 * Done, and a gender switch made by tapping its images. The fields stay locked until the edit
 * button is pressed and lock again after Done, and dialogs opened from the screen are reached
 * through ShadowDialog. PreferenceHelper is read alongside to check that the screen's changes
 * reach it too, and imperial() switches the unit used for weight and height.
 */
package com.zendavex.iworld;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.zendavex.iworld.utils.PreferenceHelper;

import java.io.File;
import java.util.Calendar;

import kankan.wheel.widget.WheelView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ProfileTest extends ScreenTestBase {
	/**
	 * The file the profile screen reads and writes; every value in it, numbers included, is kept
	 * as a string.
	 */
	SharedPreferences stored() {
		return app.getSharedPreferences("ProfileData", Context.MODE_PRIVATE);
	}

	static int visibility(SettingProfileActivity profile, int id) {
		return profile.findViewById(id).getVisibility();
	}

	@Test
	public void firstLaunchStoresAndShowsDefaults() {
		SettingProfileActivity profile = start(SettingProfileActivity.class);
		Calendar today = Calendar.getInstance();
		// With nothing stored, the first start already writes the default name, before any edit.
		assertEquals("App-Device", stored().getString("Name", ""));
		assertEquals("App-Device", text(profile, R.id.name_textView));
		// The default birthday is today, as year/month/day without zero padding; Calendar counts
		// months from 0, hence the +1.
		assertEquals(today.get(Calendar.YEAR) + "/" + (today.get(Calendar.MONTH) + 1) + "/"
				+ today.get(Calendar.DAY_OF_MONTH), text(profile, R.id.birthday_textView));
		assertEquals("1", text(profile, R.id.age_textView));
		assertEquals("60KGS", text(profile, R.id.weight_textView));
		assertEquals("170CM", text(profile, R.id.height_textView));
		// ImageView02 shown and imageView9 hidden is the default gender;
		// tappingTheGenderImageSwitchesIt shows that ImageView02 shown goes with isMale true.
		assertEquals(View.VISIBLE, visibility(profile, R.id.ImageView02));
		assertEquals(View.INVISIBLE, visibility(profile, R.id.imageView9));
		click(profile, R.id.profile_edit_button);
		click(profile, R.id.profile_done_button);
		// Edit and then Done with no change still stores the default height and weight, written as
		// floats with one decimal.
		assertEquals("170.0", stored().getString("Height", ""));
		assertEquals("60.0", stored().getString("Weight", ""));
	}

	@Test
	public void storedProfileAndPhotoShow() throws Exception {
		// An 8 × 8 JPEG written to the external path becomes the stored photo, so the image view
		// should get a drawable.
		File photo = file("photo.jpg", image(8, 8));
		stored().edit().putString("BirthdayYear", "1990").putString("BirthdayMonth", "5")
				.putString("BirthdayDay", "20").putString("Age", "36").putString("Name", "Ann")
				.putString("Height", "165.0").putString("Weight", "55.5").putString("Gender", "Female")
				.putString("PhotoPath", photo.getPath()).commit();
		SettingProfileActivity profile = start(SettingProfileActivity.class);
		assertEquals("Ann", text(profile, R.id.name_textView));
		assertEquals("1990/5/20", text(profile, R.id.birthday_textView));
		assertEquals("36", text(profile, R.id.age_textView));
		// A stored weight of 55.5 shows as 55KGS: the fraction is dropped, not rounded.
		assertEquals("55KGS", text(profile, R.id.weight_textView));
		assertEquals(View.INVISIBLE, visibility(profile, R.id.ImageView02));
		assertEquals(View.VISIBLE, visibility(profile, R.id.imageView9));
		assertNotNull(((ImageView) profile.findViewById(R.id.profile_photo_imageView)).getDrawable());
		imperial();
		// A new screen is started after the unit change, and the same 55.5 and 165.0 then show as
		// 122LBS and 5 Feet 4 Inch.
		profile = start(SettingProfileActivity.class);
		assertEquals("122LBS", text(profile, R.id.weight_textView));
		assertEquals("5 Feet 4 Inch", text(profile, R.id.height_textView));
	}

	@Test
	public void editThenDoneStoresEverythingAndLocks() {
		SettingProfileActivity profile = start(SettingProfileActivity.class);
		// Fields are disabled until the edit button is pressed.
		assertFalse(profile.findViewById(R.id.weight_textView).isEnabled());
		click(profile, R.id.profile_edit_button);
		assertTrue(profile.findViewById(R.id.weight_textView).isEnabled());
		click(profile, R.id.name_textView);
		EditText name = profile.findViewById(R.id.name_editText);
		assertEquals(View.VISIBLE, name.getVisibility());
		// Tapping the name shows an EditText that already holds the current name.
		assertEquals("App-Device", name.getText().toString());
		name.setText("Bob");
		click(profile, R.id.weight_textView);
		Dialog weight = ShadowDialog.getLatestDialog();
		((WheelView) weight.findViewById(R.id.weight)).setCurrentItem(60);
		click(weight.findViewById(R.id.weight_ok_button));
		click(profile, R.id.profile_done_button);
		assertEquals("Bob", stored().getString("Name", ""));
		assertEquals("80.0", stored().getString("Weight", ""));
		// PreferenceHelper gives the new weight back as a float, so Done's change reaches it as
		// well as ProfileData.
		assertEquals(80f, new PreferenceHelper(app).getWeight(), 0f);
		assertEquals("Bob", text(profile, R.id.name_textView));
		assertEquals(View.INVISIBLE, name.getVisibility());
		assertFalse(profile.findViewById(R.id.weight_textView).isEnabled());

		click(profile, R.id.profile_edit_button);
		click(profile, R.id.name_textView);
		name.setText("");
		click(profile, R.id.profile_done_button);
		// An empty name is not stored: Done keeps the previous one.
		assertEquals("Bob", stored().getString("Name", ""));
	}

	@Test
	public void tappingTheGenderImageSwitchesIt() {
		SettingProfileActivity profile = start(SettingProfileActivity.class);
		click(profile, R.id.profile_edit_button);
		click(profile, R.id.ImageView02);
		assertEquals(View.VISIBLE, visibility(profile, R.id.imageView9));
		assertEquals(View.INVISIBLE, visibility(profile, R.id.ImageView02));
		// The switch reaches PreferenceHelper right away, before Done is pressed.
		assertFalse(new PreferenceHelper(app).isMale());
		click(profile, R.id.profile_done_button);
		// Done stores the gender as the word Female.
		assertEquals("Female", stored().getString("Gender", ""));
		click(profile, R.id.profile_edit_button);
		click(profile, R.id.imageView9);
		assertEquals(View.VISIBLE, visibility(profile, R.id.ImageView02));
		assertTrue(new PreferenceHelper(app).isMale());
	}
}
