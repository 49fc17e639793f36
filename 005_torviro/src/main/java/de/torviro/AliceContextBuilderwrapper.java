/*
 * Wraps an AliceContextBuilder so B4A code can configure it by passing enum names as strings;
 * Initialize must run first because it creates the builder that every setter and build use.
 */
package de.torviro;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

import com.rockaport.alice.AliceContext;
import com.rockaport.alice.AliceContextBuilder;

@BA.ShortName("AliceContextBuilder")
public class AliceContextBuilderwrapper extends AbsObjectWrapper<AliceContextBuilder>{

	private BA ba;
	private String eventName;
	
	/**
	 * Lower-cases the event name with BA.cul; the builder created here is what getObject returns
	 * from then on.
	 */
	public void Initialize(final BA ba, String eventName) {
		this.eventName = eventName.toLowerCase(BA.cul);
		this.ba= ba;
		setObject(new AliceContextBuilder());
	}
	
	
	public AliceContext build(){
		return getObject().build();
	}
	
	public void setAlgorithm(String algorithm){
		// valueOf matches enum names exactly, so "AES" works but "aes" throws
		// IllegalArgumentException; every string setter below behaves the same way.
		getObject().setAlgorithm(AliceContext.Algorithm.valueOf(algorithm));
	}
	
	public void setGcmTagLength(String gcmTagLength){
		getObject().setGcmTagLength(AliceContext.GcmTagLength.valueOf(gcmTagLength));
	}
	
	public void setIterations(int iterations){
		getObject().setIterations(iterations);
	}
	
	public void setIvLength(int ivLength){
		getObject().setIvLength(ivLength);
	}
	
	public void setKeyLength(String keyLength){
		getObject().setKeyLength(AliceContext.KeyLength.valueOf(keyLength));
	}
	
	public void setMacAlgorithm(String macAlgorithm){
		getObject().setMacAlgorithm(AliceContext.MacAlgorithm.valueOf(macAlgorithm));
	}
	
	public void setMode(String mode){
		getObject().setMode(AliceContext.Mode.valueOf(mode));
	}
	
	public void setPadding(String padding){
		getObject().setPadding(AliceContext.Padding.valueOf(padding));
	}
	
	public void setPbkdf(String pbkdf){
		getObject().setPbkdf(AliceContext.Pbkdf.valueOf(pbkdf));
	}
	
	
}
