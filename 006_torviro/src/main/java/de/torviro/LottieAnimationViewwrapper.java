/*
 * Exposes a Lottie animation view to B4A code as a single wrapped object, and it can also replace
 * a designer panel. _initialize creates the LottieAnimationView and stores the BA and lowercased
 * event name, so it must run before any other call. Nearly every public method forwards directly
 * to getObject(). The Create*Listener methods build listeners that turn library callbacks into B4A
 * events named after the stored prefix, but they raise nothing until they are passed to the
 * matching add or set method.
 */
package de.torviro;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.CustomViewWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.ViewWrapper;
import anywheresoftware.b4a.objects.collections.Map;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieListener;
import com.airbnb.lottie.LottieOnCompositionLoadedListener;
import com.airbnb.lottie.PerformanceTracker;
import com.airbnb.lottie.RenderMode;

import java.io.InputStream;

/**
 * ShortName is the type name B4A code sees, and ActivityObject ties each instance to an activity
 * context.
 */
@BA.Version(3.40f)
@BA.ShortName("LottieAnimationView")
@BA.Author("ExampleAuthor")
@BA.ActivityObject
public class LottieAnimationViewwrapper extends
		ViewWrapper<LottieAnimationView> implements Common.DesignerCustomView {

	public static void LIBRARY_DOC() {

	}

	/**
	 * Set by _initialize and read later by every listener built in the Create*Listener methods to
	 * raise events.
	 */
	private BA ba;
	/**
	 * Held in lowercase, so an EventName of "Anim1" makes the listeners raise events such as
	 * "anim1_onanimationend".
	 */
	private String eventName;

	/**
	 * Passes a null target, so only the BA and event name reach _initialize.
	 */
	public void Initialize(final BA ba, String EventName) {
		_initialize(ba, null, EventName);
	}

	@Override
	public void DesignerCreateView(PanelWrapper base, LabelWrapper lw,
			Map props) {
		// getObject() must already hold the view created in _initialize, because the base panel is
		// swapped for that view; props and lw are not read.
		CustomViewWrapper.replaceBaseWithView(base,
				getObject());
	}

	@BA.Hide
	public void _initialize(final BA ba, Object optionalTarget,
			String EventName) {
		// Lowercasing with the fixed BA.cul locale gives the same prefix on any device language.
		this.eventName = EventName.toLowerCase(BA.cul);
		this.ba = ba;
		// The view is built on the activity context carried by ba.
		setObject(new LottieAnimationView(ba.context));
	}

	/**
	 * Looks the name up in the app's own package, so ("raw", "loader") resolves to the id of
	 * R.raw.loader; Android's getIdentifier returns 0 when no such resource exists.
	 */
	private int GetResourceId(String ResType, String ResName) {
		return BA.applicationContext.getResources().getIdentifier(ResName,
				ResType, BA.packageName);
	}

	public void setImageResource(String ResType, String ResName) {
		getObject().setImageResource(GetResourceId(ResType, ResName));
	}

	public void setImageDrawable(Drawable drawable) {
		getObject().setImageDrawable(drawable);
	}

	public void setImageBitmap(Object bitmap) {
		// The cast throws ClassCastException if the argument is not an android.graphics.Bitmap.
		getObject().setImageBitmap((Bitmap) bitmap);
	}

	public void invalidateDrawable(Drawable drawable) {
		getObject().invalidateDrawable(drawable);
	}

	public void setMergePathsForKitKatAndAbove(boolean enable){
		getObject().enableMergePathsForKitKatAndAbove(enable);
	}

	public boolean getMergePathsEnabledForKitKatAndAbove(){
		return getObject().isMergePathsEnabledForKitKatAndAbove();
	}

	public void setCacheComposition(boolean cache){
		getObject().setCacheComposition(cache);
	}

	/**
	 * The numeric suffixes 2 and 3 keep overloads apart, because B4A does not allow two exposed
	 * methods with the same name.
	 */
	public void setAnimation2(String ResType, String ResName){
		getObject().setAnimation(GetResourceId(ResType, ResName));
	}

	public void setAnimation(String AssetName){
		getObject().setAnimation(AssetName);
	}

	/**
	 * The animation is parsed from the Json text and cached under CacheKey.
	 */
	public void setAnimationFromJson(String Json, String CacheKey){
		getObject().setAnimationFromJson(Json, CacheKey);
	}

	public void setAnimation3(InputStream stream, String CacheKey){
		getObject().setAnimation(stream, CacheKey);
	}

	public void setAnimationFromUrl(String Url){
		// The URL is fetched and parsed by the view itself; load failures go to the listener given
		// to setFailureListener.
		getObject().setAnimationFromUrl(Url);
	}

	public void setAnimationFromUrl2(String Url, String CacheKey){
		getObject().setAnimationFromUrl(Url, CacheKey);
	}

	/**
	 * Returns a listener that raises <eventname>_oncompositionloaded(composition).
	 */
	public LottieOnCompositionLoadedListener CreateLottieOnCompositionLoadedListener(){
		return new LottieOnCompositionLoadedListener() {
			@Override
			public void onCompositionLoaded(LottieComposition composition) {
				// The listener itself is the event sender, and the composition is the single event
				// argument.
				ba.raiseEventFromDifferentThread(this, null, 0, eventName + "_oncompositionloaded", true, new Object[] {composition});
			}
		};
	}

	/**
	 * Returns a failure listener that raises <eventname>_onresult(throwable). Passed to
	 * setFailureListener, it keeps a failed load from crashing the app.
	 */
	public LottieListener<Throwable> CreateLottieListener(){
		return new LottieListener<Throwable>() {
			@Override
			public void onResult(Throwable result) {
				// Raised from the library's failure callback, so the B4A sub receives the
				// Throwable that stopped the load.
				ba.raiseEventFromDifferentThread(this, null, 0, eventName + "_onresult", true, new Object[] {result});
			}
		};
	}

	public void setFailureListener(LottieListener<Throwable> FailureListener){
		getObject().setFailureListener(FailureListener);
	}

	/**
	 * The returned listener raises <eventname>_onanimationupdate with the ValueAnimator after each
	 * frame change, once it is passed to addAnimatorUpdateListener.
	 */
	public ValueAnimator.AnimatorUpdateListener CreateAnimatorUpdateListener(){
		return new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				ba.raiseEventFromDifferentThread(this, null, 0, eventName + "_onanimationupdate", true, new Object[] {animation});
			}
		};
	}

	public void addAnimatorUpdateListener(ValueAnimator.AnimatorUpdateListener listener){
		getObject().addAnimatorUpdateListener(listener);
	}

	/**
	 * Only a listener instance previously added with addAnimatorUpdateListener is removed.
	 */
	public void removeUpdateListener(ValueAnimator.AnimatorUpdateListener listener){
		getObject().removeUpdateListener(listener);
	}

	public void removeAllUpdateListeners(){
		getObject().removeAllUpdateListeners();
	}

	/**
	 * Each callback raises <eventname>_onanimationstart, _onanimationend, _onanimationcancel or
	 * _onanimationrepeat with the animation.
	 */
	public Animator.AnimatorListener CreateAnimatorListener(){
		// All four callbacks share the same prefix, so one wrapper gives one set of B4A subs per
		// event name.
		return new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				ba.raiseEventFromDifferentThread(this, null, 0, eventName + "_onanimationstart", true, new Object[] {animation});
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				ba.raiseEventFromDifferentThread(this, null, 0, eventName + "_onanimationend", true, new Object[] {animation});
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				ba.raiseEventFromDifferentThread(this, null, 0, eventName + "_onanimationcancel", true, new Object[] {animation});
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
				ba.raiseEventFromDifferentThread(this, null, 0, eventName + "_onanimationrepeat", true, new Object[] {animation});
			}
		};
	}

	/**
	 * Events arrive only after the listener from CreateAnimatorListener is passed here.
	 */
	public void addAnimatorListener(Animator.AnimatorListener listener){
		getObject().addAnimatorListener(listener);
	}

	public void removeAnimatorListener(Animator.AnimatorListener listener){
		getObject().removeAnimatorListener(listener);
	}

	public void removeAllAnimatorListeners(){
		getObject().removeAllAnimatorListeners();
	}

	/**
	 * Takes a raw resource id integer, not the type and name pair used by setImageResource.
	 */
	public void setFallbackResource(int FallbackResource){
		getObject().setFallbackResource(FallbackResource);
	}

	public void setComposition(LottieComposition composition){
		getObject().setComposition(composition);
	}

	public LottieComposition getComposition(){
		return getObject().getComposition();
	}
	
	public boolean hasMasks(){
		return getObject().hasMasks();
	}

	public boolean hasMatte(){
		return getObject().hasMatte();
	}

	public void playAnimation(){
		getObject().playAnimation();
	}

	public void resumeAnimation(){
		getObject().resumeAnimation();
	}

	/**
	 * Frames are absolute frame numbers, while the Progress setters take fractions from 0 to 1; in
	 * a 60-frame animation, setMinProgress(0.5) starts playback at about frame 30.
	 */
	public void setMinFrame(int minFrame){
		getObject().setMinFrame(minFrame);
	}

	public float getMinFrame(){
		return getObject().getMinFrame();
	}

	public void setMinProgress(float minProgress){
		getObject().setMinProgress(minProgress);
	}

	public void setMaxFrame(int maxFrame){
		getObject().setMaxFrame(maxFrame);
	}

	public float getMaxFrame(){
		return getObject().getMaxFrame();
	}

	public void setMaxProgress(float maxProgress){
		getObject().setMaxProgress(maxProgress);
	}

	/**
	 * Takes a marker name defined in the animation instead of a frame number.
	 */
	public void setMinFrame2(String minFrameName){
		getObject().setMinFrame(minFrameName);
	}

	public void setMaxFrame2(String maxFrameName){
		getObject().setMaxFrame(maxFrameName);
	}

	public void setMinAndMaxFrame(String markerName){
		getObject().setMinAndMaxFrame(markerName);
	}

	/**
	 * The flag chooses what happens when either marker is missing from the animation: if true, the
	 * whole animation plays.
	 */
	public void setMinAndMaxFrame2(String minMarkerName, String maxMarkerName, boolean playEntireAnimationIfNotFound){
		getObject().setMinAndMaxFrame(minMarkerName, maxMarkerName, playEntireAnimationIfNotFound);
	}

	public void setMinAndMaxFrame3(int minFrame, int maxFrame){
		getObject().setMinAndMaxFrame(minFrame, maxFrame);
	}

	public void setMinAndMaxProgress(float minProgress, float maxProgress){
		getObject().setMinAndMaxProgress(minProgress, maxProgress);
	}

	public void reverseAnimationSpeed(){
		getObject().reverseAnimationSpeed();
	}

	public void setSpeed(float speed){
		getObject().setSpeed(speed);
	}

	public float getSpeed(){
		return getObject().getSpeed();
	}

	@Deprecated
	public void loop(boolean loop){
		// Forwards to the deprecated library loop call; setRepeatCount offers the same repeat
		// control.
		getObject().loop(loop);
	}

	public void setRepeatMode(int mode){
		// mode takes the ValueAnimator constants RESTART (1) or REVERSE (2).
		getObject().setRepeatMode(mode);
	}

	public int getRepeatMode(){
		return getObject().getRepeatMode();
	}

	public void setRepeatCount(int count){
		// A count of -1 (ValueAnimator.INFINITE) repeats without end.
		getObject().setRepeatCount(count);
	}

	public int getRepeatCount(){
		return getObject().getRepeatCount();
	}

	public boolean getAnimating(){
		return getObject().isAnimating();
	}

	public void setImageAssetsFolder(String imageAssetsFolder){
		getObject().setImageAssetsFolder(imageAssetsFolder);
	}

	public String getImageAssetsFolder(){
		return getObject().getImageAssetsFolder();
	}

	public Bitmap updateBitmap(String id, Object bitmap){
		// The bitmap replaces the image asset with the given id, and the cast requires an
		// android.graphics.Bitmap.
		return getObject().updateBitmap(id, (Bitmap) bitmap);
	}

	public void setScale(float scale){
		getObject().setScale(scale);
	}

	public float getScale(){
		return getObject().getScale();
	}

	public void setScaleType(String ScaleType){
		// The string must match an ImageView.ScaleType constant name exactly, such as "FIT_XY";
		// any other text makes valueOf throw IllegalArgumentException.
		getObject().setScaleType(ImageView.ScaleType.valueOf(ScaleType));
	}

	public void cancelAnimation(){
		getObject().cancelAnimation();
	}

	public void pauseAnimation(){
		getObject().pauseAnimation();
	}

	public void setFrame(int frame){
		getObject().setFrame(frame);
	}

	public int getFrame(){
		return getObject().getFrame();
	}

	public void setProgress(float progress){
		getObject().setProgress(progress);
	}

	public float getProgress(){
		return getObject().getProgress();
	}

	public long getDuration(){
		// The duration comes from the loaded composition.
		return getObject().getDuration();
	}

	public void setPerformanceTrackingEnabled(boolean PerformanceTrackingEnabled){
		getObject().setPerformanceTrackingEnabled(PerformanceTrackingEnabled);
	}

	public PerformanceTracker getPerformanceTracker(){
		// The tracker is only filled while setPerformanceTrackingEnabled(true) is in force.
		return getObject().getPerformanceTracker();
	}

	public void setSafeMode(boolean safeMode){
		getObject().setSafeMode(safeMode);
	}

	public void buildDrawingCache(boolean willNotCacheDrawing){
		getObject().buildDrawingCache(willNotCacheDrawing);
	}

	public void setRenderMode(RenderMode mode){
		getObject().setRenderMode(mode);
	}

	public void setApplyingOpacityToLayersEnabled(boolean isApplyingOpacityToLayersEnabled){
		getObject().setApplyingOpacityToLayersEnabled(isApplyingOpacityToLayersEnabled);
	}

	public void disableExtraScaleModeInFitXY(){
		getObject().disableExtraScaleModeInFitXY();
	}

	public boolean addLottieOnCompositionLoadedListener(LottieOnCompositionLoadedListener listener){
		// Pass the listener from CreateLottieOnCompositionLoadedListener here to receive
		// <eventname>_oncompositionloaded.
		return getObject().addLottieOnCompositionLoadedListener(listener);
	}

	public boolean removeLottieOnCompositionLoadedListener(LottieOnCompositionLoadedListener listener){
		return getObject().removeLottieOnCompositionLoadedListener(listener);
	}

	public void removeAllLottieOnCompositionLoadedListener(){
		getObject().removeAllLottieOnCompositionLoadedListener();
	}
}
