/*
 * Modal chooser that lists the M-Bus types from CMBusType.listMBusTypes() in a table and records
 * the one the user picks. OK or a double click stores the selected row's type in ret and disposes
 * the dialog, while Abbrechen clears ret. The caller reads the result through getMBusType after
 * setVisible returns. It is null if nothing was selected or the window was closed.
 */
package torronex.Gui.Device.MSL2.MBus;

import torronex.Device.Common.MBus.CMBusType;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class SelectMBusTypeDialog extends JDialog {

	JPanel panel1 = new JPanel();

	BorderLayout borderLayout1 = new BorderLayout();

	JScrollPane jSPTable = new JScrollPane();

	JPanel jPanel1 = new JPanel();

	JButton jBOK = new JButton();

	JButton jBCancel = new JButton();

	MBusTypeTable typeTable = null;

	MBusTypeTableModel model = null;

	CMBusType ret = null;

	public SelectMBusTypeDialog(Frame frame, String title, boolean modal) {
		super(frame, title, modal);
		try {
			// Closing the window disposes the dialog and leaves ret unchanged.
			setDefaultCloseOperation(DISPOSE_ON_CLOSE);
			jbInit();
			// pack runs before init adds the table, so the packed size does not account for the
			// table.
			pack();
			init();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public SelectMBusTypeDialog() {
		// Uses a new, otherwise unused Frame as owner and makes the dialog non-modal.
		this(new Frame(), "SelectMBusTypeDialog", false);
	}

	public void init() {
		model = new MBusTypeTableModel(CMBusType.listMBusTypes());
		typeTable = new MBusTypeTable();
		typeTable.setModel(model);
		typeTable.addMouseListener(new SelectMBusTypeDialog_typeTable1_mouseAdapter(this));
		jSPTable.invalidate();
		// The table is added to the viewport, and validate lays the scroll pane out again.
		jSPTable.getViewport().add(typeTable);
		jSPTable.validate();
	}

	private void jbInit() throws Exception {
		panel1.setLayout(borderLayout1);
		jPanel1.setMinimumSize(new Dimension(1, 15));
		jPanel1.setPreferredSize(new Dimension(10, 50));
		jPanel1.setLayout(null);
		jBOK.setBounds(new Rectangle(37, 10, 98, 23));
		jBOK.setText("OK");
		jBOK.addActionListener(new SelectMBusTypeDialog_jBOK_actionAdapter(this));
		jBCancel.setBounds(new Rectangle(217, 10, 128, 23));
		jBCancel.setText("Abbrechen");
		jBCancel.addActionListener(new SelectMBusTypeDialog_jBCancel_actionAdapter(this));
		this.getContentPane().add(panel1);
		panel1.add(jSPTable, BorderLayout.CENTER);
		panel1.add(jPanel1, BorderLayout.SOUTH);
		jPanel1.add(jBOK, null);
		jPanel1.add(jBCancel, null);
	}

	public void jBOK_actionPerformed(ActionEvent e) {
		int row = typeTable.getSelectedRow();
		// With no selection, getSelectedRow returns -1. ret then keeps its earlier value and the
		// dialog still closes.
		if (row >= 0) {
			ret = model.getRow(row);
		}
		this.dispose();
	}

	public void jBCancel_actionPerformed(ActionEvent e) {
		ret = null;
		this.dispose();
	}

	public CMBusType getMBusType() {
		return ret;
	}

	public void typeTable1_mouseClicked(MouseEvent e) {
		// A single click only selects a row; the second click of a double click confirms it the
		// same way OK does.
		if (e.getClickCount() == 2) {
			int row = typeTable.getSelectedRow();
			if (row >= 0) {
				ret = model.getRow(row);
			}
			this.dispose();
		}
	}
}
