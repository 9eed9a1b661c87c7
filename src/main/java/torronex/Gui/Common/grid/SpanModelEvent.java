/*
 * Carries only the source span model; listeners read the current spans from that model.
 */
package torronex.Gui.Common.grid;

import java.util.EventObject;

/**
 * Tells that the spans of a SpanModel changed.
 */
public class SpanModelEvent extends EventObject {

	private static final long serialVersionUID = -6207432370845162474L;

	public SpanModelEvent(SpanModel source) {
		super(source);
	}

}
