/*
 * Serves two solid-colour PNGs from a local server and loads them through two loader classes. The
 * first loader gets a red image plus a path that is not served; the second gets a blue image. The
 * red image is also fetched synchronously. Each completion from either loader goes through loaded,
 * which checks that the ImageView got a drawable. After two completions the part prints that the
 * missing image raised no event and sets done.
 */
package de.torviro.example;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;

import javax.imageio.ImageIO;

import de.torviro.UniversalImaeLoader;
import de.torviro.UniversalImageLoader;
import de.torviro.uilOptions;

/** 004: one image by each loader class from a local server, and a URL that does not exist. */
public class UilPart extends MainActivity.Part {
	private final UniversalImageLoader uil = new UniversalImageLoader();
	/**
	 * Both classes are used as named; their separate event names, "uil" and "uil2", route
	 * completions to separate subs.
	 */
	private final UniversalImaeLoader uil2 = new UniversalImaeLoader();
	private int completed;

	@Override
	protected void start() throws Exception {
		// Red is 40x30 and blue is 20x10, so the sizes printed in loaded tell the two images
		// apart.
		String base = Http.serve(Map.of("/red.png", png(40, 30, 0xFF0000), "/blue.png", png(20, 10, 0x0000FF)));
		uilOptions options = new uilOptions();
		options.Initialize(ba, "options");
		options.cacheOnDisc(true);
		options.bitmapConfig8888();
		uil.Initialize(ba, "uil");
		// Only uil gets these options; uil2 is left as initialized.
		uil.setOptions(options.build());
		uil2.Initialize(ba, "uil2");
		// /missing.png is not in the served map; the completion count in loaded leaves this
		// request out.
		uil.loadimg(base + "/missing.png", view());
		uil.loadimg(base + "/red.png", view());
		uil2.loadimg(base + "/blue.png", view());
		Bitmap sync = uil.loadimgSync(base + "/red.png");
		print("loadimgSync red.png: " + sync.getWidth() + "x" + sync.getHeight());
	}

	private ImageView view() {
		ImageView view = new ImageView(activity);
		activity.layout.addView(view);
		return view;
	}

	/**
	 * Fills every pixel with rgb and encodes it with desktop ImageIO; this works because the
	 * example runs on a JVM under Robolectric.
	 */
	static byte[] png(int width, int height, int rgb) throws IOException {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < width; x++)
			for (int y = 0; y < height; y++) image.setRGB(x, y, rgb);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	public void _uil_onprogressupdate(String uri, View view, int current, int total) {
		print("uil_onprogressupdate " + uri + " " + current + "/" + total);
	}

	public void _uil_onloadingcomplete(String uri, View view, Bitmap bitmap) {
		loaded("uil", uri, view, bitmap);
	}

	public void _uil2_onloadingcomplete(String uri, View view, Bitmap bitmap) {
		loaded("uil2", uri, view, bitmap);
	}

	private void loaded(String name, String uri, View view, Bitmap bitmap) {
		// The cast holds because every load passes a view made by view(), which is always an
		// ImageView.
		print(name + "_onloadingcomplete " + uri + " " + bitmap.getWidth() + "x" + bitmap.getHeight()
				+ ", shown: " + (((ImageView) view).getDrawable() != null));
		// Completions come only from the red and blue loads, so the second one ends the part.
		if (++completed == 2) {
			print("missing.png raised no event");
			done = true;
		}
	}
}
