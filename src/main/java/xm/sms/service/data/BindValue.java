/*
 * Plain holder for one numbered bind entry with its type, value and insert value, all printed by
 * toString.
 */
package xm.sms.service.data;

public class BindValue {
	public int number;
	public String type;
	public String value;
	public String insert_value;

	@Override
	public String toString() {
		return "bind value [number=" + number + 
						", type=" + type + 
						", value=" + value + 
						", insert_value=" + insert_value + "]";
	}
}
