/*
 * Carries only the source style model, whatever part of it changed; listeners read the new state
 * from that model.
 */
package torronex.Gui.Common.grid;

import java.util.EventObject;

/**
 * Tells that styles, renderers or editors of a StyleModel changed.
 */
public class StyleModelEvent extends EventObject {

	private static final long serialVersionUID = 8806004425437281557L;

	public StyleModelEvent(StyleModel source) {
		super(source);
	}

}
