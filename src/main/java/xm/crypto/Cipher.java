/*
 * Stores a key length and derives a key of that length from a text by XOR-folding its characters
 * cyclically; keySize 0 makes the key as long as the text.
 */
package xm.crypto;

public abstract class Cipher extends CryptoUtils {
	
	public int	keySize;

	public Cipher(int keySize) { this.keySize = keySize; }
	public int keySize() { return this.keySize; }
	public abstract void setKey(byte[] key);
	public void setKey(String keyStr) { setKey( makeKey(keyStr) ); }

	public byte[] makeKey(String keyStr) {
		byte[] key;

		if ( keySize == 0 )
			key = new byte[keyStr.length()];
		else
			key = new byte[keySize];
		
		for ( int j=0; j<key.length; j++ ) key[j] = 0;
		
		// j wraps to 0 after the last key byte, so with keySize 2 and "abc" the result is
		// key[0]='a'^'c' and key[1]='b'.
		for( int i = 0, j = 0; i < keyStr.length(); i++, j = ++j % key.length ) {
			byte b = (byte)keyStr.charAt(i);
			key[j] ^= b;
		}

		return key;
	}
}
