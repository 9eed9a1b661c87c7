/*
 * Holds a display name and a stored value. The int constructor boxes the number, and find compares
 * with equals, so Integer 3 matches Integer 3 but not Long 3.
 */
package torronex.Gui.Common;

import java.util.List;

/**
 * One choice of a table combo: the name shown and the value the table model keeps.
 */
public class IntComboValue {
	String name = null;
	Object value = null;

	public IntComboValue(String name, int value) {
		this(name, Integer.valueOf(value));
	}

	/**
	 * For BolComboValue, whose value is a Boolean.
	 */
	IntComboValue(String name, Object value) {
		this.name = name;
		this.value = value;
	}

	public Object getValue() {
		return value;
	}

	/**
	 * The combo box shows the name.
	 */
	@Override
	public String toString() {
		return name;
	}

	/**
	 * The choice that holds value, or null when none does.
	 */
	static IntComboValue find(List<? extends IntComboValue> list, Object value) {
		for (IntComboValue v : list) {
			// When values repeat, the first equal choice in list order wins.
			if (v.value.equals(value)) {
				return v;
			}
		}
		return null;
	}
}
