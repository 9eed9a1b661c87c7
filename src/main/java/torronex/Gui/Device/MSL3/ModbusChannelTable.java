/*
 * A JTable for Modbus channel rows that sets itself up each time a ModbusChannelTableModel is
 * installed. setModel keeps a typed reference to that model, then initColumnSizes fixes the column
 * widths. It also puts the data-type code list on column 4 and may hide column 6.
 * getMSL3ModbusChannel then uses the cached model to return the channel of the selected row.
 */
package torronex.Gui.Device.MSL3;

import torronex.Device.MSL3.MSL3ModbusChannel;
import torronex.Gui.Common.IntComboEditor;
import torronex.Gui.Common.IntComboRenderer;
import torronex.Gui.Common.IntComboValue;
import torronex.Gui.Common.SaveableJTable;
import torronex.Main;

import java.util.ArrayList;

import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

public class ModbusChannelTable extends SaveableJTable {
    /**
     * Set only by setModel, and only when the installed model is a ModbusChannelTableModel;
     * getMSL3ModbusChannel reads rows through it.
     */
    ModbusChannelTableModel model = null;

    private static final long serialVersionUID = 8058229548389940719L;

    public ModbusChannelTable(){
        super();
        this.setRowHeight(20);
    }

    public ModbusChannelTable(boolean t){
        super(t);
        this.setRowHeight(20);
    }

    /**
     * Any other model type is passed to JTable unchanged, leaves this cached reference as it was
     * and gets no column setup.
     */
    public void setModel(TableModel model) {
        super.setModel(model);
        if(model instanceof ModbusChannelTableModel){
            this.model=(ModbusChannelTableModel)model;
            this.initColumnSizes();
        }
    }

    public void initColumnSizes() {
        this.setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
        TableColumn column = null;
            // A table with three or fewer columns gets no widths, no combo editor and no hidden
            // column.
            if(getColumnModel()==null || getColumnModel().getColumnCount()<=3)
                return;
            column = getColumnModel().getColumn(0);
            column.setPreferredWidth(30);
            column.setMinWidth(30);
            column = getColumnModel().getColumn(1);
            column.setPreferredWidth(140);
            column.setMinWidth(140);
            column = getColumnModel().getColumn(2);
            column.setPreferredWidth(100);
            column.setMinWidth(100);
            // Columns from index 3 on get a preferred width of 40 but no minimum, so they can
            // shrink below it.
            for(int i=3;i<getColumnModel().getColumnCount();i++){
                column= getColumnModel().getColumn(i);
                column.setPreferredWidth(40);
            }
            // Modbus data type codes
            ArrayList<IntComboValue> listT = new ArrayList<IntComboValue>();
        	listT.add(new IntComboValue("WORD",1));
        	listT.add(new IntComboValue("DWORD_AB_CD",2));
        	listT.add(new IntComboValue("DWORD_CD_AB",64));
        	listT.add(new IntComboValue("S-WORD",4));
        	listT.add(new IntComboValue("S-DWORD",8));
        	listT.add(new IntComboValue("FLOAT INTEL",16));
        	listT.add(new IntComboValue("FLOAT BE",32));
            // Column 4 holds the data-type code; the editor and the renderer are built from the
            // same listT, so they agree on the name for each code.
            column= getColumnModel().getColumn(4);
            column.setCellEditor(new IntComboEditor(listT));
            column.setCellRenderer(new IntComboRenderer(listT));
            // the input register column is only shown for device types 1, 5 and 7
            if(Main.getType()!=Main.COMSERVER_DEFAULT && Main.getType()!=Main.COMSERVER_FO && Main.getType()!=Main.COMSERVER_WEB){
                // A min and max width of 0 hides the column on screen, but the column stays in the
                // model, so its values are still read and written.
                column= getColumnModel().getColumn(6);
                column.setMinWidth(0);
                column.setMaxWidth(0);
            }
    }
    /**
     * Returns null when no row is selected; otherwise the row is read from the cached model, so a
     * ModbusChannelTableModel must have been set first.
     */
    public MSL3ModbusChannel getMSL3ModbusChannel(){
        MSL3ModbusChannel c = null;
        if(this.getSelectedRow()>=0){
            c = model.getRow(this.getSelectedRow());
        }
        return c;
    }
}
