/*
 * Loads an XML config that names a target database and gives, for each alert type, an insert query
 * and a list of bind value templates. It then fills those templates for each recipient using the
 * current alarm and batch-inserts one row per recipient. run() calls xmlLoad, setSMSData and
 * insertSMS in that order. xmlLoad fills repo_sms and two maps keyed by the upper-cased alert
 * type; setSMSData reads the bind map, and insertSMS reads the query map and the per-user bind
 * lists. Alarm fields come from the shared static SMS.alarm, and recipients come from
 * SMS.sms_users, copied in the constructor. A missing file, a bad tab element, an empty user list
 * or an unknown query with no DEFAULT query ends the process through System.exit(1).
 */
package xm.sms.service.proc;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import xm.sms.service.Common;
import xm.sms.service.Const;
import xm.sms.service.SMS;
import xm.sms.service.SMSFunctions;
import xm.sms.service.data.BindValue;
import xm.sms.service.data.RepositorySMS;
import xm.sms.service.data.SMSUser;
import xm.sms.service.sql.SQL;
import xm.sms.service.sql.SQLStrings;

public class SMSProcessor extends SMSFunctions implements Runnable {

	public static SQLStrings xmSQLStrings = new SQLStrings();
	public static SQL xmSQL = new SQL();

	/**
	 * Set only when xmlLoad meets the SMS_DB element; insertSMS and subString dereference it.
	 */
	private RepositorySMS repo_sms = null;
	private String step = "";
	private long sms_process_start_time=0;

	private Document document = null;
	private XPath xpath = null;
	private NodeList tabList = null;
	private NodeList bindList = null;
	/**
	 * Value is {send level from the tab's level attribute, insert SQL}, keyed by the upper-cased
	 * alert type name such as "SERVER ALERT".
	 */
	private HashMap<String, String[]> map_alert_type_query = new HashMap<String, String[]>();
	/**
	 * Template bind values per alert type, numbered from 1 in the order their elements appear.
	 */
	private HashMap<String, ArrayList<BindValue>> map_alert_type_bind_data = new HashMap<String, ArrayList<BindValue>>();
	private String xmlFileName = "sms.xml";
	private ArrayList<SMSUser> sms_user_list = new ArrayList<SMSUser>();

	public SMSProcessor(String xmlFileName) {
		sms_process_start_time = System.currentTimeMillis();
		this.xmlFileName = xmlFileName;
		// Log prefix built once and put in front of every log line from this instance.
		this.step = "[sms.jar #" + SMS.pid + "]" + xmlSimpleName(xmlFileName) + " ";
		setUserList();
	}
	
	/**
	 * Each SMS.sms_users entry is read as index 0 for the user name and index 1 for the phone
	 * number.
	 */
	private void setUserList()
	{
		SMSUser smsUser = null;
		String[] userInfo = null;
		
		for(int i=0; i<SMS.sms_users.size(); i++)
		{
			userInfo = SMS.sms_users.get(i);
			smsUser = new SMSUser();
			smsUser.user_name = userInfo[0];
			smsUser.phone_number = userInfo[1];
			sms_user_list.add(smsUser);
			smsUser = null;
		}
	}
	
	/**
	 * 1. xml file Load 2. set SMS Data 3. insert SMS Data
	 */
	@Override
	public void run() {
		// Order matters: both later steps read the maps and repository that xmlLoad fills.
		xmlLoad(false);
		setSMSData();
		insertSMS();
	}

	/**
	 * SMS User Data, setting
	 */
	private void setSMSData() {

		// No recipients means nothing can be inserted, so the process stops.
		if (sms_user_list.isEmpty()) {
			Common.log(step, "Error. is Empty SMS User List");
			System.exit(1);
		}

		SMSUser sd = null;
		BindValue bd = null;
		BindValue new_bd = null;
		long current_time = System.currentTimeMillis();
		ArrayList<BindValue> bind_data_list = null;
		try {

			for (int i = 0; i < sms_user_list.size(); i++) {

				sd = sms_user_list.get(i);
				// Each user gets a fresh list, so a second call replaces earlier bind lists
				// instead of appending to them.
				sd.bind_list = new ArrayList<BindValue>();

				// Uses the entry for the alarm's alert type if one was configured, otherwise the
				// "DEFAULT" entry.
				if (map_alert_type_bind_data.containsKey(SMS.alarm.alert_type.toUpperCase()))
				{
					bind_data_list = map_alert_type_bind_data.get(SMS.alarm.alert_type.toUpperCase());
				} else
				{
					bind_data_list = map_alert_type_bind_data.get("Default".toUpperCase());
				}


				for (int j = 0; j < bind_data_list.size(); j++) 
				{
					bd = bind_data_list.get(j);

					// The template is copied so it stays untouched and each user gets their own
					// insert_value with the same number and type.
					new_bd = new BindValue();

					new_bd.number = bd.number;
					new_bd.type = bd.type;
					new_bd.value = bd.value;
					// current_time is read once before the loop, so every user gets the same time;
					// a template "p$current_time$" becomes that millisecond count as a decimal
					// string, which insertSMS parses back into a Timestamp.
					new_bd.insert_value = replaceBindValue(sd, bd.value, current_time);
					sd.bind_list.add(new_bd);
					new_bd = null;
				} // for
				Common.log(step, "STEP3) Bind Value Count=" + sd.bind_list.size());

			}

		} catch (Exception e) {
			Common.log(step, "Error. Set Bind Data." + e.getMessage());
		}
	}

	/**
	 * SMS Data, Database insert
	 */
	private void insertSMS() {

		if (sms_user_list == null) {
			Common.log(step, "SMS User List Is Not Null.");
			return;
		}

		Connection conn = null;
		PreparedStatement pstmt = null;
		SMSUser sms = null;
		BindValue bind = null;
		int processed = 0;
		String[] alert_info = null;
		try {

			// Same fallback as the bind data, except that having no DEFAULT query here stops the
			// process.
			if (map_alert_type_query.containsKey(SMS.alarm.getAlert_type().toUpperCase()))
			{
				alert_info = map_alert_type_query.get(SMS.alarm.getAlert_type().toUpperCase());
			}else
			{
				if(map_alert_type_query.containsKey("Default".toUpperCase()))
				{
					alert_info = map_alert_type_query.get("Default".toUpperCase());
				}else
				{
					Common.log(step, "Not Setting, Insert Query");
					System.exit(1);
				}
			}

			//alert_info[0]=level  alert_info[1]=alert query
			if(! checkSendLevel(alert_info[0],SMS.alarm.string_level))
			{
				// Returning here still runs the finally block, so the processor is removed from
				// SMS.runnableProcessor.
				Common.log(step, " Skip. level=" + SMS.alarm.string_level);
				return;
			}

			// One connection and one prepared statement serve every recipient; the commit below
			// assumes the connection does not auto-commit.
			conn = repo_sms.getConnection();

			if (!conn.isClosed()) {
				Common.log(step, "STEP4) SMS Target Database Connected.");
			}

			// The placeholders in this SQL must match the 1-based bind numbers that
			// setAlertTypeQuery assigns.
			pstmt = conn.prepareStatement(alert_info[1]);
			

			for (int i = 0; i < sms_user_list.size(); i++) {
				sms = sms_user_list.get(i);

				if (sms.bind_list != null) {

					for (int j = 0; j < sms.bind_list.size(); j++) {
						bind = sms.bind_list.get(j);

						if (bind.type.equals("Timestamp")) {
							// insert_value must be a millisecond count; a non-numeric server time
							// throws here, reaches the catch and rolls back the whole batch.
							pstmt.setTimestamp(bind.number, new Timestamp(Long.valueOf(bind.insert_value)));
						} else {
							// String values are clipped to bind_max_length bytes before binding.
							pstmt.setString(bind.number, subString(bind.insert_value));
						}
						bind = null;
					} // for
				}

				// Each user adds one batched row, so processed equals the user count on success.
				pstmt.addBatch();
				sms = null;
				processed++;
			} // for

			pstmt.executeBatch();

			conn.commit();

			Common.log(step, "STEP5) Success. processed=" + processed
					+ ", elapse=" + (System.currentTimeMillis() - sms_process_start_time) + "ms");

		} catch (Exception e) {
			e.printStackTrace();
			// Any failure while building or running the batch undoes it all; errors during the
			// rollback itself are ignored.
			try { if (conn != null) conn.rollback(); } catch (SQLException e1) {}
			Common.log(step, "Error. Insert SMS Data. " + e.getMessage());
		} finally {
			if(pstmt != null) {try {pstmt.close();pstmt=null;} catch(Exception e){}}
			if(conn != null) {try {conn.close();conn=null;} catch(Exception e){}}
			// This runs whatever the outcome, a level skip too. The System.exit call inside the try
			// ends the process before this cleanup.
			SMS.runnableProcessor.remove(this);
		}
	}

	/**
	 * XML File Load
	 * @param debug
	 */
	public void xmlLoad(boolean debug) {

		// The file is looked up under the config directory, not the working directory.
		File xml_file = new File(SMS_CONF_PATH + File.separator + xmlFileName);

		if (!xml_file.exists()) {
			Common.log(step, "Not Found " + xmlFileName);
			System.exit(1);
		}

		int tab_id = 0;
		Node tab = null;

		try {

			try {
				// A parse failure is only printed; xpath then stays null, the next evaluate
				// throws, and the outer catch exits.
				this.document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xml_file);
				this.xpath = XPathFactory.newInstance().newXPath();
			} catch (Exception e) {
				e.printStackTrace();
			}

			// check, tabName
			this.tabList = (NodeList) xpath.evaluate("//XmSMS/*", this.document, XPathConstants.NODESET);

			// Each direct child of the XmSMS root is treated as one tab.
			for (int idx = 0; idx < tabList.getLength(); idx++) {
				tab = tabList.item(idx); // tab
				// The switch relies on Const.Tab ordinals, so the TAB_ constants must follow that
				// enum's order. An element name outside the enum throws, and the outer catch exits
				// the process.
				tab_id = Const.Tab.valueOf(tab.getNodeName().toUpperCase()).ordinal();

				switch (tab_id) {
					case TAB_SMS_DB:
						try {
							// If the encrypt attribute is missing, the exception is swallowed,
							// repo_sms stays null, and setType throws into the outer catch, which
							// exits.
							this.repo_sms = new RepositorySMS(Boolean.valueOf(tab.getAttributes().getNamedItem("encrypt").getTextContent())); // encrypt = True | False | TRUE | FALSE
						} catch (Exception e) {}

						this.repo_sms.setType(xpath.evaluate("//XmSMS/SMS_DB/sms_database_type", document, XPathConstants.STRING).toString().trim());
						this.repo_sms.setIp(xpath.evaluate("//XmSMS/SMS_DB/sms_database_ip", document, XPathConstants.STRING).toString().trim());
						this.repo_sms.setPort(xpath.evaluate("//XmSMS/SMS_DB/sms_database_port", document, XPathConstants.STRING).toString().trim());
						this.repo_sms.setSid(xpath.evaluate("//XmSMS/SMS_DB/sms_database_sid", document, XPathConstants.STRING).toString().trim());
						this.repo_sms.setUser(xpath.evaluate("//XmSMS/SMS_DB/sms_database_user", document, XPathConstants.STRING).toString().trim());
						this.repo_sms.setPassword(xpath.evaluate("//XmSMS/SMS_DB/sms_database_password", document, XPathConstants.STRING).toString().trim());
						// This value must be an integer, or the outer catch exits.
						this.repo_sms.bind_max_length = Integer.parseInt(xpath.evaluate("//XmSMS/SMS_DB/bind_max_length", document, XPathConstants.STRING).toString().trim());

						break;
					case TAB_ALERT_TYPE_DEFAULT:

						// Each alert-type tab stores its query and binds under this display name,
						// upper-cased inside setAlertTypeQuery.
						setAlertTypeQuery(debug, xmlFileName,getTabAlertLevel(tab), "//XmSMS/DEFAULT", "Default");

						break;
					case TAB_ALERT_TYPE_SERVER_ALERT:

						setAlertTypeQuery(debug, xmlFileName,getTabAlertLevel(tab), "//XmSMS/SERVER_ALERT", "SERVER ALERT");
						break;
					case TAB_ALERT_TYPE_STAT_ALERT:
						setAlertTypeQuery(debug, xmlFileName,getTabAlertLevel(tab),"//XmSMS/STAT_ALERT", "Stat Alert");
						break;
					case TAB_ALERT_TYPE_SESSION_ALERT:
						setAlertTypeQuery(debug, xmlFileName,getTabAlertLevel(tab), "//XmSMS/SESSION_ALERT", "Session Alert");
						break;
					case TAB_ALERT_TYPE_DISK_USAGE:
						setAlertTypeQuery(debug, xmlFileName,getTabAlertLevel(tab), "//XmSMS/DISK_USAGE", "Disk Usage");
						break;
					case TAB_ALERT_TYPE_TABLESPACE:
						setAlertTypeQuery(debug, xmlFileName,getTabAlertLevel(tab), "//XmSMS/TABLESPACE", "Tablespace");
						break;
					case TAB_ALERT_TYPE_DB_WARNING:
						setAlertTypeQuery(debug, xmlFileName,getTabAlertLevel(tab), "//XmSMS/DB_WARNING", "DB Warning");
						break;
					case TAB_ALERT_TYPE_ORACLE_ALERT_LOG:
						setAlertTypeQuery(debug, xmlFileName,getTabAlertLevel(tab), "//XmSMS/ORACLE_ALERT_LOG", "Oracle Alert Log");
						break;
					
					case TAB_ALERT_TYPE_SGA_FREE_MEMORY:
						setAlertTypeQuery(debug, xmlFileName,getTabAlertLevel(tab), "//XmSMS/SGA_FREE_MEMORY", "SGA Free memory");
						break;
					case TAB_ALERT_TYPE_USER_ALERT_LOG:
						setAlertTypeQuery(debug, xmlFileName,getTabAlertLevel(tab), "//XmSMS/USER_ALERT_LOG", "User Alert Log");
						break;
					case TAB_ALERT_TYPE_SCRIPT_ALERT:
						setAlertTypeQuery(debug, xmlFileName,getTabAlertLevel(tab), "//XmSMS/SCRIPT_ALERT", "SCRIPT ALERT");
						break;
					default:	

						// A name that is in the enum but has no case here re-registers the DEFAULT
						// section under "Default", using this tab's level.
						setAlertTypeQuery(debug, xmlFileName,getTabAlertLevel(tab), "//XmSMS/DEFAULT", "Default");
						break;
				}

			}

		} catch (Exception e) {
			Common.log(step, "Xml Load Error : " + e.getMessage());
			System.exit(1);
		}

	}

	/**
	 * create alert type query
	 * @param xmlFileName
	 * @param xpath_node
	 * @param alert_type
	 */
	private void setAlertTypeQuery(boolean debug, String xmlFileName,String level, String xpath_node, String alert_type) {

		Node bind = null;
		BindValue bd = null;
		ArrayList<BindValue> bind_data_list = new ArrayList<BindValue>();
		String[] alert_type_info = new String[2];

		try {
			// bindList is a field, and each call overwrites it.
			bindList = (NodeList) xpath.evaluate(xpath_node + "/SMS_SET_BIND_VALUE/*", document, XPathConstants.NODESET);

			for (int jdx = 0; jdx < bindList.getLength(); jdx++) {

				bind = bindList.item(jdx);

				bd = new BindValue();
				// The JDBC parameter index follows element position: the third child binds to ?3.
				bd.number = jdx + 1;
				bd.value = bind.getTextContent().trim();
				bd.type = getBindType(bd.value); // String | Timestamp

				bind_data_list.add(bd);
				bd = null;
			}

			alert_type_info[0]=level;
			alert_type_info[1]=xpath.evaluate(xpath_node + "/SMS_INSERT_QUERY", document, XPathConstants.STRING).toString().trim();
			// put replaces any earlier entry for the same type, so a repeated tab overrides the
			// first.
			map_alert_type_query.put(alert_type.toUpperCase(), alert_type_info);
			map_alert_type_bind_data.put(alert_type.toUpperCase(), bind_data_list);

			if (debug) {
				System.out.println(xmlFileName + " " + alert_type + " level=" + level + " query=" + alert_type_info[1]);
				for (int jdx = 0; jdx < bind_data_list.size(); jdx++) System.out.println(bind_data_list.get(jdx).toString());
			}

		} catch (Exception e) {
			// On failure nothing is stored for this type, and lookups fall back to DEFAULT.
			e.printStackTrace();
		}

	}
	
	/**
	 * A missing level attribute throws NullPointerException and gives "N", which checkSendLevel
	 * treats as send-all.
	 */
	private String getTabAlertLevel(Node tab) {
		String level="N";

		try 
		{
			level = tab.getAttributes().getNamedItem("level").getTextContent();
		} catch ( NullPointerException ne) {
			level = "N";
		}
		
		
		return level;
	}
	

	/**
	 * Only an exact whole-value match counts; a template that only contains the time placeholder
	 * among other text stays a String.
	 */
	public static String getBindType(String value) {

		// current time and server time parameters are bound as timestamps
		if(value.equals(Const.Parameter.p$current_time$.toString()) || value.equals(Const.Parameter.p$server_time$.toString())) return "Timestamp";
		
		return "String";

	}

	/**
	 * replace bind values
	 * @param sd
	 * @param value
	 * @return
	 */
	private String replaceBindValue(SMSUser sd, String value, long current_time) {

		// temp stays null until the first replacement, so a value with no placeholder is returned
		// unchanged.
		String temp = null;

		// Every enum constant whose name appears is replaced at each occurrence, applied on top of
		// earlier replacements in enum order.
		for (int idx = 0; idx < Const.Parameter.values().length; idx++) {
			if (value.contains(Const.Parameter.values()[idx].name())) {
				if (temp == null) {
					temp = value.replace(Const.Parameter.values()[idx].name(),
							getRealValue(sd, current_time, Const.Parameter.values()[idx].ordinal()));
				} else {
					temp = temp.replace(Const.Parameter.values()[idx].name(),
							getRealValue(sd, current_time, Const.Parameter.values()[idx].ordinal()));
				}
			}
		}

		if (temp == null) {
			return value;
		} else {
			return temp;
		}

	}

	/**
	 * @param sd
	 * @param current_time
	 * @param ordinal
	 * @return real value
	 */
	private String getRealValue(SMSUser sd, long current_time, int ordinal) {

		// The P_ constants are Const.Parameter ordinals, so reordering that enum changes which
		// field fills each placeholder.
		switch (ordinal) {
		
			case P_SMS_USER_NAME: return checkNull(sd.user_name);
			case P_PHONE_NUMBER: return checkNull(sd.phone_number);
			case P_TNSNAME: return checkNull(SMS.alarm.tnsname);
			case P_HOST_NAME: return checkNull(SMS.alarm.host_name);
			case P_SID: return checkNull(SMS.alarm.sid);
			case P_SERVER_ID: return checkNull(SMS.alarm.server_id);
			case P_SERVER_TIME: return checkNull(SMS.alarm.time);
			
			// The time is returned as a decimal millisecond string that insertSMS parses for the
			// Timestamp bind.
			case P_CURRENT_TIME: return checkNull(current_time);
			case P_ALERT_TYPE: return checkNull(SMS.alarm.alert_type);
			case P_RESOURCE_NAME: return checkNull(SMS.alarm.resource_name);
			case P_VALUE: return checkNull(SMS.alarm.value);
			case P_LEVEL: return checkNull(SMS.alarm.level);
			case P_STRING_LEVEL: return checkNull(SMS.alarm.string_level);

			case P_DESCRIPTION: return checkNull(SMS.alarm.description);		
		// An ordinal with no case here is replaced by an empty string.
		default:
			return "";
		}

	}

	/**
	 * check null value
	 * @param v
	 * @return v
	 */
	private String checkNull(Object v) {

		// The literal string "NULL" becomes empty; a non-String goes through String.valueOf, so a
		// null reference becomes "null".
		if (v instanceof String) {
			return v.equals("NULL") ? "" : (String) v;
		}

		return String.valueOf(v);
	}


	/**
	 *  If the value is bigger than the MAX value, then clip the value;
	 *  @param orig
	 *  @return
	 */
	private String subString(String orig) {
		
		// Length is measured in bytes of the platform default charset, not in characters.
		byte[] byteString = orig.getBytes();
		int max_length = repo_sms.bind_max_length;
		
		if(byteString.length <= max_length) {
			return orig;
		}else {
			int minusByteCount=0;
			// Counts negative bytes in the cut region; an odd count is taken to mean the cut
			// splits a two-byte character, so one byte is dropped. Example: max 5 with bytes
			// a,b,x1,x2,y1,y2 gives 3 negatives, so the result keeps 4 bytes: "ab" plus the first
			// character.
			for(int i=0; i<max_length; i++) {
				minusByteCount += byteString[i] < 0 ? 1:0;
			}
			
			if(minusByteCount%2 != 0) {
				--max_length;
			}
			
			return new String(byteString, 0, max_length);
		}
	}
	
	
	/**
	 * Examples: level "C" rejects a "W" alarm, level "W" rejects an "N" alarm, and level "N" or
	 * any other value accepts everything.
	 */
	private boolean checkSendLevel(String checkLevel, String alarmLevel)
	{
		// C => send only C alarms
		// W => send all but N alarms
		// other => send all
		
		if(checkLevel.equalsIgnoreCase("C"))
		{
			if(!alarmLevel.equalsIgnoreCase("C")) 
			{
				return false;
			}
		}else if ( checkLevel.equalsIgnoreCase("W"))
		{
			if(alarmLevel.equalsIgnoreCase("N")) 
			{
				return false;
			} 
		}
		
		return true;
	}

}
