/*
 * Implements the IDEA block cipher on 16-bit words held in ints and prepares the chaining vector
 * for the stream mode in BlockCipher. setKey expands 16 key bytes into 52 encryption subkeys and
 * derives the 52 decryption subkeys from them, so it must run before any block call. The idea
 * method applies 8 rounds plus an output step, using mul (multiplication modulo 65537, where 0
 * stands for 65536) and plain addition modulo 65536.
 */
package xm.crypto;

public class IDEA extends BlockCipher {
	
	// Encryption/Decryption keys;
	int [] EK = new int[52];
	int [] DK = new int[52];
	
	public IDEA(byte[] key) {
		super(16, 8); // set keySize (16) and blocks size (8) to IDEA's values		
		setKey(key);

		// The IV is still all zero here, so CV starts as the key-dependent encryption of a zero
		// block.
		encrypt(IV, 0, IV, 0);   // prepare the chaining vector
		LikeDelphi.swap8(IV);
		System.arraycopy(IV, 0,     CV, 0, IV.length);
	}
	
	@Override
	public void setKey(byte[] key) {

		java.util.Arrays.fill(EK, 0);
		java.util.Arrays.fill(DK, 0);

		int i;
		for ( i=0; i< 8 ; i++ ) {
			// ushortswap exchanges the two bytes, so each word is read little-endian: key bytes
			// 0x12,0x34 give 0x3412.
			EK[i] = LikeDelphi.ushortswap( ((key[2*i]&0xFF) << 8) | (key[2*i+1]&0xFF) );
		}
		// Reverses each group of four words; only groups 0-3 and 4-7 hold data yet.
		LikeDelphi.swap(EK);

		for ( int j=1; j<6; j++ ) {
			// Each group is the previous 128 bits rotated left by 25: a word takes its neighbour's
			// low 7 bits shifted up 9, plus the high 7 bits of the word after it.
			EK[j*8+0] = (EK[(j-1)*8+1] << 9  |  EK[(j-1)*8+2] >>> 7) & 0xFFFF;
			EK[j*8+1] = (EK[(j-1)*8+2] << 9  |  EK[(j-1)*8+3] >>> 7) & 0xFFFF;
			EK[j*8+2] = (EK[(j-1)*8+3] << 9  |  EK[(j-1)*8+4] >>> 7) & 0xFFFF;
			EK[j*8+3] = (EK[(j-1)*8+4] << 9  |  EK[(j-1)*8+5] >>> 7) & 0xFFFF;
			EK[j*8+4] = (EK[(j-1)*8+5] << 9  |  EK[(j-1)*8+6] >>> 7) & 0xFFFF;
			EK[j*8+5] = (EK[(j-1)*8+6] << 9  |  EK[(j-1)*8+7] >>> 7) & 0xFFFF;
			EK[j*8+6] = (EK[(j-1)*8+7] << 9  |  EK[(j-1)*8+0] >>> 7) & 0xFFFF;
			EK[j*8+7] = (EK[(j-1)*8+0] << 9  |  EK[(j-1)*8+1] >>> 7) & 0xFFFF;
		}
		// Only four of the six words of the last group are needed to reach 52 subkeys.
		EK[48] = (EK[41] << 9  |  EK[42] >>> 7) & 0xFFFF;
		EK[49] = (EK[42] << 9  |  EK[43] >>> 7) & 0xFFFF;
		EK[50] = (EK[43] << 9  |  EK[44] >>> 7) & 0xFFFF;
		EK[51] = (EK[44] << 9  |  EK[45] >>> 7) & 0xFFFF;
		
		// Decryption uses the encryption subkeys in reverse round order, with multiplicative
		// inverses for the mul keys and additive negatives for the add keys.
		DK[51] = mulinv(EK[ 3]);
		DK[50] = -EK[ 2];
		DK[49] = -EK[ 1];
		DK[48] = mulinv(EK[ 0]);
		for (i=0;i<7;i++) {
			DK[47 - i*6] = EK[i*6+ 5];
			DK[46 - i*6] = EK[i*6+ 4];
			DK[45 - i*6] = mulinv(EK[i*6+ 9]);
			// The two add keys change places in the middle rounds, because the round swaps x[1]
			// and x[2].
			DK[44 - i*6] = -EK[i*6+ 7];
			DK[43 - i*6] = -EK[i*6+ 8];
			DK[42 - i*6] = mulinv(EK[i*6+ 6]);
		}                                 
		DK[ 5]       = EK[47];        
		DK[ 4]       = EK[46];         
		DK[ 3]       = mulinv(EK[51]); 
		DK[ 2]       = -EK[50];        
		DK[ 1]       = -EK[49];        
		DK[ 0]       = mulinv(EK[48]);
	
		// Turns the negated values into their 16-bit two's-complement form.
		for ( i=0; i<DK.length; i++ ) { DK[i] = DK[i] & 0xFFFF; }
	}
	
	/**
	 * Scratch words reused by every block call on this instance.
	 */
	private int[] tempShorts = new int[4];

	@Override
	public void encrypt(byte[] clearText, int clearOff, byte[] cipherText, int cipherOff) {
		squashBytesToShorts(clearText, clearOff, tempShorts, 0, 4);
		idea(tempShorts, tempShorts, EK);
		spreadShortsToBytes(tempShorts, 0, cipherText, cipherOff, 4);		
	}

	@Override
	public void decrypt(byte[] cipherText, int cipherOff, byte[] clearText, int clearOff) {
		squashBytesToShorts(cipherText, cipherOff, tempShorts, 0, 4);
		idea(tempShorts, tempShorts, DK);
		spreadShortsToBytes(tempShorts, 0, clearText, clearOff, 4);
	}

	private void idea(int in[], int out[], int keys[]) {
		int[]	x = new int[4];
		int 	s2, s3;
		
		// Works on a copy, so in and out may be the same array.
		System.arraycopy(in, 0,     x, 0, in.length);
		
		int k = 0;
		for ( int i=0; i<8; i++ ) { // rounds
			x[0] = mul(x[0], keys[k++]);       
			x[1] = (x[1] + keys[k++]) & 0xFFFF;
			x[2] = (x[2] + keys[k++]) & 0xFFFF;
			x[3] = mul(x[3], keys[k++]);	
			s3 = x[2];
			x[2] = x[2] ^ x[0];       
			x[2] = mul(x[2], keys[k++]);
			s2 = x[1];
			x[1] = x[1] ^ x[3];       
			x[1] = x[1] + x[2];
			x[1] &= 0xFFFF;
			x[1] = mul(x[1], keys[k++]);
			x[2] = x[2] + x[1];
			x[2] &= 0xFFFF;
						
			x[0] = x[0] ^ x[1];	
			x[3] = x[3] ^ x[2];	
			x[1] = x[1] ^ s3;
			x[2] = x[2] ^ s2;
		}
		
		// The output step reads x[2] before x[1], which undoes the swap made by the last round.
		out[0] = mul(x[0], keys[k++]);       out[0] &= 0xFFFF;
		out[1] = x[2] + keys[k++];  out[1] &= 0xFFFF;
		out[2] = x[1] + keys[k++];  out[2] &= 0xFFFF;
		out[3] = mul(x[3], keys[k++]);       out[3] &= 0xFFFF;
		
		// Byte-swaps each result word, exchanging out[1] and out[2] again; s2 holds one of them
		// during the exchange.
		out[0] = (out[0] << 8  |  (out[0] & 0xFFFF) >>> 8) & 0xFFFF;
		s2     = (out[2] << 8  |  (out[2] & 0xFFFF) >>> 8) & 0xFFFF;
		out[2] = (out[1] << 8  |  (out[1] & 0xFFFF) >>> 8) & 0xFFFF;
		out[3] = (out[3] << 8  |  (out[3] & 0xFFFF) >>> 8) & 0xFFFF;
		out[1] = s2;
	}
	
	/*
	 * IDEA multiplication modulo 0x10001
	 */
	private static int mul(int x, int y) {
		
		// Each input is at most 0xFFFF, so the unsigned 32-bit product is zero only when one input
		// is 0.
		int p = x*y;
		
		if ( p != 0 ) {
			int hi = p >>> 16;
			int lo = p & 0xFFFF;
			// Since 65536 ≡ -1, the result is lo - hi, plus 1 when it borrowed: 2 * 0x8000 gives
			// hi=1, lo=0, r=0xFFFF, then 0x10000, stored as 0, which means 65536.
			int r  = (lo - hi) & 0xFFFF;
			return ( r +  (lo < r ?  1 : 0)  ) & 0xFFFF;
		}

		// A zero input means 65536 ≡ -1, so the product is the negation of the other input, 1 -
		// other modulo 65536.
		return (1-x-y) & 0xFFFF;
	}
	
	private static int mulinv(int i) {
		int n2, q, b1, b2;
		
		// 0 (meaning 65536) and 1 are their own inverses.
		if ( i <= 1 ) return i;
		
		b1 = 1;
		b2 = 0x10001 / i;
		n2 = 0x10001 % i & 0xFFFF;
		
		while ( n2 != 1 ) {
			q  = i / n2;
			i  %= n2;
			b1 = b1+q*b2 & 0xFFFF;
			if ( i == 1 ) return b1;
			q  = n2 / i;
			n2 %= i;
			b2 = b2+q*b1 & 0xFFFF;
		}
		
		// Example: mulinv(2) skips the loop with b2=32768 and returns 32769, and 2*32769 = 65538 ≡
		// 1.
		return 1-b2&0xFFFF;
	}
}
