/*
 * Encrypts strings in two layers. The text is encrypted with IDEA in byte-feedback mode under a
 * random eight-digit key and Base64-encoded. That key is hidden with LightCrypto and appended
 * after "$$$". The combined text is then encrypted under the fixed key and prefixed with "_".
 * Decryption reverses these steps, and a source without the prefix goes to LightCrypto alone.
 */
package xm.crypto;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.Security;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.util.encoders.Base64;

public class XmIDEA {
	
	private static final String PROVIDER_NAME = "BC";
	private static final String HASH_ALGORITHM = "SHA512";
	private static final String D_1st_KEY = ""; // this is static unique key

	private static final SecureRandom RANDOM = new SecureRandom();

	static String mk2ndkey() {
		int i=0;
		do {
			// The loop retries values below 10000000, so the key always has eight digits.
			i = (int)(RANDOM.nextDouble() * 100000000);
		} while ( i < 10000000 );
		return Integer.toString(i);
	}
	
	static byte[] mkkey(String key) throws NoSuchAlgorithmException,
			NoSuchProviderException {
		byte[] digestkey = null;
		
		// Installing a provider named BC a second time has no effect, so repeated calls leave a
		// single instance.
		Security.addProvider(new BouncyCastleProvider());
		MessageDigest mda = MessageDigest.getInstance(HASH_ALGORITHM,
				PROVIDER_NAME);

		mda.update(key.getBytes(), 0, key.getBytes().length);

		digestkey = mda.digest();

		// The digest is reordered in 8-byte groups; IDEA.setKey reads only its first 16 bytes.
		LikeDelphi.swap(digestkey);
		
		return digestkey;

	}
  
	static String encrypt(String key, String origin)
			throws NoSuchAlgorithmException, NoSuchProviderException {

		// A new instance each call starts CV from the key's IV, which decrypt reproduces with a
		// new instance of its own.
		BlockCipher cipher = new IDEA(mkkey(key));

		byte[] b_origin = origin.getBytes();
		// Byte feedback keeps the length, so the ciphertext is exactly as long as the input bytes.
		byte[] b_encrypted = new byte[b_origin.length];

		cipher.encrypt(b_origin, b_encrypted, b_origin.length);

		return new String(Base64.encode(b_encrypted));
	}

	public static String encrypt(String origin) {
		
		if (origin == null)
			return null;
		
		String encrypt = "";

		String D_2nd_KEY = mk2ndkey(); // this is dynamic unique key

		try {
			encrypt = encrypt(D_2nd_KEY, origin);
			
			// Neither Base64 output nor LightCrypto's digits contain '$', so the first "$$$" marks
			// the boundary.
			encrypt += "$$$" +  LightCrypto.lightEncrypt(D_2nd_KEY); // save '2nd' key
			encrypt = "_"  +  encrypt(D_1st_KEY, encrypt);
			
		} catch (Exception e) {
			e.printStackTrace();
			encrypt = null; // a failure gives no half-encrypted text
		}

		return encrypt;
	}

	static String decrypt(String key, String encrypted)
		throws NoSuchAlgorithmException, NoSuchProviderException {
		
		BlockCipher cipher = new IDEA(mkkey(key));
		
		byte[] b64_encrypted = Base64.decode(encrypted);
		byte[] b_origin = new byte[b64_encrypted.length];
		cipher.decrypt(b64_encrypted, b_origin, b64_encrypted.length);
		
		return new String(b_origin);
	}
	
	public static String decrypt(String source) {
		
		if ( source == null )
			return null;
		
		String temp = "";
		String result = "";

		if ( ! source.startsWith("_")) { // check for new encryption format
			result = LightCrypto.lightDecrypt(source);
		} else {
			try {
				temp   = source.substring(1); 
				temp   = decrypt(D_1st_KEY, temp); 
				// When the marker is missing, indexOf returns -1 and substring throws, which gives
				// a null result.
				String encrypted = temp.substring( 0, temp.indexOf("$$$") ); 
				String D_2nd_key = temp.substring(temp.indexOf("$$$") +3, temp.length());
			
				D_2nd_key   = LightCrypto.lightDecrypt(D_2nd_key); 
				result      = decrypt(D_2nd_key, encrypted);
			
			}  catch (Exception e) { e.printStackTrace(); result = null; } // a failure gives null, not a clear text
		}
		
		return result;	
	}
}
