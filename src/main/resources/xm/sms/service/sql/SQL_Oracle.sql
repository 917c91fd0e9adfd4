-- Repository queries, read by SQLStrings: each --ID#name# line names a setter of SQL, and the
-- lines up to the next ID are its text. The tables are in sql/schema.sql.

--ID#qry_check_alert_list#
SELECT user_name, phone_number
  FROM sms_alert_user
 WHERE server_id = ?
   AND alert_type = ?
   AND resource_name = ?

--ID#qry_check_oracle_alert_log_list#
SELECT user_name, phone_number
  FROM sms_alert_user
 WHERE server_id = ?
   AND alert_type = ?

--ID#qry_check_server_alert_list#
SELECT DISTINCT user_name, phone_number
  FROM sms_alert_user
 WHERE server_id = ?
   AND alert_type = 'SERVER ALERT'

--ID#qry_select_db_sms_status#
SELECT db_down_sms, listener_stop_sms, rts_daemon_down_sms
  FROM sms_server_status
 WHERE server_id = ?
