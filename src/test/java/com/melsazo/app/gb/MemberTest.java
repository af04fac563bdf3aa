/*
 * Walks the member screens through AppHost against the test servers. Invoice entry chooses between
 * sign-up, sign-in and the no-internet screen. Sign-up and sign-in validate input locally, then
 * show either the server's own refusal text or a generic server error. Successful paths are
 * checked by what they leave behind: accounts and push tokens on the server, SharedPreferences
 * entries, and AppConstants.MYACCOUNTS.
 */
package com.melsazo.app.gb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.melsazo.app.gb.member.InvoiceActivity;
import com.melsazo.app.gb.member.SignInActivity;
import com.melsazo.app.gb.member.SignUpActivity;
import com.melsazo.app.gb.utility.AppConstants;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Invoice entry, sign-up, sign-in and the forgotten password. */
public class MemberTest extends AppHost {

	@Test
	public void aNewInvoiceGoesOnToSignUpWithTheBuyersDetails() throws Exception {
		// The code is typed in lower case and is still found, and the buyer's name and mobile
		// number come back pre-filled.
		submitInvoice(1, "b2", "2002");
		Activity next = follow();
		assertTrue(next instanceof SignUpActivity);
		assertEquals("Ravi Kumar", text(next, R.id.signup_name));
		assertEquals("9876500002", text(next, R.id.signup_mobile_no));
		// The last request to the server carries the device id.
		assertEquals(DEVICE_ID, servers.requests.get(servers.requests.size() - 1).params.get("imei"));
	}

	@Test
	public void invoiceEntryShowsWhatIsWrong() {
		// An empty store code is refused locally with empty_data. An unknown invoice shows the
		// server's message word for word and starts nothing.
		submitInvoice(0, "", "1001");
		assertEquals(app.getString(R.string.empty_data), errorMessage());
		submitInvoice(3, "Z9", "9999");
		assertEquals("Invoice number not found", errorMessage());
		assertNull(started());
	}

	@Test
	public void withoutANetworkTheNoInternetScreenOpens() throws Exception {
		// With no network at start, the app goes to NoInternetActivity and reports nothing to the
		// partner server.
		noNetwork();
		start(InvoiceActivity.class);
		Activity next = follow();
		assertTrue(next instanceof NoInternetActivity);
		assertTrue(servers.partnerPosts.isEmpty());
	}

	@Test
	public void signUpCreatesTheAccountAndOpensHome() throws Exception {
		submitInvoice(1, "B2", "2002");
		Activity signUp = follow();
		fillSignUp(signUp, "Ravi Kumar", "9876500002", "ravi@example.com", "ravi123", "ravi123");
		click(signUp, R.id.signup_activate_layout);

		assertEquals("ravi123", servers.accounts.get("DEL/B2/2002").password);
		SharedPreferences gb = app.getSharedPreferences("MyGBPref", Context.MODE_PRIVATE);
		// userRegd is stored as the string "true", not as a boolean.
		assertEquals("true", gb.getString("userRegd", null));
		assertEquals("DEL/B2/2002", gb.getString("invno", null));
		assertEquals("10/03/2015", app.getSharedPreferences("myPrefs", Context.MODE_PRIVATE)
				.getString("invoiceDate", null));
		assertEquals(3, AppConstants.MYACCOUNTS.size());
		assertTrue(follow() instanceof GBMainActivity);

		// the next start goes straight to sign-in
		start(InvoiceActivity.class);
		assertEquals(SignInActivity.class.getName(), started().getComponent().getClassName());
	}

	@Test
	public void signUpChecksEachField() {
		// Set directly, so SignUpActivity opens without going through invoice entry.
		AppConstants.INVOICE_CODE = "DEL/B2/2002";
		SignUpActivity signUp = start(SignUpActivity.class);
		// Each row holds the name, mobile, email, password and confirmation, plus the name of the
		// expected string resource. Every row breaks one rule and keeps the others valid, so only
		// that rule's message can show.
		String[][] cases = {
				{ "Ra", "9876500002", "ravi@example.com", "ravi123", "ravi123", "user_data_limit" },
				{ "Ravi", "98765", "ravi@example.com", "ravi123", "ravi123", "mobile_no_limit" },
				{ "Ravi", "9876500002", "ravi@example", "ravi123", "ravi123", "email_validation" },
				{ "Ravi", "9876500002", "ravi@example.com", "abc", "abc", "password_limit" },
				{ "Ravi", "9876500002", "ravi@example.com", "ravi123", "ravi124", "password_match" },
				{ "Ravi", "", "ravi@example.com", "ravi123", "ravi123", "empty_user_data" } };
		for (String[] c : cases) {
			fillSignUp(signUp, c[0], c[1], c[2], c[3], c[4]);
			click(signUp, R.id.signup_activate_layout);
			// getIdentifier turns the resource name into its id at run time.
			int id = app.getResources().getIdentifier(c[5], "string", app.getPackageName());
			assertEquals(app.getString(id), errorMessage());
		}
		// No row reached the server, so no account was created.
		assertFalse(servers.accounts.containsKey("DEL/B2/2002"));
	}

	@Test
	public void signUpShowsTheServersRefusal() {
		AppConstants.INVOICE_CODE = "MUM/A1/1001";
		SignUpActivity signUp = start(SignUpActivity.class);
		fillSignUp(signUp, "Anna", "9876500001", "anna@example.com", "other1", "other1");
		click(signUp, R.id.signup_activate_layout);
		// Signing up an invoice that already has an account shows the server's text; with the
		// servers down, the generic server_error string shows instead.
		assertEquals("An account already exists for this invoice", errorMessage());
		servers.down = true;
		click(signUp, R.id.signup_activate_layout);
		assertEquals(app.getString(R.string.server_error), errorMessage());
		assertNull(started());
	}

	@Test
	public void aRegisteredInvoiceSignsInAndRegistersForPushes() throws Exception {
		// The package's versionCode is set to 7 so the test can see the app store it under
		// versioncode.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 7;
		submitInvoice(0, "a1", "1001");
		Activity signIn = follow();
		// The lower-case a1 comes back upper case, split across the three store fields.
		assertEquals("MUM", text(signIn, R.id.signin_storecode1));
		assertEquals("A1", text(signIn, R.id.signin_storecode));
		assertEquals("1001", text(signIn, R.id.signin_storenumber));
		type(signIn, R.id.signin_userpwd, "pass1234");
		click(signIn, R.id.signin_relativeLayout_login);
		assertTrue(follow() instanceof GBMainActivity);
		// signing in again lists each service once
		click(signIn, R.id.signin_relativeLayout_login);
		assertTrue(follow() instanceof GBMainActivity);

		SharedPreferences prefs = app.getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
		// size stays 3 after the second sign-in.
		assertEquals(3, prefs.getInt("size", 0));
		String token = prefs.getString("devicetoken", "");
		assertFalse(token.isEmpty());
		assertEquals(7, prefs.getInt("versioncode", 0));
		// The push token kept in preferences is the same one the server holds for this invoice.
		assertEquals(token, servers.tokens.get("MUM/A1/1001"));
	}

	@Test
	public void signInShowsWhatIsWrong() {
		// opened from a push in a new process, before an invoice is known
		assertEquals("", text(start(SignInActivity.class), R.id.signin_storecode1));
		// From here the code is set as a prior invoice entry would have set it.
		AppConstants.INVOICE_CODE = "MUM/A1/1001";
		SignInActivity signIn = start(SignInActivity.class);
		click(signIn, R.id.signin_relativeLayout_login);
		// An empty password is refused locally. A wrong one shows the server's text, and in
		// neither case is a push token registered.
		assertEquals(app.getString(R.string.valid_data_pwd), errorMessage());
		type(signIn, R.id.signin_userpwd, "wrong");
		click(signIn, R.id.signin_relativeLayout_login);
		assertEquals("Wrong password", errorMessage());
		assertNull(started());
		assertTrue(servers.tokens.isEmpty());
	}

	@Test
	public void forgottenPasswordGoesToTheAccountsEmail() {
		AppConstants.INVOICE_CODE = "MUM/A1/1001";
		assertEquals(app.getString(R.string.fpsuccess), forgotPassword());
		AppConstants.INVOICE_CODE = "DEL/B2/2002";
		assertEquals("No account exists for this invoice", forgotPassword());
	}

	/**
	 * Opens sign-in for the current INVOICE_CODE, confirms the forgot-password dialog, and returns
	 * the message shown afterwards.
	 */
	private String forgotPassword() {
		SignInActivity signIn = start(SignInActivity.class);
		click(signIn, R.id.signin_forgot);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		return errorMessage();
	}

	private void fillSignUp(Activity signUp, String name, String mobile, String email,
			String password, String confirm) {
		type(signUp, R.id.signup_name, name);
		type(signUp, R.id.signup_mobile_no, mobile);
		type(signUp, R.id.signup_email_id, email);
		type(signUp, R.id.signup_set_password, password);
		type(signUp, R.id.signup_confirm_password, confirm);
	}
}
