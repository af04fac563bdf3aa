/*
 * Holds process-wide static state that SoldeNo fills at setup and that both the report senders and
 * SoldeNoHandler read when they build requests, plus a timestamp formatter for reports.
 */
package com.soldeno.trace;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Config {
	
	/**
	 * Stays null until register() sets it to the app's files directory; crash files are written
	 * and listed under this path.
	 */
	public static String FILES_PATH = null;
	
	public static String API_KEY = "";

	public static String APP_VERSION = "";
	
	public static String APP_PACKAGE = "";
	
	public static String PHONE_MODEL = "";
	
	public static String ANDROID_VERSION = "";
	
	public static String KERNEL_VERSION = "";
	
	public static String MANUFACTURER = "";
	
	public static String USER_ID = "";
	
	public static String TAG = "";
	
	/**
	 * Breadcrumbs joined with "[BRK]" after each entry; emptied once a crash report has included
	 * them.
	 */
	public static String BREAD_CRUMB = "";
	
	public static String LOG_FILTER = "";
	
	public static String GENDER = "";
	
	public static String AGE = "";
	
	public static String URLA = "https://www.soldeno.com/receiver/android/analytics/";
	
	public static String URL = "https://www.soldeno.com/receiver/android/crashes/";
	
	public static Context lastContext = null;
	
	public static boolean sendlog = false;
	
	public static boolean callback = false;
	
	/**
	 * Sampled once in setup(); every sender checks it, so nothing is sent before setup or after
	 * setup failed.
	 */
	public static boolean isConnected = false;
	
	public static boolean SESSION = false;
					  
	public static int LOG_LINES = 1000;
	
	/**
	 * Formats the current moment as "yyyy-MM-dd HH:mm:ss" on a 24-hour clock, in the device's
	 * default time zone.
	 */
	public static String getDateTime() {
		Date date = new Date();
		Locale l = new Locale("en-US");
		String strDateFormat = "yyyy-MM-dd HH:mm:ss";
		SimpleDateFormat sdf = new SimpleDateFormat(strDateFormat, l);
		String formattedDate= sdf.format(date);
		return formattedDate;
	}
}
