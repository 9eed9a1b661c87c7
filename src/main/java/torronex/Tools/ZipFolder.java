/*
 * Lazily created singleton that adds byte arrays as entries to zip files through the JDK zip file
 * system provider.
 */
package torronex.Tools;

import java.io.File;
import java.net.URI;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.util.HashMap;

/**
 * Writes raw-data logs as entries into a zip file (one zip per device and year). The one instance
 * takes the writes of all jobs one after the other, so no two write the same zip at once.
 */
public class ZipFolder {
	static ZipFolder zipFolder = null;

	public static synchronized ZipFolder getDefault() {
		if (zipFolder == null)
			zipFolder = new ZipFolder();
		return zipFolder;
	}

	/**
	 * Adds data as entry name to the zip file, which is made when it is missing; an entry of the
	 * same name is replaced. Failures are printed.
	 */
	public synchronized void zipFile(String name, byte[] data, File file) {
		HashMap<String, String> env = new HashMap<String, String>();
		// create=true lets newFileSystem make the zip when the file does not exist yet.
		env.put("create", "true");
		// The jar: URI selects the zip provider, and closing the file system at the end of the try
		// writes the entry to disk.
		try (FileSystem zip = FileSystems.newFileSystem(URI.create("jar:" + file.toURI()), env)) {
			Files.write(zip.getPath(name), data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
