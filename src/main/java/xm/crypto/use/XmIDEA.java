/*
 * Thin static facade forwarding encrypt and decrypt calls to xm.crypto.XmIDEA.
 */
package xm.crypto.use;

public class XmIDEA {
	public static String encrypt(String origin) {
		return xm.crypto.XmIDEA.encrypt(origin);
	}

	public static String decrypt(String source) {
		return xm.crypto.XmIDEA.decrypt(source);
	}
}
