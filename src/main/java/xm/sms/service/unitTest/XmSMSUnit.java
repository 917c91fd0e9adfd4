package xm.sms.service.unitTest;

import java.io.File;
import java.io.FilenameFilter;

import xm.sms.service.Common;
import xm.sms.service.Const;
import xm.sms.service.SMS;
import xm.sms.service.proc.SMSProcessor;

/**
 * The 16 entries follow the sms.jar argument order shown in setCommand.
 */
public class XmSMSUnit extends Const {
	private String[] param = new String[16];
	
	public XmSMSUnit() {
		//TEST 관련 초기화
		param[0]  = "postgres";					// Repository OWNER
		param[1]  = "127.0.0.1";				// Repository IP
		param[2]  = "5432";						// Repository PORT
		param[3]  = "MFO";						// Repository SID
		param[4]  = "postgres";					// Repository LOGIN ID
		param[5]  = "postgres";					// Repository PASSWORD
		param[6]  = "tnsname";					// 접속대상DB TNSNAME
		param[7]  = "hostname";					// 접속대상DB HOST
		param[8]  = "sid";						// 접속대상DB SID
		param[9]  = "1";						// 1:ORACLE, 2:MYSQL, 3:MSSQL, 4:SYBASE
		param[10] = String.valueOf(System.currentTimeMillis());	// 이벤트 발생시간
		param[11] = "Test Alert";				// SMS 타이틀 
		param[12] = "Acme Alarm Service";		// SMS 내용
		param[13] = "10";						// SMS 재시도 횟수
		param[14] = "0";						// SMS 재시도 시간 간격
		param[15] = "Acme Alarm Service, sms.jar";// Manager
	}
	
	public String[] getTestParam() {	return param;	}
	
	public void setTestUser(){
		// The entry is {name, phone}. One fixed recipient is added without reading the repository.
		SMS.sms_users.add(new String[]{"테스트", "01012345678"});
		Common.log(STEP, " STEP1) Skip Repository Connect. Unit Test");
		Common.log(STEP, " STEP2) SMS User Count=" + SMS.sms_users.size());
	}
	
	@SuppressWarnings("serial")
	public void run() {
		File base = new File(Const.SMS_CONF_PATH);
		File[] smsXmlList = null;
		
		if(isAvailable(base)){
			smsXmlList = base.listFiles(new FilenameFilter() {
				@Override public boolean accept(File dir, String name) {
					if(name.equalsIgnoreCase("sms_test.xml")){	return false;	}
					// matches() needs the whole name to fit. The dot before "xml" matches any
					// character, and unlike the exclusion above this test is case-sensitive.
					return name.matches("sms.*.xml");
				}
			}); 
		}else{
			new Exception("Not exist or not a directory.");
			// Exiting here means smsXmlList is set when the loop below runs.
			System.exit(1);
		}
		
		Common.log("========================================================================================");
		
		for(int ix = 0; ix < smsXmlList.length ; ix++){
			// Thread Executor
			SMSProcessor process = new SMSProcessor( smsXmlList[ix].getName() );
			// Registering before start() keeps the processor counted as pending before it can run,
			// so the wait loop below cannot see an empty map too early.
			SMS.runnableProcessor.put(process, (byte)0);
			new Thread(process).start();
		}
		
		// runnableProcessor가 빌 때까지 100ms 간격으로 최대 약 180초 대기
		for(int count=0; !SMS.runnableProcessor.isEmpty() && count <= 1800 ; count++ ){
			try { Thread.sleep(100); } catch (InterruptedException e) {/**/}
		}

		Common.log("========================================================================================");
	}
	
	/**
	 * 디렉토리가 존재하며 디렉토리인지 확인한다.
	 * @param directory 목표가 되는 파일 객체
	 */
	private boolean isAvailable(File directory){
		if(directory.exists() && directory.isDirectory()){	return true;} 
		else														return false;
	}
	
	/**
	 * sms.jar 실행을 위한 Command를 제공한다.
	 * @return Object The Operating System command of it that is desirous to process
	 */
	public Object setCommand() {
		StringBuilder command = new StringBuilder();
		
		/* 사용방법
		 * USAGE: $java -jar sms.jar [REPO_DB_USER] [REPO_SERVER_IP] [REPO_PORT] [REPO_SID] [REPO_ID] [REPO_PW] [DB_LINK_NAME] [DB_SERVER_IP] [DB_SID] [DB_TYPE] [EVENT_TIME] [SMS_TITLE] [SMS_SEND_MSG] [SMS_RETRY_COUNT] [SMS_RETRY_INTERVAL] [SVC_NAME]
		 * 
		 * DB TYPE : 1(ORACLE), 2(MYSQL), 3(MSSQL), 4(SYBASE)
		 */

		command.append("java -jar sms.jar").append(" ");
		command.append(wrapParamQuot(param[0])).append(" ");
		command.append(wrapParamQuot(param[1])).append(" ");
		// Port, DB type, event time, retry count and retry interval go unquoted. Every other value
		// is quoted to stay one argument, e.g. "Test Alert".
		command.append(param[2]).append(" ");
		command.append(wrapParamQuot(param[3])).append(" ");
		command.append(wrapParamQuot(param[4])).append(" ");
		command.append(wrapParamQuot(param[5])).append(" ");
		command.append(wrapParamQuot(param[6])).append(" ");
		command.append(wrapParamQuot(param[7])).append(" ");
		command.append(wrapParamQuot(param[8])).append(" ");
		command.append(param[9]).append(" ");
		command.append(param[10]).append(" ");
		command.append(wrapParamQuot(param[11])).append(" ");
		command.append(wrapParamQuot(param[12])).append(" ");
		command.append(param[13]).append(" ");
		command.append(param[14]).append(" ");
		command.append(wrapParamQuot(param[15]));
		
		return command.toString().trim();
	}
	
	private String wrapParamQuot(String param){ return ("\"" + nullParam(param) + "\""); }
	/**
	 * A null value is emitted as the literal text NULL.
	 */
	private String nullParam(Object param){ if (param == null) param = "NULL"; return String.valueOf(param); }
}
