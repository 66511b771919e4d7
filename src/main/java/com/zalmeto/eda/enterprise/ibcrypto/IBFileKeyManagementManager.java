package com.zalmeto.eda.enterprise.ibcrypto;

import com.zalmeto.eda.runtime.common.crypto.CryptoKey;
import com.zalmeto.eda.runtime.common.crypto.KeyManagementManager;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;

/**
 * Reads the {@link CryptoKey} serialized in a key file, whose path is the source.
 */
public class IBFileKeyManagementManager implements KeyManagementManager {

	private String source;

	@Override
	public void setSource(String source) {
		this.source = source;
	}

	@Override
	public CryptoKey retrieveKey() throws IOException, ClassNotFoundException {
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(source))) {
			return (CryptoKey) in.readObject();
		}
	}
}
