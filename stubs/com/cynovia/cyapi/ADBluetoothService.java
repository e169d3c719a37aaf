// Stand-in for the treadmill's Bluetooth API: the device can't be had here, so nothing is connected.
package com.cynovia.cyapi;

/**
 * Holds the function handler through which the app sends its commands to the treadmill.
 */
public class ADBluetoothService {
	private final ADFunction mFunctionHandler = new ADFunction();

	public ADFunction getFunctionHandler() {
		return mFunctionHandler;
	}
}
