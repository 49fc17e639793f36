/*
 * Exposes password-based encryption and decryption of byte arrays, streams and files to B4A code
 * through one Alice instance that Initialize builds from an AliceContext, so Initialize must be
 * called before any other instance method. The byte and stream methods return their result or
 * throw directly. decryptFile and encryptFile run on a background task and report a success flag
 * through an <event>_decrypt or <event>_encrypt event. decryptFile2 and encryptFile2 run on the
 * caller's thread and raise that event only after success. The nested constants class publishes
 * the context enum values to scripts.
 */
package de.torviro;

import anywheresoftware.b4a.BA;

import com.rockaport.alice.Alice;
import com.rockaport.alice.AliceContext;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;

@BA.ShortName("Alice")
@BA.Version(0.08f)
@BA.Author("ExampleAuthor")
public class Alicewrapper {
	/**
	 * Set by Initialize; encryptFile and encryptFile2 raise their events through this field, while
	 * decryptFile and decryptFile2 use the BA passed in as a parameter.
	 */
	private BA ba;
	/**
	 * Lower-cased in Initialize and prefixed to _decrypt or _encrypt, so an event name "Crypt"
	 * raises "crypt_encrypt".
	 */
	private String eventName;
	/**
	 * Shared by every operation, including background tasks, which read it when they run rather
	 * than when they are submitted.
	 */
	private Alice alice;

	public static void LIBRARY_DOC() {

	}

	public void Initialize(final BA ba, String eventName, AliceContext ctx) {
		this.eventName = eventName.toLowerCase(BA.cul);
		this.ba = ba;
		alice = new Alice(ctx);
	}

	/**
	 * Security errors from the library propagate to the caller unchanged.
	 */
	public byte[] decryptBytes(byte[] srcBytes, String password)
			throws GeneralSecurityException {
		return alice.decrypt(srcBytes, password.toCharArray());
	}

	public void decryptFile(final BA ba, final String sourcePath,
			final String sourceFilename, final String destPath,
			final String destFilename, final String password) {
		// Runs in the background and reports through the <event>_decrypt event
		BA.submitRunnable(new Runnable() {
			// Runs on the submitted task with this wrapper as owner; checked failures are caught
			// here so that the event still fires.
			public void run() {
				BA.Log("decryptFile()");
				File sourceFile = new File(sourcePath, sourceFilename);
				File destFile = new File(destPath, destFilename);
				// Stays false when either checked exception is caught, and that exception is
				// stored with setLastException.
				boolean success = false;
				try {
					alice.decrypt(sourceFile, destFile,
							password.toCharArray());
					success = true;
				} catch (GeneralSecurityException e) {
					BA.Log("GeneralSecurityException");
					ba.setLastException(e);
				} catch (IOException e) {
					BA.Log("IOException");
					ba.setLastException(e);
				}

				// Event arguments are the success flag, destination folder and destination file
				// name, for example (false, destPath, destFilename) after a caught exception.
				ba.raiseEventFromDifferentThread(this, null, 0, eventName
						+ "_decrypt", true, new Object[] {
						success, destPath, destFilename });
			}
		}, this, 0);
	}

	/**
	 * Same work as decryptFile but on the caller's thread; exceptions propagate, and the event is
	 * raised only after decrypt returns, always with true.
	 */
	public void decryptFile2(final BA ba, final String sourcePath,
			final String sourceFilename, final String destPath,
			final String destFilename, final String password)
			throws GeneralSecurityException, IOException {
		BA.Log("decryptFile()");
		File sourceFile = new File(sourcePath, sourceFilename);
		File destFile = new File(destPath, destFilename);

		alice.decrypt(sourceFile, destFile, password.toCharArray());
		ba.raiseEventFromDifferentThread(this, null, 0, eventName + "_decrypt",
				true, new Object[] { true, destPath, destFilename });
	}

	/**
	 * Unlike the other password methods, this one receives the password already as a char array.
	 */
	public void decryptStream(InputStream inputStream,
			OutputStream outputStream, char[] password)
			throws GeneralSecurityException, IOException {
		alice.decrypt(inputStream, outputStream, password);
	}

	public byte[] encryptBytes(byte[] bytes, String password)
			throws GeneralSecurityException, IOException {
		return alice.encrypt(bytes, password.toCharArray());
	}

	public void encryptStream(InputStream inputStream,
			OutputStream outputStream, String password)
			throws GeneralSecurityException, IOException {
		alice.encrypt(inputStream, outputStream, password.toCharArray());
	}

	/**
	 * Synchronous counterpart of encryptFile using the stored ba; the _encrypt event fires with
	 * true only when encryption completes, otherwise the exception reaches the caller.
	 */
	public void encryptFile2(String sourcePath, String sourceFilename,
			String destPath, String destFilename, String password)
			throws GeneralSecurityException, IOException {
		BA.Log("encryptFile()");
		File sourceFile = new File(sourcePath, sourceFilename);
		File destFile = new File(destPath, destFilename);

		alice.encrypt(sourceFile, destFile, password.toCharArray());
		ba.raiseEventFromDifferentThread(this, null, 0, eventName + "_encrypt",
				true, new Object[] { true, destPath, destFilename });
	}

	/**
	 * Returns as soon as the task is submitted; errors inside the task are reported through the
	 * event, not thrown to this caller.
	 */
	public void encryptFile(final String sourcePath,
			final String sourceFilename, final String destPath,
			final String destFilename, final String password)
			throws GeneralSecurityException, IOException {
		// Runs in the background and reports through the <event>_encrypt event
		BA.submitRunnable(new Runnable() {
			public void run() {
				BA.Log("encryptFile()");
				File sourceFile = new File(sourcePath, sourceFilename);
				File destFile = new File(destPath, destFilename);
				try {
					alice.encrypt(sourceFile, destFile,
							password.toCharArray());
					// Placed inside the try, so it fires with true only after encrypt returns
					// without an exception.
					ba.raiseEventFromDifferentThread(this, null, 0, eventName
							+ "_encrypt", true, new Object[] { true,
							destPath, destFilename });
				} catch (GeneralSecurityException e) {
					ba.setLastException(e);
					BA.Log("GeneralSecurityException()");
					BA.Log(e.getLocalizedMessage());
					// Failure path: the exception is stored and logged, then the event fires with
					// false and the same destination names.
					ba.raiseEventFromDifferentThread(this, null, 0, eventName
							+ "_encrypt", true, new Object[] { false,
							destPath, destFilename });
				} catch (IOException e) {
					ba.setLastException(e);
					BA.Log("IOException()");
					BA.Log(e.getLocalizedMessage());
					ba.raiseEventFromDifferentThread(this, null, 0, eventName
							+ "_encrypt", true, new Object[] { false,
							destPath, destFilename });
				}
			}
		}, this, 0);
	}

	/**
	 * Parses both names with valueOf, for example "AES" and "BITS_256"; an unknown name throws
	 * IllegalArgumentException before any key is generated.
	 */
	public byte[] generateKey(String algorithm, String keyLength)
			throws GeneralSecurityException {
		return Alice.generateKey(AliceContext.Algorithm.valueOf(algorithm),
				AliceContext.KeyLength.valueOf(keyLength));
	}

	/**
	 * Identical to generateKey and takes the same enum names.
	 */
	public byte[] generateKey2(String algorithm, String keyLength)
			throws GeneralSecurityException {
		return Alice.generateKey(AliceContext.Algorithm.valueOf(algorithm),
				AliceContext.KeyLength.valueOf(keyLength));
	}

	/**
	 * Exposes the values of every context enum. The NONE and BITS_ values carry their enum name as
	 * a prefix, because MacAlgorithm and Pbkdf both have NONE, and KeyLength and GcmTagLength both
	 * have BITS_128.
	 */
	@BA.ShortName("AliceConstants")
	public static final class AliceConstants {
		public static final AliceContext.Mode CBC = AliceContext.Mode.CBC;
		public static final AliceContext.Mode CTR = AliceContext.Mode.CTR;
		public static final AliceContext.Mode GCM = AliceContext.Mode.GCM;

		public static final AliceContext.Algorithm AES = AliceContext.Algorithm.AES;
		public static final AliceContext.Algorithm DES = AliceContext.Algorithm.DES;
		public static final AliceContext.Algorithm DESede = AliceContext.Algorithm.DESede;

		public static final AliceContext.MacAlgorithm HMAC_SHA_1 = AliceContext.MacAlgorithm.HMAC_SHA_1;
		public static final AliceContext.MacAlgorithm HMAC_SHA_256 = AliceContext.MacAlgorithm.HMAC_SHA_256;
		public static final AliceContext.MacAlgorithm HMAC_SHA_384 = AliceContext.MacAlgorithm.HMAC_SHA_384;
		public static final AliceContext.MacAlgorithm HMAC_SHA_512 = AliceContext.MacAlgorithm.HMAC_SHA_512;
		public static final AliceContext.MacAlgorithm MacAlgorithmNONE = AliceContext.MacAlgorithm.NONE;

		/**
		 * The string setters of AliceContextBuilder take the enum's own names, such as "BITS_128",
		 * not these prefixed field names.
		 */
		public static final AliceContext.KeyLength KeyLengthBITS_128 = AliceContext.KeyLength.BITS_128;
		public static final AliceContext.KeyLength KeyLengthBITS_192 = AliceContext.KeyLength.BITS_192;
		public static final AliceContext.KeyLength KeyLengthBITS_256 = AliceContext.KeyLength.BITS_256;
		public static final AliceContext.KeyLength KeyLengthBITS_64 = AliceContext.KeyLength.BITS_64;

		public static final AliceContext.GcmTagLength GcmTagLengthBITS_104 = AliceContext.GcmTagLength.BITS_104;
		public static final AliceContext.GcmTagLength GcmTagLengthBITS_112 = AliceContext.GcmTagLength.BITS_112;
		public static final AliceContext.GcmTagLength GcmTagLengthBITS_120 = AliceContext.GcmTagLength.BITS_120;
		public static final AliceContext.GcmTagLength GcmTagLengthBITS_128 = AliceContext.GcmTagLength.BITS_128;
		public static final AliceContext.GcmTagLength GcmTagLengthBITS_96 = AliceContext.GcmTagLength.BITS_96;

		public static final AliceContext.Padding PaddingNO_PADDING = AliceContext.Padding.NO_PADDING;
		public static final AliceContext.Padding PaddingPKCS5_PADDING = AliceContext.Padding.PKCS5_PADDING;

		public static final AliceContext.Pbkdf PbkdfNONE = AliceContext.Pbkdf.NONE;
		public static final AliceContext.Pbkdf PBKDF_2_WITH_HMAC_SHA_1 = AliceContext.Pbkdf.PBKDF_2_WITH_HMAC_SHA_1;
		public static final AliceContext.Pbkdf PBKDF_2_WITH_HMAC_SHA_256 = AliceContext.Pbkdf.PBKDF_2_WITH_HMAC_SHA_256;
		public static final AliceContext.Pbkdf PBKDF_2_WITH_HMAC_SHA_384 = AliceContext.Pbkdf.PBKDF_2_WITH_HMAC_SHA_384;
		public static final AliceContext.Pbkdf PBKDF_2_WITH_HMAC_SHA_512 = AliceContext.Pbkdf.PBKDF_2_WITH_HMAC_SHA_512;
		public static final AliceContext.Pbkdf SHA_1 = AliceContext.Pbkdf.SHA_1;
		public static final AliceContext.Pbkdf SHA_224 = AliceContext.Pbkdf.SHA_224;
		public static final AliceContext.Pbkdf SHA_256 = AliceContext.Pbkdf.SHA_256;
		public static final AliceContext.Pbkdf SHA_384 = AliceContext.Pbkdf.SHA_384;
		public static final AliceContext.Pbkdf SHA_512 = AliceContext.Pbkdf.SHA_512;
	}
}
