/*
 * Shows the address book as a split pane, with the address list on the left, input tabs on the
 * right and a toolbar with save, new and delete above them. Choosing a list entry rebuilds the
 * tabs for that address. Save writes the form and reselects the entry to refresh it. New adds an
 * address with a unique name, and delete removes one after confirmation. init, setActive and
 * setInActive pass through to the current input panel's sub panels.
 */
package torronex.Gui.AddressBook;

import torronex.Address;
import torronex.Gui.AddressBook.ProEnergy.PEAddressInputPanel;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.ButtonFactory;
import torronex.Gui.MainFrame;
import torronex.ProEnergy.PEAddress;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.event.ListSelectionEvent;

public class AddressMainPanel extends JPanel implements BasicMainPanel {

	
	private static final long serialVersionUID = -8441463786080352766L;
	
	BorderLayout borderLayout1 = new BorderLayout();

	JSplitPane jSplitPane1 = new JSplitPane();

	JScrollPane jScrollPane1 = new JScrollPane();

	JPanel jPMain = new JPanel();

	BorderLayout borderLayout2 = new BorderLayout();

	AddressList addressList1 = new AddressList();

	MainFrame frame = null;

	JToolBar jToolBar1 = new JToolBar();

	JButton jBSave = new JButton();

	AddressInputPanel addressInputPanel = null;

	JButton jBNew = new JButton();

	JButton jBDelete = new JButton();

	Address address = null;

	JTabbedPane jTPInput = new JTabbedPane();

	public AddressMainPanel() {
		try {
			jbInit();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * The factory buttons and a fresh list are assigned before jbInit, because jbInit attaches the
	 * listeners and places the components; anything swapped in afterwards would appear without
	 * handlers.
	 */
	public AddressMainPanel(MainFrame frame) {
		try {
			// button ids: 3 = delete, 4 = new, 1 = save
			jBDelete = ButtonFactory.getDefault().getButton(ButtonFactory.DELETE);
			jBNew = ButtonFactory.getDefault().getButton(ButtonFactory.NEW);
			jBSave = ButtonFactory.getDefault().getButton(ButtonFactory.SAVE);
			this.frame = frame;

			addressList1 = new AddressList();

			jbInit();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		this.setLayout(borderLayout1);
		jPMain.setLayout(borderLayout2);
		addressList1.addListSelectionListener(new AddressMainPanel_addressList1_listSelectionAdapter(this));
		jBSave.addActionListener(new AddressMainPanel_jBSave_actionAdapter(this));
		jBNew.addActionListener(new AddressMainPanel_jBNew_actionAdapter(this));
		jBDelete.addActionListener(new AddressMainPanel_jBDelete_actionAdapter(this));
		this.add(jSplitPane1, java.awt.BorderLayout.CENTER);
		jSplitPane1.add(jScrollPane1, JSplitPane.LEFT);
		jScrollPane1.getViewport().add(addressList1);
		jSplitPane1.add(jPMain, JSplitPane.RIGHT);
		jPMain.add(jTPInput, java.awt.BorderLayout.CENTER);
		this.add(jToolBar1, java.awt.BorderLayout.NORTH);
		jToolBar1.add(jBSave);
		jToolBar1.add(jBNew);
		jToolBar1.add(jBDelete);
	}

	/**
	 * Acts only once a selection has settled. With no selection and a non-empty list it falls back
	 * to the last entry, then rebuilds every tab for the selected address: the input panel under
	 * Allgemein, then one tab per sub panel named by getPanelName.
	 */
	public void addressList1_valueChanged(ListSelectionEvent e) {
		if (!e.getValueIsAdjusting()) {
			if (addressList1.getSelectedIndex() < 0) {
				int pos = addressList1.length() - 1;
				if (pos >= 0)
					addressList1.setSelectedIndex(pos);
			}
			address = addressList1.getSelected();

			jTPInput.invalidate();
			jTPInput.removeAll();
			if (address != null) {
				if (address instanceof PEAddress) {
					addressInputPanel = new PEAddressInputPanel(frame, this, (PEAddress) address);
				}
				jTPInput.add(addressInputPanel, "Allgemein");

				for (AddressSubPanel p : addressInputPanel.subPanels()) {
					jTPInput.add(p, p.getPanelName());
				}
				jTPInput.validate();
			}
		}
	}

	public void jBSave_actionPerformed(ActionEvent e) {
		// The && keeps save from running while no address has been shown.
		if (addressInputPanel != null && addressInputPanel.save()) {
			// Selecting 0 and then s again fires valueChanged, which rebuilds the tabs from the
			// saved data. This is skipped when s is 0 or -1, and when saving failed, so the panel
			// keeps its error.
			int s = addressList1.getSelectedIndex();
			if (s > 0) {
				addressList1.setSelectedIndex(0);
				addressList1.setSelectedIndex(s);
			}
			addressList1.revalidate();
		}
	}

	/**
	 * Picks a name no stored address uses, ignoring case. Each pass rescans the whole list: with
	 * Neue Adresse and Neue Adresse1 present, pass one moves to Neue Adresse1, pass two to Neue
	 * Adresse2, and pass three finds no match.
	 */
	public void jBNew_actionPerformed(ActionEvent e) {
		String n = "Neue Adresse";
		boolean ok = true;
		int c = 1;
		do {
			ok = true;
			for (Address d : Address.list()) {
				if (d.getName().equalsIgnoreCase(n)) {
					ok = false;
					n = "Neue Adresse" + c;
					break;
				}
			}
			c++;
		} while (!ok);

		address = PEAddress.createNew(n);
		addressList1.add(address);
		int i = addressList1.getModel().getSize() - 1;
		// Selecting the new last row fires valueChanged, which builds the tabs for the new
		// address.
		addressList1.setSelectedIndex(i);
		addressList1.ensureIndexIsVisible(i);

	}

	/**
	 * Deletes only after a Yes answer. The stored address is deleted before the list drops it,
	 * then the first row is selected; JList ignores that when the list is now empty.
	 */
	public void jBDelete_actionPerformed(ActionEvent e) {
		address = addressList1.getSelected();
		if (address != null) {
			int response = JOptionPane.showConfirmDialog(this, new String[] { "Wollen sie die Adresse:" + address.getName() + " wirklich löschen?" }, "Löschen", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
			if (response == JOptionPane.YES_OPTION) {
				address.delete();
				addressList1.remove(address);
				addressList1.setSelectedIndex(0);
			}
		}
	}

	/**
	 * These three do nothing until a list selection has created an input panel.
	 */
	public void init() {
		if (addressInputPanel != null) {
			addressInputPanel.initSubPanel();
		}
	}

	public void setActive() {
		if (addressInputPanel != null) {
			addressInputPanel.setSubActive();
		}
	}

	public void setInActive() {
		if (addressInputPanel != null) {
			addressInputPanel.setSubInActive();
		}
	}
}
