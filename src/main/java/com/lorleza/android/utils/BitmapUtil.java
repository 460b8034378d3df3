/*
 * Stores one screenshot bitmap as a PNG in the app's internal files directory and reads it back at
 * a reduced size. init must run first, because it sets the directory that both saveBitmap and
 * loadScreenshotBitmap build their path from. Loading first reads only the image bounds, picks an
 * integer sample size from them and the requested size, then decodes the pixels.
 */
package com.lorleza.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {

	private static final String TAG = BitmapUtil.class.getSimpleName();
	public static final int MIN_REQ_WIDTH = 180;
	public static final int MIN_REQ_HEIGHT = 180;
	private static final String FILENAME = "screenshot";
	/**
	 * Set only by init, which must run before any save or load.
	 */
	private static String FILE_PATH;

	public static void init(Context context) {
		FILE_PATH = context.getFilesDir().getPath();
	}

	public static void saveBitmap(Bitmap b) {
		if (b != null) {
			File f = new File(FILE_PATH, FILENAME);
			try {
				// The existing file is removed and recreated, so each save replaces the previous
				// screenshot.
				if (f.exists()) {
					f.delete();
				}
				f.createNewFile();

				FileOutputStream fos = new FileOutputStream(f);
				// PNG is lossless, so the quality value 90 has no effect on the output.
				b.compress(Bitmap.CompressFormat.PNG, 90, fos);
				fos.flush();
				fos.close();
				LogUtil.d(TAG, "Image saved success");
			} catch (FileNotFoundException e) {
				LogUtil.i(TAG, "error : " + e);
			} catch (IOException e) {
				LogUtil.i(TAG, "error : " + e);
			}
		} else {
			LogUtil.i(TAG, " trying to save null bitmap");
		}
	}

	public static Bitmap loadScreenshotBitmap() {
		return loadScreenshotBitmap(320, 480);
	}

	/**
	 * Builds the same path saveBitmap writes to; the result is null if no screenshot was saved or
	 * decoding fails.
	 */
	public static Bitmap loadScreenshotBitmap(int reqWidth, int reqHeight) {
		String filename = FILE_PATH + "/" + FILENAME;
		return decodeSampledBitmapFromFile(filename, reqWidth, reqHeight);
	}

	public static Bitmap decodeSampledBitmapFromFile(String filename,
			int reqWidth, int reqHeight) {

		final BitmapFactory.Options options = new BitmapFactory.Options();
		// With inJustDecodeBounds set, this decode fills only outWidth and outHeight and returns
		// no bitmap.
		options.inJustDecodeBounds = true;
		Bitmap result = BitmapFactory.decodeFile(filename, options);

		// A zero or negative request leaves inSampleSize at its default, so the image decodes at
		// full size.
		if (reqWidth > 0 && reqHeight > 0) {
			options.inSampleSize = calculateInSampleSize(options, reqWidth,
					reqHeight);
		}

		options.inJustDecodeBounds = false;
		try {
			result = BitmapFactory.decodeFile(filename, options);
		} catch (OutOfMemoryError e) {
			result = null;
		}
		return result;
	}


	/**
	 * Example: a 1080x1920 image with a 320x480 request gives ratios round(4.0)=4 and
	 * round(3.375)=3, so 3 is tried first; 2073600 / 9 = 230400 is within the cap of 307200, so 3
	 * is returned.
	 */
	private static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {

		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		// An image already within the request in both dimensions keeps a sample size of 1.
		if (height > reqHeight || width > reqWidth) {

			final int heightRatio = Math.round((float) height
					/ (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);

			// Taking the smaller ratio keeps the decoded image at least as large as the request on
			// one side.
			inSampleSize = (heightRatio < widthRatio) ? heightRatio : widthRatio;

			final float totalPixels = width * height;
			final float totalReqPixelsCap = reqWidth * reqHeight * 2;

			// keep the decoded bitmap below twice the requested pixel count
			while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
				inSampleSize++;
			}

		}

		return inSampleSize;
	}

}
