/*
 * Moves files staged under "update" and "update/lib" into the working directory and its "lib"
 * folder, then starts TorroNex.jar through cmd. For each staged file it retries deleting the
 * existing target before renaming the staged file over it. It then removes Updater.class and the
 * staged lib directory. exec starts the launch command and gathers what its output streams
 * produce.
 */
package update;

import java.awt.Toolkit;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class Updater {

	public static void main(String[] args) {
		try {
			Thread.sleep(1000);
			File root = new File("update");
			// listFiles returns null when "update" is absent, so the loop throws, the outer catch
			// takes it, and the jar is never launched.
			for (File f : root.listFiles()) {
				if (f.isFile()) {
					File fd = new File(f.getName());
					if (fd.exists()) {
						fd.setWritable(true);
					}
					int ix = 0;
					// Tries up to 50 times at 500 ms, about 25 seconds per file, then attempts the
					// rename whether or not the delete succeeded.
					while (ix++ < 50 && fd.exists()) {
						try {
							if (fd.delete()) {
								Toolkit.getDefaultToolkit().beep();
							}
							Thread.sleep(500);
							if (fd.exists()) {
								fd.setWritable(true);
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}

					}
					f.renameTo(fd);
				}
			}
			File rootLib = new File("update" + File.separator + "lib");
			for (File f : rootLib.listFiles()) {
				if (f.isFile()) {
					File fd = new File("lib" + File.separator + f.getName());
					if (fd.exists()) {
						fd.setWritable(true);
					}
					int ix = 0;
					// Library targets get up to 100 tries at 100 ms, about 10 seconds each.
					while (ix++ < 100 && fd.exists()) {
						try {
							fd.delete();
							Thread.sleep(100);
						} catch (Exception ex) {
							ex.printStackTrace();
						}

					}
					f.renameTo(fd);
				}
			}

			File classFile = new File("Updater.class");
			if (classFile.exists())
				classFile.delete();

			File libDir = new File("update" + File.separator + "lib");
			// File.delete removes only an empty directory, so this works only when every staged
			// library file was moved out.
			if (libDir.exists())
				libDir.delete();

			Runtime.getRuntime();
			try {
				Thread.sleep(2000);
				String cmd = null;
				File jreDir = new File("jre");
				// A bundled "jre" folder selects its own javaw; otherwise javaw is looked up on
				// the PATH.
				if (jreDir.exists()) {
					cmd = "cmd /c jre\\bin\\javaw -jar TorroNex.jar";
				} else {
					cmd = "cmd /c javaw -jar TorroNex.jar\r\n";
				}
				Updater.exec(cmd);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	@SuppressWarnings("static-access")
	public static String exec(String cmd) throws IOException {
		InputStream inputStream = null;
		InputStream errorStream = null;
		String lastOutput = "";

		Runtime runtime = Runtime.getRuntime();
		Process process = runtime.exec(cmd);

		errorStream = process.getErrorStream();
		inputStream = process.getInputStream();

		int bufferSize = 1028;

		int errorRead = 0;
		int outputRead = 0;
		byte errorData[] = new byte[bufferSize];
		byte outputData[] = new byte[bufferSize];
		try {
			Thread t = Thread.currentThread();
			t.sleep(200);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// Only output already present after the 200 ms wait is read; otherwise an empty string
		// comes back at once.
		if (errorStream.available() > 0 || inputStream.available() > 0) {
			int idleCount = 0;
			// read whatever is available; once both streams are empty, wait and give up after repeated idle checks
			while (true) {
				if ((errorStream.available() > 0 && (errorRead = errorStream.read(errorData, 0, bufferSize)) > -1)
						|| (inputStream.available() > 0 && (outputRead = inputStream.read(outputData, 0, bufferSize)) > -1)) {
					if (errorRead > 0) {
						lastOutput += new String(errorData, 0, errorRead);
					}
					if (outputRead > 0) {
						lastOutput += new String(outputData, 0, outputRead);
					}
					errorRead = 0;
					outputRead = 0;
					continue;
				}
				try {
					Thread t = Thread.currentThread();
					t.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// idleCount rises only when a pause ends with data waiting and is never reset, so
				// reading stops after the eleventh such pause.
				if ((errorStream.available() <= 0 && inputStream.available() <= 0) || idleCount++ >= 10) {
					return lastOutput;
				}
			}
		}

		return lastOutput;
	}

}
