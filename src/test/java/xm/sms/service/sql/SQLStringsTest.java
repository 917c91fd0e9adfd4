/*
 * Checks that loading each query script fills the four shared static queries held by SQL. It also
 * checks that a block comment ends on the line that closes it.
 */
package xm.sms.service.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.lang.reflect.Method;

import org.junit.Test;

public class SQLStringsTest {

	@Test
	public void bothScriptsSetAllFourQueries() throws Exception {
		for (String type : new String[] { "ORACLE", "postgres" }) {
			// All four are cleared before each load so a value left by the previous type cannot
			// make the checks pass.
			SQL.setQry_check_alert_list(null);
			SQL.setQry_check_oracle_alert_log_list(null);
			SQL.setQry_check_server_alert_list(null);
			SQL.setQry_select_db_sms_status(null);
			SQLStrings.load(type, 0);
			assertNotNull(type, SQL.getQry_check_alert_list());
			assertNotNull(type, SQL.getQry_check_oracle_alert_log_list());
			assertNotNull(type, SQL.getQry_check_server_alert_list());
			assertNotNull(type, SQL.getQry_select_db_sms_status());
		}
	}

	@Test
	public void aBlockCommentEndsOnTheLineThatClosesIt() throws Exception {
		// The one-argument load is reached by reflection with a named script. The expected queries
		// keep their trailing newline, and the Oracle alert log query is not checked here.
		Method load = SQLStrings.class.getDeclaredMethod("load", String.class);
		load.setAccessible(true);
		load.invoke(null, "SQL_Comments.sql");
		assertEquals("SELECT 1\n", SQL.getQry_check_alert_list());
		assertEquals("SELECT 2\n", SQL.getQry_check_server_alert_list());
		assertEquals("SELECT 3\n", SQL.getQry_select_db_sms_status());
	}
}
