/*
 * Wraps the Universal Image Loader singleton for B4A the same way, except that display options
 * come from the program through setOptions instead of being fixed. Initialize must run first, to
 * store the BA and the lowercased event prefix and to initialize the shared ImageLoader from the
 * app context. loadimg and loadSizedImg pass the stored options and raise prefix plus
 * "_onloadingcomplete" when a load finishes. loadimg also raises prefix plus "_onprogressupdate"
 * with the current and total counts.
 */
package de.torviro;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BA.Hide;
import anywheresoftware.b4a.BA.ShortName;
import anywheresoftware.b4a.BA.Version;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

@Version(1.0f)
@ShortName("UniversalImageLoader")
public class UniversalImageLoader {
	private BA ba;
	private String eventName;
   
	private ImageLoaderConfiguration config;
	/**
	 * Stays null until setOptions is called, and is handed unchanged to loadImage and
	 * displayImage.
	 */
	private DisplayImageOptions options;
	
	public void Initialize(BA ba,String eventName){
		_initialize(ba,null,eventName);
	}
	 
	@Hide
	public void _initialize(BA ba,Object optionalTarget, String eventName){
		// For a prefix of "Img" the events become "img_onloadingcomplete" and
		// "img_onprogressupdate".
		this.eventName = eventName.toLowerCase(BA.cul);
		this.ba = ba;
		this.config = new ImageLoaderConfiguration.Builder(ba.context).build();
		ImageLoader.getInstance().init(config);
	}
	/**
	 * Takes the options that uilOptions.build returns; the loads below use them.
	 */
	public void setOptions(DisplayImageOptions options){
		// Only the reference is kept, so later loads use whatever options were set last; it reads
		// no other field, so it may run before Initialize.
		this.options = options;
	}
	public Bitmap loadimgSync(String url){
		return ImageLoader.getInstance().loadImageSync(url);
	}
	@Hide
	public void loadSizedImg(final String url,ImageView img, int width, int height){
		// The image is not shown in img; loadImage only decodes toward this size and passes the
		// bitmap to the listener.
		ImageSize targetSize = new ImageSize(width, height);
		ImageLoader.getInstance().loadImage(url, targetSize, options, new ImageLoadingListener() {
		    @Override
		    public void onLoadingStarted(String imageUri, View view) { }
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) { }
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// No event is raised unless the program has a matching sub.
				if(!ba.subExists(eventName + "_onloadingcomplete")) return;
				ba.raiseEvent2(ba, false, eventName + "_onloadingcomplete", true, new Object[] {imageUri,view,loadedImage});
			}
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});
		
			
	}
	public void loadimg(final String url,ImageView img){
		ImageLoader.getInstance().displayImage(url,img,options,
			new ImageLoadingListener(){
				@Override
				public void onLoadingStarted(String imageUri, View view) { }
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) { }
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					if(!ba.subExists(eventName + "_onloadingcomplete")) return;
					ba.raiseEvent2(ba, false, eventName + "_onloadingcomplete", true, new Object[] {imageUri,view,loadedImage});
				}
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					
				}
			},
			new ImageLoadingProgressListener() {
				@Override
				public void onProgressUpdate(String imageUri, View view, int current, int total) {
					// The loader can call this many times per load; each call raises its own event
					// with current and total.
					if(!ba.subExists(eventName + "_onprogressupdate")) return;
					ba.raiseEvent2(ba, false, eventName + "_onprogressupdate", true, new Object[] {imageUri,view,current,total});
				}
			}
		);
	}
	public void loadimg2(String url,ImageView img){
		// Passes no options or listener, so the configuration's defaults apply and no event fires.
		ImageLoader.getInstance().displayImage(url,img);
	}
	public void loadimg3(String url,Object ImageAware){
		// A ClassCastException is thrown here unless the argument implements ImageAware.
		com.nostra13.universalimageloader.core.imageaware.ImageAware imgaware = (com.nostra13.universalimageloader.core.imageaware.ImageAware) ImageAware;
		ImageLoader.getInstance().displayImage(url,imgaware);
	}
}
