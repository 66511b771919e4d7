package com.zalmeto.eda.runtime.common.crypto;

import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;

/**
 * Decrypts Base64-encoded AES values.
 */
public final class CryptoUtil {

	private CryptoUtil() {
	}

	/**
	 * Base64-decodes the given bytes and decrypts them with AES under the given key.
	 *
	 * @param key Key the value was encrypted with
	 * @param data Base64 of the encrypted value
	 * @return Decrypted bytes
	 * @throws GeneralSecurityException when the value was not encrypted under this key
	 */
	public static byte[] decryptBase64(CryptoKey key, byte[] data) throws GeneralSecurityException {
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.DECRYPT_MODE, key.getKey());
		return cipher.doFinal(Base64.getDecoder().decode(data));
	}
}
