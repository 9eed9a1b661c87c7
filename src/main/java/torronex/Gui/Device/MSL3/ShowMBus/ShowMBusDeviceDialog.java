/*
 * A modal dialog lists the MBus devices of one MSL3 device in an MBusDeviceTable, with a button
 * bar above the table. The constructor builds the layout first through lazily creating getters,
 * then init attaches a fresh MBusDeviceTableModel, which makes the table apply its column widths.
 * The save button forwards to the table's saveToFile and the close button disposes the dialog.
 */
package torronex.Gui.Device.MSL3.ShowMBus;

import torronex.Device.MSL3.MSL3Device;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class ShowMBusDeviceDialog extends JDialog {
	private JPanel panel;
	private JScrollPane scrollPane;
	private MBusDeviceTable busChannelTable;
	MSL3Device msl3Device = null;
	private JButton btnNewButton;
	private JButton bSave;
	MBusDeviceTableModel model = null;

	public ShowMBusDeviceDialog(JFrame f, MSL3Device msl3Device) {
		super(f, "MBus-Geräte", true);
		this.msl3Device = msl3Device;
		jbInit();
		// Runs after jbInit; since getMBusDeviceTable returns the one table already placed in the
		// scroll pane, the model lands on the visible table.
		init();
	}

	public void init(){
		try {
			model = new MBusDeviceTableModel(msl3Device);
			getMBusDeviceTable().setModel(model);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	private void jbInit(){
		this.setBounds(100, 100, 450, 300);
		getContentPane().add(getPanel(), BorderLayout.NORTH);
		getContentPane().add(getScrollPane(), BorderLayout.CENTER);
	}
	
	protected JPanel getPanel() {
		if (panel == null) {
			panel = new JPanel();
			panel.setPreferredSize(new Dimension(10, 40));
			// With a null layout the buttons are placed by setBounds alone; the 40-pixel preferred
			// height leaves room for their 23-pixel height starting at y 11.
			panel.setLayout(null);
			panel.add(getBtnNewButton());
			panel.add(getBSave());
		}
		return panel;
	}
	/**
	 *  Erzeugt das scrollPane mit der MBus-Gerätetabelle
	 * @return
	 */
	protected JScrollPane getScrollPane(){
		if(scrollPane==null){
			scrollPane = new JScrollPane();
			scrollPane.setViewportView(getMBusDeviceTable());
		}
		return scrollPane;
	}
	
	protected MBusDeviceTable getMBusDeviceTable(){
		// Lazy creation keeps a single table shared by the scroll pane, init and save.
		if(busChannelTable==null){
			busChannelTable=new MBusDeviceTable();
		}
		return busChannelTable;
	}
	protected JButton getBtnNewButton() {
		if (btnNewButton == null) {
			btnNewButton = new JButton("Beenden");
			btnNewButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent arg0) {
					ShowMBusDeviceDialog.this.dispose();
				}
			});
			btnNewButton.setBounds(315, 11, 89, 23);
		}
		return btnNewButton;
	}
	protected JButton getBSave() {
		if (bSave == null) {
			bSave = new JButton("Speichern");
			bSave.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					save();
				}
			});
			bSave.setBounds(10, 11, 128, 23);
		}
		return bSave;
	}	
	
	public void save() {
		getMBusDeviceTable().saveToFile();
	}
	
}
