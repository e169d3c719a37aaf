// Stand-in for the treadmill's Bluetooth API: the sport data that the treadmill reports.
package com.cynovia.cyapi;

import java.util.Date;

/**
 * The treadmill's last reported state, set before each of its status broadcasts.
 */
public class ADSportData {
	public static int Status = 0;
	public static int StatusAction = 0;
	public static int StatusRest = 0;
	public static Date StartTime = null;
	public static double TotalDistance = 0.0;
}
