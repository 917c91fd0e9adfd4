package xm.crypto;

public class Show {
	
	public static void hex(byte[] ba) {
		for ( int ix=0; ix<ba.length; ix++ )
			System.out.printf( "", ba[ix] );
		System.out.println();
	}
	public static void hex(int[] ba) {
		for ( int ix=0; ix<ba.length; ix++ )
			System.out.printf( "", ba[ix] );
		System.out.println();
	}
	public static void dec(byte[] ba) {
		for ( int ix=0; ix<ba.length; ix++ )
			System.out.printf( "", (ba[ix]&0xff) );
		System.out.println();
	}
	public static void dec(int[] ba) {
		for ( int ix=0; ix<ba.length; ix++ )
			System.out.printf( "", ba[ix] );
		System.out.println();
	}
	

}
