package xm.sms.service.sql;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;

public class SQLStringsTest {

	@Test
	public void bothScriptsSetAllFourQueries() throws Exception {
		for (String type : new String[] { "ORACLE", "postgres" }) {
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
}
