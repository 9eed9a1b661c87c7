package torronex.Gui.Device.PWMBox;

import torronex.Device.PWMBox.PWMBoxDevice;
import torronex.Device.PWMBox.PWMData;

import java.util.ArrayList;
import java.util.Collections;

import javax.swing.table.AbstractTableModel;

/**
  *  Table model for the PWM data entries of a PWMBox device.
  */
public class PWMDataTableModel extends AbstractTableModel {
	/**
	 * Rows are held in whatever list pwmData() returns, so removals and swaps here change that
	 * list.
	 */
	private static final long serialVersionUID = 412073787571399222L;
	ArrayList<PWMData> valueList = null;

    String[] columnNames = null;
    Class[] columnTypes = null;
    
    PWMBoxDevice device = null;
    
    public PWMDataTableModel (PWMBoxDevice device) {
    super();
    this.device = device;
    valueList  = device.pwmData();
    columnNames = new String[]{"Nr.", "Wert", "Typ", "Zeit", "Einheit", "kl.15"};
    // Order must match the switch cases below. Columns 2 and 5 are Boolean so they render as check
    // boxes, and setValueAt casts column 4 to Integer.
    columnTypes = new Class[]{String.class, String.class, Boolean.class, String.class, Integer.class, Boolean.class};
  }
  
	/**
	 * Non-negative values become uppercase hex, e.g. 255 gives "FF". Negative values use abs plus
	 * 127, e.g. -1 gives 128, which is "80".
	 */
	public String h(int value) {
		if (value >= 0) {
			return Integer.toHexString(value).toUpperCase();
		}
		else {
			int x = Math.abs(value)+127;
			return Integer.toHexString(x).toUpperCase(); 
		}
	}
	
    public ArrayList<PWMData> values() {
		// The constructor already fills valueList, so this re-fetch only happens if pwmData()
		// returned null there.
		if (valueList==null) {
			valueList = device.pwmData();
		}
		return valueList;
	}	
	
  /**
    * Counts the rows.
    * @return an integer containing the number of rows.
    */
  public int getRowCount() {
    return values().size();
  }

  public Class getColumnClass(int column) {
      return columnTypes[column];
  }

  /**
    * Counts the columns.
    * @return an integer containing the number of columns.
    */
  public int getColumnCount() {
    return columnNames.length;
  }

  /**
    * Returns the value of a particular cell.
    * @param row The row in the results table where we want the value.
    * @param column The column in the results table where we want the value.
    * @return Object The value of the cell at position row, column
    */
  public Object getValueAt(int row, int column) {
    PWMData data = values().get(row);
    Object ret = "";

    switch(column) {
      case 0:
        // The number is derived from the row index and is not stored, so it follows the current
        // list order.
        ret =  "" + (row + 1);
        break;
      case 1:
        ret =  "" + data.getPwmValue();
        break;
      case 2:
        ret = data.isRuheStrom();
        break;
      case 3:
    	ret = ""+data.getTime();
    	break;
      case 4:
      ret = data.getUnitInt();
      break;
      case 5:
        ret =  data.isKl15();
        break;
    }
    return ret;
  }

  /**
    * Returns column name of a particular column.
    * @param column The column from which we want the column name.
    * @return String The column name as defined in the columnNames[] array.
    */
  public String getColumnName(int column) {
    return columnNames[column];
  }

  /**
    * Returns whether a cell is editable.
    * @param row The row in the results table.
    * @param col The column in the results table.
    * @return boolean True for every column except the first one.
    */
  public boolean isCellEditable(int row, int col) {
	  // Column 0 is computed from the row index, so there is nothing to write back.
	  if (col < 1){
		  return false;
	  } else {
		  return true;
	  }
  }

  /**
    * Changes value of a particular cell.
    * @param value The value to set
    * @param row The row in the results table.
    * @param col The column in the results table.
    */
  public void setValueAt(Object value, int row, int col) {

	  PWMData data = values().get(row);
	  
	  // Columns 1 and 3 arrive as String. Non-numeric text makes parseInt throw out of setValueAt.
	  if (col ==1){
		    String text = (String) value;
		    int pwmValue = 0;
			pwmValue = (Integer.parseInt(text));
			// Only the upper bound is enforced here, e.g. 150 is stored as 100.
			if (pwmValue > 100){
				pwmValue = 100;
			}
			data.setPwmValue(pwmValue);		
	    } else {
		    if (col ==2) {
			      data.setRuheStrom((Boolean) value);
			      
		    } else {
				if (col == 3) {
					String text = (String) value;
					int time = 0;
					time = (Integer.parseInt(text));
					// Time is clamped to 1..59, e.g. 75 becomes 59 and 0 becomes 1.
					if(time > 59){
						time = 59;
					}
					if(time < 1){
						time = 1;
					}
					data.setTime(time);
				} else {
					if (col == 4) {
						Integer unit = (Integer) value;
				        data.setUnitInt(unit);
				    } else {
				    	if (col ==5) {
					      Boolean kl15 = (Boolean) value;
					      data.setKl15(kl15);
					      
					}
					}
				}
			    
		    	 
		}
		   
	    }
		   
		
 }    

  /**
    * removes a row
    * @param row row which should be removed
    */
  public void removeRow(int row) {
    values().remove(row);
    // A full data-changed event repaints every row, so the numbers in column 0 after the removed
    // row shift down.
    this.fireTableDataChanged();
  }
  
  /**
    * returns the PWMData object stored in the wanted row
    * @param row row whose data should be returned
    * @return PWMData of the row
    */
  public PWMData getRow(int row) {
	   return values().get(row);
  }  
  
  public void swap(int i, int k){
	  // This uses the field directly and fires no event, so the caller must refresh the table. Bad
	  // indices throw IndexOutOfBoundsException.
	  Collections.swap(valueList, i, k);
  }
}
