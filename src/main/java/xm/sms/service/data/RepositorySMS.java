/*
 * Holds the connection settings for one repository. When it is built with encrypt true, each
 * setter for ip, port, sid, user and password stores the XmIDEA.encrypt result and each getter
 * decrypts, so callers pass and receive plain text. getConnection reads these through the getters,
 * picks a JDBC driver by type and returns a connection with auto-commit switched off. type and
 * insert_query are stored as given.
 */
package xm.sms.service.data;

import java.sql.Connection;
import java.sql.DriverManager;

import xm.crypto.use.XmIDEA;

public class RepositorySMS {
	/**
	 * Fixed by the constructor; each getter decides whether to decrypt from the current value, so
	 * it must match the value used when the setter ran.
	 */
	public boolean encrypt;
	public String type;
	
	public String ip;
	public String port;
	public String sid;
	public String user;
	public String password;
	public String insert_query;
	public int bind_max_length;
	
	public RepositorySMS(boolean encrypt) {
		this.encrypt = encrypt;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getIp() {
		if(encrypt) {
			return XmIDEA.decrypt(ip);
		}
		else { return ip; }
	}

	public void setIp(String ip) {
		if(encrypt) {
			this.ip = XmIDEA.encrypt(ip);
		}
		else {
			this.ip = ip;
		}
	}

	public String getPort() {
		if(encrypt) {
			return XmIDEA.decrypt(port);
		}
		else { return port; }
	}

	public void setPort(String port) {
		if(encrypt) {
			this.port = XmIDEA.encrypt(port);
		}
		else {
			this.port = port;
		}
	}

	public String getSid() {
		if(encrypt) {
			return XmIDEA.decrypt(sid);
		}
		else { return sid; }
	}

	public void setSid(String sid) {
		if(encrypt) {
			this.sid = XmIDEA.encrypt(sid);
		}
		else {
			this.sid = sid;
		}
	}

	public String getUser() {
		if(encrypt) {
			return XmIDEA.decrypt(user);
		}
		else { return user; }
	}

	public void setUser(String user) {
		if(encrypt) {
			this.user = XmIDEA.encrypt(user);
		}
		else {
			this.user = user;
		}	
	}

	public String getPassword() {
		if(encrypt) {
			return XmIDEA.decrypt(password);
		}
		else { return password; }
	}

	public void setPassword(String password) {
		if(encrypt) {
			this.password = XmIDEA.encrypt(password);
		}
		else {
			this.password = password;
		}
	}

	public String getInsert_query() {
		return insert_query;
	}

	public void setInsert_query(String insert_query) {
		this.insert_query = insert_query;
	}

	@Override
	public String toString() {
		// Prints the stored fields as held, which is the encrypted form when encrypt is true, and
		// passes password through XmIDEA.encrypt again before printing.
		return 	"RepositoryConnData [" + 
						"type=" + type + 
						", ip=" + ip + 
						", port=" + port +
						", sid=" + sid +
						", user=" + user +
						", password=" + XmIDEA.encrypt(password) + "]";
	}
			  


	/**
	 * type is compared after toUpperCase, so "postgres" and "SqlServer" both match; an unmatched
	 * type leaves conn null, and setAutoCommit then throws NullPointerException, as does a null
	 * type.
	 */
	public Connection getConnection() throws Exception {

		Connection conn = null;

		if (type.toUpperCase().equals("ORACLE")) {
			Class.forName("oracle.jdbc.driver.OracleDriver");
			conn = DriverManager.getConnection("jdbc:oracle:thin:@" + getIp() + ":" + getPort() + ":" + getSid(), getUser(), getPassword());
		} else if (type.toUpperCase().equals("POSTGRES") || type.toUpperCase().equals("POSTGRESQL")) {
			Class.forName("org.postgresql.Driver");
			conn = DriverManager.getConnection("jdbc:postgresql://" + getIp() + ":" + getPort() + "/" + getSid(), getUser(), getPassword());
		} else if (type.toUpperCase().equals("MSSQL") || type.toUpperCase().equals("SQLSERVER")) {
			Class.forName("com.microsoft.sqlserver.jdbc.SQLServerDriver");
			conn = DriverManager.getConnection("jdbc:sqlserver://" + getIp() + ":" + getPort() + ";DatabaseName=" + getSid(), getUser(), getPassword());
		}
		// With auto-commit off, callers must commit their own changes on this connection.
		conn.setAutoCommit(false);
		return conn;
	}
}
