/*
 * Decides which entries a file chooser lists by comparing the lower-cased file name with each
 * extension, and builds the description text from the same list.
 */
package torronex.Gui.Common;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter by file extension; folders always show. Without extensions it shows the
 * files the tables save: .xls, .csv and .txt.
 */
public class RTFileFilter extends FileFilter {
	String[] extensions = null;

	public RTFileFilter(String... extensions) {
		// A call with no arguments gives an empty array rather than null, so this check is what
		// selects the table file defaults.
		if (extensions.length == 0) {
			extensions = new String[] { "xls", "csv", "txt" };
		}
		this.extensions = extensions;
	}

	@Override
	public boolean accept(File f) {
		// Folders are always accepted so the user can still move through them.
		if (f.isDirectory()) {
			return true;
		}
		// Lower-casing the name lets "Data.CSV" match the extension "csv" through the suffix
		// ".csv".
		String name = f.getName().toLowerCase();
		for (String e : extensions) {
			if (name.endsWith("." + e)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * For example "*.xls, *.csv, *.txt".
	 */
	@Override
	public String getDescription() {
		String ret = "";
		for (String e : extensions) {
			// A separator goes before every entry except the first, so "xls", "csv" gives "*.xls,
			// *.csv".
			ret += (ret.length() > 0 ? ", " : "") + "*." + e;
		}
		return ret;
	}
}
