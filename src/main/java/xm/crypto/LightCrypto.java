/*
 * Encrypts strings with a running 16-bit key: each byte is XORed with bits 8-15 of the key, and
 * the key is then updated from the ciphertext byte. Each output byte is written as three decimal
 * digits. Decryption updates the key from the same ciphertext bytes, so both directions keep the
 * same key sequence.
 */
package xm.crypto;

public class LightCrypto {

    private static final int MY_KEY = 12345;
    private static final int KEY1 = 52845;
    private static final int KEY2 = 22719;

    public static String lightEncrypt(String aStr) {
        return lightEncrypt(aStr, MY_KEY);
    }

    public static String lightDecrypt(String aStr) {
        return lightDecrypt(aStr, MY_KEY);
    }

    private static String lightEncrypt(String aStr, int key) {
        String rEncrypt = "";
        int ix;
        byte[] bStr = aStr.getBytes();
        for (ix = 0; ix < bStr.length; ix++) {
            // Only the low 8 bits survive the byte cast; with key 12345 the first byte is XORed
            // with 48.
            bStr[ix] = (byte) (bStr[ix] ^ ((key >> 8) & 0xFFFF));
            // Uses the output byte, which is the ciphertext here and the input in lightDecrypt.
            key = (((bStr[ix] & 0xff) + (key & 0xFFFF)) & 0xFFFF) * KEY1 + KEY2;
        }
        
        for (ix = 0; ix < bStr.length; ix++) {
            // 0..255 always gives exactly three digits, so decrypt can split the text by position.
            rEncrypt += String.format("%03d", bStr[ix] & 0xff);
        }
        return rEncrypt;
    }

    private static String lightDecrypt(String aStr, int key) {
        int ix;
        String temp = "";
        int start = 0;
        // Characters beyond a multiple of three are ignored; a non-digit group makes parseInt
        // throw.
        byte[] bStr = new byte[aStr.length() / 3];
        byte[] cStr = new byte[bStr.length];
        
        for (ix = 0; ix < bStr.length; ix++) {
            start = ix * 3;
            temp = aStr.substring(start, start + 3);
            bStr[ix] = (byte) Integer.parseInt(temp);
        }
        for (ix = 0; ix < bStr.length; ix++) {
            cStr[ix] = (byte) (bStr[ix] ^ ((key >> 8) & 0xFFFF));
            key = (((bStr[ix] & 0xff) + (key & 0xFFFF)) & 0xFFFF) * KEY1 + KEY2;
        }
        
        // Bytes are turned back into text with the platform default charset, matching getBytes in
        // lightEncrypt.
        return new String(cStr);
    }
} // end class LightCrypto
