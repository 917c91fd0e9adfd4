/*
 * Tests the encrypt and decrypt commands end to end in a child JVM. It also tests the hex printer
 * in-process by swapping System.out for a buffer.
 */
package xm.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import xm.sms.service.SmsRun;

public class XmIDEATest {

	/**
	 * Sends the input on stdin and requires exit code 1. It then strips the echoed prefix
	 * ("encrypt" gives "Input:Encrypt:") and returns the trimmed remainder.
	 */
	private static String command(String name, String input) throws Exception {
		SmsRun run = new SmsRun().run(input + "\n", name);
		assertEquals(run.out, 1, run.exit);
		String prefix = "Input:" + name.substring(0, 1).toUpperCase() + name.substring(1) + ":";
		assertTrue(run.out, run.out.startsWith(prefix));
		return run.out.substring(prefix.length()).trim();
	}

	@Test
	public void encryptThenDecryptCommandsGiveBackTheClearText() throws Exception {
		for (String clear : new String[] { "my pass", "postgres" }) {
			String encrypted = command("encrypt", clear);
			assertTrue(encrypted, encrypted.startsWith("_") && !encrypted.contains(clear));
			assertEquals(clear, command("decrypt", encrypted));
		}
	}

	@Test
	public void decryptCommandReadsTheOlderLightCryptoDigits() throws Exception {
		String digits = LightCrypto.lightEncrypt("old secret");
		// The older format is exactly thirty digits for this ten-character clear text, so decrypt
		// must accept digit strings as well as the underscore form.
		assertTrue(digits, digits.matches("(\\d{3}){10}"));
		assertEquals("old secret", command("decrypt", digits));
	}

	@Test
	public void showHexPrintsEachByteInHex() {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer));
		try {
			Show.hex(new byte[] { 0x0A, (byte) 0xFF, 0x10 });
		} finally {
			// Restored in finally so that a failing call cannot leave later tests printing into
			// this buffer.
			System.setOut(out);
		}
		assertEquals("0A FF 10 " + System.lineSeparator(), buffer.toString());
	}
}
