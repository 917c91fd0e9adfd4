package xm.crypto;

public class Show {
	
	public static void hex(byte[] ba) {
		for ( int ix=0; ix<ba.length; ix++ )
			System.out.printf( "%02X ", ba[ix] );
		System.out.println();
	}
	public static void hex(int[] ba) {
		for ( int ix=0; ix<ba.length; ix++ )
			System.out.printf( "%02X ", ba[ix] );
		System.out.println();
	}
	public static void dec(byte[] ba) {
		for ( int ix=0; ix<ba.length; ix++ )
			System.out.printf( "%d ", (ba[ix]&0xff) );
		System.out.println();
	}
	public static void dec(int[] ba) {
		for ( int ix=0; ix<ba.length; ix++ )
			System.out.printf( "%d ", ba[ix] );
		System.out.println();
	}
	

}
