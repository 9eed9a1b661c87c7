/*
 * Passes the extension without its dot to RTFileFilter.
 */
package torronex.Gui.Common;

/**
 * File chooser filter for .fof files.
 */
public class FOFFileFilter extends RTFileFilter {
	public FOFFileFilter() {
		super("fof");
	}
}
