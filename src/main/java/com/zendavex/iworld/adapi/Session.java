/*
 * Keeps the login state in memory and the credentials in Preference, and turns each public call
 * into a task on one worker thread. A task builds JSON from the stored credentials, posts it
 * through post and hands the reply to respond. A login that opens the session also writes the
 * account's photo and profile into local preferences and broadcasts each change. isReadyForlogin
 * must store the credentials before trySilenceLogin is called. logout changes state at once on the
 * caller's thread, while its callback waits its turn in the queue.
 */
package com.zendavex.iworld.adapi;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Base64;

import com.zendavex.iworld.R;
import com.zendavex.iworld.SettingProfileActivity;
import com.zendavex.iworld.utils.PathUtil;
import com.zendavex.iworld.utils.PreferenceHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's one session with the account server, whose address is the account_server setting.
 * Requests run one at a time off the main thread, each with the email and password stored when it
 * runs, so that a login queued or sent before a logout can't open the session again. Each callback
 * gets the server's JSON reply there, or {"success": false} when the server can't be reached.
 */
public class Session {

	public interface ResponseCallback {
		void call(Session session, JSONObject response);
	}

	/**
	 * There is one instance per process, built on the application context so that it holds no
	 * activity.
	 */
	private static Session sSession = null;

	private final Context mContext;
	private final Preference mPreference;
	/**
	 * One thread runs tasks in the order they were queued. A login queued before an update
	 * therefore finishes first, and the update sees the session open.
	 */
	private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
	/**
	 * Volatile because it is written on the worker thread and by logout on the caller's thread,
	 * and read by getSessionState from any thread.
	 */
	private volatile SessionState mState = SessionState.CLOSED;

	private Session(Context context) {
		mContext = context;
		mPreference = new Preference(context);
	}

	public static synchronized Session sharedSession(Context context) {
		if (sSession == null) {
			sSession = new Session(context.getApplicationContext());
		}
		return sSession;
	}

	public SessionState getSessionState() {
		return mState;
	}

	/**
	 * Stores the given email and password, null keeping the stored one, and tells whether both
	 * are stored.
	 */
	public boolean isReadyForlogin(String email, String password) {
		if (email != null)
			mPreference.setEmail(email);
		if (password != null)
			mPreference.setPassword(password);
		// After logout the password is empty, so this returns false until a new password is
		// stored.
		return !mPreference.getEmail().equals("") && !mPreference.getPassword().equals("");
	}

	/**
	 * Logs in with the stored email and password. The login that opens the session brings the
	 * account's photo and profile down into the stored profile.
	 */
	public void trySilenceLogin(final ResponseCallback callback) {
		mExecutor.execute(new Runnable() {
			public void run() {
				JSONObject request = credentials();
				JSONObject response = post("/login", request);
				// A logout while the login was on its way forgot the password that it sent.
				if (response.optBoolean("success") && mState != SessionState.OPENED
						&& request.optString("password").equals(mPreference.getPassword())) {
					// Only the login that moves the state from CLOSED to OPENED pulls the account.
					// A later good login while the session is open returns its reply without
					// writing anything.
					mState = SessionState.OPENED;
					pullAccount(response);
				}
				// The callback runs on the worker thread, not the main thread.
				respond(callback, response);
			}
		});
	}

	/**
	 * Sends the profile and the photo, either of which may be null, to the account while the
	 * session is open.
	 */
	public void updateUserData(final JSONObject profile, final File photo, final ResponseCallback callback) {
		mExecutor.execute(new Runnable() {
			public void run() {
				// Starts as a failure, so a closed session, or any exception while reading the
				// photo or building the request, still answers {"success": false}.
				JSONObject response = result(false);
				if (mState == SessionState.OPENED) {
					try {
						JSONObject request = credentials();
						request.putOpt("profile", profile);
						if (photo != null)
							request.put("photo", Base64.encodeToString(readAll(new FileInputStream(photo)), Base64.NO_WRAP));
						response = post("/update", request);
					} catch (Exception e) {
					}
				}
				respond(callback, response);
			}
		});
	}

	/**
	 * Closes the session and forgets the stored password; the email stays.
	 */
	public void logout(final ResponseCallback callback) {
		// Both steps happen on the caller's thread before any queued task runs, which is what lets
		// a pending login notice the cleared password.
		mPreference.setPassword("");
		mState = SessionState.CLOSED;
		mExecutor.execute(new Runnable() {
			public void run() {
				respond(callback, result(true));
			}
		});
	}

	// The photo is stored first, so that the screen that the profile broadcast reopens shows it.
	private void pullAccount(JSONObject account) {
		SharedPreferences.Editor editor = mContext.getSharedPreferences("ProfileData", Context.MODE_PRIVATE).edit();
		// An empty or missing photo skips the file and its broadcast.
		String photo = account.optString("photo", "");
		if (!photo.equals("")) {
			File file = new File(PathUtil.getAppDirPath(), "account_photo.jpg");
			try {
				try (FileOutputStream out = new FileOutputStream(file)) {
					out.write(Base64.decode(photo, Base64.DEFAULT));
				}
				// The path is stored only after the stream is closed, so it points at a fully
				// written file. On an IOException neither the path nor the broadcast is written,
				// and the profile is still applied.
				editor.putString("PhotoPath", file.getAbsolutePath()).commit();
				mContext.sendBroadcast(new Intent("photo_download_completed"));
			} catch (IOException e) {
			}
		}

		JSONObject profile = account.optJSONObject("profile");
		if (profile != null) {
			// birth is split on '-', so "1980-6-1" gives year 1980, month 6 and day 1.
			String[] birth = profile.optString("birth").split("-");
			int year = Integer.parseInt(birth[0]);
			int month = Integer.parseInt(birth[1]);
			int day = Integer.parseInt(birth[2]);
			int age = SettingProfileActivity.GetAge(year, month, day);
			float height = (float) profile.optDouble("height");
			float weight = (float) profile.optDouble("weight");
			// Only the string "1" means male; "0" or a missing gender stores Female.
			boolean male = profile.optString("gender").equals("1");
			// ProfileData gets display strings, while PreferenceHelper below gets the typed
			// numbers. Both are committed before their broadcasts, so a receiver reads the new
			// values.
			editor.putString("BirthdayYear", String.valueOf(year));
			editor.putString("BirthdayMonth", String.valueOf(month));
			editor.putString("BirthdayDay", String.valueOf(day));
			editor.putString("Age", String.valueOf(age));
			editor.putString("Name", profile.optString("name"));
			editor.putString("Height", String.valueOf(height));
			editor.putString("Weight", String.valueOf(weight));
			editor.putString("Gender", male ? "Male" : "Female");
			editor.commit();

			PreferenceHelper ph = new PreferenceHelper(mContext);
			ph.setAge(age);
			ph.setHeight(height);
			ph.setWeight(weight);
			ph.setIsMale(male);
			mContext.sendBroadcast(new Intent("profile_update_completed"));
		}
	}

	private JSONObject credentials() {
		JSONObject request = new JSONObject();
		try {
			request.put("email", mPreference.getEmail());
			request.put("password", mPreference.getPassword());
		} catch (JSONException e) {
		}
		return request;
	}

	private JSONObject post(String path, JSONObject request) {
		try {
			// The path, such as "/login", is appended to the account_server string.
			URL url = new URL(mContext.getString(R.string.account_server) + path);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json");
			OutputStream out = connection.getOutputStream();
			out.write(request.toString().getBytes("UTF-8"));
			out.close();
			// An error status makes getInputStream throw, and a body that isn't JSON makes the
			// constructor throw. Both land in the catch and become a failure reply.
			return new JSONObject(new String(readAll(connection.getInputStream()), "UTF-8"));
		} catch (Exception e) {
			return result(false);
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		// The stream that is passed in is closed here, including the photo's FileInputStream.
		try (InputStream input = in) {
			int n;
			while ((n = input.read(buffer)) > 0)
				bytes.write(buffer, 0, n);
		}
		return bytes.toByteArray();
	}

	private static JSONObject result(boolean success) {
		JSONObject response = new JSONObject();
		try {
			response.put("success", success);
		} catch (JSONException e) {
		}
		return response;
	}

	private void respond(ResponseCallback callback, JSONObject response) {
		if (callback != null)
			callback.call(this, response);
	}
}
