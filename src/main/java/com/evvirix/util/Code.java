/*
 * Draws a four-digit verification image and remembers the digits, so a typed answer can be
 * compared with getCode. A single shared instance is kept, so every caller sees the code from the
 * latest createBitmap. getCode returns null before the first call.
 */
package com.evvirix.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * 类注释 (图片验证码)
 */
public class Code {
	private static final int LENGTH = 4;
	private static final int WIDTH = 120;
	private static final int HEIGHT = 50;
	private static Code code;
	private Random random = new Random();
	private String value;

	public static Code getInstance() {
		if (code == null) {
			code = new Code();
		}
		return code;
	}

	/**
	 * Draws a new random code of four digits, each in its own colour.
	 */
	public Bitmap createBitmap() {
		StringBuilder builder = new StringBuilder();
		Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		Paint paint = new Paint();
		paint.setTextSize(36);
		for (int i = 0; i < LENGTH; i++) {
			String digit = "" + random.nextInt(10);
			builder.append(digit);
			// Each colour channel is drawn from 0 to 159, so no digit can come out close to the
			// white background.
			paint.setColor(Color.rgb(random.nextInt(160), random.nextInt(160), random.nextInt(160)));
			// Digits sit 27 px apart starting at x 10, so the fourth one starts at x 91 inside the
			// 120 px width. A baseline of 38 fits the 36 px text inside the 50 px height.
			canvas.drawText(digit, 10 + i * 27, 38, paint);
		}
		value = builder.toString();
		return bitmap;
	}

	public String getCode() {
		return value;
	}
}
