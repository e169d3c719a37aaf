/*
 * Exercises the profile screen's wheel dialogs for birthday, weight and height in edit mode. Rows
 * map to values by fixed offsets: the year row is the year minus 1900, month and day rows count
 * from zero, kilogram rows start at 20, pound rows at 44, centimetre rows at 100 and inch rows at
 * 39. OK applies a choice, and cancel leaves the shown text alone.
 */
package com.zendavex.iworld;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Context;

import java.time.LocalDate;
import java.time.Period;

import kankan.wheel.widget.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class DialogTest extends ScreenTestBase {
	SettingProfileActivity profile;
	Dialog dialog;

	@Before
	public void editProfile() {
		profile = start(SettingProfileActivity.class);
		click(profile, R.id.profile_edit_button);
	}

	WheelView open(int field, int wheel) {
		click(profile, field);
		dialog = ShadowDialog.getLatestDialog();
		return dialog.findViewById(wheel);
	}

	WheelView wheel(int id) {
		return dialog.findViewById(id);
	}

	void pickBirthday(LocalDate date) {
		open(R.id.birthday_textView, R.id.year).setCurrentItem(date.getYear() - 1900);
		wheel(R.id.month).setCurrentItem(date.getMonthValue() - 1);
		wheel(R.id.day).setCurrentItem(date.getDayOfMonth() - 1);
		click(dialog.findViewById(R.id.birthday_ok_button));
	}

	@Test
	public void februaryHasTwentyNineDaysInLeapYearsOnly() {
		// Row 100 is 2000, a leap year, so row 28, February 29, exists. Moving to row 101, which
		// is 2001, pulls the day back to row 27, the 28th.
		open(R.id.birthday_textView, R.id.year).setCurrentItem(100);
		wheel(R.id.month).setCurrentItem(1);
		wheel(R.id.day).setCurrentItem(28);
		assertEquals(28, wheel(R.id.day).getCurrentItem());
		wheel(R.id.year).setCurrentItem(101);
		assertEquals(27, wheel(R.id.day).getCurrentItem());
		click(dialog.findViewById(R.id.birthday_ok_button));
		assertEquals("2001/2/28", text(profile, R.id.birthday_textView));
		// The age is computed with java.time so the check holds whatever day the test runs.
		int age = Period.between(LocalDate.of(2001, 2, 28), LocalDate.now()).getYears();
		assertEquals(String.valueOf(age), text(profile, R.id.age_textView));
	}

	@Test
	public void aBirthdayAfterTodayIsRefused() {
		LocalDate today = LocalDate.now();
		String shown = text(profile, R.id.birthday_textView);
		// The last day of this year lies after today, so the shown birthday must not change.
		pickBirthday(LocalDate.of(today.getYear(), 12, 31));
		assertEquals(shown, text(profile, R.id.birthday_textView));
		// Day 28 exists in every month, so withDayOfMonth can't fail.
		LocalDate past = today.minusMonths(1).withDayOfMonth(28);
		pickBirthday(past);
		assertEquals(past.getYear() + "/" + past.getMonthValue() + "/28", text(profile, R.id.birthday_textView));
	}

	@Test
	public void weightInKilogramsOrPounds() {
		WheelView weight = open(R.id.weight_textView, R.id.weight);
		// The default of 60 kg opens on row 40, and row 130 is 150 kg.
		assertEquals(40, weight.getCurrentItem());
		weight.setCurrentItem(130);
		click(dialog.findViewById(R.id.weight_ok_button));
		assertEquals("150 KGS", text(profile, R.id.weight_textView));
		imperial();
		weight = open(R.id.weight_textView, R.id.weight);
		// 150 kg is about 330.7 lb, which falls on row 286 because pound rows start at 44.
		assertEquals(286, weight.getCurrentItem());
		weight.setCurrentItem(0);
		click(dialog.findViewById(R.id.weight_ok_button));
		assertEquals("44 LBS", text(profile, R.id.weight_textView));
		open(R.id.weight_textView, R.id.weight).setCurrentItem(287);
		click(dialog.findViewById(R.id.weight_cancel_button));
		assertEquals("44 LBS", text(profile, R.id.weight_textView));
		click(profile, R.id.profile_done_button);
		// Done stores the weight in kilograms as a string: 44 lb times 0.45359236.
		assertEquals(String.valueOf(44 * 0.45359236f), app.getSharedPreferences("ProfileData", Context.MODE_PRIVATE).getString("Weight", ""));
	}

	@Test
	public void heightInCentimetresOrFeetIsStoredAtOnce() {
		WheelView height = open(R.id.height_textView, R.id.height);
		// 170 cm sits on row 70. Row 85 is 185 cm, which is stored as "185.0" at OK, before done
		// is pressed.
		assertEquals(70, height.getCurrentItem());
		height.setCurrentItem(85);
		click(dialog.findViewById(R.id.height_ok_button));
		assertEquals("185CM", text(profile, R.id.height_textView));
		assertEquals("185.0", app.getSharedPreferences("ProfileData", Context.MODE_PRIVATE).getString("Height", ""));
		imperial();
		height = open(R.id.height_textView, R.id.height);
		// 185 cm is about 72.8 inches, which the feet wheel shows on row 33 (72 minus 39).
		assertEquals(33, height.getCurrentItem());
		height.setCurrentItem(0);
		click(dialog.findViewById(R.id.height_cancel_button));
		assertEquals("185CM", text(profile, R.id.height_textView));
	}

	@Test
	public void everyFeetRowComesBackAsItsOwnText() {
		imperial();
		for (int row = 0; row < 41; row++) {
			open(R.id.height_textView, R.id.height).setCurrentItem(row);
			click(dialog.findViewById(R.id.height_ok_button));
			// Rows 0 to 40 cover 39 to 79 inches, so row 0 is 3 Feet 3 Inch and row 40 is 6 Feet 7
			// Inch.
			assertEquals((39 + row) / 12 + " Feet " + (39 + row) % 12 + " Inch", text(profile, R.id.height_textView));
			// Reopening the dialog must land on the same row, so each shown text converts back
			// without drift.
			assertEquals(row, open(R.id.height_textView, R.id.height).getCurrentItem());
			click(dialog.findViewById(R.id.height_cancel_button));
		}
	}
}
