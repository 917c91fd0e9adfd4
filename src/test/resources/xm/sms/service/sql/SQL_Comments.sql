--ID#qry_check_alert_list#
/* closed on its own line */
SELECT 1
--ID#qry_check_server_alert_list#
/* closed
   on an indented line */
SELECT 2
--ID#qry_select_db_sms_status#
/*
 */
SELECT 3
