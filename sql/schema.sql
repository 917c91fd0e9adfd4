-- The monitoring repository's tables that SQL_Oracle.sql and SQL_Postgresql.sql read, and the
-- sample SMS table that conf/sms.xml inserts into. Plain types that PostgreSQL and Oracle accept.

-- One row per recipient of an alert type and resource on a server. SERVER ALERT rows also serve
-- User Alert Log, and a SCRIPT ALERT is kept as alert type SERVER ALERT, resource SCRIPT ALERT.
CREATE TABLE sms_alert_user (
	server_id     INTEGER      NOT NULL,
	alert_type    VARCHAR(100) NOT NULL,
	resource_name VARCHAR(100),
	user_name     VARCHAR(100) NOT NULL,
	phone_number  VARCHAR(40)  NOT NULL
);

-- Per server, 1 sends and 0 skips the SMS of a DB Down, Listener Stop and RTS Daemon Down alarm.
CREATE TABLE sms_server_status (
	server_id           INTEGER PRIMARY KEY,
	db_down_sms         INTEGER NOT NULL,
	listener_stop_sms   INTEGER NOT NULL,
	rts_daemon_down_sms INTEGER NOT NULL
);

-- The SMS gateway sends from here.
CREATE TABLE sms_send (
	user_name    VARCHAR(100),
	phone_number VARCHAR(40),
	message      VARCHAR(400),
	server_time  TIMESTAMP,
	insert_time  TIMESTAMP
);
