/*
 * Holds the app's process-wide state as public static fields that screens read and write directly.
 * They keep their values until the process ends, which is why AppHost resets several of them
 * before each test.
 */
package com.melsazo.app.gb.utility;

import com.melsazo.app.gb.model.MyAccountModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Values shared by the screens while the app runs.
 */
public class AppConstants {

	public static final String VERSION_NUMBER = "1.6";

	// service names as the server sends them
	public static final String SWIFT = "Swift";
	public static final String DELIGHT = "Delight";
	public static final String SECURE = "Secure";

	// hours after its start date before a service can be claimed
	public static final int SERVICE_ACTIVATION_HOURS = 24;

	public static String IMEI;
	/**
	 * Starts as an empty string rather than null; AppHost puts it back to an empty string before
	 * each test, as on a fresh start.
	 */
	public static String INVOICE_CODE = "";
	public static String INVOICE_DATE;
	public static String INVOICE_COPY_IMAGE_URL;
	public static String IMAGE_SD_CARD;
	public static String USER_NAME;
	public static String MOBILE;
	public static String ACCOUNT_NAME;

	/**
	 * AppHost replaces it with a new list before each test; MemberTest expects three entries after
	 * a sign-up.
	 */
	public static List<MyAccountModel> MYACCOUNTS = new ArrayList<MyAccountModel>();

	// 1 while the invoice is dated before the February 2015 cut-over
	public static int ORIENTAL_INSURANCE;

	// inbox
	public static int COUNTER;
	public static int MESSAGE_COUNT;
	public static int INBOX_POSITION;
	public static String READ_MESSAGE_ID;
	public static String READ_ON;
	public static ArrayList<String> MESSAGE_ID = new ArrayList<String>();
	public static ArrayList<String> MESSAGE_SUBJECT = new ArrayList<String>();
	public static ArrayList<String> MSG_MESSAGE = new ArrayList<String>();
	public static ArrayList<String> MESSAGE_READ = new ArrayList<String>();
}
