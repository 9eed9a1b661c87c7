/*
 * Passes xls as the extension to RTFileFilter, which does the filtering.
 */
package torronex.Tools;

import torronex.Gui.Common.RTFileFilter;

/**
 * File chooser filter for .xls files.
 */
public class ExcelFileFilter extends RTFileFilter {
	public ExcelFileFilter() {
		super("xls");
	}
}
