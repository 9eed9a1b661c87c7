/*
 * Renders tree cells by choosing text, icon and tooltip from each node's user object, which may be
 * a plain string, an Address or a BasicDevice. The three icons live in static fields, so all
 * instances share them. For each cell the default renderer runs first for colours and focus, then
 * init replaces text, icon and tooltip. getDeviceTooltip turns a device's numeric type code into a
 * short model label.
 */
package torronex.Gui.SimpleTree;

import torronex.Address;
import torronex.Device.Common.BasicDevice;
import torronex.Gui.Common.Loader;
import torronex.Main;

import java.awt.Component;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

public class SimpleRenderer extends DefaultTreeCellRenderer {


	private static final long serialVersionUID = 505470997990507280L;

	SimpleNode node = null;

	protected static ImageIcon addressIcon = null;

	protected static ImageIcon deviceIcon = null;

	protected static ImageIcon upsIcon = null;

	static ResourceBundle res = ResourceBundle.getBundle("res.Gui.SimpleTree.Res");

	public SimpleRenderer() {
		// Only the first construction loads the icons, since addressIcon stays null until then;
		// later instances reuse them.
		if (addressIcon == null) {
			addressIcon = Loader.getDefault().loadGifIcon("address");
			deviceIcon = Loader.getDefault().loadPngIcon("device");
			upsIcon = Loader.getDefault().loadGifIcon("ups");
		}

	}

	public Component getTreeCellRendererComponent(JTree tree,
			Object value,
			boolean selected,
			boolean expanded,
			boolean leaf,
			int row,
			boolean hasFocus) {
		// The superclass call comes first so that init can override the text it sets while keeping
		// its selection and focus styling.
		super.getTreeCellRendererComponent(tree, value, selected, expanded,
				leaf, row, hasFocus);
		// Every node must be a SimpleNode, otherwise this cast throws ClassCastException.
		init(((SimpleNode) value).getUserObject());
		return this;
	}

	/**
	 * User objects of any other type keep the text set by the superclass.
	 */
	public void init(Object object) {
		if (object instanceof String) {
			setText((String) object);
			setIcon(null);
			setToolTipText("");
		} else if (object instanceof Address) {
			Address address = (Address) object;
			setIcon(addressIcon);
			// With city "Bonn" and name "Hall A" the label is "Bonn-Hall A"; without a city it is
			// just "Hall A".
			if (address.getCity() != null)
				setText(address.getCity() + "-" + address.getName());
			else
				setText(address.getName());
			// A null last name means the address has no owner data, so a fixed text is shown
			// instead of the contact line.
			if (address.getLastName() != null)
				super.setToolTipText(address.getLastName() + ", " +
						address.getFirstName() + ", " + 
						address.getStreet() + ", " +
						address.getPostalCode() + " " + 
						address.getCity());
			else
				setToolTipText("nicht zugeortnete Geräte");
		} else if (object instanceof BasicDevice) {
			setText(((BasicDevice) object).getName());
			setIcon(deviceIcon);
			setToolTipText(getDeviceTooltip((BasicDevice) object));
		}

	}

	/**
	 * Storing the icon as the open, leaf and closed icon as well makes the superclass show the
	 * same image for every node state.
	 */
	public void setIcon(ImageIcon icon) {
		super.setIcon(icon);
		setOpenIcon(icon);
		setLeafIcon(icon);
		setClosedIcon(icon);
	}

	public String getDeviceTooltip(BasicDevice device) {
		String ret = "";

		// Any code not listed yields an empty tooltip, and code 1 depends on which program type
		// Main reports.
		switch (device.getDeviceType()) {
			case 1:
				if (Main.getType() == Main.COMSERVER_WOLF)
					ret = "GSM4";
				else
					ret = "SMS2";
				break;
			case 2:
				ret = "BSL";
				break;
			case 3:
				ret = "BSL+";
				break;
			case 4:
				ret = "ABB";
				break;
			case 5:
				ret = "MSL";
				break;
			case 6:
				ret = "EA-Box";
				break;
			case 7:
				ret = "EBOX";
				break;
			case 8:
				ret = "VIDA";
				break;
			case 9:
				ret = "Optolog";
				break;
			case 10:
				ret = "VIDA84";
				break;
			case 11:
				ret = "GSM02";
				break;
			case 18:
				ret = "MSL2";
				break;
			case 25:
				ret = "MSL3";
				break;
			case 37:
				ret = "BacNet";
		}

		return ret;

	}

}
