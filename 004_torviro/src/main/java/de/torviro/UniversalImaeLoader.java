/*
 * Wraps the Universal Image Loader singleton so a B4A program can load images by URL and hear when
 * a load finishes. Initialize must run first. It stores the BA and the lowercased event prefix,
 * fixes one set of display options, and initializes the shared ImageLoader with a default
 * configuration. loadimg and loadSizedImg pass those options and raise prefix plus
 * "_onloadingcomplete" on success, while loadimg2, loadimg3 and loadimgSync call the singleton
 * without them.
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
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

@Version(1.0f)
@ShortName("UniversalImaeLoader")

public class UniversalImaeLoader {
	private BA ba;
	private String eventName;
   
	private ImageLoaderConfiguration config;
	private DisplayImageOptions options;
	
	public void Initialize(BA ba,String eventName){
		_initialize(ba,null,eventName);
	}
	 
	@Hide
	public void _initialize(BA ba,Object optionalTarget, String eventName){
		// Lowercased with BA.cul so every composed event name is lower case; a prefix of "Img"
		// gives "img_onloadingcomplete".
		this.eventName = eventName.toLowerCase(BA.cul);
		this.ba = ba;
        // These fixed options apply only to loadimg and loadSizedImg: cache on disk, decode to
        // RGB_565 (two bytes per pixel, no alpha), and display the bitmap as is.
        this.options = new DisplayImageOptions.Builder()        
        .cacheOnDisk(true)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .displayer(new SimpleBitmapDisplayer()).build();
		// This builds a default configuration from the app context; init on the singleton has to
		// happen before any load call below.
		this.config = new ImageLoaderConfiguration.Builder(ba.context).build();
		ImageLoader.getInstance().init(config);
	}
	public Bitmap loadimgSync(String url){
		return ImageLoader.getInstance().loadImageSync(url);
	}
	@Hide
	public void loadSizedImg(final String url,ImageView img, int width, int height){
		ImageSize targetSize = new ImageSize(width, height);
		ImageLoader.getInstance().loadImage(url, targetSize, options, new ImageLoadingListener() {
		    @Override
		    public void onLoadingStarted(String imageUri, View view) { }
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) { }
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// Skips the event when the program defines no matching sub; the start, failure and
				// cancel callbacks raise nothing.
				if(!ba.subExists(eventName + "_onloadingcomplete")) return;
				ba.raiseEvent2(ba, false, eventName + "_onloadingcomplete", true, new Object[] {imageUri,view,loadedImage});
			}
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});
		
			
	}
	public void loadimg(final String url,ImageView img){
		// Shows the image in img with the fixed options; the empty progress listener means only
		// completion is reported.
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
				}
			}
		);
	}
	public void loadimg2(String url,ImageView img){
		// Passes no options or listener, so the configuration's defaults apply and no event is
		// raised.
		ImageLoader.getInstance().displayImage(url,img);
	}
	public void loadimg3(String url,Object ImageAware){
		// A ClassCastException is thrown here unless the argument implements ImageAware.
		com.nostra13.universalimageloader.core.imageaware.ImageAware imgaware = (com.nostra13.universalimageloader.core.imageaware.ImageAware) ImageAware;
		ImageLoader.getInstance().displayImage(url,imgaware);
	}
}
