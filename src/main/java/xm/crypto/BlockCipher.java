/*
 * Turns a block cipher into a byte-at-a-time cipher-feedback stream. For each byte it encrypts CV,
 * reorders the result with LikeDelphi.swap8, XORs the first byte with the input, then shifts the
 * ciphertext byte into CV. CV carries over between calls, so a decrypt must start from the same CV
 * that its encrypt started from.
 */
package xm.crypto;

public abstract class BlockCipher extends Cipher {

	// encryption Initialization Vector
	byte [] IV;
	/**
	 * Chaining vector: the most recent ciphertext bytes, moved one byte per processed byte.
	 */
	byte []	CV;
	public int blockSize;

	public BlockCipher(int keySize, int blockSize) {
		super(keySize);
		this.blockSize = blockSize;
		IV = new byte[this.blockSize];
		CV = new byte[this.blockSize];		
	}
	
	public int blockSize() { return this.blockSize; }

	public abstract void encrypt(byte[] clearText, int clearOff, byte[] cipherText, int cipherOff);
	public abstract void decrypt(byte[] cipherText, int cipherOff, byte[] clearText, int clearOff);

	public void encrypt(byte[] clearText, byte[] cipherText, int size) {
		byte[] tmp = new byte[8];
		for ( int i=0; i<size; i++ ) {
			// Both stream directions use the block encrypt; only the byte fed back into CV
			// differs.
			encrypt(CV, 0, tmp, 0);
			LikeDelphi.swap8(tmp);
			
			cipherText[i] = (byte) (clearText[i] ^ tmp[0]);
			// Drop the oldest CV byte and append the new ciphertext byte, so every later keystream
			// byte depends on it.
			System.arraycopy(CV, 1,     CV, 0, 7);
			CV[7] = cipherText[i];
		}
	}
	
	public void decrypt(byte[] cipherText, byte[] clearText, int size) {
		byte[] tmp = new byte[8];
		for ( int i=0; i<size; i++ ) {
			// Kept before clearText is written, because the two arrays may be the same one and CV
			// must receive the ciphertext byte.
			byte tmpb = cipherText[i];
			encrypt(CV, 0, tmp, 0);
			LikeDelphi.swap8(tmp);
			
			clearText[i] = (byte) (cipherText[i] ^ tmp[0]);
			System.arraycopy(CV, 1,     CV, 0, 7);
			CV[7] = tmpb;
		}
	}
}
