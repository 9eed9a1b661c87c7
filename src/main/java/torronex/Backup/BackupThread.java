/*
 * Archives the files lying directly in the work path's address, device and modem folders into one
 * timestamped zip in the configured backup folder, reporting progress through a WriteListener, or
 * standard output when none is set. run drives the backup: it opens the shared ZipOutputStream,
 * sets baseLength for each folder, and calls writeToZip per file, which relies on both fields.
 * removeOld deletes those same files, and unzip extracts an archive into a folder. run and
 * removeOld notify the ReadyListener when they succeed.
 */
package torronex.Backup;

import torronex.Config;
import torronex.Debug;
import torronex.Tools.ReadyListener;
import torronex.Tools.Toolbox;
import torronex.Tools.WriteListener;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.DataFormatException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class BackupThread extends Thread {

	ZipOutputStream zos;
	/**
	 * Index of the last separator in the current source folder's path; writeToZip cuts entry names
	 * there, so names keep the folder name. Example: folder /w/address gives 2, and
	 * /w/address/a.txt becomes entry /address/a.txt.
	 */
	int baseLength = 0;

	WriteListener listener = null;
	ReadyListener  readyListener  = null;

	File backupFolder = null;

	/**
	 * The backup folder is fixed here, after a config reload; later config changes do not affect
	 * this instance.
	 */
	public BackupThread(WriteListener listener, ReadyListener readyListener) {
		this.listener = listener;
		this.readyListener  = readyListener;

		Config.reload();
		Config c = Config.getDefault();

		backupFolder = new File(c.getBackupFolder());
	}

	public WriteListener getListener() {
		return listener;
	}

	public static void setListener(WriteListener listener) {
	}

	/**
	 * Text goes to the listener when one is set, otherwise to standard output with no line break
	 * added.
	 */
	public void write(String text) {
		if (listener != null) {
			listener.write(this, text);
		} else {
			System.out.print(text);
		}
	}

	/**
	 * On any exception the stack trace is printed, and neither the ready listener nor the closing
	 * message is reached.
	 */
	public void run() {
		try {

			System.setProperty("file.encoding", "ISO-8859-15");

			System.out.println("Start");
			System.out.println("BackupFolder:" + backupFolder.getAbsolutePath());
			write("Ordner: " + backupFolder.getAbsolutePath() + "\r\n");

			// mkdir creates only the last path level; with a missing parent it fails, and opening
			// the zip stream below then throws.
			if (backupFolder.exists() == false) {
				backupFolder.mkdir();
			}

			File zipfile = new File(backupFolder.getAbsolutePath() + File.separator + "Backup_" + Toolbox.getTimeString("yyyy_MM_dd_HH_mm_ss", System.currentTimeMillis()) + ".zip");

			zos = new ZipOutputStream(new FileOutputStream(zipfile));

			// Adressen
			File src = new File(Toolbox.getWorkPath() + File.separator + "address");

			// Recomputed per folder before its files are zipped, since writeToZip uses it to build
			// entry names.
			baseLength = src.getAbsolutePath().lastIndexOf(File.separator);

			File[] files = src.listFiles();

			// listFiles returns null for a missing or unreadable folder, which is then skipped;
			// subfolders are not descended into.
			if (files != null) {
				for (File f : files) {
					if (f.isFile()) {
						Debug.p("f:" + f);
						writeToZip(f, baseLength);
					}
				}
			}

			// Devices
			src = new File(Toolbox.getWorkPath() + File.separator + "device");
			baseLength = src.getAbsolutePath().lastIndexOf(File.separator);
			files = src.listFiles();

			if (files != null) {
				for (File f : files) {
					if (f.isFile()) {
						writeToZip(f, baseLength);
					}
				}
			}

			// Modems
			src = new File(Toolbox.getWorkPath() + File.separator + "modem");
			baseLength = src.getAbsolutePath().lastIndexOf(File.separator);
			files = src.listFiles();

			if (files != null) {
				for (File f : files) {
					if (f.isFile()) {
						writeToZip(f, baseLength);
					}
				}
			}

			// Closing writes the zip's central directory, and the listener is told only after
			// that, so the archive is complete when isReady fires.
			zos.close();

			if (readyListener != null) {
				readyListener.isReady(this);
			}

			write("Fertig\r\n");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deletes the plain files directly inside the same three folders, leaving subfolders and
	 * ignoring failed deletes, then notifies like run; it runs on the caller's thread.
	 */
	public void removeOld() {
		try {
			// Adressen
			File src = new File(Toolbox.getWorkPath() + File.separator + "address");

			File[] files = src.listFiles();

			if (files != null) {
				for (File f : files) {
					if (f.isFile()) {
						f.delete();
					}
				}
			}

			// Devices
			src = new File(Toolbox.getWorkPath() + File.separator + "device");
			files = src.listFiles();

			if (files != null) {
				for (File f : files) {
					if (f.isFile()) {
						f.delete();
					}
				}
			}

			// Modems
			src = new File(Toolbox.getWorkPath() + File.separator + "modem");
			baseLength = src.getAbsolutePath().lastIndexOf(File.separator);
			files = src.listFiles();

			if (files != null) {
				for (File f : files) {
					if (f.isFile()) {
						f.delete();
					}
				}
			}

			if (readyListener != null) {
				readyListener.isReady(this);
			}

			write("Fertig\r\n");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Needs zos to be open, as during run; the entry is opened, filled in 4096-byte chunks, then
	 * closed, and its name is the path from baseLength on.
	 */
	public void writeToZip(File src, int baseLength) throws DataFormatException, ZipException, FileNotFoundException, IOException {

		write("Zipping file " + src.getAbsolutePath());

		byte[] b = new byte[4096]; // Arbeitspuffer
		int len = 0; // Anzahl gelesener bytes
		int count = 0;

		FileInputStream is = new FileInputStream(src);
		ZipEntry ze = new ZipEntry(src.toString().substring(baseLength));

		zos.putNextEntry(ze);

		while ((len = is.read(b)) != -1) {
			zos.write(b, 0, len);
			// count is tested before it is incremented, so a dot appears after every 10002 reads,
			// about 41 MB at full buffers.
			if (count++ > 10000) {
				count = 0;
				write(".");
			}
		}
		zos.closeEntry();
		write(" is done\r\n");

		is.close();
		is = null;
	}

	/**
	 * Returns outFolder on success and inFile if any exception occurs, so callers tell the
	 * outcomes apart by which File comes back.
	 */
	public synchronized File unzip(File inFile, File outFolder) {

		int BUFFER = 4000;

		try {

			BufferedOutputStream out = null;
			ZipInputStream in = new ZipInputStream(new BufferedInputStream(new FileInputStream(inFile)));
			ZipEntry entry;

			while ((entry = in.getNextEntry()) != null) {

				write("Unzipping " + entry);

				int count;

				byte data[] = new byte[BUFFER];

				// The joined path is made canonical below, which resolves .. segments; an entry
				// named ../x.txt lands outside outFolder and is skipped.
				File f = new File(outFolder.getPath() + File.separator + entry.getName());

				// Eintraege ausserhalb des Zielordners ueberspringen
				if (!f.getCanonicalPath().startsWith(outFolder.getCanonicalPath() + File.separator)) {
					continue;
				}

				if (!f.getParentFile().exists()) {
					f.getParentFile().mkdirs();
				}

				out = new BufferedOutputStream(new FileOutputStream(f), BUFFER);

				int x = 0;

				// read returns -1 at the end of the current entry, not the archive; getNextEntry
				// then moves on.
				while ((count = in.read(data, 0, BUFFER)) != -1) {
					out.write(data, 0, count);
					if (x++ > 10000) {
						x = 0;
						write(".");
					}
				}

				out.flush();
				out.close();

				write(" is done\r\n");
			}

			in.close();

			return outFolder;
		}

		catch (Exception e) {
			e.printStackTrace();
			return inFile;
		}
	}

	/**
	 * Runs one backup without listeners and waits for it before exiting the JVM.
	 */
	public static void main(String[] args) {
		try {
			Debug.init();
			BackupThread b = new BackupThread(null, null);
			b.start();
			b.join();
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.exit(0);
	}
}
