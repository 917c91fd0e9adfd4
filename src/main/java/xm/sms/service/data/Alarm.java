/*
 * Holds one alarm's fields, with setters that take text and parse the numeric ones. Bad numeric
 * text throws NumberFormatException from the setter. setLevel stores the numeric level and also
 * derives the one-letter string_level, so that field changes only through setLevel or
 * setString_level.
 */
package xm.sms.service.data;

public class Alarm {
	public String tnsname;
	public String host_name;
	public String sid;
	public int server_id;

	public long time;
	public String alert_type;
	public String resource_name;
	public long value;
	public byte level;
	public String string_level;
	public String description;

	public String getTnsname() {
		return tnsname;
	}

	public void setTnsname(String tnsname) {
		this.tnsname = tnsname;
	}

	public String getHost_name() {
		return host_name;
	}

	public void setHost_name(String host_name) {
		this.host_name = host_name;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public int getServer_id() {
		return server_id;
	}

	/**
	 * Integer.parseInt throws NumberFormatException on non-numeric or out-of-range text.
	 */
	public void setServer_id(String server_id) {
		this.server_id = Integer.parseInt(server_id);
	}

	public long getTime() {
		return time;
	}

	/**
	 * Parsed as a long exactly as given; no unit conversion happens here.
	 */
	public void setTime(String time) {
		this.time = Long.valueOf(time).longValue();
	}

	public String getAlert_type() {
		return alert_type;
	}

	public void setAlert_type(String alert_type) {
		this.alert_type = alert_type;
	}

	public String getResource_name() {
		return resource_name;
	}

	public void setResource_name(String resource_name) {
		this.resource_name = resource_name;
	}

	public long getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = Long.valueOf(value).longValue();
	}

	/**
	 * Integer division truncates rather than rounds: "8599" becomes 85 and "99" becomes 0.
	 */
	public void setValueUsage(String value) {
		this.value = Long.valueOf(value).longValue() / 100;
	}

	public byte getLevel() {
		return level;
	}

	/**
	 * Byte.valueOf accepts only -128 to 127; other text throws before string_level is touched.
	 */
	public void setLevel(String level) {
		this.level = Byte.valueOf(level).byteValue();
		setString_level(this.level);
	}

	public String getString_level() {
		return string_level;
	}

	// 1 = warning, 2 = critical, anything else = normal
	public void setString_level(byte level) {
		if (level == 1) {
			string_level = "W";
		} else if (level == 2) {
			string_level = "C";
		} else {
			string_level = "N";
		}
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
	
	@Override
	public String toString() {
		return 	
				"alarm param [tnsname=" + tnsname + 
				", host_name=" + host_name + 
				", sid="		+ sid + 
				", server_id=" + server_id + 
				", time=" 		+ time + 
				", alert_type=" + alert_type + 
				", resource_name=" + resource_name + 
				", value=" + value + 
				", level=" + level + 
				", string_level=" + string_level + 
				", description=" + description + "]";
	}

}
