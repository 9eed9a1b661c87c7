/*
 * Runs system commands and reads their output to the end; restart() stops and then starts the
 * service named comserver with two net commands.
 */
package torronex.Service;

import java.io.IOException;
import java.io.InputStream;

public class RestartService {

	public void exec(String cmd) throws java.io.IOException {
		InputStream inputStream = null;
		InputStream errorStream = null;

		// The command is split on whitespace into program and arguments, with no quoting, and
		// stderr is merged into stdout.
		Process p = new ProcessBuilder(cmd.trim().split("\\s+")).redirectErrorStream(true).start();
		errorStream = p.getErrorStream();
		inputStream = p.getInputStream();

		int BUFFER = 1028;
		int x = 0;
		int y = 0;

		byte[] eData = new byte[BUFFER];
		byte[] tData = new byte[BUFFER];

		// drain the process output until both streams are exhausted
		while ( (x = errorStream.read(eData, 0, BUFFER)) > -1 ||
		(y = inputStream.read(tData, 0, BUFFER)) > -1) {
		}
	}


	/**
	 * The start command is tried even if the stop command failed; each exec() blocks until that
	 * command's output ends.
	 */
	public void restart() {
	  try {
      exec("net stop comserver");
    }
    catch (IOException e) {
      e.printStackTrace();
    }
    try {
      exec("net start comserver");
    }
    catch (IOException e) {
      e.printStackTrace();
    }
	}

	public static void main(String[] args) {
	}
}
