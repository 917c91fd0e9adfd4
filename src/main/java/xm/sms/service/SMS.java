/*
 * Entry point of the SMS tool. A static block tags log lines with the process id. main validates
 * the arguments, runs inherited parameter and user setup, then starts one SMSProcessor thread per
 * sms*.xml file in the conf directory. It waits until the shared runnableProcessor map empties or
 * a time limit passes, then cleans old logs. A single argument instead runs a utility option and
 * exits.
 */
package xm.sms.service;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.InputStreamReader;
import java.lang.management.ManagementFactory;
import java.util.concurrent.ConcurrentHashMap;

import xm.crypto.use.XmIDEA;
import xm.sms.service.proc.SMSProcessor;
import xm.sms.service.unitTest.XmSMSUnit;

public class SMS extends SMSFunctions {
	public static final String VERSION = "160726.01";

	public static String pid = "";

	public static File log = null;
	/**
	 * Shared by every Common.log call; it stays null unless initLog runs.
	 */
	public static FileOutputStream fos = null;
	public static Common common = new Common();

	public static long start_time = System.currentTimeMillis();

	/**
	 * Used as a set of processors that are still running. The byte value is always 0, and the wait
	 * loop in smsProcess ends once the map is empty.
	 */
	public static ConcurrentHashMap<SMSProcessor, Byte> runnableProcessor = new ConcurrentHashMap<SMSProcessor, Byte>();

	static {
		pid = ManagementFactory.getRuntimeMXBean().getName();
		// The runtime name usually has the form pid@hostname, so for 4321@box this keeps 4321.
		pid = pid.substring(0, pid.indexOf("@"));
		Const.STEP = "[sms.jar #" + pid  + "]";
	}

	public static void main(String[] args) throws Exception {
		setArgument(args);
		Common.log("========================================================================================");
		setParameter( args);
		setSmsUser( args);
		smsProcess( args);

		logFileCleaner();

		Common.log( Const.STEP, "elapse=" + (System.currentTimeMillis() - start_time) + "ms");

		Common.log("========================================================================================");
	}



	private static void setArgument(String[] args) {
		// The log file is opened only when there is not exactly one argument or the argument is
		// test, so the other single-argument options write to the console only.
		if( args.length != 1 || args[0].equalsIgnoreCase("test")) initLog();

		if( args.length == 1) {
			addFunctions( args[0].toLowerCase().trim());
		} else if( args.length != 16) {
			System.out.println(Const.STEP + " Invalid Parameter : " + args.length);

			Common.log(Const.STEP, " Error. Invalid Parameter. Length=" + args.length);
			for(int ix=0; ix<args.length; ix++){
				Common.log( Const.STEP, " param[" + ix + "] : " + (args[ix] == null? "NULL" : (args[ix].equals("")? "EMPTY" : args[ix])));
			}

			System.exit(1);
		}
	}

	/**
	 * Options are matched as regexes against the lowercased argument in this order. Each pattern
	 * except test is prefixed with .*, so ".*v" accepts any word ending in v.
	 */
	private static void addFunctions(String add_on) {
		if( add_on.matches( ".*help")) {
			System.out.println(help);
		} else if( add_on.matches( ".*version") ||
				add_on.matches( ".*v") ) {
			System.out.println("Maxgauge5.3 SMS version=" + VERSION);
		} else if( add_on.matches( ".*encrypt")) {
			BufferedReader br = null;
			String input = null;
			try {
				br = new BufferedReader (new InputStreamReader(System.in));
				System.out.print("Input:");
				input = br.readLine();
				System.out.println("Encrypt:" + XmIDEA.encrypt(input.trim()));
			} catch (Exception e) { }
		} else if( add_on.matches( ".*decrypt")) {
			BufferedReader br = null;
			String input = null;
			try {
				br = new BufferedReader (new InputStreamReader(System.in));
				System.out.print("Input:");
				input = br.readLine();
				System.out.println("Decrypt:" + XmIDEA.decrypt(input.trim()));
			} catch (Exception e) { }
		} else if( add_on.matches( ".*sms.*.xml")) {
			try {
				SMSProcessor process = new SMSProcessor( add_on.trim());
				process.xmlLoad( true);
			} catch ( Exception e) { }
		} else if( add_on.matches( "test")) {
			XmSMSUnit unit = new XmSMSUnit();
			setParameter( unit.getTestParam());
			unit.setTestUser();
			unit.run();

			logFileCleaner();
		}

		// Every option, including success, ends the process here with status 1, so main never
		// continues past setArgument.
		System.exit(1);
	}

	public static void initLog() {
		String log_file_name = "";
		try {
			// The yyMMdd pattern gives one file per day, and append mode lets runs on the same day
			// share it.
			log_file_name = "sms_log_" + sdf.format(System.currentTimeMillis()) + ".log";
			log = new File( LOG_DIR_PATH + File.separator + log_file_name);
			fos = new FileOutputStream(log, true);
		} catch (FileNotFoundException e1) {
			// If the log directory is missing, the error is printed and fos stays null.
			e1.printStackTrace();
		}
	}

	public static void smsProcess(String[] args) {
		File base = new File( SMS_CONF_PATH);

		File[] smsXmlList = null;
		if( isAvailable(base)) {
			smsXmlList = base.listFiles( new FilenameFilter() {
				@Override
				public boolean accept(File dir, String name) {
					// The exclusion ignores case, but the match pattern below is case-sensitive.
					if( name.equalsIgnoreCase( "sms_test.xml")) return false;
					else return name.matches( "sms.*.xml");
				}
			});
		} else {
			Common.log(new Exception("Not exist or not a directory."));
			System.exit(1);
		}

		for( int ix=0; ix<smsXmlList.length; ix++) {
			SMSProcessor process = new SMSProcessor( smsXmlList[ix].getName());
			runnableProcessor.put( process, (byte) 0);
			new Thread( process).start();
		}

		// wait for the processors to finish, polling every 100 ms for at most about 180 s
		int count = 0;
		while( !runnableProcessor.isEmpty()) {
			// Once the limit is passed, main goes on to clean logs without stopping the started
			// threads. Because they are not daemon threads, the JVM still waits for them before it
			// exits.
			if( count > 1800) break;

			try {
				Thread.sleep( 100);
			} catch (InterruptedException e) {
			}
			++ count;
		}
	}

	public static boolean isAvailable( File directory) {
		if( directory.exists() && directory.isDirectory()) {
			return true;
		} else {
			return false;
		}
	}
}
