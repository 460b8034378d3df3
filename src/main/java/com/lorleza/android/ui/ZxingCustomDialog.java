/*
 * Encodes a string as a 400×400 QR code with ZXing, paints it into a black-and-white bitmap and
 * shows it in a dialog.
 */
package com.lorleza.android.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.jalrevo.zhuanqian.R;

/**
 * 显示链接二维码的对话框
 */
public class ZxingCustomDialog {
	private static final int SIZE = 400;

	public static Dialog CustomDialog(Context context, String url) {
		Dialog dialog = new Dialog(context);
		dialog.setContentView(R.layout.zxing_custom_dialog);
		try {
			BitMatrix matrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, SIZE, SIZE);
			int[] pixels = new int[SIZE * SIZE];
			for (int y = 0; y < SIZE; y++) {
				for (int x = 0; x < SIZE; x++) {
					// Pixels are stored row by row: pixel (x, y) goes to index y*400 + x, so (3,
					// 2) is index 803.
					pixels[y * SIZE + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(pixels, SIZE, SIZE, Bitmap.Config.ARGB_8888);
			((ImageView) dialog.findViewById(R.id.iv_zxing)).setImageBitmap(bitmap);
		} catch (WriterException e) {
			// If encoding fails, the dialog still opens, with the ImageView as the layout defines
			// it.
			e.printStackTrace();
		}
		dialog.show();
		return dialog;
	}
}
