/*
 * Watches a RasDialer for up to 200 seconds, checking once a second; if it is still not connected,
 * reloads the default and runs rasdial with /DISCONNECT. exec starts a command, waits up to about
 * ten seconds for output and then reads it.
 */
package torronex;

import java.io.IOException;
import java.io.InputStream;

public class WatchRasDialer extends Thread {

	/**
	 * Überwachung ob Verbindung hergestellt ODER kein Modem vorhanden
	 *
	 */
	RasDialer rasDialer = null;
	/**
	 * run only checks this field for null; close takes the name from rasDialer.
	 */
	String rasName = "";
	boolean active = true;

	public WatchRasDialer(RasDialer rasDialer) {
		this.rasDialer = rasDialer;
	}

	public void run() {
		// The loop ends early on connection or after stopIt.
		long endTime = System.currentTimeMillis() + 200 * 1000;
		while (active && (!rasDialer.isConnected())
				&& (System.currentTimeMillis() < endTime)) {
			try {
				sleep(1000);
			} catch (InterruptedException e) {
			}
		}

		// Not connected: reload the default and disconnect

		if (!rasDialer.isConnected() && rasName != null) {
			try {
				RasDialer.reloadDefault();
				close();

			} catch (Exception ex1) {
				ex1.printStackTrace();
			}
		}
	}

	public void close() throws Exception {

		String rasName = rasDialer.getRasName();
		Debug.p("Watch: rasdial " + rasName + " /DISCONNECT");

		String answer = exec("rasdial " + rasName + " /DISCONNECT");

		Debug.p("answer: " + answer);
	}

	public void stopIt() {
		active = false;
	}

	/**
	 * Starts the command without reading its output, then sleeps 20 seconds.
	 */
	public void execAlt(String cmd) throws IOException {

		Runtime myRuntime = Runtime.getRuntime();
		Debug.p(cmd);
		myRuntime.exec(cmd);
		try {
			sleep(20000);
		} catch (InterruptedException e) {
		}
	}

	public String exec(String cmd) throws IOException {

		String answer = "";

		InputStream inputStream = null;
		InputStream errorStream = null;

		Debug.p(cmd);

		// Arguments are split on whitespace with no shell, and stderr is merged into stdout.
		Process p = new ProcessBuilder(cmd.trim().split("\\s+")).redirectErrorStream(true).start();

		errorStream = p.getErrorStream();
		inputStream = p.getInputStream();

		int BUFFER = 4096;
		int x = 0;
		int y = 0;
		byte[] eData = new byte[BUFFER];
		byte[] tData = new byte[BUFFER];

		int count = 0;

		int inCount = 0;
		int errCount = 0;
		// Up to 20 polls of 500 ms wait for the first output.
		while (active && count < 20 && errCount == 0 && inCount == 0) {

			inCount = inputStream.available();
			errCount = errorStream.available();
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
			}
			count++;

		}

		if (errCount > 0 || inCount > 0) {
			// The error stream is merged into standard output. answer holds only the last chunk
			// read.
			while (active
					&& ((x = errorStream.read(eData, 0, BUFFER)) > -1 || (y = inputStream
							.read(tData, 0, BUFFER)) > -1)) {

				if (x > 0) {
					answer = new String(eData, 0, x);
				}
				if (y > 0) {
					answer = new String(tData, 0, y);
				}
			}
			Debug.p(cmd + " OK");
		} else {
			// No output within the wait yields this fixed answer.
			answer = "error: no answer";
			Debug.p(cmd + "ERROR NO ANSWER");
		}

		return answer;

	}

}
