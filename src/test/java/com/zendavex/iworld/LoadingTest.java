/*
 * Drives the loading screen that comes between the training screen and a route. Each test starts a
 * route with startRoute and plays the treadmill's part: it sets ADSportData and then broadcasts a
 * notification with treadmill. It then checks the commands the app sent, which sent() reads back
 * from the log. The choreographer is paused, so the countdown runs only as frames moves the main
 * looper's clock 16 ms at a time. countingDown checks the two animations and the sound that mark
 * the countdown's start.
 */
package com.zendavex.iworld;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Looper;

import com.cynovia.cyapi.ADSportData;
import com.zendavex.iworld.utils.PreferenceHelper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;

public class LoadingTest extends ScreenTestBase {
	/**
	 * The loading screen of the current route; each startRoute replaces it, and the helpers below
	 * act on it.
	 */
	LoadingActivity loading;

	void startRoute(int clientID) {
		// Frames run only as the test moves the clock, so that the countdown takes its time.
		ShadowChoreographer.setPaused(true);
		// Clearing the log makes sent() list only this route's commands, so a test that starts a
		// second route sees that route's first command at index 0.
		ShadowLog.clear();
		TrainingActivity training = start(TrainingActivity.class);
		// Set before the start button is clicked, since the commands sent for the route depend on
		// the client id, as clientsThreeAndNineteenFixTheUnit shows.
		TrainingActivity.mBluetoothService.getFunctionHandler().clientID = clientID;
		click(training, R.id.training_start_button);
		loading = next(LoadingActivity.class);
	}

	static List<String> sent() {
		// The messages that the ADFunction class logs under its tag, oldest first, since the last
		// ShadowLog.clear(); the list is empty when nothing was sent.
		List<String> commands = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ADFunction"))
			commands.add(item.msg);
		return commands;
	}

	void treadmill(String notification) {
		loading.sendBroadcast(new Intent(notification));
		// Idling 100 ms lets the receiver run on the main looper and update the views before the
		// test reads them.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	static void frames(int millis) {
		// One 16 ms frame per step; the division truncates, so frames(2000) moves 125 × 16 = 2000
		// ms but frames(1500) moves only 93 × 16 = 1488 ms.
		for (int i = 0; i < millis / 16; i++)
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
	}

	boolean countingDown() throws Exception {
		// mSoundPool is private to LoadingActivity, so reflection fetches it and its shadow then
		// tells which sounds were played.
		java.lang.reflect.Field pool = LoadingActivity.class.getDeclaredField("mSoundPool");
		pool.setAccessible(true);
		// True only when both countdown views are animating and paipai_sound was played exactly
		// once; a second playback makes it false.
		return loading.findViewById(R.id.gear12).getAnimation() != null
				&& loading.findViewById(R.id.number_i).getAnimation() != null
				&& shadowOf((SoundPool) pool.get(loading)).getResourcePlaybacks(R.raw.paipai_sound).size() == 1;
	}

	@Test
	public void launcherOpensProfileAndRoute() {
		TrainingActivity training = start(TrainingActivity.class);
		assertNotNull(TrainingActivity.mBluetoothService);
		click(training, R.id.training_profile_button);
		// Both clicks go to the same training screen, and next takes started screens in the order
		// they were asked for, so the profile screen must be taken first.
		next(SettingProfileActivity.class);
		click(training, R.id.training_start_button);
		next(LoadingActivity.class);
	}

	@Test
	public void sendsStoredUserThenModeAndTarget() {
		PreferenceHelper ph = new PreferenceHelper(app);
		ph.setAge(30);
		ph.setIsMale(false);
		ph.setHeight(180f);
		ph.setWeight(75f);
		startRoute(0);
		// isMale false comes through as 1 in the second argument; with no Metric preference stored
		// and client 0, the unit argument is 0.
		assertEquals(asList("setUserInfo(30, 1, 180.0, 75.0, 0)", "setSportMode(3)",
				"setSportTarget(0, 0.0, 0.0, 0, 1.0, 0, 0)"), sent());
	}

	@Test
	public void clientsThreeAndNineteenFixTheUnit() {
		imperial();
		startRoute(0);
		// With no user data stored, the profile defaults go out: age 1, male as 0, 170 and 60;
		// Metric false with client 0 makes the unit 1.
		assertEquals("setUserInfo(1, 0, 170.0, 60.0, 1)", sent().get(0));
		startRoute(3);
		// Client 3 sends unit 0 and the unconverted figures even though Metric is false.
		assertEquals(asList("setUserInfo(1, 0, 170.0, 60.0, 0)", "setSportMode(3)",
				"setSportTarget(0, 0.0, 0.0, 0, 1.0, 0, 0)"), sent());
		app.getSharedPreferences("UserPreference", Context.MODE_PRIVATE).edit().putBoolean("Metric", true).commit();
		startRoute(19);
		// Client 19 sends unit 1 even with Metric true, with the height times 0.39 and the weight
		// divided by 0.45359. The expected text uses the same float-to-double arithmetic, so its
		// digits match exactly, and the target's unit turns 1 as well.
		assertEquals(asList("setUserInfo(1, 0, " + 170f * 0.39 + ", " + 60f / 0.45359 + ", 1)", "setSportMode(3)",
				"setSportTarget(0, 0.0, 0.0, 0, 1.0, 0, 1)"), sent());
	}

	@Test
	public void ticksMoveThePercentage() {
		startRoute(0);
		assertEquals("0%", text(loading, R.id.loading_percentage));
		// Each tick adds 50%, so the second one reaches 100%.
		treadmill("CYLoadingTickNotification");
		assertEquals("50%", text(loading, R.id.loading_percentage));
		treadmill("CYLoadingTickNotification");
		assertEquals("100%", text(loading, R.id.loading_percentage));
	}

	@Test
	public void waitForStartButtonCountsDownThenStartsRoute() throws Exception {
		startRoute(0);
		treadmill("CYWaitingForStartBtnNotification");
		// The wait for the start button alone fills the bar to 100%.
		assertEquals("100%", text(loading, R.id.loading_percentage));
		// The sport data is set before the status broadcast, as the treadmill would set it, so
		// that the screen sees status 2 with action 1 when the broadcast arrives.
		ADSportData.Status = 2;
		ADSportData.StatusAction = 1;
		treadmill("CYSportStatusChangedNotification");
		assertTrue(countingDown());
		frames(2000);
		// 2000 ms into the countdown the screen is still open; after the further 1488 ms it has
		// finished, so the countdown ends between 2000 and 3488 ms.
		assertFalse(loading.isFinishing());
		frames(1500);
		assertTrue(loading.isFinishing());
		assertNotNull(ADSportData.StartTime);
		// Indexes 3 and 4 follow the three commands sent when the route started: first the route
		// info, then startRouteMode.
		assertEquals(asList("sendIRouteInfoWithCurrentIncline(0, 0.0)", "startRouteMode()"), sent().subList(3, 5));
	}

	@Test
	public void statusTwoWithActionOneCountsDown() throws Exception {
		startRoute(0);
		ADSportData.Status = 2;
		ADSportData.StatusAction = 1;
		treadmill("CYSportStatusChangedNotification");
		assertTrue(countingDown());
		// Without the wait notification, 3488 ms of frames still ends the countdown;
		// startRouteMode again comes fifth, after the three start-up commands and one more.
		frames(3500);
		assertTrue(loading.isFinishing());
		assertEquals("startRouteMode()", sent().get(4));
	}

	@Test
	public void backDoesNothingAndStatusOneWithRestOneCloses() throws Exception {
		startRoute(0);
		treadmill("CYWaitingForStartBtnNotification");
		// Back is pressed while the screen waits for the start button, and the screen stays open.
		loading.onBackPressed();
		assertFalse(loading.isFinishing());
		ADSportData.Status = 1;
		// Status 1 with StatusRest 1 closes the screen without a countdown: the gear has no
		// animation and no command follows the three sent at the start.
		ADSportData.StatusRest = 1;
		treadmill("CYSportStatusChangedNotification");
		assertTrue(loading.isFinishing());
		assertNull(loading.findViewById(R.id.gear12).getAnimation());
		assertEquals(3, sent().size());
	}
}
