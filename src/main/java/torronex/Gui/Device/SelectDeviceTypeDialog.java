/*
 * A dialog that lists every device type from BasicDeviceType.getDefault().list() in a table, with
 * OK and Abbrechen buttons below it. The constructor lays out the frame, packs it, and only then
 * calls init, which builds the model and table and places the table in the scroll pane. OK, or a
 * double-click, stores the selected row's type in ret and disposes the dialog; Abbrechen sets ret
 * to null. The caller reads getDeviceType after the dialog closes.
 */
package torronex.Gui.Device;

import torronex.Device.Common.BasicDeviceType;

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

public class SelectDeviceTypeDialog extends JDialog {
  private static final long serialVersionUID = 2334197671879139382L;
  JPanel panel1 = new JPanel();
  BorderLayout borderLayout1 = new BorderLayout();
  JScrollPane jSPTable = new JScrollPane();
  JPanel jPanel1 = new JPanel();
  JButton jBOK = new JButton();
  JButton jBCancel = new JButton();
  TypeTable typeTable = null;
  TypeTableModel model = null;
  /**
   * Result of the dialog: null until a row is confirmed, and reset to null by Abbrechen.
   */
  BasicDeviceType ret = null;

  public SelectDeviceTypeDialog(Frame owner, String title, boolean modal) {
    super(owner, title, modal);
    try {
      setDefaultCloseOperation(DISPOSE_ON_CLOSE);
      jbInit();
      pack();
      // Because init runs after pack, the packed size does not take the table into account.
      init();
    }
    catch(Exception exception) {
      exception.printStackTrace();
    }
  }

  /**
   * Uses a fresh, never-shown Frame as the owner and builds a non-modal dialog.
   */
  public SelectDeviceTypeDialog() {
    this(new Frame(), "SelectDeviceTypeDialog", false);
  }

  public void init() {
    model = new TypeTableModel(BasicDeviceType.getDefault().list());

    typeTable = new TypeTable();
    typeTable.setModel(model);
    typeTable.initColumnSizes();
    typeTable.addMouseListener(new SelectDeviceTypeDialog_typeTable1_mouseAdapter(this));
    // The scroll pane is invalidated and then validated so it lays out the newly added table.
    jSPTable.invalidate();
    jSPTable.getViewport().add(typeTable, null);
    jSPTable.validate();
  }

  private void jbInit() throws Exception {
    panel1.setLayout(borderLayout1);
    jPanel1.setMinimumSize(new Dimension(1, 15));
    jPanel1.setPreferredSize(new Dimension(10, 50));
    jPanel1.setLayout(null);
    jBOK.setBounds(new Rectangle(37, 10, 98, 23));
    jBOK.setText("OK");
    jBOK.addActionListener(new SelectDeviceTypeDialog_jBOK_actionAdapter(this));
    jBCancel.setBounds(new Rectangle(217, 10, 128, 23));
    jBCancel.setText("Abbrechen");
    jBCancel.addActionListener(new SelectDeviceTypeDialog_jBCancel_actionAdapter(this));
    getContentPane().add(panel1);
    panel1.add(jSPTable, BorderLayout.CENTER);
    panel1.add(jPanel1, BorderLayout.SOUTH);
    jPanel1.add(jBOK, null);
    jPanel1.add(jBCancel, null);
  }

  public void jBOK_actionPerformed(ActionEvent e) {
    int row = typeTable.getSelectedRow();
    // getSelectedRow gives -1 when nothing is selected, so ret keeps its previous value, null on a
    // fresh dialog.
    if (row >= 0) ret = model.getRow(row);
    dispose();
  }

  public void jBCancel_actionPerformed(ActionEvent e) {
    ret = null;
    dispose();
  }

  public BasicDeviceType getDeviceType() {
    return ret;
  }

    /**
     * A double-click does the same as OK: it takes the selected row, if there is one, and disposes
     * the dialog.
     */
    public void typeTable1_mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2) {
            int row = typeTable.getSelectedRow();
            if (row >= 0) ret = model.getRow(row);
            dispose();
        }
    }

}
