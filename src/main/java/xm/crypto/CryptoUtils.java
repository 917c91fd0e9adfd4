package xm.crypto;

public class CryptoUtils {

	// two bytes to each 16-bit value, high byte first
	public static void squashBytesToShorts(byte[] in, int inOff, int[] out, int outOff, int shortLen) {
		for ( int i=0; i<shortLen; i++ )
			out[outOff+i] = ((in[inOff+i*2] & 0xFF) << 8) | (in[inOff+i*2+1] & 0xFF);
	}

	// each 16-bit value to two bytes, high byte first
	public static void spreadShortsToBytes(int[] in, int inOff, byte[] out, int outOff, int shortLen) {
		for ( int i=0; i<shortLen; i++ ) {
			out[outOff+i*2]   = (byte)(in[inOff+i] >>> 8);
			out[outOff+i*2+1] = (byte) in[inOff+i];
		}
	}
}
