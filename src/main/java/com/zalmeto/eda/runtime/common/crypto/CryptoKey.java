package com.zalmeto.eda.runtime.common.crypto;

import java.io.Serializable;

import javax.crypto.SecretKey;

/**
 * Serializable holder of the AES key that encrypted values are decrypted with.
 */
public class CryptoKey implements Serializable {

	private static final long serialVersionUID = 1L;
	private final SecretKey key;

	public CryptoKey(SecretKey key) {
		this.key = key;
	}

	public SecretKey getKey() {
		return key;
	}
}
