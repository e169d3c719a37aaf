// Stand-in for the treadmill's Bluetooth API: each command is written to the log instead of the device.
package com.cynovia.cyapi;

import android.util.Log;

/**
 * The treadmill's commands. The treadmill's own broadcasts (status changes, loading ticks, the wait
 * for its start button) are not made here: a run sends them as the treadmill would.
 */
public class ADFunction {
	public static final String TAG = "ADFunction";

	/** The client id that the treadmill reports: 0 unless a run sets it. */
	public int clientID = 0;

	public int getClientID() {
		return clientID;
	}

	public void setUserInfo(int age, byte sex, double height, double weight, byte unit) {
		Log.i(TAG, "setUserInfo(" + age + ", " + sex + ", " + height + ", " + weight + ", " + unit + ")");
	}

	public void setSportMode(byte mode) {
		Log.i(TAG, "setSportMode(" + mode + ")");
	}

	public void setSportTarget(int target1, double target2, double target3, int target4, double target5, int target6, byte unit) {
		Log.i(TAG, "setSportTarget(" + target1 + ", " + target2 + ", " + target3 + ", " + target4 + ", " + target5
				+ ", " + target6 + ", " + unit + ")");
	}

	public void sendIRouteInfoWithCurrentIncline(int incline, double distance) {
		Log.i(TAG, "sendIRouteInfoWithCurrentIncline(" + incline + ", " + distance + ")");
	}

	public void startRouteMode() {
		Log.i(TAG, "startRouteMode()");
	}
}
