/*
 * Exercises a Lottie composition factory and five animation views, all fed from the same anim.json
 * asset bytes. start reads those bytes once. It serves them over HTTP, sends them through every
 * asynchronous and synchronous factory entry point, and points each view at them by a different
 * route. The subs _lcf_* and _lav_* are found by name on this object, following the BA convention.
 * _lav_oncompositionloaded waits until all five views have loaded, then drives the first view's
 * frames, progress, speed and playback. The part is done only once the animation has ended and
 * eleven factory results have arrived.
 */
package de.torviro.example;

import android.widget.FrameLayout;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import okio.Okio;

import org.json.JSONObject;

import anywheresoftware.b4a.objects.PanelWrapper;
import de.torviro.LottieAnimationViewwrapper;
import de.torviro.LottieCompositionFactorywrapper;

/** 006: an animation from each source in LottieAnimationViews, playback, and the composition factory's events. */
public class LottiePart extends MainActivity.Part {
	/**
	 * Names the five routes in the order views[0] to views[4] are given their animation in start;
	 * only its length is used, to size views and count loads.
	 */
	private static final String[] SOURCES = {"asset", "raw", "json", "stream", "url"};
	private final LottieAnimationViewwrapper[] views = new LottieAnimationViewwrapper[SOURCES.length];
	private final LottieCompositionFactorywrapper lcf = new LottieCompositionFactorywrapper();
	/**
	 * loaded counts composition-loaded events from the views; results counts _lcf_onresult calls.
	 */
	private int loaded, results;
	private boolean ended;

	@Override
	protected void start() throws Exception {
		// The whole asset is read once; the same bytes back the served paths, the string, the
		// JSONObject and every stream below.
		byte[] json = activity.getAssets().open("anim.json").readAllBytes();
		String text = new String(json);
		// Only these three paths are in the map, so the later request for /missing.json asks for a
		// path the server was not given.
		String base = Http.serve(Map.of("/anim.json", json, "/url2.json", json, "/view.json", json));
		// The event name "lcf" is what ties the factory's results to _lcf_onresult.
		lcf.Initialize(ba, "lcf");
		lcf.fromAsset("anim.json");
		lcf.fromAsset2("anim.json", "asset2");
		lcf.fromUrl(base + "/anim.json");
		lcf.fromUrl2(base + "/url2.json", "url2");
		lcf.fromJsonString(text, "json");
		lcf.fromJsonInputStream(new ByteArrayInputStream(json), "stream");
		lcf.fromJson(new JSONObject(text), "jsonobject");
		lcf.fromJsonReader(JsonReader.of(Okio.buffer(Okio.source(new ByteArrayInputStream(json)))), "reader");
		lcf.fromZipStream(zip(json), "zip");
		// These two calls are the inputs meant for the failure branch of _lcf_onresult: a path
		// that is not served and a truncated JSON text.
		lcf.fromUrl(base + "/missing.json");
		lcf.fromJsonString("{", null);
		// The Sync variants return a result object on the spot: getValue for the good asset,
		// getException for the "{" text.
		print("fromAssetSync: duration " + lcf.fromAssetSync("anim.json").getValue().getDuration());
		print("fromJsonStringSync(\"{\"): " + lcf.fromJsonStringSync("{", null).getException());

		// A FrameLayout panel in the layout stands in for the designer's base panel; it must have
		// a parent, because replaceBaseWithView removes it from that parent and puts the view at
		// its index.
		PanelWrapper panel = new PanelWrapper();
		panel.setObject(new FrameLayout(activity));
		activity.layout.addView(panel.getObject());
		for (int i = 0; i < views.length; i++) {
			views[i] = new LottieAnimationViewwrapper();
			// Only view 0 goes the designer route (_initialize, then DesignerCreateView); the
			// others are initialized in code and added straight to the layout.
			if (i == 0) {
				views[i]._initialize(ba, null, "lav");
				views[i].DesignerCreateView(panel, null, null);
			} else {
				views[i].Initialize(ba, "lav");
				activity.layout.addView(views[i].getObject());
			}
			// All five views share the event name "lav", so one sub sees every load.
			views[i].addLottieOnCompositionLoadedListener(views[i].CreateLottieOnCompositionLoadedListener());
		}
		print("designer view replaced its base panel: " + (activity.layout.indexOfChild(views[0].getObject()) >= 0));
		views[0].setAnimation("anim.json");
		views[1].setAnimation2("raw", "anim");
		views[2].setAnimationFromJson(text, null);
		views[3].setAnimation3(new ByteArrayInputStream(json), null);
		views[4].setAnimationFromUrl(base + "/view.json");
	}

	private static ZipInputStream zip(byte[] json) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			zip.putNextEntry(new ZipEntry("anim.json"));
			zip.write(json);
		}
		return new ZipInputStream(new ByteArrayInputStream(bytes.toByteArray()));
	}

	public void _lav_oncompositionloaded(LottieComposition composition) {
		print("view " + (loaded + 1) + " of " + SOURCES.length + " loaded: duration " + composition.getDuration());
		// loaded + 1 above is the arrival order, not the view's index; nothing past this line runs
		// until the fifth load.
		if (++loaded < views.length) return;
		LottieAnimationViewwrapper lav = views[0];
		lav.setMinFrame2("a");
		lav.setMaxFrame2("b");
		print("markers a..b: frames " + lav.getMinFrame() + " to " + lav.getMaxFrame());
		// Frame 45 lies outside 20..30, so the print shows what the view does with an out-of-range
		// frame.
		lav.setMinAndMaxFrame3(20, 30);
		lav.setFrame(45);
		print("frames 20..30, setFrame(45): getFrame " + lav.getFrame());
		// The range is widened back to the whole animation before progress 0.5 is set, so the
		// printed frame is the midpoint of the full animation.
		lav.setMinAndMaxProgress(0, 1);
		lav.setProgress(0.5f);
		print("setProgress(0.5): getFrame " + lav.getFrame() + ", getProgress " + lav.getProgress());
		try {
			lav.setScaleType("fit_xy");
		} catch (IllegalArgumentException e) {
			print("setScaleType(\"fit_xy\"): " + e);
		}
		lav.setScaleType("FIT_XY");
		views[1].playAnimation();
		views[1].cancelAnimation();
		print("play then cancel: animating " + views[1].getAnimating());
		// Repeat mode 2 is ValueAnimator.REVERSE; a count of 1 means one repeat before the end
		// event.
		lav.setSpeed(2);
		lav.reverseAnimationSpeed();
		lav.setRepeatMode(2);
		lav.setRepeatCount(1);
		print("speed " + lav.getSpeed() + ", repeat mode " + lav.getRepeatMode() + ", count " + lav.getRepeatCount());
		// The animator listener goes on view 0 only, which is why the animation subs read
		// views[0].
		lav.addAnimatorListener(lav.CreateAnimatorListener());
		lav.playAnimation();
		lav.pauseAnimation();
		print("play then pause: animating " + lav.getAnimating() + " at frame " + lav.getFrame());
		lav.resumeAnimation();
		print("resume: animating " + lav.getAnimating());
	}

	public void _lav_onanimationstart(Object animation) {
		print("lav_onanimationstart");
	}

	public void _lav_onanimationrepeat(Object animation) {
		print("lav_onanimationrepeat at frame " + views[0].getFrame());
	}

	public void _lav_onanimationend(Object animation) {
		print("lav_onanimationend at frame " + views[0].getFrame() + ", animating " + views[0].getAnimating());
		// Both this sub and _lcf_onresult call finish, so whichever of them comes last sets done.
		ended = true;
		finish();
	}

	public void _lcf_onresult(boolean success, Object value) {
		print("lcf_onresult " + success + ": " + (success ? "duration " + ((LottieComposition) value).getDuration() : value));
		results++;
		finish();
	}

	private void finish() {
		// 11 equals the number of non-Sync factory calls in start.
		if (ended && results >= 11) done = true;
	}
}
