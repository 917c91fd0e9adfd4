/*
 * Runs full alarm invocations of the sms command against a local PostgreSQL database and checks
 * the rows written to sms_send. The tables from sql/schema.sql are dropped and recreated once per
 * class, then seeded with recipients and one server status row. Each test starts with sms_send
 * emptied. Each run gets its own temporary conf directory holding the shipped conf/sms.xml or a
 * text-edited copy of it, and passes the sixteen positional alarm arguments.
 */
package xm.sms.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Child JVM runs against the local PostgreSQL, with sql/schema.sql loaded and conf/sms.xml (or a
 * variant of it) as the only settings file.
 */
public class AlarmRunTest {
	/**
	 * Read once when the class loads, relative to the test's working directory. The variants in
	 * the tests are made by string replacement, so they depend on the exact text of this file.
	 */
	private static final String SHIPPED_CONF = read(new File("conf/sms.xml"));

	private static Connection db() throws Exception {
		return DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/MFO", "postgres", "postgres");
	}

	private static String read(File file) {
		try {
			return new String(Files.readAllBytes(file.toPath()), "UTF-8");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	@BeforeClass
	public static void loadSchema() throws Exception {
		// Comment lines are removed first so that a semicolon or a CREATE TABLE inside a comment
		// cannot split a statement or add a drop.
		String ddl = read(new File("sql/schema.sql")).replaceAll("(?m)^--.*$", "");
		try (Connection conn = db(); Statement st = conn.createStatement()) {
			Matcher table = Pattern.compile("CREATE TABLE (\\w+)").matcher(ddl);
			while (table.find()) st.execute("DROP TABLE IF EXISTS " + table.group(1));
			// The script is split at every semicolon, and blank pieces such as the tail after the
			// last one are skipped.
			for (String create : ddl.split(";")) if (!create.isBlank()) st.execute(create);
			// Seven recipient rows. choi's first column is 2, which keeps choi out of the alarms
			// below, so a server 1 Stat Alert on CPU reaches exactly kim and lee.
			st.execute("INSERT INTO sms_alert_user VALUES (1, 'Stat Alert', 'CPU', 'kim', '0101'), (1, 'Stat Alert', 'CPU', 'lee', '0102'),"
					+ " (1, 'Stat Alert', 'Memory', 'park', '0103'), (2, 'Stat Alert', 'CPU', 'choi', '0104'),"
					+ " (1, 'SERVER ALERT', 'DB Down', 'kim', '0101'), (1, 'SERVER ALERT', 'Listener Stop', 'kim', '0101'),"
					+ " (1, 'Disk Usage', '/data', 'lee', '0102')");
			// With these status values for server 1, DB Down alarms are skipped and Listener Stop
			// alarms are sent, as the server alert test expects.
			st.execute("INSERT INTO sms_server_status VALUES (1, 0, 1, 1)");
		}
	}

	@Before
	public void emptySmsTable() throws Exception {
		try (Connection conn = db(); Statement st = conn.createStatement()) {
			st.execute("DELETE FROM sms_send");
		}
	}

	/**
	 * Returns each row as "first|second" for the two columns named. Rows are ordered by user_name,
	 * then message, so the comparisons do not depend on insert order.
	 */
	private static List<String> sent(String columns) throws Exception {
		List<String> rows = new ArrayList<String>();
		try (Connection conn = db(); Statement st = conn.createStatement();
				ResultSet rs = st.executeQuery("SELECT " + columns + " FROM sms_send ORDER BY user_name, message")) {
			while (rs.next()) rows.add(rs.getString(1) + "|" + rs.getString(2));
		}
		return rows;
	}

	/**
	 * Writes the given text as sms.xml into this run's private conf directory, before the child
	 * JVM starts.
	 */
	private static SmsRun withConf(String conf) throws Exception {
		SmsRun run = new SmsRun();
		Files.write(new File(run.conf, "sms.xml").toPath(), conf.getBytes("UTF-8"));
		return run;
	}

	private static SmsRun alarm(SmsRun run, String alertType, String resource, String value, String level, String description)
			throws Exception {
		// Arguments in order: database type, ip, port, sid, user and password, then "tns", the
		// host and sid that appear in messages, server id 1 and a fixed server time in epoch
		// milliseconds. After those come the alert type, resource, value, level and description.
		return run.run(null, "postgres", "127.0.0.1", "5432", "MFO", "postgres", "postgres", "tns", "host1", "ORCL", "1",
				"1765000000000", alertType, resource, value, level, description);
	}

	@Test
	public void anAlarmInsertsARowPerMatchingRecipient() throws Exception {
		// Taken before the run so each row's insert_time can be bounded between this value and the
		// time after the query.
		long before = System.currentTimeMillis();
		SmsRun run = alarm(withConf(SHIPPED_CONF), "Stat Alert", "CPU", "95", "2", "cpu high");
		assertEquals(run.out, 0, run.exit);
		// Level 2 appears as [C], and the message reads host, sid, alert type, resource=value,
		// then the description.
		assertTrue(run.out, run.out.contains("STEP5) Success. processed=2"));
		assertEquals(List.of("kim|[C] host1 ORCL Stat Alert CPU=95 cpu high", "lee|[C] host1 ORCL Stat Alert CPU=95 cpu high"),
				sent("user_name, message"));
		try (Connection conn = db(); Statement st = conn.createStatement();
				ResultSet rs = st.executeQuery("SELECT server_time, insert_time FROM sms_send")) {
			while (rs.next()) {
				assertEquals(1765000000000L, rs.getTimestamp(1).getTime());
				long inserted = rs.getTimestamp(2).getTime();
				assertTrue(inserted >= before && inserted <= System.currentTimeMillis());
			}
		}
	}

	@Test
	public void serverAlertFollowsTheStatusFlagsAndKnowsItsResources() throws Exception {
		// The first server alert is refused by the status flags: exit 1, nothing inserted.
		SmsRun skipped = alarm(withConf(SHIPPED_CONF), "SERVER ALERT", "DB Down", "0", "2", "down");
		assertEquals(1, skipped.exit);
		assertTrue(skipped.out, skipped.out.contains("Skip. Server Alarm. server_id=1, resource=DB Down"));
		assertEquals(List.of(), sent("user_name, message"));

		assertEquals(0, alarm(withConf(SHIPPED_CONF), "SERVER ALERT", "Listener Stop", "0", "2", "stop").exit);
		assertEquals(List.of("kim|[C] host1 ORCL SERVER ALERT Listener Stop=0 stop"), sent("user_name, message"));

		// A resource the server alert does not recognise exits with 1 and a message naming it.
		SmsRun unknown = alarm(withConf(SHIPPED_CONF), "SERVER ALERT", "Disk Full", "0", "2", "full");
		assertEquals(1, unknown.exit);
		assertTrue(unknown.out, unknown.out.contains("Not Exists Resource=Disk Full"));
	}

	@Test
	public void tabsChooseQueryAndLevelAndValuesAreShaped() throws Exception {
		// The variant turns the encrypt flag on and caps bind values at 36 characters. It
		// surrounds the server_time placeholder with whitespace and adds a level C STAT_ALERT
		// section with its own query and bind values.
		String conf = SHIPPED_CONF.replace("encrypt=\"false\"", "encrypt=\"true\"")
				.replace("<bind_max_length>400<", "<bind_max_length>36<")
				.replace("<server_time>p$server_time$<", "<server_time>\n\t\t\t\tp$server_time$\n\t\t\t<")
				.replace("</DEFAULT>", "</DEFAULT>\n<STAT_ALERT level=\"C\"><SMS_INSERT_QUERY>INSERT INTO sms_send (user_name, message)"
						+ " VALUES (?, ?)</SMS_INSERT_QUERY><SMS_SET_BIND_VALUE><a>p$sms_user_name$</a><b>stat p$value$</b>"
						+ "</SMS_SET_BIND_VALUE></STAT_ALERT>");

		// the skip of one settings file leaves the other file's insert alone
		SmsRun warning = withConf(conf);
		// The unmodified shipped settings under another name supply the default query that still
		// inserts the [W] rows.
		Files.write(new File(warning.conf, "sms_shipped.xml").toPath(), SHIPPED_CONF.getBytes("UTF-8"));
		assertEquals(0, alarm(warning, "Stat Alert", "CPU", "95", "1", "cpu").exit);
		assertTrue(warning.out, warning.out.contains("Skip. level=W"));
		assertEquals(List.of("kim|[W] host1 ORCL Stat Alert CPU=95 cpu", "lee|[W] host1 ORCL Stat Alert CPU=95 cpu"), sent("user_name, message"));

		emptySmsTable();

		// Level 2 matches the STAT_ALERT section, so its two-column query inserts "stat " followed
		// by the value.
		assertEquals(0, alarm(withConf(conf), "Stat Alert", "CPU", "95", "2", "cpu").exit);
		assertEquals(List.of("kim|stat 95", "lee|stat 95"), sent("user_name, message"));

		emptySmsTable();
		// Disk Usage has no section of its own here, so the default query applies. The value 8750
		// shows up as 87, and the message is cut at exactly 36 characters by the bind limit.
		assertEquals(0, alarm(withConf(conf), "Disk Usage", "/data", "8750", "1", "disk almost full").exit);
		assertEquals(List.of("lee|[W] host1 ORCL Disk Usage /data=87 d"), sent("user_name, message"));
	}

	@Test
	public void aWrongArgumentCountExits() throws Exception {
		// Three arguments are not an accepted count, and the error echoes the count.
		SmsRun run = new SmsRun().run(null, "postgres", "127.0.0.1", "5432");
		assertEquals(1, run.exit);
		assertTrue(run.out, run.out.contains("Invalid Parameter : 3"));
	}

	@Test
	public void testCommandInsertsItsFixedRecipient() throws Exception {
		// The test command takes no alarm arguments and inserts a single row to a fixed phone
		// number.
		SmsRun run = withConf(SHIPPED_CONF).run(null, "test");
		assertTrue(run.out, run.out.contains("STEP5) Success. processed=1"));
		assertEquals(List.of("01012345678|[N] hostname sid Test Alert Acme Alarm Service=10 Acme Alarm Service, sms.jar"),
				sent("phone_number, message"));
	}

	@Test
	public void settingsFileCheckPrintsTheDefaultQuery() throws Exception {
		// Passing a settings file name prints its parsed default level, query and bind values, and
		// exits with 1.
		SmsRun run = withConf(SHIPPED_CONF).run(null, "sms.xml");
		assertEquals(1, run.exit);
		assertTrue(run.out, run.out.contains("Default level=N query=INSERT INTO sms_send (user_name, phone_number, message,"));
		assertTrue(run.out, run.out.contains("bind value [number=5, type=Timestamp, value=p$current_time$"));
	}
}
