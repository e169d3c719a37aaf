/*
 * Reads an email and password from two fields, stores them in the shared Session and sends a login
 * with them. The server's reply decides between handing back to the profile screen and showing a
 * failure toast. The Session callback arrives on its own worker thread, so the result is moved
 * onto the main thread before any view is touched.
 */
package com.zendavex.iworld;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.Toast;

import com.zendavex.iworld.adapi.Session;

import org.json.JSONObject;

/**
 * The account login. A good login returns to the profile screen, which then shows the account;
 * a refused one stays here.
 */
public class ProfileLoginActivity extends Activity {
	EditText mEmailEditText;
	EditText mPasswordEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile_login);

		mEmailEditText = findViewById(R.id.login_email_editText);
		mPasswordEditText = findViewById(R.id.login_password_editText);

		findViewById(R.id.login_button).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				String email = mEmailEditText.getText().toString().trim();
				// The email is trimmed but the password is taken as typed, so spaces inside a
				// password are kept.
				String password = mPasswordEditText.getText().toString();
				if (email.equals("") || password.equals("")) {
					Toast.makeText(ProfileLoginActivity.this, "Please enter your email and password.", Toast.LENGTH_LONG).show();
					return;
				}

				// This is reached only with both fields non-empty, so a blank field never
				// overwrites the stored values.
				Session session = Session.sharedSession(getApplicationContext());
				// Storing the typed values first matters, because trySilenceLogin sends whatever
				// is stored when its task runs.
				session.isReadyForlogin(email, password);
				session.trySilenceLogin(new Session.ResponseCallback() {
					public void call(Session session, final JSONObject response) {
						runOnUiThread(new Runnable() {
							public void run() {
								if (response.optBoolean("success"))
									showProfile();
								else
									Toast.makeText(ProfileLoginActivity.this, "Login failed: wrong email or password.", Toast.LENGTH_LONG).show();
							}
						});
					}
				});
			}
		});
	}

	@Override
	public void onBackPressed() {
		showProfile();
	}

	private void showProfile() {
		startActivity(new Intent(this, SettingProfileActivity.class));
		finish();
	}
}
