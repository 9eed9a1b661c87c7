/*
 * Table for the PWM program entries that installs its column editors and renderers whenever a
 * PWMDataTableModel is set, and clears the selection after reloads and edits.
 */
package torronex.Gui.Device.PWMBox;

import torronex.Gui.Common.SaveableJTable;
import torronex.Gui.Common.TextCellEditor;

import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

public class PWMDataTable extends SaveableJTable 
{
  private static final long serialVersionUID = 4721232208299355937L;

  public PWMDataTable()
  {
    super();
  }

  public PWMDataTable(boolean sortable)
  {
    super(sortable);
  }


  /**
   * Column 2 gets the input-type editor and renderer, all Integer columns use the unit editor and
   * renderer, and String columns use the text cell editor.
   */
  public void initColumnSizes()
  {
    setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);

    TableColumn  column = null;

    setRowHeight( 20 );
  // Input type column
    column = getColumnModel().getColumn(2);
    column.setCellEditor(new InputTypeEditor());
    column.setCellRenderer(new InputTypeRenderer());
    
    setDefaultRenderer(Integer.class, new UnitRenderer());
    setDefaultEditor(Integer.class, new UnitEditor());
    this.setDefaultEditor(String.class,new TextCellEditor() );
  }

  public void remove()
  {
    // Rows are removed from the highest selected index down, so earlier removals never shift
    // indexes still to be removed; e.g. with rows 2 and 5 selected, row 5 goes first.
    int[] rows = getSelectedRows();
    for(int i=rows.length-1;i>=0;i--)
    {
      ((PWMDataTableModel)getModel()).removeRow(rows[i]);
    }
  }

  public void reload()
  {
    getSelectionModel().setSelectionInterval(-1, -1);
    ((PWMDataTableModel)getModel()).fireTableDataChanged();
  }

  @Override
  public void editingStopped(ChangeEvent e)
  {
    super.editingStopped(e);
    getSelectionModel().setSelectionInterval(-1, -1);
  }

  @Override
  public void setModel(TableModel model)
  {
    super.setModel(model);
    // Columns are configured only for a PWMDataTableModel, since initColumnSizes expects a column
    // at index 2.
    if( model instanceof PWMDataTableModel )  
      initColumnSizes();
  }
}
