/*
 * Each instance owns one temporary root directory. run may be called on it more than once, and out
 * and exit then hold the last run's result.
 */
package xm.sms.service;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs sms in a child JVM whose working directory is bin/, beside a temporary conf/ and log/.
 */
public class SmsRun {
	public final File root;
	public final File conf;
	public final File log;
	public String out;
	public int exit;

	public SmsRun() throws Exception {
		root = Files.createTempDirectory("sms").toFile();
		conf = new File(root, "conf");
		log = new File(root, "log");
		new File(root, "bin").mkdir();
		conf.mkdir();
		log.mkdir();
	}

	public SmsRun run(String input, String... args) throws Exception {
		List<String> cmd = new ArrayList<String>(Arrays.asList(
				System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"), SMS.class.getName()));
		cmd.addAll(Arrays.asList(args));
		Process p = new ProcessBuilder(cmd).directory(new File(root, "bin")).redirectErrorStream(true).start();
		// All input is written before any output is read. Stdin is closed even when there is no
		// input, so a program that reads it gets end of stream.
		if (input != null) p.getOutputStream().write(input.getBytes());
		p.getOutputStream().close();
		// Stderr is merged into this stream, and it is read to the end before waitFor collects the
		// exit code.
		out = new String(p.getInputStream().readAllBytes());
		exit = p.waitFor();
		return this;
	}
}
