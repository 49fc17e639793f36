/*
 * Demonstrates Alicewrapper through a context built for CBC, PKCS5 padding and HMAC-SHA-256.
 * start() round-trips bytes and a stream, tries a wrong password, generates keys and encrypts
 * note.txt. The file steps continue in the event handlers as a chain: note.enc triggers decryption
 * to note.out, and note.out triggers a wrong-password decryption to wrong.out. wrong.out then runs
 * the encryptFile2/decryptFile2 pair. A decryption result other than note.out or wrong.out sets
 * done.
 */
package de.torviro.example;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.security.GeneralSecurityException;

import de.torviro.AliceContextBuilderwrapper;
import de.torviro.Alicewrapper;
import de.torviro.Alicewrapper.AliceConstants;

/** 005: a short text, a stream and a file round-tripped, wrong passwords, and generated keys. */
public class AlicePart extends MainActivity.Part {
	private final Alicewrapper alice = new Alicewrapper();
	private String dir;

	@Override
	protected void start() throws Exception {
		AliceContextBuilderwrapper builder = new AliceContextBuilderwrapper();
		builder.Initialize(ba, "builder");
		// The builder setters take strings, so each constant is concatenated onto "".
		builder.setMode("" + AliceConstants.CBC);
		builder.setPadding("" + AliceConstants.PaddingPKCS5_PADDING);
		builder.setMacAlgorithm("" + AliceConstants.HMAC_SHA_256);
		alice.Initialize(ba, "alice", builder.build());
		byte[] sealed = alice.encryptBytes("Hello, Alice".getBytes(), "secret");
		print("encryptBytes: " + sealed.length + " bytes");
		print("decryptBytes: " + new String(alice.decryptBytes(sealed, "secret")));
		ByteArrayOutputStream encrypted = new ByteArrayOutputStream(), decrypted = new ByteArrayOutputStream();
		alice.encryptStream(new ByteArrayInputStream("Streamed text".getBytes()), encrypted, "secret");
		// decryptStream takes the password as a char array, while encryptStream takes a String.
		alice.decryptStream(new ByteArrayInputStream(encrypted.toByteArray()), decrypted, "secret".toCharArray());
		print("encryptStream/decryptStream: " + encrypted.size() + " bytes, back: " + decrypted);
		try {
			// Only GeneralSecurityException is caught; any other failure leaves start().
			alice.decryptBytes(sealed, "wrong");
		} catch (GeneralSecurityException e) {
			print("decryptBytes with a wrong password: " + e);
		}
		print("generateKey AES BITS_256: " + alice.generateKey("AES", "BITS_256").length + " bytes");
		print("generateKey2 DES BITS_64: " + alice.generateKey2("DES", "BITS_64").length + " bytes");
		// Kept in a field because the event handlers build their paths from it.
		dir = activity.getFilesDir().getPath();
		Files.write(new File(dir, "note.txt").toPath(), "A file of the app's own".getBytes());
		alice.encryptFile(dir, "note.txt", dir, "note.enc", "secret");
	}

	public void _alice_encrypt(boolean success, String destPath, String destFilename) {
		print("alice_encrypt " + success + " " + destFilename);
		// Only note.enc starts the next step; the note2.enc result from encryptFile2 is just
		// printed.
		if (destFilename.equals("note.enc")) alice.decryptFile(ba, dir, "note.enc", dir, "note.out", "secret");
	}

	public void _alice_decrypt(boolean success, String destPath, String destFilename) throws Exception {
		print("alice_decrypt " + success + " " + destFilename);
		if (destFilename.equals("wrong.out")) {
			// The wrong-password result is never read as a file; the failure is taken from the
			// BA's last exception instead.
			print("last exception: " + ba.getLastException());
			alice.encryptFile2(dir, "note.txt", dir, "note2.enc", "secret");
			alice.decryptFile2(ba, dir, "note2.enc", dir, "note2.out", "secret");
			return;
		}
		print(destFilename + ": " + new String(Files.readAllBytes(new File(destPath, destFilename).toPath())));
		if (destFilename.equals("note.out"))
			alice.decryptFile(ba, dir, "note.enc", dir, "wrong.out", "not the password");
		else
			done = true;
	}
}
