package com.zalmeto.eda.runtime.common.crypto;

import java.io.IOException;

/**
 * Retrieves the {@link CryptoKey} kept in a source.
 */
public interface KeyManagementManager {

	/**
	 * Sets where the key is kept.
	 */
	void setSource(String source);

	/**
	 * Reads the key from the source.
	 */
	CryptoKey retrieveKey() throws IOException, ClassNotFoundException;
}
