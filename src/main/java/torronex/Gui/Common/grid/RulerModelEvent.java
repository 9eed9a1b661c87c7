/*
 * Carries only the source ruler model; listeners read the new sizes from that model.
 */
package torronex.Gui.Common.grid;

import java.util.EventObject;

/**
 * Tells that sizes of a RulerModel changed.
 */
public class RulerModelEvent extends EventObject {

	private static final long serialVersionUID = 4470193327211406093L;

	public RulerModelEvent(RulerModel source) {
		super(source);
	}

}
