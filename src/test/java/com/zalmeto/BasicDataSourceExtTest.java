/*
 * Checks that BasicDataSourceExt decrypts an ENC{...} password with the key serialized in its key
 * directory, returns other values unchanged, and throws from setPasswordEnc when the key file is
 * absent or holds another key.
 */
package com.zalmeto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.zalmeto.eda.runtime.common.crypto.CryptoKey;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Tests {@link BasicDataSourceExt} with a key file and values made here.
 */
public class BasicDataSourceExtTest {

	private static final SecretKeySpec KEY = new SecretKeySpec(new byte[16], "AES");

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/**
	 * Serializes the key as a CryptoKey under the file name the data source expects; a null key
	 * leaves the temporary folder with no key file.
	 */
	private BasicDataSourceExt dataSource(SecretKeySpec key) throws IOException {
		if (key != null) {
			try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(dir.getRoot(), "AEScryptoKey.key")))) {
				out.writeObject(new CryptoKey(key));
			}
		}
		BasicDataSourceExt ds = new BasicDataSourceExt();
		ds.setKeyDir(dir.getRoot().getPath());
		return ds;
	}

	private static String encrypt(SecretKeySpec key) throws GeneralSecurityException {
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.ENCRYPT_MODE, key);
		// AES-encrypts a fixed plaintext, Base64-encodes it and wraps it in ENC{...}, the form
		// treated as encrypted.
		return "ENC{" + Base64.getEncoder().encodeToString(cipher.doFinal("s3cret".getBytes())) + "}";
	}

	@Test
	public void decryptsPassword() throws Exception {
		BasicDataSourceExt ds = dataSource(KEY);
		ds.setPasswordEnc(encrypt(KEY));
		assertEquals("s3cret", ds.getPassword());
	}

	@Test
	public void leavesValuesNotEncryptedAsGiven() throws Exception {
		BasicDataSourceExt ds = dataSource(null);
		ds.setPasswordEnc("plain");
		assertEquals("plain", ds.getPassword());
		ds.setPasswordEnc(null);
		assertNull(ds.getPassword());
	}

	@Test
	public void throwsWhenKeyIsMissingOrWrong() throws Exception {
		// A different 16-byte key, so decryption needs the same key: no file gives IOException,
		// the stored key GeneralSecurityException.
		String value = encrypt(new SecretKeySpec("another 16 bytes".getBytes(), "AES"));
		assertThrows(IOException.class, () -> dataSource(null).setPasswordEnc(value));
		assertThrows(GeneralSecurityException.class, () -> dataSource(KEY).setPasswordEnc(value));
	}
}
