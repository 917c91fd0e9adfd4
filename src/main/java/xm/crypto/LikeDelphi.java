/*
 * Byte-order helpers for the cipher code: big-endian conversion between an int and four bytes,
 * in-place reversal of fixed-size groups, and the word and byte reorderings used around IDEA
 * blocks.
 */
package xm.crypto;

public class LikeDelphi {
	
	public static byte[] i2ba(int i) {  // int to byte array ( byte from right. i2ba(65)[3] = 65; )
		byte [] ret = new byte[4];
		ret[3] = (byte)(i & 0xFF);
		ret[2] = (byte)(i >> 8 & 0xFF);
		ret[1] = (byte)(i >> 16 & 0xFF);
		ret[0] = (byte)(i >> 24 & 0xFF);
		return ret;
	}
	
	/**
	 * The first byte needs no mask, because its sign bits are shifted out past bit 31.
	 */
	public static int ba2i(byte[] bytes) {  
		return     bytes[0] << 24 | (bytes[1] & 0xFF) << 16 
				| (bytes[2] & 0xFF) << 8 | (bytes[3] & 0xFF);
	}
	
	public static void swap(byte[] ba) {
		final int LLEN = 8; 
		// Reverses each complete 8-byte group in place; trailing bytes beyond the last full group
		// stay as they are.
		int len = ba.length / LLEN;
		for ( int i=0; i<len; i++ )
			swap(ba, i*LLEN, i*LLEN+LLEN-1);
	}
	
	public static void swap(byte[] ba, int i, int j) {
		byte t = 0;
		for (; j>i; j--,i++ ) {
			t = ba[i];
			ba[i] = ba[j];
			ba[j] = t;
		}
	}
	
	public static void swap(int[] ia) {
		final int LLEN = 4; 
		// Reverses each complete group of four ints in place.
		int len = ia.length / LLEN;
		for ( int i=0; i<len; i++ )
			swap(ia, i*LLEN, i*LLEN+LLEN-1);
	}
	
	public static void swap(int[] ia, int i, int j) {
		int t = 0;
		for ( ;j>i; j--,i++ ) {
			t = ia[i];
			ia[i] = ia[j];
			ia[j] = t;
		}
	}
	
	/**
	 * Swaps each byte pair, then exchanges pairs 2-3 and 4-5, so bytes 0..7 become
	 * 1,0,5,4,3,2,7,6; it needs an even length of at least 6.
	 */
	public static void swap8(byte[] ba) {
		byte b = 0;
		for ( int i=0; i<ba.length; i+=2 ) {
			b        = ba[i];
			ba[i]    = ba[i+1];
			ba[i+1]  = b;
		}
		b = ba[2]; ba[2] = ba[4]; ba[4] = b;
		b = ba[3]; ba[3] = ba[5]; ba[5] = b;
	}
	
	public static int  ushortswap(byte[] ba) {
		byte t   = ba[2];
		ba[2]    = ba[3];
		ba[3]    = t;
		return ba2i(ba); 
	}
	
	/**
	 * Exchanges the two low bytes of i: 0x1234 becomes 0x3412, and the upper bytes are kept.
	 */
	public static int  ushortswap(int i) {
		return ushortswap(i2ba(i));
	}
	
}
