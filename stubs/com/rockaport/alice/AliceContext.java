// Stand-in for com.rockaport.alice's AliceContext (not served by any registry): the settings an Alice encrypts with.
package com.rockaport.alice;

/**
 * Holds the settings an Alice reads, fixed at construction from an AliceContextBuilder; each jce
 * field is the name passed to the Java crypto lookups, null for NONE.
 */
public class AliceContext {
	public enum Algorithm { AES, DES, DESede }

	public enum Mode { CBC, CTR, GCM }

	public enum Padding {
		NO_PADDING("NoPadding"), PKCS5_PADDING("PKCS5Padding");
		final String jce;
		Padding(String jce) { this.jce = jce; }
	}

	public enum KeyLength {
		BITS_64(64), BITS_128(128), BITS_192(192), BITS_256(256);
		final int bits;
		KeyLength(int bits) { this.bits = bits; }
	}

	public enum GcmTagLength {
		BITS_96(96), BITS_104(104), BITS_112(112), BITS_120(120), BITS_128(128);
		final int bits;
		GcmTagLength(int bits) { this.bits = bits; }
	}

	public enum MacAlgorithm {
		NONE(null), HMAC_SHA_1("HmacSHA1"), HMAC_SHA_256("HmacSHA256"), HMAC_SHA_384("HmacSHA384"),
		HMAC_SHA_512("HmacSHA512");
		final String jce;
		MacAlgorithm(String jce) { this.jce = jce; }
	}

	/** NONE uses the password's bytes as the key, SHA_* their hash, PBKDF_2_* a salted PBKDF2. */
	public enum Pbkdf {
		NONE(null), SHA_1("SHA-1"), SHA_224("SHA-224"), SHA_256("SHA-256"), SHA_384("SHA-384"), SHA_512("SHA-512"),
		PBKDF_2_WITH_HMAC_SHA_1("PBKDF2WithHmacSHA1"), PBKDF_2_WITH_HMAC_SHA_256("PBKDF2WithHmacSHA256"),
		PBKDF_2_WITH_HMAC_SHA_384("PBKDF2WithHmacSHA384"), PBKDF_2_WITH_HMAC_SHA_512("PBKDF2WithHmacSHA512");
		final String jce;
		Pbkdf(String jce) { this.jce = jce; }
	}

	final Algorithm algorithm;
	final Mode mode;
	final Padding padding;
	final KeyLength keyLength;
	final Pbkdf pbkdf;
	final MacAlgorithm macAlgorithm;
	final int ivLength;
	final GcmTagLength gcmTagLength;
	final int iterations;

	AliceContext(AliceContextBuilder b) {
		algorithm = b.algorithm;
		mode = b.mode;
		padding = b.padding;
		keyLength = b.keyLength;
		pbkdf = b.pbkdf;
		macAlgorithm = b.macAlgorithm;
		ivLength = b.ivLength;
		gcmTagLength = b.gcmTagLength;
		iterations = b.iterations;
	}
}
