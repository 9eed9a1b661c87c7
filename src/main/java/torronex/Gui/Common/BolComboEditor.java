/*
 * Only narrows the constructor's list type to BolComboValue; lookup and the returned value come
 * from IntComboEditor.
 */
package torronex.Gui.Common;

import java.util.List;

/**
 * The IntComboEditor for Boolean cells: the table model gets the Boolean of the chosen name.
 */
public class BolComboEditor extends IntComboEditor {
	private static final long serialVersionUID = 2890372313416805373L;

	public BolComboEditor(List<BolComboValue> list) {
		super(list);
	}
}
