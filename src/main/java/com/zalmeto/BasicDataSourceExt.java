package com.zalmeto;

import com.zalmeto.eda.enterprise.ibcrypto.IBFileKeyManagementManager;
import com.zalmeto.eda.runtime.common.crypto.CryptoKey;
import com.zalmeto.eda.runtime.common.crypto.CryptoUtil;
import com.zalmeto.eda.runtime.common.crypto.KeyManagementManager;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import org.apache.commons.dbcp.BasicDataSource;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Custom subclass of <code>BasicDataSource</code> that adds a
 * <code>setPasswordEnc</code> setter, decrypting the password at runtime.
 *
 */
public class BasicDataSourceExt extends BasicDataSource {

	private static final Logger log = LoggerFactory.getLogger(BasicDataSourceExt.class);
	private String keyDir = ".";

	/**
	 * Sets the password after decryption (which gets done on the fly).
	 *
	 * @param password Encrypted password
	 * @throws GeneralSecurityException
	 * @throws IOException
	 * @throws ClassNotFoundException 
	 */
	public void setPasswordEnc(final String password) throws GeneralSecurityException, IOException, ClassNotFoundException {
		// Assigns the inherited password field directly, so whichever of setPassword or
		// setPasswordEnc runs last wins.
		this.password = decryptString(password);
	}

	/**
	 * Read only when a value is decrypted, so with ordered setter calls it must be set before
	 * setPasswordEnc to take effect.
	 */
	public void setKeyDir(String keyDir) {
		this.keyDir = keyDir;
	}

	/**
	 * Decrypts the given String using the AEScryptoKey.key file found in the {@link BasicDataSourceExt#keyDir} directory
	 *
	 * @param encryptedString String to decrypt
	 * @return Decrypted string
	 */
	private String decryptString(String encryptedString) throws IOException, ClassNotFoundException, GeneralSecurityException {
		try {
					// Ignore any empty fields
			if (encryptedString == null || encryptedString.equals("")) {
				// Null and empty values return before any key file is read.
				return encryptedString;
			}
					// Warn if the value does not appear to be an encrypted string
			if (!encryptedString.startsWith("ENC")) {
				log.warn("encryptedString does not appear to be encrypted. Using its value unchanged...");
				return encryptedString;
			}
	
			log.info("Decrypting string '" + encryptedString + "'...");
	
					// Retrieve the key
			KeyManagementManager manager = new IBFileKeyManagementManager();
			// The key file is read again on every call, relative to the working directory by
			// default.
			manager.setSource(keyDir + "/AEScryptoKey.key");
			CryptoKey key = manager.retrieveKey();
	
					// Remove any ENC markers...
			if (encryptedString.startsWith("ENC{")) {
				encryptedString = StringUtils.removeStart(encryptedString, "ENC{");
				// For example, "ENC{abc}" becomes "abc"; a missing closing brace leaves the end
				// unchanged.
				encryptedString = StringUtils.removeEnd(encryptedString, "}");
			}
			
			byte[] decryptedStringAsByteArr = CryptoUtil.decryptBase64(key, encryptedString.getBytes(StandardCharsets.UTF_8));
	
			String decryptedString = new String(decryptedStringAsByteArr, StandardCharsets.UTF_8);

			log.info("String successfully decrypted");
			return decryptedString;
		} catch (Exception e) {
			log.error("Failed to decrypt string '" + encryptedString + "' with error: " +  e.getMessage(), e);
			// The original exception is rethrown after logging, so callers see its declared
			// checked type.
			throw e;
		}
	}
}
