/*
 * Drives the account flow through the real screens. The tests cover logging in from the profile
 * screen, refusing blank fields and a wrong password, logging out to defaults, getting an edited
 * profile and photo back on a second login, and a silent login whose sync restarts the profile
 * screen. Each test takes a fresh email from newEmail and reaches the server through the Session
 * singleton that the app shares.
 */
package com.zendavex.iworld;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.zendavex.iworld.adapi.Session;
import com.zendavex.iworld.adapi.SessionState;
import com.zendavex.iworld.utils.PathUtil;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends ScreenTestBase {
	SettingProfileActivity profile;

	Session session() {
		return Session.sharedSession(app);
	}

	String stored(String key) {
		return app.getSharedPreferences("ProfileData", Context.MODE_PRIVATE).getString(key, "");
	}

	/**
	 * Identifies the log button's state by the drawable resource its background was inflated from,
	 * either the login or the logout picture.
	 */
	int logButton() {
		return shadowOf(profile.findViewById(R.id.profile_log_button).getBackground()).getCreatedFromResId();
	}

	ProfileLoginActivity loginScreen(String email, String password) {
		ProfileLoginActivity login = next(ProfileLoginActivity.class);
		((EditText) login.findViewById(R.id.login_email_editText)).setText(email);
		((EditText) login.findViewById(R.id.login_password_editText)).setText(password);
		click(login, R.id.login_button);
		return login;
	}

	/** Logs in from the profile screen through the login screen, as a user would. */
	void logIn(String email, String password) throws Exception {
		click(profile, R.id.profile_log_button);
		ProfileLoginActivity login = loginScreen(email, password);
		// The login screen finishes only on a successful reply or on back, so waiting for it here
		// also waits for the server round trip.
		waitFor(login::isFinishing);
		profile = next(SettingProfileActivity.class);
		// The email text is polled because it may appear after the new screen has started.
		waitFor(() -> text(profile, R.id.account_textView).equals(email));
	}

	@Test
	public void newUserLogsInAndSeesTheAccount() throws Exception {
		profile = start(SettingProfileActivity.class);
		assertEquals(R.drawable.setting_profile_login_btn, logButton());
		String email = newEmail();
		logIn(email, "secret");
		assertEquals(SessionState.OPENED, session().getSessionState());
		assertEquals(View.VISIBLE, profile.findViewById(R.id.account_textView1).getVisibility());
		assertEquals(R.drawable.setting_profile_logout_btn, logButton());
	}

	@Test
	public void emptyFieldsAndWrongPasswordsAreRefused() throws Exception {
		String email = newEmail();
		profile = start(SettingProfileActivity.class);
		// Logs in once with the right password so that the account exists on the server.
		logIn(email, "right");
		newSession();
		// With a wrong password stored, the session can't be reopened from the stored credentials.
		session().isReadyForlogin(null, "wrong");
		profile = start(SettingProfileActivity.class);
		click(profile, R.id.profile_log_button);
		waitFor(profile::isFinishing);
		// A blank password is stopped before anything is stored or sent, so only the toast
		// appears.
		ProfileLoginActivity login = loginScreen(email, "");
		assertEquals("Please enter your email and password.", ShadowToast.getTextOfLatestToast());
		((EditText) login.findViewById(R.id.login_password_editText)).setText("wrong again");
		click(login, R.id.login_button);
		waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("Login failed"));
		assertFalse(login.isFinishing());
		assertNotEquals(SessionState.OPENED, session().getSessionState());
		// Back also leads to a new profile screen instead of just closing this one.
		login.onBackPressed();
		next(SettingProfileActivity.class);
	}

	@Test
	public void logoutRestoresDefaultsAndClearsRecords() throws Exception {
		profile = start(SettingProfileActivity.class);
		logIn(newEmail(), "pw");
		click(profile, R.id.profile_edit_button);
		click(profile, R.id.ImageView02);
		click(profile, R.id.profile_done_button);
		File record = new File(PathUtil.getAppDirPath(), "TrainingRecords/record1");
		record.getParentFile().mkdirs();
		assertTrue(record.createNewFile());
		// PhotoPath is given a value so that the empty value asserted after logout shows it was
		// cleared.
		app.getSharedPreferences("ProfileData", Context.MODE_PRIVATE).edit().putString("PhotoPath", record.getPath()).commit();
		// The state is asserted without waiting, because Session.logout closes the session on the
		// calling thread.
		click(profile, R.id.profile_log_button);
		assertEquals(SessionState.CLOSED, session().getSessionState());
		assertEquals("Male", stored("Gender"));
		assertEquals("", stored("PhotoPath"));
		assertFalse(record.exists());
		assertEquals("2013-01-01 00:00:00", app.getSharedPreferences("AccountPreference", Context.MODE_PRIVATE).getString("PullDate", ""));
		// The password was forgotten, so the stored credentials no longer count as ready.
		assertFalse(session().isReadyForlogin(null, null));
		profile = next(SettingProfileActivity.class);
		assertEquals(View.VISIBLE, profile.findViewById(R.id.ImageView02).getVisibility());
		assertEquals("", text(profile, R.id.account_textView));
		assertEquals(R.drawable.setting_profile_login_btn, logButton());
	}

	@Test
	public void loggingInAgainBringsBackTheProfileAndPhoto() throws Exception {
		String email = newEmail();
		profile = start(SettingProfileActivity.class);
		logIn(email, "pw");
		click(profile, R.id.profile_edit_button);
		click(profile, R.id.name_textView);
		((EditText) profile.findViewById(R.id.name_editText)).setText("Cat");
		click(profile, R.id.ImageView02);
		click(profile, R.id.profile_done_button);
		File image = file("cat.jpg", image(40, 30));
		click(profile, R.id.profile_edit_button);
		click(profile, R.id.camera_textView);
		pick(next(ADCamera.class), image);
		// The photo's bytes are read before logout, because logout clears PhotoPath.
		byte[] sent = Files.readAllBytes(new File(stored("PhotoPath")).toPath());
		profile = next(SettingProfileActivity.class);
		click(profile, R.id.profile_log_button);
		profile = next(SettingProfileActivity.class);
		// After logout the name falls back to its default text.
		assertEquals("App-Device", text(profile, R.id.name_textView));

		logIn(email, "pw");
		assertEquals("Cat", text(profile, R.id.name_textView));
		assertEquals(View.VISIBLE, profile.findViewById(R.id.imageView9).getVisibility());
		// The second login's pull writes the server's copy of the photo to a file, and its bytes
		// must match what was stored before logout.
		assertArrayEquals(sent, Files.readAllBytes(new File(stored("PhotoPath")).toPath()));
		assertNotNull(((ImageView) profile.findViewById(R.id.profile_photo_imageView)).getDrawable());
	}

	@Test
	public void resumeLogsInSilentlyAndTheSyncReopensTheScreen() throws Exception {
		String email = newEmail();
		session().isReadyForlogin(email, "pw");
		// The login and the update go onto the same worker thread, so the update runs after the
		// login has opened the session; neither call waits for a reply.
		session().trySilenceLogin(null);
		session().updateUserData(new JSONObject().put("name", "Dee").put("birth", "1980-6-1").put("gender", "0")
				.put("weight", 50.0).put("height", 160.0), null, null);
		waitFor(() -> session().getSessionState() == SessionState.OPENED);
		// ProfileData is wiped so that the restarted screen can show Dee only by pulling the
		// account.
		newSession();
		app.getSharedPreferences("ProfileData", Context.MODE_PRIVATE).edit().clear().commit();
		profile = start(SettingProfileActivity.class);
		assertEquals("App-Device", text(profile, R.id.name_textView));
		// The new screen's silent login pulls the account, and the resulting broadcast makes the
		// screen finish and start again.
		waitFor(profile::isFinishing);
		profile = next(SettingProfileActivity.class);
		assertEquals("Dee", text(profile, R.id.name_textView));
		// "1980-6-1" is split into 1980, 6 and 1 and shown with slashes.
		assertEquals("1980/6/1", text(profile, R.id.birthday_textView));
		assertEquals("50KGS", text(profile, R.id.weight_textView));
		waitFor(() -> text(profile, R.id.account_textView).equals(email));
		assertEquals(R.drawable.setting_profile_logout_btn, logButton());
	}
}
