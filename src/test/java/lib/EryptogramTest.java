/*
 * Round-trips a sample tab-separated record through encryptData and decryptData with a key from
 * getSecretKey, checks that the plain text is absent from the output, and checks that it is fully
 * restored.
 */
package lib;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class EryptogramTest {
	@Test
	void decryptRestoresEncryptedData() throws Exception {
		byte[] key = Eryptogram.getSecretKey();
		byte[] data = "00:11:22:33:44:55\tadmin\t1234".getBytes();
		byte[] enc = Eryptogram.encryptData(data, key);
		assertFalse(new String(enc).contains("admin"));
		assertArrayEquals(data, Eryptogram.decryptData(enc, key));
	}
}
