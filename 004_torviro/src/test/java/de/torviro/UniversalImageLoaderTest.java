/*
 * Loads images through the UniversalImageLoader wrappers from a local HTTP server and checks the
 * events they raise on this object. setUp renders a blank 40x30 PNG and serves it only at /a.png,
 * answering 404 elsewhere. The server binds port 0, so base holds the port the system picked.
 * Loads raise their events through the main looper, so await() idles it between short sleeps.
 * tearDown destroys the ImageLoader singleton so the next test's Initialize configures it anew.
 */
package de.torviro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import anywheresoftware.b4a.BA;

@RunWith(RobolectricTestRunner.class)
public class UniversalImageLoaderTest {
	private Activity activity;
	private BA ba;
	private String base;
	private HttpServer server;
	private final List<Bitmap> completed = new ArrayList<>();
	private final List<String> progress = new ArrayList<>();

	/**
	 * Raised for event names "UIL" and "uil" alike, so every test below collects into the same
	 * lists.
	 */
	public void _uil_onloadingcomplete(String uri, View view, Bitmap bitmap) { completed.add(bitmap); }
	public void _uil_onprogressupdate(String uri, View view, int current, int total) { progress.add(current + "/" + total); }

	@Before
	public void setUp() throws Exception {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		ba = new BA(activity, this);
		BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			boolean found = ex.getRequestURI().getPath().equals("/a.png");
			// A length of -1 tells HttpServer that no body follows.
			ex.sendResponseHeaders(found ? 200 : 404, found ? png.size() : -1);
			try (OutputStream out = ex.getResponseBody()) { if (found) png.writeTo(out); }
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void tearDown() {
		ImageLoader.getInstance().destroy();
		server.stop(0);
	}

	/**
	 * Polls up to 500 times, 10 ms apart (about five seconds), then fails if the condition still
	 * doesn't hold.
	 */
	private void await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(condition.getAsBoolean());
	}

	/**
	 * Disk caching is on in each case; the flag picks RGB_565 over ARGB_8888.
	 */
	private uilOptions options(boolean rgb565) {
		uilOptions options = new uilOptions();
		options.Initialize(ba, "opt");
		options.cacheOnDisc(true);
		if (rgb565) options.bitmapConfig565(); else options.bitmapConfig8888();
		return options;
	}

	@Test
	public void loadimgWithOptionsShowsImageAndRaisesProgressAndComplete() throws Exception {
		UniversalImageLoader uil = new UniversalImageLoader();
		uil.Initialize(ba, "UIL");
		uil.setOptions(options(false).build());
		ImageView view = new ImageView(activity);
		uil.loadimg(base + "/a.png", view);
		await(() -> completed.size() == 1);
		assertEquals(40, completed.get(0).getWidth());
		// Options built with the 8888 flag decode to ARGB_8888.
		assertEquals(Bitmap.Config.ARGB_8888, completed.get(0).getConfig());
		assertNotNull(view.getDrawable());
		String[] last = progress.get(progress.size() - 1).split("/");
		// The last progress update has its current count equal to the total.
		assertEquals(last[1], last[0]);
	}

	@Test
	public void uilOptionsShapeTheBitmapConfig() throws Exception {
		UniversalImageLoader uil = new UniversalImageLoader();
		uil.Initialize(ba, "uil");
		uil.setOptions(options(true).build());
		// A sized load with no view still raises loading-complete.
		uil.loadSizedImg(base + "/a.png", null, 20, 15);
		await(() -> completed.size() == 1);
		assertEquals(Bitmap.Config.RGB_565, completed.get(0).getConfig());
	}

	@Test
	public void fixedOptionsLoaderRaisesEventsWithRgb565() throws Exception {
		UniversalImaeLoader uil = new UniversalImaeLoader();
		uil.Initialize(ba, "uil");
		ImageView view = new ImageView(activity);
		uil.loadimg(base + "/a.png", view);
		await(() -> completed.size() == 1 && view.getDrawable() != null);
		// The fixed-options loader decodes to RGB_565 without setOptions being called.
		assertEquals(Bitmap.Config.RGB_565, completed.get(0).getConfig());
		uil.loadSizedImg(base + "/a.png", null, 20, 15);
		await(() -> completed.size() == 2);
		// loadimgSync returns the bitmap directly, here with the image's full height of 30.
		assertEquals(30, uil.loadimgSync(base + "/a.png").getHeight());
	}

	@Test
	public void loadimg2And3ShowTheImageAndSyncReturnsIt() throws Exception {
		UniversalImageLoader uil = new UniversalImageLoader();
		uil.Initialize(ba, "uil");
		ImageView view2 = new ImageView(activity), view3 = new ImageView(activity);
		uil.loadimg2(base + "/a.png", view2);
		uil.loadimg3(base + "/a.png", new ImageViewAware(view3));
		await(() -> view2.getDrawable() != null && view3.getDrawable() != null);
		assertEquals(40, uil.loadimgSync(base + "/a.png").getWidth());
		// loadimg2 and loadimg3 show the image but raise no loading-complete event.
		assertTrue(completed.isEmpty());
	}

	@Test
	public void failedUrlRaisesNoLoadingComplete() throws Exception {
		UniversalImageLoader uil = new UniversalImageLoader();
		uil.Initialize(ba, "uil");
		uil.setOptions(options(false).build());
		ImageView missing = new ImageView(activity), found = new ImageView(activity); // UIL holds views weakly
		uil.loadimg(base + "/missing.png", missing);
		uil.loadimg(base + "/a.png", found);
		await(() -> completed.size() == 1);
		// Waits a little longer so a late event for the missing image would still be seen.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, completed.size());
		assertNull(missing.getDrawable());
		assertNotNull(found.getDrawable());
		// A sync load of a 404 URL returns null instead of throwing.
		assertNull(uil.loadimgSync(base + "/missing.png"));
	}
}
