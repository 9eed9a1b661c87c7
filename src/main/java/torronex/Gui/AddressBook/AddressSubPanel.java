/*
 * Defines the base for the tabs shown after the main address form. AddressMainPanel labels each
 * tab with getPanelName, and AddressInputPanel calls init, setActive, setInActive and save on each
 * sub panel. The three-argument constructor stores the frame, owning panel and address for
 * subclasses.
 */
package torronex.Gui.AddressBook;

import torronex.Address;
import torronex.Gui.MainFrame;

import javax.swing.JPanel;

public abstract class AddressSubPanel extends JPanel {

	protected MainFrame frame = null;

	protected AddressMainPanel panel = null;

	protected Address address = null;


	public AddressSubPanel() {

	}

	public AddressSubPanel(MainFrame frame, AddressMainPanel panel, Address address) {
		this.frame = frame;
		this.address = address;
		this.panel = panel;

	}

	public abstract void init();

	public abstract String getPanelName();

	public abstract void save();

	public abstract void dataChanged(Object source, int type);

	public abstract void setInActive();

	public abstract void setActive();
}
