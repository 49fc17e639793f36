package de.torviro;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BA.Hide;
import anywheresoftware.b4a.BA.ShortName;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions.Builder;

/**
 * Wraps a DisplayImageOptions.Builder. Each setter changes the wrapped builder and returns it, so
 * calls can be chained.
 */
@ShortName("uilOptions")
public class uilOptions   extends AbsObjectWrapper<DisplayImageOptions.Builder> {
	private BA ba;
	private String eventName;

	public void Initialize(BA ba,String eventName){
		_initialize(ba,null,eventName);
	}
	
	@Hide
	public void _initialize(BA ba,Object B4A, String eventName){
		this.eventName = eventName.toLowerCase(BA.cul);
		this.ba = ba;
		// A fresh builder on every initialize, so settings from an earlier use are dropped.
		setObject(new DisplayImageOptions.Builder());
	}
	
	  /**
	   * Two bytes per pixel and no alpha, half the memory of ARGB_8888.
	   */
	  public Builder bitmapConfig565() {
		((DisplayImageOptions.Builder)getObject()).bitmapConfig(Bitmap.Config.RGB_565);
		return (DisplayImageOptions.Builder)getObject();
	}

	public Builder bitmapConfig8888() {
		((DisplayImageOptions.Builder)getObject()).bitmapConfig(Bitmap.Config.ARGB_8888);
		return (DisplayImageOptions.Builder)getObject();
	}
	public Builder cacheOnDisc(boolean CacheOnDisc) {
		((DisplayImageOptions.Builder)getObject()).cacheOnDisk(CacheOnDisc);
		return (DisplayImageOptions.Builder)getObject();
	}
	public Builder cacheInMemory(boolean cacheInMemory) {
		((DisplayImageOptions.Builder)getObject()).cacheInMemory(cacheInMemory);
		return (DisplayImageOptions.Builder)getObject();
	}
	/**
	 * The value is in milliseconds.
	 */
	public Builder delayBeforeLoading(int JimmyMillis) {
		((DisplayImageOptions.Builder)getObject()).delayBeforeLoading(JimmyMillis);
		return (DisplayImageOptions.Builder)getObject();
	}
	public Builder resetViewBeforeLoading(boolean resetViewBeforeLoading) {
		((DisplayImageOptions.Builder)getObject()).resetViewBeforeLoading(resetViewBeforeLoading);
		return (DisplayImageOptions.Builder)getObject();
	}
	/**
	 * Shown when the URI is null or empty.
	 */
	public Builder showImageForEmptyUri(Drawable imgEmptyUri) {
		((DisplayImageOptions.Builder)getObject()).showImageForEmptyUri(imgEmptyUri);
		return (DisplayImageOptions.Builder)getObject();
	}
	public Builder showImageOnLoading(Drawable imgOnLoading) {
		((DisplayImageOptions.Builder)getObject()).showImageOnLoading(imgOnLoading);
		return (DisplayImageOptions.Builder)getObject();
	}
	/**
	 * Shown when decoding or download fails.
	 */
	public Builder showImageOnFail(Drawable imgFailed) {
		((DisplayImageOptions.Builder)getObject()).showImageOnFail(imgFailed);
		return (DisplayImageOptions.Builder)getObject();
	}		  					
	public DisplayImageOptions build() {
		return ((DisplayImageOptions.Builder)getObject()).build();
	}
}
