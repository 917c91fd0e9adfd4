/*
 * Shared constants for the SMS tool: file locations, the log prefix, placeholder names, alert
 * labels and byte indexes into parameter, bind and command arrays. Several enums are paired with
 * byte constants whose values equal the enum ordinals, so either form can address the same slot.
 * SMS reads these fields unqualified, so changing a value here changes file paths, log names and
 * argument positions.
 */
package xm.sms.service;

import java.io.File;
import java.text.SimpleDateFormat;

public class Const {
	/**
	 * Not final: the SMS static initializer replaces it with a prefix that carries the process id.
	 */
	public static String STEP = "[XM SMS] ";

	/**
	 * Number of log files kept, as the name states.
	 */
	public static final int log_file_limit = 3;

	/**
	 * Relative to the working directory, so the process must be started from a sibling directory
	 * of log and conf.
	 */
	public static final String LOG_DIR_PATH = ".." + File.separator + "log";
	public static final String SMS_CONF_PATH = ".." + File.separator + "conf";

	/**
	 * Used by SMS.initLog to build the daily log file name.
	 */
	public static SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd");

	/**
	 * Placeholder tokens in the form p$name$; ordinals 0 to 13 match the P_ byte constants below,
	 * e.g. p$alert_type$ has ordinal 8, the same as P_ALERT_TYPE.
	 */
	public enum Parameter{
		p$sms_user_name$,
		p$phone_number$,
		p$tnsname$,
		p$host_name$,
		p$sid$,
		p$server_id$,
		p$server_time$,
		p$current_time$,
		p$alert_type$,
		p$resource_name$,
		p$value$,
		p$level$,
		p$string_level$,
		p$description$
	}

	/**
	 * Ordinals 0 to 11 match the TAB_ byte constants, e.g. TABLESPACE has ordinal 6, the same as
	 * TAB_ALERT_TYPE_TABLESPACE.
	 */
	public enum Tab{
		SMS_DB,
		DEFAULT,
		SERVER_ALERT,
		STAT_ALERT,
		SESSION_ALERT,
		DISK_USAGE,
		TABLESPACE,
		DB_WARNING,
		ORACLE_ALERT_LOG,
		SGA_FREE_MEMORY,
		USER_ALERT_LOG,
		SCRIPT_ALERT
	}

	/**
	 * Ordinals match QUERY_TAB_SMS_INSERT_QUERY (0) and QUERY_TAB_SMS_SET_BIND_VALUE (1).
	 */
	public enum QueryTab {
		SMS_INSERT_QUERY,
		SMS_SET_BIND_VALUE
	}

	/**
	 * Printed by the help command-line option. It is fixed text, not built from Parameter or Tab,
	 * so editing one does not update the other.
	 */
	public static String help = "\n\n\n\n"
			+ "\tDataGather Alarm Parameter Name List\n"
			+ "\n"
			+ "\tp$sms_user_name$\n"
			+ "\tp$phone_number$\n"
			+ "\tp$tnsname$\n"
			+ "\tp$host_name$\n"
			+ "\tp$sid$\n"
			+ "\tp$server_id$\n"
			+ "\tp$server_time$\n"
			+ "\tp$alert_type$\n"
			+ "\tp$resource_name$\n"
			+ "\tp$value$\n"
			+ "\tp$level$\n"
			+ "\tp$string_level$\n"
			+ "\tp$description$\n"
			+ "\tp$alert_data$\n"
			+"\n"
			+"## ALERT TYPE ##\n"
			+"\t<DEFAULT>\n"
			+"\t<SERVER_ALERT>\n"
			+"\t<STAT_ALERT>\n"
			+"\t<SESSION_ALERT>\n"
			+"\t<DISK_USAGE>\n"
			+"\t<TABLESPACE>\n"
			+"\t<DB_WARNING>\n"
			+"\t<ORACLE_ALERT_LOG>\n"
			+"\t<SGA_FREE_MEMORY>\n"
			+"\t<USER_ALERT_LOG>\n"
			+"\t<SCRIPT_ALERT>\n";


	/**
	 * Display labels for alert types. Their case and spacing differ from the Tab names, e.g.
	 * SERVER_ALERT versus "SERVER ALERT", so the two cannot be swapped directly.
	 */
	public static final String ALERT_TYPE_SERVER_ALERT = "SERVER ALERT";
	public static final String ALERT_TYPE_SCRIPT_ALERT = "SCRIPT ALERT";
	public static final String ALERT_TYPE_STAT_ALERT = "Stat Alert";
	public static final String ALERT_TYPE_SESSION_ALERT = "Session Alert";
	public static final String ALERT_TYPE_DB_WARNING = "DB Warning";
	public static final String ALERT_TYPE_ORACLE_ALERT_LOG = "Oracle Alert Log";
	public static final String ALERT_TYPE_SGA_FREE_MEMORY = "SGA Free memory";
	public static final String ALERT_TYPE_TABLESPACE = "Tablespace";
	public static final String ALERT_TYPE_DISK_USAGE = "Disk Usage";
	public static final String ALERT_TYPE_USER_ALERT_LOG = "User Alert Log";
	public static final String ALERT_TYPE_DEFAULT = "Default";

	/**
	 * Status labels for database, daemon and listener start and stop events.
	 */
	public static final String ALERT_STATUS_DB_BOOT = "DB Boot";
	public static final String ALERT_STATUS_DB_DOWN = "DB Down";
	public static final String ALERT_STATUS_DAEMON_BOOT = "RTS Daemon Boot";
	public static final String ALERT_STATUS_DAEMON_DOWN = "RTS Daemon Down";
	public static final String ALERT_STATUS_LISTENER_START = "Listener Start";
	public static final String ALERT_STATUS_LISTENER_STOP = "Listener Stop";


	/**
	 * Byte codes 0 to 2 for the three monitored server components.
	 */
	public static final byte SERVER_STATUS_SMS_DB = 0;
	public static final byte SERVER_STATUS_SMS_LISTENER = 1;
	public static final byte SERVER_STATUS_SMS_RTS_DAEMON = 2;

	public static final byte TAB_SMS_DB = 0;
	public static final byte TAB_ALERT_TYPE_DEFAULT = 1;
	public static final byte TAB_ALERT_TYPE_SERVER_ALERT = 2;
	public static final byte TAB_ALERT_TYPE_STAT_ALERT = 3;
	public static final byte TAB_ALERT_TYPE_SESSION_ALERT = 4;
	public static final byte TAB_ALERT_TYPE_DISK_USAGE = 5;
	public static final byte TAB_ALERT_TYPE_TABLESPACE = 6;
	public static final byte TAB_ALERT_TYPE_DB_WARNING = 7;
	public static final byte TAB_ALERT_TYPE_ORACLE_ALERT_LOG = 8;
	public static final byte TAB_ALERT_TYPE_SGA_FREE_MEMORY = 9;
	public static final byte TAB_ALERT_TYPE_USER_ALERT_LOG = 10;
	public static final byte TAB_ALERT_TYPE_SCRIPT_ALERT = 11;

	public static final byte QUERY_TAB_SMS_INSERT_QUERY = 0;
	public static final byte QUERY_TAB_SMS_SET_BIND_VALUE = 1;

	/**
	 * Indexes 0 through 15 give sixteen positions, matching the sixteen arguments that
	 * SMS.setArgument requires when it is given more than one argument.
	 */
	public static final byte PARAM_REPOSITORY_TYPE = 0;
	public static final byte PARAM_REPOSITORY_IP = 1;
	public static final byte PARAM_REPOSITORY_PORT = 2;
	public static final byte PARAM_REPOSITORY_SID = 3;
	public static final byte PARAM_REPOSITORY_USER = 4;
	public static final byte PARAM_REPOSITORY_PASSWORD = 5;
	public static final byte PARAM_ALARM_TNSNAME = 6;
	public static final byte PARAM_ALARM_HOST_NAME = 7;
	public static final byte PARAM_ALARM_SID = 8;
	public static final byte PARAM_ALARM_SERVER_ID = 9;
	public static final byte PARAM_ALARM_SERVER_TIME = 10;
	public static final byte PARAM_ALARM_ALERT_TYPE = 11;
	public static final byte PARAM_ALARM_RESOURCE_NAME = 12;
	public static final byte PARAM_ALARM_VALUE = 13;
	public static final byte PARAM_ALARM_LEVEL = 14;
	public static final byte PARAM_ALARM_DESCRIPTION = 15;

	/**
	 * Same numbering as the Parameter enum ordinals.
	 */
	public static final byte P_SMS_USER_NAME = 0 ;
	public static final byte P_PHONE_NUMBER = 1 ;
	public static final byte P_TNSNAME = 2 ;
	public static final byte P_HOST_NAME = 3 ;
	public static final byte P_SID = 4 ;
	public static final byte P_SERVER_ID = 5 ;
	public static final byte P_SERVER_TIME = 6 ;
	public static final byte P_CURRENT_TIME = 7 ;
	public static final byte P_ALERT_TYPE = 8 ;
	public static final byte P_RESOURCE_NAME = 9 ;
	public static final byte P_VALUE = 10 ;
	public static final byte P_LEVEL = 11 ;
	public static final byte P_STRING_LEVEL = 12 ;
	public static final byte P_DESCRIPTION = 13 ;

	/**
	 * Positions within one bind entry: parameter number, type name, then value.
	 */
	public static final byte BIND_NUMBER = 0;
	public static final byte BIND_TYPE = 1;
	public static final byte BIND_VALUE = 2;

	/**
	 * Type names that can fill the BIND_TYPE slot.
	 */
	public static final String STRING = "String";
	public static final String TIMESTAMP = "Timestamp";

	/**
	 * Quote and separator characters, named for shell parameters.
	 */
	public static final String SH_PARAM_QUOT = "\"";
	public static final String SH_PARAM_SPACE = " ";

	/**
	 * Slots 0 to 2 hold command script entries, so the sixteen fields of the PARAM_ block above
	 * follow shifted by three, e.g. PARAM_01_DATABASE_TYPE is PARAM_REPOSITORY_TYPE + 3 = 3 and
	 * PARAM_16_ALARM_DESCRIPTION is 15 + 3 = 18.
	 */
	public static final byte COMMAND_SCRIPT_1 = 0;
	public static final byte COMMAND_SCRIPT_2 = 1;
	public static final byte COMMAND_SCRIPT_3 = 2;
	public static final byte PARAM_01_DATABASE_TYPE = 3;
	public static final byte PARAM_02_DATABASE_IP = 4;
	public static final byte PARAM_03_DATABASE_PORT = 5;
	public static final byte PARAM_04_DATABASE_SID = 6;
	public static final byte PARAM_05_DATABASE_USER = 7;
	public static final byte PARAM_06_DATABASE_PASSWORD = 8;
	public static final byte PARAM_07_ALARM_TNSNAME = 9;
	public static final byte PARAM_08_ALARM_HOST_NAME = 10;
	public static final byte PARAM_09_ALARM_SID = 11;
	public static final byte PARAM_10_ALARM_SERVER_ID = 12;
	public static final byte PARAM_11_ALARM_SERVER_TIME = 13;
	public static final byte PARAM_12_ALARM_ALERT_TYPE = 14;
	public static final byte PARAM_13_ALARM_RESOURCE_NAME = 15;
	public static final byte PARAM_14_ALARM_VALUE = 16;
	public static final byte PARAM_15_ALARM_LEVEL = 17;
	public static final byte PARAM_16_ALARM_DESCRIPTION = 18;
}
