/*
 * Parses the invoice date strictly and compares it with CUT_OVER using the same formatter for
 * both.
 */
package com.melsazo.app.gb.utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Tells on which side of the February 2015 cut-over an invoice falls.
 */
public class DateValidater {

	private static final String CUT_OVER = "01/02/2015";

	/**
	 * @param invoiceDate the invoice date as "dd/MM/yyyy"
	 * @return true when the invoice is dated before 01/02/2015; false after it or when the
	 *         date can't be read
	 */
	public static boolean checkInvoiceDate(String invoiceDate) {
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
		// Non-lenient parsing rejects a day or month out of range, such as 31/02, so these give
		// false instead of rolling into the next month.
		sdf.setLenient(false);
		try {
			Date date = sdf.parse(invoiceDate);
			// The cut-over day itself is not before the cut-over, so it gives false.
			return date.before(sdf.parse(CUT_OVER));
		} catch (ParseException e) {
			return false;
		}
	}
}
