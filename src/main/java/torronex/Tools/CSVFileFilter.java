/*
 * Passes csv as the extension to RTFileFilter, which does the filtering.
 */
package torronex.Tools;

import torronex.Gui.Common.RTFileFilter;

/**
 * File chooser filter for .csv files.
 */
public class CSVFileFilter extends RTFileFilter {
	public CSVFileFilter() {
		super("csv");
	}
}
