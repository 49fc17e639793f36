/*
 * Tests the Alice encryption wrappers. The builder's setters shape the context each Alicewrapper
 * is built from, byte and stream calls return their results directly, and the file jobs report
 * through _a_encrypt and _a_decrypt on this object. File jobs finish later on the main looper, so
 * await() polls until the given number of events has arrived. await() doesn't assert on its own;
 * the final comparison of the event list catches any event that never came. Failed jobs leave
 * their exception as ba's last exception.
 */
package de.torviro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.*;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import anywheresoftware.b4a.BA;
import de.torviro.Alicewrapper.AliceConstants;

@RunWith(RobolectricTestRunner.class)
public class AliceTest {
	private static final byte[] TEXT = "hello".getBytes();
	private final List<String> events = new ArrayList<>();
	private BA ba;
	private AliceContextBuilderwrapper builder = new AliceContextBuilderwrapper();

	public void _a_encrypt(boolean ok, String path, String name) { events.add("encrypt " + ok + " " + name); }
	public void _a_decrypt(boolean ok, String path, String name) { events.add("decrypt " + ok + " " + name); }

	@Before
	public void setUp() {
		ba = new BA(RuntimeEnvironment.getApplication(), this);
		builder.Initialize(ba, "b");
	}

	private Alicewrapper alice() {
		Alicewrapper alice = new Alicewrapper();
		alice.Initialize(ba, "A", builder.build());
		return alice;
	}

	private void await(int count) throws InterruptedException {
		for (int i = 0; i < 500 && events.size() < count; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	@Test
	public void settersByConstantShapeTheContext() throws Exception {
		// Setters take the constants as strings.
		builder.setAlgorithm("" + AliceConstants.DESede);
		builder.setMode("" + AliceConstants.CBC);
		builder.setPadding("" + AliceConstants.PaddingPKCS5_PADDING);
		builder.setKeyLength("" + AliceConstants.KeyLengthBITS_192);
		builder.setPbkdf("" + AliceConstants.SHA_512);
		builder.setMacAlgorithm("" + AliceConstants.HMAC_SHA_256);
		builder.setIvLength(8);
		Alicewrapper alice = alice();
		byte[] sealed = alice.encryptBytes(TEXT, "pw");
		// The sealed output is 48 bytes, written as 8 + 8 + 32: the 8-byte IV, the 5 plain bytes
		// padded to one 8-byte DESede block, and a 32-byte HMAC-SHA-256.
		assertEquals(8 + 8 + 32, sealed.length);
		assertArrayEquals(TEXT, alice.decryptBytes(sealed, "pw"));
		// Flipping one bit of the sealed bytes makes decryption throw.
		sealed[10] ^= 1;
		assertThrows(GeneralSecurityException.class, () -> alice.decryptBytes(sealed, "pw"));

		// Initialized again so the second context is built without the DESede and CBC settings.
		builder.Initialize(ba, "b");
		builder.setGcmTagLength("" + AliceConstants.GcmTagLengthBITS_96);
		builder.setIvLength(12);
		builder.setIterations(1000);
		// The 5 plain bytes stay 5 bytes long, and the sum also holds the 12-byte IV and a 96-bit,
		// 12-byte tag.
		assertEquals(16 + 12 + 5 + 12, alice().encryptBytes(TEXT, "pw").length);
		assertThrows(IllegalArgumentException.class, () -> builder.setMode("ECB"));
	}

	@Test
	public void bytesAndStreamsRoundTripAndWrongPasswordFails() throws Exception {
		Alicewrapper alice = alice();
		byte[] sealed = alice.encryptBytes(TEXT, "pw");
		assertArrayEquals(TEXT, alice.decryptBytes(sealed, "pw"));
		assertThrows(GeneralSecurityException.class, () -> alice.decryptBytes(sealed, "pv"));
		ByteArrayOutputStream enc = new ByteArrayOutputStream(), dec = new ByteArrayOutputStream();
		alice.encryptStream(new ByteArrayInputStream(TEXT), enc, "pw");
		alice.decryptStream(new ByteArrayInputStream(enc.toByteArray()), dec, "pw".toCharArray());
		assertArrayEquals(TEXT, dec.toByteArray());
	}

	@Test
	public void fileJobsRaiseEventsAndKeepTheError() throws Exception {
		Alicewrapper alice = alice();
		File dir = Files.createTempDirectory("alice").toFile();
		String d = dir.getPath();
		Files.write(new File(dir, "plain").toPath(), TEXT);
		alice.encryptFile(d, "plain", d, "sealed", "pw");
		await(1);
		alice.decryptFile(ba, d, "sealed", d, "open", "pw");
		await(2);
		alice.decryptFile(ba, d, "sealed", d, "bad", "pv");
		await(3);
		// A wrong password gives a false decrypt event and leaves a GeneralSecurityException as
		// the last exception.
		assertTrue(ba.getLastException() instanceof GeneralSecurityException);
		alice.encryptFile(d, "missing", d, "x", "pw");
		await(4);
		// A missing input file leaves an IOException instead.
		assertTrue(ba.getLastException() instanceof IOException);
		alice.decryptFile(ba, d, "plain", d, "raw", "pw");
		await(5);
		// Plain data that was never encrypted is rejected as well.
		assertTrue(ba.getLastException() instanceof GeneralSecurityException);
		assertThrows(GeneralSecurityException.class, () -> alice.decryptBytes(TEXT, "pw"));
		alice.encryptFile2(d, "plain", d, "sealed2", "pw");
		alice.decryptFile2(ba, d, "sealed2", d, "open2", "pw");
		// A failing decryptFile2 throws to the caller, and no event for it appears in the list
		// below.
		assertThrows(GeneralSecurityException.class, () -> alice.decryptFile2(ba, d, "sealed", d, "y", "pv"));
		await(7);
		assertEquals(List.of("encrypt true sealed", "decrypt true open", "decrypt false bad", "encrypt false x",
				"decrypt false raw", "encrypt true sealed2", "decrypt true open2"), events);
		assertArrayEquals(TEXT, Files.readAllBytes(new File(dir, "open").toPath()));
		assertArrayEquals(TEXT, Files.readAllBytes(new File(dir, "open2").toPath()));
	}

	@Test
	public void generateKeyGivesTheAskedLength() throws Exception {
		// 256 bits give 32 bytes, and 192 bits give 24.
		assertEquals(32, alice().generateKey("AES", "BITS_256").length);
		assertEquals(24, alice().generateKey2("DESede", "BITS_192").length);
	}
}
