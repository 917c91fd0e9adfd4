/*
 * Builds the repository connection settings and the alarm from command-line arguments, then finds
 * the SMS recipients for that alarm. setParameter must run before setSmsUser, because setSmsUser
 * exits with status 1 when the static repo_dg or alarm is still null. setSmsUser loads the SQL
 * text, connects, picks one query by alert type and appends each returned row to the static
 * sms_users list. For server alerts it first calls checkServerStatus, which ends the process when
 * SMS is switched off for that resource. logFileCleaner prunes old log files, and xmlSimpleName
 * formats a padded label.
 */
package xm.sms.service;

import java.io.File;
import java.io.FilenameFilter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;

import xm.sms.service.data.Alarm;
import xm.sms.service.data.RepositoryDG;
import xm.sms.service.sort.SortModifiedDate;
import xm.sms.service.sql.SQL;
import xm.sms.service.sql.SQLStrings;

public class SMSFunctions extends Const {
	/**
	 * Set only by setParameter and read by setSmsUser to open the repository connection.
	 */
	public static RepositoryDG repo_dg = null;
	
	public static Alarm alarm = null; 
	
	/**
	 * Each entry is a new two-element array holding columns 1 and 2 of one result row; nothing
	 * here clears the list, so a second setSmsUser call appends the rows again.
	 */
	public static ArrayList<String[]> sms_users = new ArrayList<String[]>();
	
	/**
	 * Only args[PARAM_REPOSITORY_TYPE] is read here; all alarm data comes from the static alarm
	 * filled by setParameter.
	 */
	public static void setSmsUser(String[] args) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		if(repo_dg == null) {
			Common.log(STEP, "Error. NullPointException SMS Repository Parameter.");
			System.exit(1);
		}
		
		if(alarm == null) {
			Common.log(STEP, "Error. NullPointException SMS Alarm Parameter.");
			System.exit(1);
		}
		
		try {
			// The SQL text for the repository type is loaded before any query is prepared. Any failure
			// here or below ends in the catch, which exits with status 1.
			SQLStrings.load(args[PARAM_REPOSITORY_TYPE], 0);
			
			conn = repo_dg.getConnection();
			
			if(! conn.isClosed()) {
				Common.log(STEP, " STEP1) Repository Database Connected.");
			}
			
			// Alert types are matched by exact, case-sensitive string equality, and each branch
			// leaves pstmt prepared with its own bind parameters.
			if(alarm.getAlert_type().equals("SERVER ALERT")) {
				
				// A server alert accepts only these three resource names; any other name exits,
				// and checkServerStatus may also exit before the query is prepared.
				if(alarm.resource_name.equals("RTS Daemon Down") 
					|| alarm.resource_name.equals("DB Down") 
					|| alarm.resource_name.equals("Listener Stop")) {
						checkServerStatus(conn);
				}
				else {
					Common.log(STEP, "Error. Server Alert, Not Exists Resource=" + alarm.resource_name);
					System.exit(1);
				}
				pstmt = conn.prepareStatement(SQL.getQry_check_server_alert_list());
				pstmt.setInt(1, alarm.getServer_id());
			}
			else if(alarm.getAlert_type().equals("User Alert Log")) {
				pstmt = conn.prepareStatement(SQL.getQry_check_server_alert_list());
				pstmt.setInt(1, alarm.getServer_id());
			}
			else if(alarm.getAlert_type().equals("Oracle Alert Log")) {
				// This query takes two parameters: the server id and the alert type text itself.
				pstmt = conn.prepareStatement(SQL.getQry_check_oracle_alert_log_list());
				pstmt.setInt(1, alarm.getServer_id());
				pstmt.setString(2, alarm.getAlert_type());
			}
			else {
				// Fallback query with three parameters: server id, alert type and resource name.
				pstmt = conn.prepareStatement(SQL.getQry_check_alert_list());
				pstmt.setInt(1, alarm.getServer_id());
				
				// SCRIPT ALERT binds the fixed pair "SERVER ALERT"/"SCRIPT ALERT" in place of the
				// alarm's own type and resource.
				if(alarm.getAlert_type().equals("SCRIPT ALERT")){
					pstmt.setString(2, "SERVER ALERT");
					pstmt.setString(3, "SCRIPT ALERT");
				}
				else {
					pstmt.setString(2, alarm.getAlert_type());
					pstmt.setString(3, alarm.getResource_name());
				}
			}
		
			rs = pstmt.executeQuery();
			String[] userInfo = null;
			while(rs.next()) {
				userInfo = new String[2];
				userInfo[0] = rs.getString(1);
				userInfo[1] = rs.getString(2);
				sms_users.add(userInfo);
			}
			Common.log(STEP, " STEP2) SMS User Count=" + sms_users.size());
		}
		catch(Exception ee) {
			ee.printStackTrace();
			Common.log(STEP, "Error. Load SMS User List." + ee.getMessage());
			System.exit(1);
		}
		finally {
			if(rs != null) {
				try { rs.close(); rs = null; } catch (Exception eee) { }
			}
			if(pstmt != null) {
				try { pstmt.close(); pstmt = null; } catch (Exception eee) { }
			}
			if(conn != null) {
				try { conn.close(); conn = null; } catch (Exception eee) { }
			}
		}
	}
	
	/**
	 * Array positions come from the PARAM_* constants inherited from Const; a missing position
	 * throws ArrayIndexOutOfBoundsException, and a non-numeric server id, time, value or level
	 * throws NumberFormatException, none of which is caught here.
	 */
	public static void setParameter(String[] param) {
		repo_dg = new RepositoryDG();
		repo_dg.setType(param[PARAM_REPOSITORY_TYPE]);
		repo_dg.setIp(param[PARAM_REPOSITORY_IP]);
		repo_dg.setPort(param[PARAM_REPOSITORY_PORT]);
		repo_dg.setSid(param[PARAM_REPOSITORY_SID]);
		repo_dg.setUser(param[PARAM_REPOSITORY_USER]);
		repo_dg.setPassword(param[PARAM_REPOSITORY_PASSWORD]);

		System.out.println(repo_dg.toString());
	
						alarm = new Alarm();
						alarm.setTnsname(param[PARAM_ALARM_TNSNAME]); 		
						alarm.setHost_name(param[PARAM_ALARM_HOST_NAME]);			
						alarm.setSid(param[PARAM_ALARM_SID]);
						alarm.setServer_id(param[PARAM_ALARM_SERVER_ID]);
						alarm.setTime(param[PARAM_ALARM_SERVER_TIME]);
						alarm.setAlert_type(param[PARAM_ALARM_ALERT_TYPE]);
						alarm.setResource_name(param[PARAM_ALARM_RESOURCE_NAME]);
						// Disk Usage and Tablespace values go through setValueUsage, which divides
						// by 100, so "8599" is stored as 85.
						if(param[PARAM_ALARM_ALERT_TYPE].equals("Disk Usage") 
								|| param[PARAM_ALARM_ALERT_TYPE].equals("Tablespace") ) {
							alarm.setValueUsage(param[PARAM_ALARM_VALUE]);
						}
						else {					
							alarm.setValue(param[PARAM_ALARM_VALUE]);
						}
						// setLevel also derives string_level, so no separate call is needed.
						alarm.setLevel(param[PARAM_ALARM_LEVEL]);
						alarm.setDescription(param[PARAM_ALARM_DESCRIPTION]);
						System.out.println(alarm.toString());
	}
	
	
	// Exits when the server has no status row, when its query fails or when SMS is disabled for the
	// alarmed resource.
	private static void checkServerStatus(Connection conn) {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		// Indexed by the SERVER_STATUS_* constants; the array must have room for each of them.
		int[] server_alarm = new int[3];
		try {
			pstmt = conn.prepareStatement(SQL.getQry_select_db_sms_status());
			pstmt.setInt(1, alarm.server_id);
			rs = pstmt.executeQuery();
			// Only the first row counts; columns 1 to 3 fill the DB, listener and RTS daemon flags
			// in that order.
			if(rs.next()) {
				server_alarm[SERVER_STATUS_SMS_DB] = rs.getInt(1);
				server_alarm[SERVER_STATUS_SMS_LISTENER] = rs.getInt(2);
				server_alarm[SERVER_STATUS_SMS_RTS_DAEMON] = rs.getInt(3);
			}
			else {
				Common.log(STEP, "Error. Not Exists. Server Status. server_id=" + alarm.server_id);
				System.exit(1);
			}
			
			// A flag of 0 for the alarmed resource stops the run: for example, "DB Down" with DB
			// flag 0 exits, while "DB Down" with DB flag 0 but listener flag 1 still exits,
			// because only the matching flag is checked.
			if((alarm.resource_name.equals("DB Down") &&  server_alarm[SERVER_STATUS_SMS_DB] == 0) || 
				(alarm.resource_name.equals("Listener Stop") &&   server_alarm[SERVER_STATUS_SMS_LISTENER] == 0) || 
				(alarm.resource_name.equals("RTS Daemon Down") &&   server_alarm[SERVER_STATUS_SMS_RTS_DAEMON] == 0)) {
				Common.log(STEP, "Skip. Server Alarm. server_id=" + alarm.server_id + ", resource=" + alarm.resource_name);
				System.exit(1);
			}
			
		}
		catch(Exception e) {
			Common.log(STEP, "Error. Server Status. server_id=" + alarm.server_id + ", " + e.getMessage());
			System.exit(1);
		}
		finally {
			server_alarm = null;
			if(rs != null) {
				try { rs.close(); rs = null;  } catch (Exception eee) { }
			}
			if(pstmt != null) {
				try { pstmt.close(); pstmt = null; } catch (Exception eee) { }
			}
		}
	}
	
	/**
	 * Does nothing when LOG_DIR_PATH is missing or not a directory, because logs then stays null
	 * and the method returns early.
	 */
	public static void logFileCleaner() {
		File log_dir = null;
		File logs[] = null;
		
		try {
			log_dir = new File(Const.LOG_DIR_PATH);
			if (log_dir != null && log_dir.exists() && log_dir.isDirectory()) {
				logs = log_dir.listFiles(new FilenameFilter() {
					File tmp = null;
					public boolean accept(File dir, String name) {
						// String.matches must match the whole name, and each unescaped "." matches
						// any character, so "sms_log_1.log" and "sms_log.log" both pass.
						if (name.matches("sms_log.*.log")) {
							tmp = new File(dir.getAbsolutePath() + File.separator + name);
							if (tmp.exists()) { return true; } else { return false; }
						} else {
							return false;
						}
					}
				});
			}

			if (logs == null) {
				return;
			}

			// Keeps the first three log files in SortModifiedDate order and deletes the rest.
			if (logs != null && logs.length > log_file_limit) {

				Arrays.sort(logs, new SortModifiedDate());

				// Walks back from the last index down to log_file_limit, so indices 0 to
				// log_file_limit-1 survive: with 5 files and a limit of 3, indices 4 and 3 are
				// deleted; the boolean returned by delete is ignored.
				for (int ix = logs.length - 1; ix >= log_file_limit ; ix--) {
					try {
						if (logs[ix] != null) {
							Common.log(Const.STEP, "remove log file=" + logs[ix].getName() + ", last_modified_time="
									+ new Timestamp(logs[ix].lastModified()));
							logs[ix].delete();
						}
					} catch (Exception eee) {

					}
				}
			}
		} finally {
			logs = null;
			log_dir = null;
		}
	}
	
	/**
	 * Cuts the name at the first ".xml" and left-pads it with spaces to width 6 inside brackets:
	 * "abc.xml" gives "[   abc]", and "reportx.xml" gives "[reportx]" with no cutting; a name
	 * without ".xml" makes substring throw StringIndexOutOfBoundsException.
	 */
	public static String xmlSimpleName(String xmlName) {
		String tmp = xmlName.substring(0, xmlName.indexOf(".xml"));
		String result = "[";
		if(tmp.length() < 6 ) {
			int count = 6 - tmp.length();
			for(int ix = 0; ix < count; ix++) {
				result += " ";
			}
		} 
		result += tmp + "]";
		tmp = null;
		return result;
	}

}
