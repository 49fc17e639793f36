/*
 * Wraps a DisplayImageOptions.Builder so a B4A program can set display options step by step, then
 * build them for UniversalImageLoader.setOptions. Initialize creates a fresh builder. Each setter
 * changes that same builder and returns it, so settings add up across calls until build is called.
 */
package de.torviro;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BA.Hide;
import anywheresoftware.b4a.BA.ShortName;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions.Builder;

@ShortName("uilOptions")
public class uilOptions   extends AbsObjectWrapper<DisplayImageOptions.Builder> {
	private BA ba;
	private String eventName;

	public void Initialize(BA ba,String eventName){
		_initialize(ba,null,eventName);
	}
	
	@Hide
	public void _initialize(BA ba,Object optionalTarget, String eventName){
		this.eventName = eventName.toLowerCase(BA.cul);
		this.ba = ba;
		// Calling Initialize again replaces the builder and drops every earlier setting.
		setObject(new DisplayImageOptions.Builder());
	}
	
	  public Builder bitmapConfig565() {
		getObject().bitmapConfig(Bitmap.Config.RGB_565);
		return getObject();
	}

	/**
	 * ARGB_8888 keeps alpha at four bytes per pixel, twice the memory of RGB_565.
	 */
	public Builder bitmapConfig8888() {
		getObject().bitmapConfig(Bitmap.Config.ARGB_8888);
		return getObject();
	}
	public Builder cacheOnDisc(boolean CacheOnDisc) {
		getObject().cacheOnDisk(CacheOnDisc);
		return getObject();
	}
	public Builder cacheInMemory(boolean cacheInMemory) {
		getObject().cacheInMemory(cacheInMemory);
		return getObject();
	}
	/**
	 * The delay is in milliseconds; for example, 500 waits half a second before the load starts.
	 */
	public Builder delayBeforeLoading(int delayInMillis) {
		getObject().delayBeforeLoading(delayInMillis);
		return getObject();
	}
	public Builder resetViewBeforeLoading(boolean resetViewBeforeLoading) {
		getObject().resetViewBeforeLoading(resetViewBeforeLoading);
		return getObject();
	}
	public Builder showImageForEmptyUri(Drawable imgEmptyUri) {
		getObject().showImageForEmptyUri(imgEmptyUri);
		return getObject();
	}
	public Builder showImageOnLoading(Drawable imgOnLoading) {
		getObject().showImageOnLoading(imgOnLoading);
		return getObject();
	}
	public Builder showImageOnFail(Drawable imgFailed) {
		getObject().showImageOnFail(imgFailed);
		return getObject();
	}		  					
	/**
	 * Can be called more than once; each call builds from the builder's current settings.
	 */
	public DisplayImageOptions build() {
		return getObject().build();
	}
}
