/*
 * Uses the package-private Object constructor, so the stored value stays a Boolean.
 */
package torronex.Gui.Common;

/**
 * A combo choice whose value is a Boolean, for BolComboEditor and BolComboRenderer.
 */
public class BolComboValue extends IntComboValue {
	public BolComboValue(String name, Boolean value) {
		super(name, value);
	}
}
