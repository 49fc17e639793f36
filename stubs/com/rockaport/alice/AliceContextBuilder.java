// Stand-in for com.rockaport.alice's AliceContextBuilder (not served by any registry): collects the settings.
package com.rockaport.alice;

/**
 * Defaults to AES-GCM, a 256-bit key, PBKDF2-HMAC-SHA512 with 10000 iterations and no MAC; setters
 * store values unchecked and build copies them.
 */
public class AliceContextBuilder {
	AliceContext.Algorithm algorithm = AliceContext.Algorithm.AES;
	AliceContext.Mode mode = AliceContext.Mode.GCM;
	AliceContext.Padding padding = AliceContext.Padding.NO_PADDING;
	AliceContext.KeyLength keyLength = AliceContext.KeyLength.BITS_256;
	AliceContext.Pbkdf pbkdf = AliceContext.Pbkdf.PBKDF_2_WITH_HMAC_SHA_512;
	AliceContext.MacAlgorithm macAlgorithm = AliceContext.MacAlgorithm.NONE;
	/** In bytes. */
	int ivLength = 16;
	AliceContext.GcmTagLength gcmTagLength = AliceContext.GcmTagLength.BITS_128;
	int iterations = 10000;

	public void setAlgorithm(AliceContext.Algorithm algorithm) { this.algorithm = algorithm; }

	public void setMode(AliceContext.Mode mode) { this.mode = mode; }

	public void setPadding(AliceContext.Padding padding) { this.padding = padding; }

	public void setKeyLength(AliceContext.KeyLength keyLength) { this.keyLength = keyLength; }

	public void setPbkdf(AliceContext.Pbkdf pbkdf) { this.pbkdf = pbkdf; }

	public void setMacAlgorithm(AliceContext.MacAlgorithm macAlgorithm) { this.macAlgorithm = macAlgorithm; }

	public void setIvLength(int ivLength) { this.ivLength = ivLength; }

	public void setGcmTagLength(AliceContext.GcmTagLength gcmTagLength) { this.gcmTagLength = gcmTagLength; }

	public void setIterations(int iterations) { this.iterations = iterations; }

	public AliceContext build() { return new AliceContext(this); }
}
