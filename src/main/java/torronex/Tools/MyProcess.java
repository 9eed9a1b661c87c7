/*
 * Wraps ProcessBuilder to run an external command either asynchronously or synchronously. Started
 * as a thread, run launches the process and feeds stdout and stderr lines through two MyScanner
 * threads into addLine. addLine forwards each line to the listener or the debug log, and run
 * reports the exit code when the process ends. runOnce instead blocks and returns all output as
 * one string, joinTill waits for a text or the thread's end, and kill stops the readers and the
 * process.
 */
package torronex.Tools;

import torronex.Debug;

import java.io.File;
import java.util.ArrayList;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

public class MyProcess extends Thread {
	ProcessBuilder builder = null;
	Process process = null;
	Scanner scannerIn = null;
	Scanner scannerErr = null;
	MyScanner myScannerIn = null;
	MyScanner myScannerErr = null;
	/**
	 * Stays -99 until the process has exited in run.
	 */
	int exitValue = -99;
	MyProcessListener listener = null;
	public String textToFind = null;
	public boolean textWasFound = false;
	public String workingDir = null;
	public File workingFile = null;

	public MyProcess(MyProcessListener listener, String... command) {
		ArrayList<String> commandList;
		commandList = new ArrayList<String>(command.length);
		for (String arg : command) {
			commandList.add(arg);
		}
		builder = new ProcessBuilder(commandList);
		this.listener = listener;

	}

	public MyProcess(String... command) {
		ArrayList<String> commandList;
		commandList = new ArrayList<String>(command.length);
		for (String arg : command) {
			commandList.add(arg);
		}
		builder = new ProcessBuilder(commandList);
	}

	public void setWorkingDir(String dir) {
		workingDir = dir;
		if (workingDir != null) {
			workingFile = new File(workingDir);
			// A directory that does not exist is ignored, so the command runs in the inherited
			// working directory.
			if (workingFile.exists() == false) {
				workingFile = null;
			}
		}
	}

	@Override
	public void run() {
		try {
			if (workingFile != null) {
				builder.directory(workingFile);
			}

			process = builder.start();
			scannerIn = new Scanner(process.getInputStream());
			scannerIn = scannerIn.useDelimiter("\\n");
			scannerErr = new Scanner(process.getErrorStream());
			scannerErr = scannerErr.useDelimiter("\\n");
			myScannerIn = new MyScanner(this, scannerIn);
			myScannerErr = new MyScanner(this, scannerErr);
			myScannerIn.start();
			myScannerErr.start();
			exitValue = process.waitFor();
			// The half-second pause lets both scanner threads pass their last lines to addLine
			// before the exit code is reported.
			sleep(500);
			if (listener != null) {
				listener.myExitValue(exitValue);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String runOnce() {
		String ret = "";
		try {
			if (workingFile != null) {
				builder.directory(workingFile);
			}
			process = builder.start();

			scannerIn = new Scanner(process.getInputStream());
			scannerIn = scannerIn.useDelimiter("\\n");
			scannerErr = new Scanner(process.getErrorStream());
			scannerErr = scannerErr.useDelimiter("\\n");
			// stderr is read on its own thread while stdout is read here, so neither pipe fills.
			final StringBuilder err = new StringBuilder();
			Thread errReader = new Thread(() -> {
				while (scannerErr.hasNext()) {
					err.append(scannerErr.nextLine());
				}
			});
			errReader.start();
			while (scannerIn.hasNext()) {
				// Lines are joined without separators, and stderr text is appended after all
				// stdout text.
				ret += scannerIn.nextLine();
			}

			errReader.join();
			ret += err;
			// Waits up to 5000 seconds for the process after its output has been read.
			process.waitFor(5000, TimeUnit.SECONDS);

			ret = ret.trim();
			return ret;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	public void addLine(String line) {
		// The flag is set here on a reader thread and polled by joinTill. Nothing notifies the
		// waiter, so a match is noticed at its next wake-up, at most 200 ms later.
		if ((textToFind != null) && (line.indexOf(textToFind) >= 0)) {
			textWasFound = true;
		}
		if (listener != null) {
			listener.myLine(line);
		} else {
			Debug.println("Line:" + line);
		}

	}

	/**
	 * Sets the search text at call time; lines that arrived earlier are not rechecked.
	 */
	public final synchronized boolean joinTill(long millis, String textToFind) throws InterruptedException {
		this.textToFind = textToFind;

		long base = System.currentTimeMillis();
		long now = 0;

		if (millis < 0) {
			throw new IllegalArgumentException("timeout value is negative");
		}

		// A zero timeout waits only for the thread to end; a terminating Thread notifies waiters
		// on its own monitor, which wakes this wait.
		if (millis == 0) {
			while (isAlive()) {
				wait(0);
			}
		} else {
			while (textWasFound == false) {
				if (isAlive() == false) {
					break;
				}

				// now holds the elapsed milliseconds. With millis 1000, the loop waits in 200 ms
				// slices and stops after 1000 ms, when the thread ends, or when the text is found.
				long delay = millis - now;
				if (delay <= 0) {
					break;
				}
				if (delay > 200) {
					delay = 200;
				}
				wait(delay);
				now = System.currentTimeMillis() - base;
			}
		}
		return textWasFound;
	}

	public void kill() {
		if (process != null) {
			if (myScannerIn != null) {
				myScannerIn.stopIt();
			}
			if (myScannerErr != null) {
				myScannerErr.stopIt();
			}
			process.destroyForcibly();
		}
	}
}
