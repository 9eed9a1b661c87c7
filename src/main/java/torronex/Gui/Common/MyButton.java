package torronex.Gui.Common;

import javax.swing.JButton;

/**
 * JButton that also carries an int type and a withText flag, set by the two-argument constructor
 * and read back through getters.
 */
public class MyButton extends JButton {
	int type = 0;
	boolean withText = false;

	public MyButton() {
		super();
	}

	public MyButton(int type, boolean withText) {
		this.type = type;
		this.withText = withText;

	}

	public int getType() {
		return type;
	}

	public boolean withText() {
		return withText;
	}

}
