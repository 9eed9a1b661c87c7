/*
 * Keeps MyLogBox's behaviour but replaces its items, so only the two texts added here are offered,
 * in this order.
 */
package torronex.Gui.Device.MSL2;

/**
 * Input mode box: index 0 (true) is an impulse input, index 1 (false) an on/off input. The
 * true/false mapping is that of MyLogBox.
 */
public class MyInputBox extends MyLogBox {
	public MyInputBox() {
		super();
		removeAllItems();
		addItem("Impuls");
		addItem("Ein/Aus");
	}
}
