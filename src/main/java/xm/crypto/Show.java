/*
 * Prints an array on one line to standard output, with each element in hexadecimal or decimal;
 * hex(byte[]) prints two digits per byte, and dec(byte[]) prints unsigned values.
 */
package xm.crypto;

public class Show {
	
	public static void hex(byte[] ba) {
		for ( int ix=0; ix<ba.length; ix++ )
			System.out.printf( "%02X ", ba[ix] );
		System.out.println();
	}
	public static void hex(int[] ia) {
		for ( int ix=0; ix<ia.length; ix++ )
			System.out.printf( "%02X ", ia[ix] );
		System.out.println();
	}
	public static void dec(byte[] ba) {
		for ( int ix=0; ix<ba.length; ix++ )
			System.out.printf( "%d ", (ba[ix]&0xff) );
		System.out.println();
	}
	public static void dec(int[] ia) {
		for ( int ix=0; ix<ia.length; ix++ )
			System.out.printf( "%d ", ia[ix] );
		System.out.println();
	}
	

}
