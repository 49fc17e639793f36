// Stand-in for the Bluetooth printer SDK's PrintPic (com.zj.btsdk, not served): draws images, gives ESC/POS raster bytes.
package com.zj.btsdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.ByteArrayOutputStream;

public class PrintPic {
	private Bitmap bitmap;
	private Canvas canvas;
	private Paint paint;
	private int length;

	/** A white canvas of the given width (the printer's dots per line), ten widths tall; printDraw sends only the rows drawn on. */
	public void initCanvas(int width) {
		bitmap = Bitmap.createBitmap(width, width * 10, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.WHITE);
		canvas = new Canvas(bitmap);
		length = 0;
	}

	public void initPaint() {
		paint = new Paint();
	}

	public void drawImage(float x, float y, String path) {
		Bitmap image = BitmapFactory.decodeFile(path);
		canvas.drawBitmap(image, x, y, paint);
		length = Math.max(length, (int) y + image.getHeight());
	}

	/** GS v 0: bytes per row and rows (little endian), then each row with dark dots as set bits, leftmost highest. */
	public byte[] printDraw() {
		int width = (bitmap.getWidth() + 7) / 8;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(0x1D);
		out.write('v');
		out.write('0');
		out.write(0);
		out.write(width);
		out.write(width >> 8);
		out.write(length);
		out.write(length >> 8);
		for (int y = 0; y < length; y++)
			for (int i = 0; i < width; i++) {
				int b = 0;
				for (int bit = 0; bit < 8 && i * 8 + bit < bitmap.getWidth(); bit++) {
					int c = bitmap.getPixel(i * 8 + bit, y);
					if (Color.red(c) * 30 + Color.green(c) * 59 + Color.blue(c) * 11 < 12800) b |= 0x80 >> bit;
				}
				out.write(b);
			}
		return out.toByteArray();
	}
}
