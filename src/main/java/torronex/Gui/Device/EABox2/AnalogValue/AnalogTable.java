/*
 * Shows the analog channel table with a 25-pixel row height and a 35-pixel header. It applies
 * fixed widths and a status-cell renderer only once an AnalogTableModel is installed, because
 * those settings index that model's nine columns.
 */
package torronex.Gui.Device.EABox2.AnalogValue;

import torronex.Gui.Common.SaveableJTable;
import torronex.Gui.Device.AD08.MyTableCellRenderer;

import java.awt.Dimension;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/******************************************************************************
 * Die Klasse dient dazu, das Tabellenfeld korrekt darzustellen.
 *
 *****************************************************************************/
public class AnalogTable extends SaveableJTable
{
  private static final long serialVersionUID = 8058229548389940719L;
  static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.MSL3.Res");
  
  public AnalogTable()
  {
    this.setRowHeight(25);
  }
  
  public AnalogTable(boolean t)
  {
    super(t);
    this.setRowHeight(25);
  }
  
  @Override
  public void setModel(TableModel model)
  {
    // JTable's constructors also call setModel with a default model, so the instanceof check keeps
    // initColumnSizes from running against a model that lacks column 8.
    super.setModel(model);
    if (model != null && model instanceof AnalogTableModel)
    {
      initColumnSizes();
    }
  }
  
  @Override
  public void initColumnSizes()
  {
    // Dragging a column border resizes only the neighbouring column, so the fixed widths set below
    // are not spread across the whole table.
    setAutoResizeMode(AUTO_RESIZE_NEXT_COLUMN);
    
    // The header's default renderer is a shared JLabel, so setting its preferred height once
    // raises the height of the whole header row.
    JLabel l = (JLabel)getTableHeader().getDefaultRenderer();
    l.setPreferredSize(new Dimension(0, 35));
    
    if (getColumnModel() != null)
    {
      if (getColumnModel().getColumnCount() > 1)
      {
        TableColumn column = null;
        getColumnModel();
        {
          column = getColumnModel().getColumn(0);
          column.setPreferredWidth(30);
          
          column = getColumnModel().getColumn(1);
          column.setPreferredWidth(100);
          
          // Column 8 is the model's status column, which gets a wider width and its own cell
          // renderer.
          column = getColumnModel().getColumn(8);
          column.setPreferredWidth(150);
          column.setCellRenderer(new MyTableCellRenderer());
        }
      }
    }
    
  }
  
  
}
