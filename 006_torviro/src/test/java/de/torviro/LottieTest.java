/*
 * Tests the Lottie wrappers under Robolectric: views made in code or by the designer, playback
 * settings, the composition factory's loaders and the listeners a view creates. setUp reads
 * anim.json from the assets and serves it over a local HTTP server for any path except /none,
 * which gets a 404. Asynchronous loads raise events on this object through the main looper, so
 * await() idles it between sleeps. results is a set of the compositions or errors the loaders
 * returned. events is an ordered set, so repeated update events count only once.
 */
package de.torviro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.parser.moshi.JsonReader;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.zip.*;

import okio.Okio;

import org.json.JSONObject;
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
	private String text, url;
	private final Set<Object> results = new HashSet<>();

	private final Set<String> events = new LinkedHashSet<>();

	/**
	 * A successful load passes the composition, and a failed one passes the Throwable.
	 */
	public void _lcf_onresult(boolean ok, Object value) { results.add(ok ? (LottieComposition) value : (Throwable) value); }
	public void _spin_onanimationstart(Object a) { events.add("start"); }
	public void _spin_onanimationend(Object a) { events.add("end"); }
	public void _spin_onanimationupdate(Object a) { events.add("update"); }
	public void _spin_oncompositionloaded(LottieComposition c) { events.add("loaded " + c.getDuration()); }
	/**
	 * Views with event name "Spin" reach these _spin_ subs.
	 */
	public void _spin_onresult(Throwable t) { results.add(t); }

	@Before
	public void setUp() throws Exception {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		ba = new BA(activity, this);
		activity.setContentView(layout = new LinearLayout(activity));
		json = activity.getAssets().open("anim.json").readAllBytes();
		text = new String(json);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			boolean found = !ex.getRequestURI().getPath().equals("/none");
			ex.sendResponseHeaders(found ? 200 : 404, found ? json.length : -1);
			if (found) ex.getResponseBody().write(json);
			ex.close();
		});
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	private void await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(condition.getAsBoolean());
	}

	private LottieAnimationViewwrapper view() {
		return view("lav");
	}

	/**
	 * Adds the view to the content layout so it is attached like a real one.
	 */
	private LottieAnimationViewwrapper view(String eventName) {
		LottieAnimationViewwrapper view = new LottieAnimationViewwrapper();
		view.Initialize(ba, eventName);
		layout.addView(view.getObject());
		return view;
	}

	/**
	 * Packs the animation JSON as a single zip entry under the given name; a name without .json
	 * makes the zip load fail below.
	 */
	private ZipInputStream zip(String name) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			zip.putNextEntry(new ZipEntry(name));
			zip.write(json);
		}
		return new ZipInputStream(new ByteArrayInputStream(bytes.toByteArray()));
	}

	@Test
	public void viewByCodeOrDesignerShowsAnimationFromEachSource() throws Exception {
		PanelWrapper base = new PanelWrapper();
		base.setObject(new FrameLayout(activity));
		layout.addView(base.getObject());
		LottieAnimationViewwrapper designed = new LottieAnimationViewwrapper();
		designed._initialize(ba, null, "lav");
		designed.DesignerCreateView(base, null, null);
		// The designer view takes the base panel's place at index 0.
		assertSame(designed.getObject(), layout.getChildAt(0));
		LottieAnimationViewwrapper[] views = {designed, view(), view(), view(), view()};
		views[0].setAnimation("anim.json");
		views[1].setAnimation2("raw", "anim");
		views[2].setAnimationFromJson(text, null);
		views[3].setAnimation3(new ByteArrayInputStream(json), null);
		views[4].setAnimationFromUrl(url + "v.json");
		for (LottieAnimationViewwrapper view : views) {
			await(() -> view.getComposition() != null);
			// Each source gives the same animation, 1999 ms long.
			assertEquals(1999, view.getDuration());
		}
	}

	@Test
	public void playbackFramesProgressSpeedAndRepeat() {
		LottieAnimationViewwrapper view = view();
		view.setComposition(new LottieCompositionFactorywrapper().fromJsonStringSync(text, null).getValue());
		view.playAnimation();
		view.pauseAnimation();
		assertFalse(view.getAnimating());
		view.resumeAnimation();
		// Pause clears getAnimating, and resume sets it again.
		assertTrue(view.getAnimating());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(59, view.getFrame());
		view.playAnimation();
		view.cancelAnimation();
		assertFalse(view.getAnimating());
		view.setMinFrame(5);
		view.setMaxFrame2("b");
		assertEquals(5, view.getMinFrame(), 0);
		// Markers set frames by name; with "b" as the end, the max frame reads about 50.99.
		assertEquals(50.99, view.getMaxFrame(), 0.01);
		view.setMinFrame2("a");
		view.setMaxFrame(30);
		view.setFrame(40);
		assertEquals(10, view.getMinFrame(), 0);
		// Frames are held inside the bounds: asking for 40 with a max of 30 gives 30.
		assertEquals(30, view.getFrame());
		view.setMinAndMaxFrame2("a", "b", false);
		assertEquals(40.99, view.getMaxFrame(), 0.01);
		view.setMinAndMaxProgress(0, 1);
		view.setMinProgress(0.5f);
		view.setMaxProgress(1);
		view.setProgress(0.25f);
		// After the bounds are narrowed to 0.5 to 1, setting 0.25 reads back as about 0.48, not
		// 0.25.
		assertEquals(0.48, view.getProgress(), 0.01);
		view.setSpeed(2);
		view.reverseAnimationSpeed();
		// Reversing negates the speed, so 2 becomes -2.
		assertEquals(-2, view.getSpeed(), 0);
		view.setRepeatMode(2);
		view.setRepeatCount(3);
		assertEquals(2, view.getRepeatMode());
		assertEquals(3, view.getRepeatCount());
		view.setScaleType("FIT_XY");
		assertEquals("FIT_XY", view.getObject().getScaleType().name());
		// Scale types are matched by exact enum name, so lower case is rejected.
		assertThrows(IllegalArgumentException.class, () -> view.setScaleType("fit_xy"));
	}

	@Test
	public void loadersRaiseOnResultOrReturnResultWithCompositionOrError() throws Exception {
		LottieCompositionFactorywrapper factory = new LottieCompositionFactorywrapper();
		factory.Initialize(ba, "LCF");
		factory.fromAsset("anim.json");
		factory.fromAsset2("anim.json", "a2");
		factory.fromUrl(url + "1.json");
		factory.fromUrl2(url + "2.json", "u2");
		factory.fromJsonString(text, null);
		factory.fromJsonInputStream(new ByteArrayInputStream(json), null);
		factory.fromJson(new JSONObject(text), null);
		factory.fromJsonReader(JsonReader.of(Okio.buffer(Okio.source(new ByteArrayInputStream(json)))), null);
		factory.fromZipStream(zip("anim.json"), null);
		// Nine loaders give nine results; because results is a set, each must be a distinct
		// composition.
		await(() -> results.size() == 9);
		assertTrue(results.stream().allMatch(r -> r instanceof LottieComposition));
		results.clear();
		factory.fromAsset("none");
		factory.fromUrl(url + "none");
		factory.fromJsonString("{", null);
		factory.fromZipStream(zip("a.txt"), null);
		await(() -> results.size() == 4);
		// A missing asset, a 404 URL, broken JSON and a zip with no JSON entry each report a
		// Throwable.
		assertTrue(results.stream().allMatch(r -> r instanceof Throwable));
		assertNotNull(factory.fromAssetSync("anim.json").getValue());
		assertNotNull(factory.fromUrlSync2(activity, url + "none", "n").getException());
		// The sync variants return a result holding either the value or the exception, instead of
		// raising events.
		assertNotNull(factory.fromJsonStringSync("{", null).getException());
	}

	@Test
	public void createdListenersRaiseTheViewsEvents() throws Exception {
		LottieAnimationViewwrapper view = view("Spin"), failing = view("Spin");
		view.addAnimatorListener(view.CreateAnimatorListener());
		view.addAnimatorUpdateListener(view.CreateAnimatorUpdateListener());
		view.addLottieOnCompositionLoadedListener(view.CreateLottieOnCompositionLoadedListener());
		view.setAnimation("anim.json");
		view.playAnimation();
		await(() -> events.contains("end"));
		// Listeners made by the view raise the view's own events; update fires many times but is
		// stored once.
		assertEquals(Set.of("update", "loaded 1999.0", "start", "end"), events);
		failing.setFailureListener(failing.CreateLottieListener());
		failing.setAnimation("none.json");
		await(() -> !results.isEmpty());
		// The failure listener gets the asset error when the file is missing.
		assertEquals("java.io.FileNotFoundException: none.json", results.iterator().next().toString());
	}
}
