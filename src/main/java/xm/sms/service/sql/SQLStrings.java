package xm.sms.service.sql;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;

/**
 * SQL_Oracle.sql 또는 SQL_Postgresql.sql 리소스 파일을 읽어 SQL.java 객체에 Value를 Set한다.
 * <pre>
 * 1. Repository 종류에 따라 읽을 SQL 파일을 구분한다.
 * 2. --ID#[SQL ID]# 형식으로 SQL ID 가 정의 되며, 다음 SQL ID 전까지의 라인이 해당 SQL이 된다.
 * </pre>
 */
public class SQLStrings {
	/**SQL.java id(SQL ID)*/
	public static final byte ID = 0;
	/**SQL.java sql(SQL string)*/
	public static final byte SQL = 1;
	
	/**SQL_Oracle.sql 리소스*/
	private static final String XmSQL_Oracle = "SQL_Oracle.sql";
	/**SQL_Postgresql.sql 리소스*/
	private static final String XmSQL_Postgresql = "SQL_Postgresql.sql";
	/**SQL Object (SQL.java)*/
	private static Object objsql = null;
	
	/**SQL_ID 시작 문자*/
	private static final String SQL_ID_BEGIN 	= "--ID#";
	/**SQL_ID 종료 문자*/
	private static final String SQL_ID_END 	= "#";
	/**한 라인이 주석을 나타내는 문자*/
	private static final String LINE_COMMENT = "--";
	/**한 라인이 공백 문자*/
	private static final String BLANK_LINE = "";
	/**여러 라인이 주석을 나타내는 시작 문자*/
	private static final String BLOCK_COMMENT_BEGIN	= "/*";
	/**여러 라인이 주석을 나타내는 종료 문자*/
	private static final String BLOCK_COMMENT_END	= "*/";
	
	/**
	 * SQL 스크립트 파일에 정의된 SQL을 읽어들여 SQL.java에 정의된 setter 변수에 매치 시킨다.
	 * @param String repo_type : Repository type. ORACLE인지, Postgresql인지
	 * @param int init : 사용하지 않음
	 * @throws Exception
	 */
	public static void load(String repo_type, int init ) throws Exception{
		try {
			// The instance only serves as the target for Method.invoke; the setters write static
			// fields.
			objsql = SQL.class.newInstance();
			// Any type other than "ORACLE", in any case, loads the PostgreSQL script.
			if(repo_type.toUpperCase().equals("ORACLE")){
				load(XmSQL_Oracle);
			}else{
				load(XmSQL_Postgresql);
			}
		} catch (Exception e) {
			throw e;
		}
	}
	
	/**
	 * 지정한 SQL 스크립트 리소스를 읽어 SQL ID별로 SQL.java에 Setting한다.
	 * @param script_name : 읽을 SQL 스크립트 리소스 이름
	 * @throws Exception
	 */
	private static void load(String script_name) throws Exception{
		InputStream 		is 		= null;
		InputStreamReader 	isr 	= null;
		BufferedReader 		br 		= null;
		String 				line 	= null;
		String 				id 		= null;
		StringBuffer 		sql 	= null;
		try {
			is 		= SQLStrings.class.getResourceAsStream( script_name );
			isr 	= new InputStreamReader( is );
			br 		= new BufferedReader( isr );
			
			while(( line = br.readLine()) != null ) {
				// This must be tested before LINE_COMMENT, since "--ID#" also starts with "--".
				if( line.startsWith( SQL_ID_BEGIN ) ){
					// A new ID flushes the SQL gathered so far to the previous ID. An ID with no
					// body lines is simply replaced.
					if( sql != null) {
						setQuery( script_name, id, sql.toString() );
						id = null;
						sql = null;
					}
					// "--ID#qry_check_alert_list#" yields "qry_check_alert_list". Without a closing
					// "#", the end index falls below the start and substring throws.
					id = line.substring( line.indexOf( SQL_ID_BEGIN ) + SQL_ID_BEGIN.length(), line.lastIndexOf(SQL_ID_END));
				} else if( line.startsWith( LINE_COMMENT ) ){
					continue;
				} else if( line.startsWith( BLOCK_COMMENT_BEGIN )){
					// The comment ends on the line that holds the end marker: this one, after its
					// begin marker, or a later one, indented or not.
					if( line.indexOf( BLOCK_COMMENT_END, BLOCK_COMMENT_BEGIN.length()) >= 0 ) continue;
					while(( line = br.readLine()) != null ){ 				
						if( line.contains( BLOCK_COMMENT_END )){
							break;
						}
					}
					continue;
				} else {
					// Blank lines before the first ID are skipped. After an ID they are kept in
					// the SQL text.
					if( id == null && line.equals(BLANK_LINE) ){ 
						continue;
					} else {
						if (sql == null) { sql = new StringBuffer();	}
						sql.append(trimConverter(line) + "\n");
					}
				}
			}
			// This flushes the last ID. One with no body lines, like an empty script, leaves sql null
			// and sets nothing.
			if( sql != null ) setQuery( script_name, id, sql.toString() );
		} catch (Exception e) {
			throw e;
		} finally {
			if( line != null ) line = null;
			if( id != null ) id = null;
			if( sql != null ) sql = null;
			if( is != null ) try { is.close(); is =null; } catch(Exception e){ }
			if( isr != null ) try { isr.close(); isr = null; } catch(Exception e){ }
			if( br != null ) try { br.close(); br = null; } catch(Exception e){ }
		}
	}
	
	/**
	 * SQL.java 변수에 SQL문을 Setting한다.
	 * @param String type : SQL종류. ORACLE인지 Postgresql인지
	 * @param String id : SQL ID
	 * @param String sql : SQL 정의
	 * @throws Exception
	 */
	private static void setQuery(String type, String id, String sql) throws Exception{
		Method method = null;
		try {
			if (id != null){
				// "qry_check_alert_list" becomes "setQry_check_alert_list". An ID with no matching
				// setter throws NoSuchMethodException and stops the load.
				String methodname = "set"+id.replaceFirst ("q", "Q"); // qry_사용자 정의 문장 id Setter...
				method = SQL.class.getDeclaredMethod(methodname,String.class);
				method.invoke(objsql, sql);
			}
		} catch (Exception e) {
			throw e;
		} finally {
			if( method != null ) method = null;
		}
	}
	
	/**
	 * Trim converter.
	 * String str 문자열 마지막이 공백문자일 경우 공백이 아닐때까지 잘라 문자열을 반환
	 * @param String str
	 * @return String
	 */
	private static String trimConverter(String str){
		if(str.length() == 0) { return ""; }
		int last_index = str.length() -1;
		char last_char;
		// Only trailing spaces are cut, not tabs. "select 1  " becomes "select 1".
		while ((last_char = str.charAt(last_index)) == ' ') {
			str = str.substring(0, last_index);
			last_index--;
			// This stops an all-space line from reaching charAt(-1).
			if (str.length() == 0) { break; }
		}
		// Tabs anywhere become four spaces, so "\tfrom t" becomes "    from t".
		return str.replaceAll("\t", "    ");
	}
	
	/**
	 * bind변수 갯수 만큼 물음표(?)로 바인드 표현
	 * @param String sql : 바인드 문자열 갯수 정의부분이 있는 SQL
	 * @return String
	 */
	private static String setBindQuestion(String sql){
		if (!sql.contains("$")) return sql;
		
		StringBuffer sb1 = new StringBuffer();
		StringBuffer sb2 = new StringBuffer();
		try {
			sb1.append(sql);
			int begin_idx = sql.indexOf("$");
			int end_idx   = sql.indexOf(")", begin_idx) - 1;
			
			int bind_count = Integer.valueOf(sql.substring(begin_idx+1, end_idx).trim());
			
			for (int ix = 0; ix < bind_count ; ix++){
				sb2.append("?");
				if ((bind_count - 1) > ix){ 
					sb2.append(", ");
				}
			}
			
			return sb1.replace(begin_idx, end_idx, sb2.toString()).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return sql;
	}
}
