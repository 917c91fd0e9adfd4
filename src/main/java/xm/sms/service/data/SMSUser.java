/*
 * Holds one SMS recipient's name and phone number with a list of bind values; toString prints a
 * header line and then one "number,type,insert_value" line per bind, and throws
 * NullPointerException while bind_list is null.
 */
package xm.sms.service.data;

import java.util.ArrayList;

public class SMSUser {
	public String user_name;
	public String phone_number;
	
	public ArrayList<BindValue> bind_list;

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("[SMSUserData] Name=" + user_name + ", Phone=" + phone_number + "\n");
		for (int ix = 0; ix < bind_list.size(); ix++) {
			sb.append(bind_list.get(ix).number + "," +  bind_list.get(ix).type + "," + bind_list.get(ix).insert_value + "\n");
		}
		return sb.toString();
	}
}
