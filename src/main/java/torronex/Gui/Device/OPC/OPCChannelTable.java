/*
 * A channel table that sets a 20-pixel row height. When it is given an OPCChannelTableModel, it
 * keeps a typed reference to that model and sizes the columns. The Medium column gets a combo
 * editor and renderer built from all MyMedium entries, so cells hold the medium's type number but
 * show its name. getOPCChannel uses the stored model to map the selected row back to its
 * OPCChannel.
 */
package torronex.Gui.Device.OPC;

import torronex.Device.OPC.MyMedium;
import torronex.Device.OPC.OPCChannel;
import torronex.Gui.Common.IntComboEditor;
import torronex.Gui.Common.IntComboRenderer;
import torronex.Gui.Common.IntComboValue;
import torronex.Gui.Common.SaveableJTable;

import java.util.ArrayList;

import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

public class OPCChannelTable extends SaveableJTable {

  /**
   * Stays null until setModel receives an OPCChannelTableModel, and getOPCChannel reads rows
   * through it.
   */
  OPCChannelTableModel model = null;

  private static final long serialVersionUID = 8058229548389940719L;

  /**
   * Konstruktor
   */
  public OPCChannelTable() {
    this.setRowHeight(20);
  }

  /**
   * Konstruktor, der Parameter wird an SaveableJTable weitergereicht
   * 
   * @param autoResize
   *            boolean
   */
  public OPCChannelTable(boolean autoResize) {
    super(autoResize);
    this.setRowHeight(20);
  }

  /**
   * setzt das TableModel und initalisiert die Columnsize
   * 
   * @param model
   *            TableModel
   */
  @Override
  public void setModel(TableModel model) {
    super.setModel(model);
    // A model of any other type leaves both this field and the column sizes unchanged.
    if (model instanceof OPCChannelTableModel) {
      this.model = (OPCChannelTableModel) model;
      initColumnSizes();
    }
  }

  /**
   * berechnet die Columnsize
   */
  @Override
  public void initColumnSizes() {
    setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
    // A table with three or fewer columns, such as one with no model yet, keeps the default
    // widths.
    if (this.getColumnModel() == null || this.getColumnModel().getColumnCount() <= 3)
      return;

    TableColumn column = null;
    column = getColumnModel().getColumn(0);
    column.setPreferredWidth(30);
    column.setMinWidth(30);

    column = getColumnModel().getColumn(1);
    column.setPreferredWidth(140);
    column.setMinWidth(140);

    column = getColumnModel().getColumn(2);
    column.setPreferredWidth(100);
    column.setMinWidth(100);

    // Columns from index 3 on get a preferred width of 40 but no minimum width.
    for (int i = 3; i < getColumnModel().getColumnCount(); i++) {
      column = getColumnModel().getColumn(i);
      column.setPreferredWidth(40);
    }

    // Medium-Spalte mit Auswahlliste aller Medien
    ArrayList<IntComboValue> listT = new ArrayList<IntComboValue>();
    for (MyMedium myMedium : MyMedium.list()) {
      listT.add(new IntComboValue(myMedium.getName(), myMedium.getType()));
    }
    column = getColumnModel().getColumn(5);
    column.setCellEditor(new IntComboEditor(listT));
    column.setCellRenderer(new IntComboRenderer(listT));
  }

  /**
   * @return Returns the selected OPCChannel.
   */
  public OPCChannel getOPCChannel() {
    OPCChannel c = null;
    // getSelectedRow returns -1 when nothing is selected, so the method then returns null.
    if (this.getSelectedRow() >= 0)
      c = model.getRow(this.getSelectedRow());
    return c;
  }
}
