/*
 * Runs the command in a child JVM to check the help text, the version output and the pruning of
 * old log files.
 */
package xm.sms.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;

public class SMSTest {

	@Test
	public void helpPrintsThePlaceholdersAndAlertTypes() throws Exception {
		SmsRun run = new SmsRun().run(null, "help");
		assertEquals(1, run.exit);
		assertTrue(run.out, run.out.contains("\tp$sms_user_name$\n"));
		assertTrue(run.out, run.out.contains("\t<SERVER_ALERT>\n"));
	}

	@Test
	public void versionAndAnythingEndingInVPrintTheVersionLine() throws Exception {
		// For version the line must end the output; for -V it only has to appear somewhere in it.
		assertTrue(new SmsRun().run(null, "version").out.endsWith(" SMS version=" + SMS.VERSION + "\n"));
		SmsRun run = new SmsRun().run(null, "-V");
		assertEquals(1, run.exit);
		assertTrue(run.out, run.out.contains(" SMS version=" + SMS.VERSION + "\n"));
	}

	@Test
	public void theThreeNewestLogsStay() throws Exception {
		SmsRun run = new SmsRun();
		long now = System.currentTimeMillis();
		// Five empty logs aged one to five hours, so sms_log_01 is the newest and sms_log_05 the
		// oldest.
		for (int ix = 1; ix <= 5; ix++) {
			File old = new File(run.log, "sms_log_0" + ix + ".log");
			old.createNewFile();
			old.setLastModified(now - ix * 3600000L);
		}
		run.run(null, "test");
		String[] left = run.log.list();
		// File.list gives no defined order, so the names are sorted, and the assertions expect
		// today's log last.
		Arrays.sort(left);
		// today's log, written by this run, and the two newest of the five
		assertEquals(3, left.length);
		assertEquals("sms_log_01.log", left[0]);
		assertEquals("sms_log_02.log", left[1]);
		assertTrue(left[2].startsWith("sms_log_" + Const.sdf.format(now)));
	}
}
