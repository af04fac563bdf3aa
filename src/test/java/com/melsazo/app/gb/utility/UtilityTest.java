/*
 * Unit checks of static helpers: the invoice-date cut-over test in DateValidater, title casing,
 * email checks and power-of-two sampling in BitmapDecoder. Runs under HostRunner on its own, with
 * no signed-in app.
 */
package com.melsazo.app.gb.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;

import standin.HostRunner;

/** The rules that the screens rest on. */
@RunWith(HostRunner.class)
public class UtilityTest {

	@Test
	public void invoiceDatesFallOnEitherSideOfTheFebruaryCutOver() {
		assertTrue(DateValidater.checkInvoiceDate("31/01/2015"));
		assertTrue(DateValidater.checkInvoiceDate("15/06/2014"));
		// 01/02/2015 and later give false; earlier valid dates give true.
		assertFalse(DateValidater.checkInvoiceDate("01/02/2015"));
		assertFalse(DateValidater.checkInvoiceDate("10/03/2015"));
		// An impossible day, a dash-separated date and the empty string are all rejected.
		assertFalse(DateValidater.checkInvoiceDate("31/02/2014"));
		assertFalse(DateValidater.checkInvoiceDate("01-12-2014"));
		assertFalse(DateValidater.checkInvoiceDate(""));
	}

	@Test
	public void namesAreTitleCased() {
		// Each word ends up with one capital and the rest in lower case.
		assertEquals("Anna Maria", LogInfo.titleCase("aNNa maRIA"));
		assertEquals("Ravi", LogInfo.titleCase("RAVI"));
	}

	@Test
	public void emailAddressesAreChecked() {
		assertTrue(EmailIdValidator.isValidEmail("anna@example.com"));
		// A domain without a dot and an address without "@" both fail.
		assertFalse(EmailIdValidator.isValidEmail("anna@example"));
		assertFalse(EmailIdValidator.isValidEmail("anna.example.com"));
		assertFalse(EmailIdValidator.isValidEmail(""));
	}

	@Test
	public void imagesAreSampledByTheLargestPowerOfTwoThatKeepsTheRequestedSize() throws Exception {
		File image = File.createTempFile("invoice", ".png");
		ImageIO.write(new BufferedImage(1000, 1700, BufferedImage.TYPE_INT_RGB), "png", image);
		// 1000x1700 asked for 480x800: sample 2 gives 500x850, still at least the request, while 4
		// gives 250x425, too narrow, so 2 is kept.
		Bitmap half = BitmapDecoder.decodeSampledBitmapFromPath(image.getPath(), 480, 800);
		assertEquals(500, half.getWidth());
		assertEquals(850, half.getHeight());
		// For 250x400, sample 4 gives 250x425, still meeting both sides, so the quarter is used.
		Bitmap quarter = BitmapDecoder.decodeSampledBitmapFromPath(image.getPath(), 250, 400);
		assertEquals(250, quarter.getWidth());
		// For 480x900, sample 2 gives a height of 850, below 900, so the image is decoded whole.
		Bitmap whole = BitmapDecoder.decodeSampledBitmapFromPath(image.getPath(), 480, 900);
		assertEquals(1000, whole.getWidth());
	}
}
