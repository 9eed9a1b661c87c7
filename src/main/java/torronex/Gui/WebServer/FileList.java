package torronex.Gui.WebServer;

import torronex.Debug;

import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Klasse zur Behandlung von Verzeichnissen
 * 
 */
public class FileList {

	/**
	 * Dateien aus Verzeichnis suchen.
	 * 
	 * @param name
	 *            Verzeichnis
	 * @return gefundene Dateien
	 */
	public File[] getFiles(String name) {
		// listFiles gives null when name is not a readable directory, so callers must check for
		// null.
		File dir = new File(name);

		File[] files = dir.listFiles();
		return (files);
	}

	/**
	 * Dateien aus Verzeichnis suchen.
	 * 
	 * @param name
	 *            Verzeichnis
	 * @param extension
	 *            gesuchte Dateiendung
	 * @return gefundene Dateien
	 */
	public File[] getFiles(String name, String extension) {
		File dir = new File(name);
		final String ext = extension;
		FileFilter fileFilter = new FileFilter() {

			public boolean accept(File pathname) {
				// Plain case-sensitive suffix match. ".gz" matches "a.tar.gz" but not "A.GZ".
				return (pathname.getName().endsWith(ext));
			}
		};

		File[] files = dir.listFiles(fileFilter);

		return (files);
	}

	/**
	 * Verzeichnisse suchen
	 * 
	 * @param name
	 *            Verzeichnis
	 * @return Gefundene Verzeichnisse
	 */
	public File[] getDirs(String name) {
		File dir = new File(name);

		FileFilter filenameFilter = new FileFilter() {
			public boolean accept(File dir) {
				return (dir.isDirectory());
			}
		};
		File[] files = dir.listFiles(filenameFilter);
		return (files);
	}

	/**
	 * Verzeichnisse suchen
	 * 
	 * @param name
	 *            Verzeichnis
	 * @param e
	 *            geforderter Teil
	 * @return Gefundene Verzeichnisse
	 */
	public File[] getDirs(String name, String e) {
		// Matches e against the whole path, not just the name, so a parent path containing e makes
		// every subdirectory match. If name is not a readable directory, files is null and this
		// throws NullPointerException.
		File[] files = getDirs(name);
		File[] tempFiles = new File[files.length];
		int count = 0;

		for (File f : files) {
			if (f.getPath().contains(e)) {
				tempFiles[count++] = f;
			}
		}

		// Second pass copies the first count hits into an array of exact size. For example, 5 dirs
		// with 2 hits give a 2-element result.
		File[] partFiles = new File[count];

		for (int i = 0; i < count; i++) {
			partFiles[i] = tempFiles[i];
		}

		return (partFiles);
	}

	/**
	 * Änderungsdatum ermitteln.
	 * 
	 * @param name
	 *            Verzeichnis
	 * @param extension
	 *            Dateiendung
	 * @return Änderungsdatum
	 */
	public long getLastModified(String name, String extension) {
		// Returns 0 when the directory is missing or holds no matching file.
		long lastMod = 0;
		File[] fileList = getFiles(name, extension);
		if (fileList != null) {
			for (File f : fileList) {
				if (f.lastModified() > lastMod) {
					lastMod = f.lastModified();
				}
			}
		}
		Debug.println("lastmod " + lastMod); //$NON-NLS-1$
		return (lastMod);
	}

	/**
	 * Datei kopieren.
	 * 
	 * @param input
	 *            Source
	 * @param output
	 *            Ziel
	 * @return true wenn erfolgreich
	 */
	public boolean copy(String input, String output) {
		// An existing output file counts as success and is left untouched. Copying goes char by
		// char through the default charset.
		try {
			File inputFile = new File(input);
			if (inputFile.exists() == false) {
				return (false);
			}
			File outputFile = new File(output);
			if (outputFile.exists() == true) {
				return (true);
			}
			FileReader in = new FileReader(inputFile);
			FileWriter out = new FileWriter(outputFile);

			int c;
			while ((c = in.read()) != -1) {
				out.write(c);
			}
			in.close();
			out.close();
			return (true);
		}
		catch (FileNotFoundException e) {
			e.printStackTrace();
			return (false);
		}
		catch (IOException e) {
			e.printStackTrace();
			return (false);
		}
	}

	/**
	 * Datei löschen.
	 * 
	 * @param fileName
	 *            Dateiname
	 * @return true wenn erfolgreich
	 */
	public boolean delete(String fileName) {
		// Returns true whether or not the file existed or could be removed.
		File f = new File(fileName);
		if (f.exists() == false) {
			return (true);
		}

		f.delete();

		return (true);
	}

	/**
	 * Testmöglichkeit für FileList
	 * 
	 * @param args
	 *            Commandline parameters
	 */
	public static void main(String[] args) {
		FileList list = new FileList();

		Debug.println("1.\r\n"); //$NON-NLS-1$
		for (File f : list.getFiles("N:\\Software\\")) { //$NON-NLS-1$
			String filename = f.getName();
			Debug.println(filename + " " + f.length()); //$NON-NLS-1$
		}
		Debug.println("2."); //$NON-NLS-1$
		for (File f : list.getFiles("N:\\Software\\", ".gz")) { //$NON-NLS-1$ //$NON-NLS-2$
			String filename = f.getName();
			Debug.println(filename + " " + f.length()); //$NON-NLS-1$
		}
		Debug.println("3."); //$NON-NLS-1$
		for (File f : list.getDirs("N:\\Software\\")) { //$NON-NLS-1$
			String filename = f.getName();
			Debug.println(filename + " " + f.length()); //$NON-NLS-1$
		}
		Debug.println("4."); //$NON-NLS-1$
		for (File f : list.getDirs("N:\\Software\\", "WebServer")) { //$NON-NLS-1$ //$NON-NLS-2$
			String filename = f.getName();
			Debug.println(filename + " " + f.length()); //$NON-NLS-1$
		}

		list.copy("mimetype.ini", "a.b"); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
