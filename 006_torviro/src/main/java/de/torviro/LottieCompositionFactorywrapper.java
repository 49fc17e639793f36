/*
 * Loads Lottie compositions through the library's static LottieCompositionFactory and reports the
 * outcome as B4A events. Initialize stores the BA and lowercased event name and builds one success
 * listener and one failure listener, so it must run before any load. Each asynchronous method
 * attaches both listeners to the task it starts. Both listeners raise the same
 * <eventname>_onresult event, and a leading boolean tells success from failure. The Sync methods
 * instead return a LottieResult directly from the calling thread.
 */
package de.torviro;

import android.content.Context;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieListener;
import com.airbnb.lottie.LottieResult;
import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.InputStream;
import java.util.zip.ZipInputStream;

import org.json.JSONObject;

@BA.ShortName("LottieCompositionFactory")
public class LottieCompositionFactorywrapper extends AbsObjectWrapper<LottieCompositionFactory> {

	private BA ba;
	private String eventName;
	private LottieCompositionFactory factory;

	/**
	 * Created once in Initialize and reused for every asynchronous load started by this instance.
	 */
	private LottieListener<LottieComposition> listener;
	private LottieListener<Throwable> failureListener;

	public void Initialize(final BA ba, String EventName){
		this.eventName = EventName.toLowerCase(BA.cul);
		this.ba = ba;

		listener = new LottieListener<LottieComposition>() {
			@Override
			public void onResult(LottieComposition composition) {
				// On success the event receives true and the LottieComposition.
				ba.raiseEventFromDifferentThread(this, null, 0, eventName + "_onresult", true, new Object[] {true, composition});
			}
		};

		failureListener = new LottieListener<Throwable>() {
			@Override
			public void onResult(Throwable result) {
				// On failure the same event receives false and the Throwable, so a single B4A sub
				// handles both outcomes.
				ba.raiseEventFromDifferentThread(this, null, 0, eventName + "_onresult", true, new Object[] {false, result});
			}
		};
	}

	public void setMaxCacheSize(int MaxCacheSize){
		// The factory cache is static, so this limit applies to every instance in the app.
		LottieCompositionFactory.setMaxCacheSize(MaxCacheSize);
	}

	public void clearCache(){
		LottieCompositionFactory.clearCache(BA.applicationContext);
	}

	public void fromUrl(String Url){
		// Both listeners are attached to the task that the factory call returns, and that task
		// reports either the composition or the error.
		LottieCompositionFactory.fromUrl(ba.context, Url).addFailureListener(failureListener).addListener(listener);
	}

	public void fromUrl2(String Url, String CacheKey){
		LottieCompositionFactory.fromUrl(ba.context, Url, CacheKey).addFailureListener(failureListener).addListener(listener);
	}

	public LottieResult<LottieComposition> fromUrlSync(Context context, String url){
		// The URL itself serves as the cache key, so a later load of the same URL can be served
		// from the cache.
		return LottieCompositionFactory.fromUrlSync(context, url, url);
	}

	public LottieResult<LottieComposition> fromUrlSync2(Context context, String url, String cacheKey){
		return LottieCompositionFactory.fromUrlSync(context, url, cacheKey);
	}

	public void fromAsset(String fileName){
		LottieCompositionFactory.fromAsset(ba.context, fileName).addFailureListener(failureListener).addListener(listener);
	}

	public void fromAsset2(String fileName, String CacheKey){
		LottieCompositionFactory.fromAsset(ba.context, fileName, CacheKey).addFailureListener(failureListener).addListener(listener);
	}

	public LottieResult<LottieComposition> fromAssetSync(String fileName){
		// Uses the stored activity context, while fromAssetSync2 takes the context from its
		// caller.
		return LottieCompositionFactory.fromAssetSync(ba.context, fileName);
	}

	public LottieResult<LottieComposition> fromAssetSync2(Context context, String fileName, String cacheKey){
		return LottieCompositionFactory.fromAssetSync(context, fileName, cacheKey);
	}

	public void fromJsonInputStream(InputStream stream, String cacheKey){
		LottieCompositionFactory.fromJsonInputStream(stream, cacheKey).addFailureListener(failureListener).addListener(listener);
	}

	public LottieResult<LottieComposition> fromJsonInputStreamSync(InputStream stream, String cacheKey){
		return LottieCompositionFactory.fromJsonInputStreamSync(stream, cacheKey);
	}

	@Deprecated
	public void fromJson(JSONObject json, String cacheKey){
		LottieCompositionFactory.fromJson(json, cacheKey).addFailureListener(failureListener).addListener(listener);
	}

	@Deprecated
	public LottieResult<LottieComposition> fromJsonSync(JSONObject json, String cacheKey){
		// The JSONObject is turned into text and parsed as a JSON string.
		return LottieCompositionFactory.fromJsonStringSync(json.toString(), cacheKey);
	}

	public void fromJsonString(String json, String cacheKey){
		LottieCompositionFactory.fromJsonString(json, cacheKey).addFailureListener(failureListener).addListener(listener);
	}

	public LottieResult<LottieComposition> fromJsonStringSync(String json, String cacheKey){
		return LottieCompositionFactory.fromJsonStringSync(json, cacheKey);
	}

	public void fromJsonReader(JsonReader reader, String cacheKey){
		LottieCompositionFactory.fromJsonReader(reader, cacheKey).addFailureListener(failureListener).addListener(listener);
	}

	public LottieResult<LottieComposition> fromJsonReaderSync(JsonReader reader, String cacheKey){
		return LottieCompositionFactory.fromJsonReaderSync(reader, cacheKey);
	}

	public void fromZipStream(ZipInputStream inputStream, String cacheKey){
		// The stream must be a zip archive containing the animation JSON, and any images in the
		// archive are loaded with it.
		LottieCompositionFactory.fromZipStream(inputStream, cacheKey).addFailureListener(failureListener).addListener(listener);
	}

	public LottieResult<LottieComposition> fromZipStreamSync(ZipInputStream inputStream, String cacheKey){
		return LottieCompositionFactory.fromZipStreamSync(inputStream, cacheKey);
	}

}
