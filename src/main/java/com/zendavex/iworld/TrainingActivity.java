/*
 * Builds the launch screen. It creates a fresh Bluetooth service on every onCreate, replacing any
 * earlier one in the static field. One button opens the profile screen and the other opens the
 * loading screen. Neither button finishes this activity, so back returns here.
 */
package com.zendavex.iworld;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.cynovia.cyapi.ADBluetoothService;

/**
 * The app's start. It creates the treadmill's Bluetooth service, which LoadingActivity reads from
 * mBluetoothService, and opens the profile screen or starts the route.
 */
public class TrainingActivity extends Activity {
	public static ADBluetoothService mBluetoothService = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_training);

		// The field is filled before any button can be pressed.
		mBluetoothService = new ADBluetoothService();

		findViewById(R.id.training_profile_button).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(TrainingActivity.this, SettingProfileActivity.class));
			}
		});

		findViewById(R.id.training_start_button).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(TrainingActivity.this, LoadingActivity.class));
			}
		});
	}
}
