/*
 * Both decoders read an image twice. The first read, with inJustDecodeBounds set, fills only
 * outWidth and outHeight without allocating pixels. The second read decodes for real with an
 * inSampleSize chosen from those sizes, so the Bitmap comes out a power-of-two fraction of the
 * source.
 */
package com.melsazo.app.gb.utility;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes images down-sampled to about the size they are shown at, to spare memory.
 */
public class BitmapDecoder {

	public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId,
			int reqWidth, int reqHeight) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, resId, options);
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		// Must be cleared, or the second decode would again fill in only the bounds and return no
		// bitmap.
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeResource(res, resId, options);
	}

	public static Bitmap decodeSampledBitmapFromPath(String path, int reqWidth,
			int reqHeight) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	// the largest power of two that keeps both sides at least the requested size
	private static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// For a 4000x3000 image with 1000x700 requested, 2 gives 2000x1500 and 4 gives 1000x750.
		// At 8 the width would drop to 500, below 1000, so 4 is returned. An image already smaller
		// than the request returns 1.
		int inSampleSize = 1;
		while (options.outWidth / (inSampleSize * 2) >= reqWidth
				&& options.outHeight / (inSampleSize * 2) >= reqHeight) {
			inSampleSize *= 2;
		}
		return inSampleSize;
	}
}
