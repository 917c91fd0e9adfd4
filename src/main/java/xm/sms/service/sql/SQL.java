package xm.sms.service.sql;

/**
 * SQL
 */
public class SQL {
	/**DB 이벤트 목록 조회*/
	private static String qry_check_alert_list = null;
	/**Alert 메세지 조회*/
	private static String qry_check_oracle_alert_log_list = null;
	/**VMStat 이벤트 목록 조회*/
	private static String qry_check_server_alert_list = null;
	/**SMS 이벤트 상태 확인*/
	private static String qry_select_db_sms_status = null;

	/**
	 * DB 이벤트 목록 조회 SQL
	 * @return String : SQL
	 */
	public static String getQry_check_alert_list() { return qry_check_alert_list; }
	/**
	 * Setters are found by reflection in SQLStrings.setQuery, named "set" plus the script ID with
	 * its first "q" upper-cased, so renaming a setter or an ID breaks loading.
	 */
	public static void setQry_check_alert_list(String qry_check_alert_list) { SQL.qry_check_alert_list = qry_check_alert_list; }

	/**
	 * VMStat 이벤트 목록 조회 SQL
	 * @return String : SQL
	 */
	public static String getQry_check_server_alert_list() { return qry_check_server_alert_list; }
	public static void setQry_check_oracle_alert_log_list(String qry_check_oracle_alert_log_list) { SQL.qry_check_oracle_alert_log_list = qry_check_oracle_alert_log_list;	}
	
	/**
	 * Alert 메세지 조회 SQL
	 * @return String : SQL
	 */
	public static String getQry_check_oracle_alert_log_list() { return qry_check_oracle_alert_log_list; }
	public static void setQry_check_server_alert_list(String qry_check_server_alert_list) { SQL.qry_check_server_alert_list = qry_check_server_alert_list; }
	
	/**
	 * SMS 이벤트 상태 확인 SQL
	 * @return String : SQL
	 */
	public static String getQry_select_db_sms_status() { return qry_select_db_sms_status; }
	/**
	 * The fields are static, so a value set through any instance is seen by every caller until the
	 * next load.
	 */
	public static void setQry_select_db_sms_status(String qry_select_db_sms_status) { SQL.qry_select_db_sms_status = qry_select_db_sms_status; }
}
