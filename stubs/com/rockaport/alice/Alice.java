// Stand-in for com.rockaport.alice's Alice (not served by any registry): password-based encryption with
// javax.crypto as its AliceContext says. Output: [salt, PBKDF_2_* only][iv][ciphertext][MAC, unless NONE].
package com.rockaport.alice;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.Mac;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Both sides derive the key from the password, plus the stored salt for PBKDF2, so decrypt
 * rebuilds it from the front of its input. With a MAC set, decrypt compares it through
 * MessageDigest.isEqual before decrypting and throws GeneralSecurityException on short input or a
 * mismatch. The file and stream overloads read the whole input into memory and go through the
 * byte-array methods.
 */
public class Alice {
	private static final SecureRandom random = new SecureRandom();
	private final AliceContext context;

	public Alice(AliceContext context) {
		this.context = context;
	}

	public static byte[] generateKey(AliceContext.Algorithm algorithm, AliceContext.KeyLength keyLength)
			throws GeneralSecurityException {
		KeyGenerator generator = KeyGenerator.getInstance(algorithm.name());
		// A DES key byte holds 7 key bits and a parity bit
		generator.init(algorithm == AliceContext.Algorithm.AES ? keyLength.bits : keyLength.bits / 8 * 7);
		return generator.generateKey().getEncoded();
	}

	public byte[] encrypt(byte[] input, char[] password) throws GeneralSecurityException {
		byte[] salt = randomBytes(saltLength());
		byte[] iv = randomBytes(context.ivLength);
		byte[] key = key(password, salt);
		byte[] body = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(input);
		byte[] output = concat(concat(salt, iv), body);
		return context.macAlgorithm == AliceContext.MacAlgorithm.NONE ? output
				: concat(output, mac(key).doFinal(output));
	}

	public byte[] decrypt(byte[] input, char[] password) throws GeneralSecurityException {
		int start = saltLength() + context.ivLength, end = input.length;
		if (end < start) throw new GeneralSecurityException("input too short to hold salt and IV");
		byte[] key = key(password, Arrays.copyOf(input, saltLength()));
		if (context.macAlgorithm != AliceContext.MacAlgorithm.NONE) {
			Mac mac = mac(key);
			end -= mac.getMacLength();
			if (end < start) throw new GeneralSecurityException("input too short to hold salt, IV and MAC");
			mac.update(input, 0, end);
			if (!MessageDigest.isEqual(mac.doFinal(), Arrays.copyOfRange(input, end, input.length)))
				throw new GeneralSecurityException("MAC does not match");
		}
		return cipher(Cipher.DECRYPT_MODE, key, Arrays.copyOfRange(input, saltLength(), start))
				.doFinal(input, start, end - start);
	}

	public void encrypt(File input, File output, char[] password) throws GeneralSecurityException, IOException {
		Files.write(output.toPath(), encrypt(Files.readAllBytes(input.toPath()), password));
	}

	public void decrypt(File input, File output, char[] password) throws GeneralSecurityException, IOException {
		Files.write(output.toPath(), decrypt(Files.readAllBytes(input.toPath()), password));
	}

	public void encrypt(InputStream input, OutputStream output, char[] password)
			throws GeneralSecurityException, IOException {
		output.write(encrypt(input.readAllBytes(), password));
	}

	public void decrypt(InputStream input, OutputStream output, char[] password)
			throws GeneralSecurityException, IOException {
		output.write(decrypt(input.readAllBytes(), password));
	}

	private int saltLength() {
		return context.pbkdf.name().startsWith("PBKDF") ? 16 : 0;
	}

	private byte[] key(char[] password, byte[] salt) throws GeneralSecurityException {
		if (salt.length > 0)
			return SecretKeyFactory.getInstance(context.pbkdf.jce).generateSecret(
					new PBEKeySpec(password, salt, context.iterations, context.keyLength.bits)).getEncoded();
		byte[] bytes = new String(password).getBytes(StandardCharsets.UTF_8);
		if (context.pbkdf == AliceContext.Pbkdf.NONE) return bytes;
		byte[] hash = MessageDigest.getInstance(context.pbkdf.jce).digest(bytes);
		return Arrays.copyOf(hash, Math.min(hash.length, context.keyLength.bits / 8));
	}

	private Cipher cipher(int mode, byte[] key, byte[] iv) throws GeneralSecurityException {
		String algorithm = context.algorithm.name();
		Cipher cipher = Cipher.getInstance(algorithm + "/" + context.mode + "/" + context.padding.jce);
		cipher.init(mode, new SecretKeySpec(key, algorithm), context.mode == AliceContext.Mode.GCM
				? new GCMParameterSpec(context.gcmTagLength.bits, iv) : new IvParameterSpec(iv));
		return cipher;
	}

	private Mac mac(byte[] key) throws GeneralSecurityException {
		Mac mac = Mac.getInstance(context.macAlgorithm.jce);
		mac.init(new SecretKeySpec(key, mac.getAlgorithm()));
		return mac;
	}

	private static byte[] randomBytes(int length) {
		byte[] bytes = new byte[length];
		random.nextBytes(bytes);
		return bytes;
	}

	private static byte[] concat(byte[] a, byte[] b) {
		byte[] both = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, both, a.length, b.length);
		return both;
	}
}
