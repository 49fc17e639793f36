package de.torviro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.parser.moshi.JsonReader;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import okio.Okio;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.PanelWrapper;

@RunWith(RobolectricTestRunner.class)
public class LottieTest {
	private Activity activity;
	private BA ba;
	private LinearLayout layout;
	private byte[] json;
	private String text;
	private String base;
	private HttpServer server;
	private final Set<Object> results = new HashSet<>();

	public void _lcf_onresult(boolean ok, Object value) { results.add(ok ? (LottieComposition) value : (Throwable) value); }

	@Before
	public void setUp() throws Exception {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		ba = new BA(activity, this);
		activity.setContentView(layout = new LinearLayout(activity));
		json = activity.getAssets().open("anim.json").readAllBytes();
		text = new String(json);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			boolean found = !ex.getRequestURI().getPath().equals("/none");
			ex.sendResponseHeaders(found ? 200 : 404, found ? json.length : -1);
			try (OutputStream out = ex.getResponseBody()) { if (found) out.write(json); }
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	@After
	public void tearDown() { server.stop(0); }

	private void await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(condition.getAsBoolean());
	}

	private LottieAnimationViewwrapper view() {
		LottieAnimationViewwrapper view = new LottieAnimationViewwrapper();
		view.Initialize(ba, "lav");
		layout.addView(view.getObject());
		return view;
	}

	private LottieCompositionFactorywrapper factory() {
		LottieCompositionFactorywrapper factory = new LottieCompositionFactorywrapper();
		factory.Initialize(ba, "LCF");
		return factory;
	}

	private ZipInputStream zip(String name) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			zip.putNextEntry(new ZipEntry(name));
			zip.write(json);
		}
		return new ZipInputStream(new ByteArrayInputStream(bytes.toByteArray()));
	}

	@Test
	public void viewShowsAnimationFromEachSourceMadeByCodeOrDesigner() throws Exception {
		FrameLayout panel = new FrameLayout(activity);
		layout.addView(panel);
		PanelWrapper base = new PanelWrapper();
		base.setObject(panel);
		LottieAnimationViewwrapper designed = new LottieAnimationViewwrapper();
		designed._initialize(ba, null, "lav");
		designed.DesignerCreateView(base, null, null);
		assertSame(designed.getObject(), layout.getChildAt(0));
		LottieAnimationViewwrapper[] views = {designed, view(), view(), view(), view()};
		views[0].setAnimation("anim.json");
		views[1].setAnimation2("raw", "anim");
		views[2].setAnimationFromJson(text, null);
		views[3].setAnimation3(new ByteArrayInputStream(json), null);
		views[4].setAnimationFromUrl(this.base + "view.json");
		for (LottieAnimationViewwrapper view : views) {
			await(() -> view.getComposition() != null);
			assertEquals(1999, view.getDuration());
		}
	}

	@Test
	public void playbackFramesProgressSpeedAndRepeat() throws Exception {
		LottieAnimationViewwrapper view = view();
		view.setComposition(factory().fromJsonStringSync(text, null).getValue());
		view.playAnimation();
		view.pauseAnimation();
		assertFalse(view.getAnimating());
		view.resumeAnimation();
		assertTrue(view.getAnimating());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(59, view.getFrame());
		assertFalse(view.getAnimating());
		view.playAnimation();
		view.cancelAnimation();
		assertFalse(view.getAnimating());
		view.setMinFrame(5);
		view.setMaxFrame(50);
		assertEquals(5, view.getMinFrame(), 0);
		assertEquals(50.99, view.getMaxFrame(), 0.01);
		view.setMinFrame2("a");
		view.setMaxFrame2("b");
		assertEquals(10, view.getMinFrame(), 0);
		assertEquals(50.99, view.getMaxFrame(), 0.01);
		view.setMinAndMaxFrame("a");
		assertEquals(20.99, view.getMaxFrame(), 0.01);
		view.setMinAndMaxFrame2("a", "b", false);
		assertEquals(40.99, view.getMaxFrame(), 0.01);
		view.setMinAndMaxFrame3(2, 30);
		view.setFrame(40);
		assertEquals(30, view.getFrame());
		view.setMinAndMaxProgress(0, 1);
		view.setMinProgress(0.5f);
		view.setMaxProgress(1);
		view.setProgress(0.25f);
		assertEquals(0.48, view.getProgress(), 0.01);
		view.setSpeed(2);
		view.reverseAnimationSpeed();
		assertEquals(-2, view.getSpeed(), 0);
		view.setRepeatMode(2);
		view.setRepeatCount(3);
		assertEquals(2, view.getRepeatMode());
		assertEquals(3, view.getRepeatCount());
		view.setScaleType("FIT_XY");
		assertEquals(ImageView.ScaleType.FIT_XY, view.getObject().getScaleType());
		assertThrows(IllegalArgumentException.class, () -> view.setScaleType("fit_xy"));
		assertThrows(IllegalArgumentException.class, () -> view.setMinFrame2("none"));
	}

	@Test
	public void asyncLoadersRaiseOnResultWithCompositionOrThrowable() throws Exception {
		LottieCompositionFactorywrapper factory = factory();
		factory.fromAsset("anim.json");
		factory.fromAsset2("anim.json", "a2");
		factory.fromUrl(base + "1.json");
		factory.fromUrl2(base + "2.json", "u2");
		factory.fromJsonString(text, null);
		factory.fromJsonInputStream(new ByteArrayInputStream(json), null);
		factory.fromJson(new JSONObject(text), null);
		factory.fromJsonReader(JsonReader.of(Okio.buffer(Okio.source(new ByteArrayInputStream(json)))), null);
		factory.fromZipStream(zip("anim.json"), null);
		await(() -> results.size() == 9);
		assertTrue(results.stream().allMatch(r -> r instanceof LottieComposition));
		results.clear();
		factory.fromAsset("none.json");
		factory.fromUrl(base + "none");
		factory.fromJsonString("{", null);
		factory.fromZipStream(zip("a.txt"), null);
		await(() -> results.size() == 4);
		assertTrue(results.stream().allMatch(r -> r instanceof Throwable));
	}

	@Test
	public void syncFormsReturnCompositionOrException() throws Exception {
		LottieCompositionFactorywrapper factory = factory();
		assertEquals(1999, factory.fromAssetSync("anim.json").getValue().getDuration(), 1);
		assertNotNull(factory.fromUrlSync(activity, base + "s.json").getValue());
		assertNotNull(factory.fromJsonSync(new JSONObject(text), null).getValue());
		assertNotNull(factory.fromZipStreamSync(zip("anim.json"), null).getValue());
		assertNotNull(factory.fromAssetSync("none.json").getException());
		assertNotNull(factory.fromUrlSync2(activity, base + "none", "n").getException());
		assertNotNull(factory.fromJsonStringSync("{", null).getException());
	}
}
