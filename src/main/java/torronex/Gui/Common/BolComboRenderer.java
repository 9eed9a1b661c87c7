/*
 * Only narrows the list type to BolComboValue; looking up the name is done by IntComboRenderer.
 */
package torronex.Gui.Common;

import java.util.List;

/**
 * The IntComboRenderer for Boolean cells: shows the name of the cell's Boolean.
 */
public class BolComboRenderer extends IntComboRenderer {
	private static final long serialVersionUID = -4480912837419405431L;

	public BolComboRenderer(List<BolComboValue> list) {
		super(list);
	}
}
