/*
 * A dialog listing addresses in a table in the top half of a vertical split pane, with Übernehmen
 * and Abbrechen buttons below it. Übernehmen, or a double-click on a row, maps the selected view
 * row to its model row, stores that row's AddressData and disposes the dialog. Abbrechen only
 * disposes it, leaving any earlier result in place. The caller reads getAddressData after the
 * dialog closes.
 */
package torronex.Gui.Device;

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
import javax.swing.JSplitPane;

public class SelectAddressDialog extends JDialog {
  JPanel panel1 = new JPanel();
  BorderLayout borderLayout1 = new BorderLayout();
  JSplitPane jSplitPane1 = new JSplitPane();
  JScrollPane jScrollPane1 = new JScrollPane();
  JScrollPane jScrollPane2 = new JScrollPane();
  /**
   * The constructor replaces this table before jbInit runs, so the mouse listener and scroll pane
   * both use the replacement.
   */
  AddressTable jTAddress = new AddressTable();
  JPanel jPanel1 = new JPanel();
  JButton jBOK = new JButton();
  JButton jBCancel = new JButton();
  AddressTableModel model = null;
  AddressData addressData = null;

  public SelectAddressDialog(Frame owner, String title, boolean modal) {
    super(owner, title, modal);
    try {
      setDefaultCloseOperation(DISPOSE_ON_CLOSE);

      jTAddress = new AddressTable(true);
      model = new AddressTableModel();
      jTAddress.setModel(model);
      jTAddress.initColumnSizes();

      jbInit();
      pack();
      // The proportional position depends on the current size, so it is set after pack, and it
      // overrides the 263 px set in jbInit.
      jSplitPane1.setDividerLocation(0.77);

    }
    catch(Exception exception) {
      // A failure during setup is only printed, and the dialog is kept as far as it was built.
      exception.printStackTrace();
    }
  }

  /**
   * Builds only the empty dialog: no model, no layout and no listeners.
   */
  public SelectAddressDialog() {
    super(new Frame(), "SelectAddressDialog", false);
  }



  private void jbInit() throws Exception {
    panel1.setLayout(borderLayout1);
    jSplitPane1.setOrientation(JSplitPane.VERTICAL_SPLIT);
    jPanel1.setLayout(null);
    jBOK.setBounds(new Rectangle(51, 7, 111, 20));
    jBOK.setText("\u00dcbernehmen");
    jBOK.addActionListener(new SelectAddressDialog_jBOK_actionAdapter(this));
    jBCancel.setBounds(new Rectangle(234, 7, 111, 20));
    jBCancel.setText("Abbrechen");
    jBCancel.addActionListener(new SelectAddressDialog_jBCancel_actionAdapter(this));
    jTAddress.addMouseListener(new SelectAddressDialog_jTAddress_mouseAdapter(this));
    jPanel1.setPreferredSize(new Dimension(300, 30));
    getContentPane().add(panel1);
    panel1.add(jSplitPane1, BorderLayout.CENTER);
    jScrollPane1.getViewport().add(jPanel1, null);
    jSplitPane1.setDividerLocation(263);
    jSplitPane1.add(jScrollPane2, "top");
    jSplitPane1.add(jScrollPane1, "bottom");
    jScrollPane2.getViewport().add(jTAddress, null);
    jScrollPane1.getViewport().add(jPanel1, null);
    jPanel1.add(jBCancel, null);
    jPanel1.add(jBOK, null);
  }

  public void jBCancel_actionPerformed(ActionEvent e) {
    dispose();
  }

  public void jBOK_actionPerformed(ActionEvent e) {
    close();
  }

  public void close() {
    // The view row is converted to a model row so that sorting cannot pick the wrong entry; a
    // result below zero leaves addressData as it was.
    int i = jTAddress.convertRowIndexToModel(jTAddress.getSelectedRow());
    if (i >= 0) addressData = model.getRow(i);
    dispose();
  }

  public AddressData getAddressData() {
    return addressData;
  }

  /**
   * A double-click confirms the selection just like Übernehmen.
   */
  public void jTAddress_mouseClicked(MouseEvent e) {
    if (e.getClickCount() == 2) {
      close();
    }
  }
}
