/*
 * Passes the extension without its dot to RTFileFilter.
 */
package torronex.Gui.Common;

/**
 * File chooser filter for .html files.
 */
public class HTMLFileFilter extends RTFileFilter {
	public HTMLFileFilter() {
		super("html");
	}
}
