/*
 * Key generation gives a fresh 128-bit AES key. encryptData draws a new random IV for each call
 * and prefixes it, and decryptData splits it off again. The GCM tag is 128 bits, so a 10-byte
 * input encrypts to 12 + 10 + 16 = 38 bytes.
 */
package lib;

import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Symmetric encryption of the saved-login file: AES-128 in GCM mode, the random 12-byte IV stored in
 * front of the cipher text.
 */
public class Eryptogram {
	private static final int IV_LEN = 12;

	public static byte[] getSecretKey() throws Exception {
		KeyGenerator kg = KeyGenerator.getInstance("AES");
		kg.init(128);
		return kg.generateKey().getEncoded();
	}

	public static byte[] encryptData(byte[] data, byte[] key) throws Exception {
		byte[] iv = new byte[IV_LEN];
		new SecureRandom().nextBytes(iv);
		byte[] enc = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(data);
		byte[] out = Arrays.copyOf(iv, IV_LEN + enc.length);
		// The cipher text, tag included, follows the IV in the output array.
		System.arraycopy(enc, 0, out, IV_LEN, enc.length);
		return out;
	}

	public static byte[] decryptData(byte[] data, byte[] key) throws Exception {
		// Expects at least the 12 IV bytes. A wrong key or any changed byte makes the tag check
		// fail and doFinal throw.
		return cipher(Cipher.DECRYPT_MODE, key, Arrays.copyOf(data, IV_LEN)).doFinal(data, IV_LEN, data.length - IV_LEN);
	}

	private static Cipher cipher(int mode, byte[] key, byte[] iv) throws Exception {
		Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
		c.init(mode, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
		return c;
	}
}
