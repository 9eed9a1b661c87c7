/*
 * Table model for a job's log in which each row is an Object array: slot 0 holds the JobLog, and
 * the next slots hold the time text and the message. init fills the rows once from
 * job.jobLogsDesc() in the order that method returns them. getValueAt shifts the column by one so
 * the hidden slot is never shown, and getJobLog reads it back. Edits, inserts and removals change
 * only this in-memory list.
 */
package torronex.Gui.Device.Job;

import frontoffice.Database.DBFactory;
import frontoffice.Database.Service.Job;
import frontoffice.Database.Service.JobLog;
import torronex.Tools.Toolbox;

import java.util.ArrayList;
import java.util.Collections;

import javax.swing.table.AbstractTableModel;

public class JobLogTableModel extends AbstractTableModel   
{
	private static final long serialVersionUID = -5124392588661177394L;
	
  Job job = null;
  /**
   * Created lazily by values(); init always calls values(), so the list exists after construction.
   */
  ArrayList<Object[]> valueList = null;
  String[] columnNames = null;
  Class[] columnTypes = null;
  DBFactory factory = null;
  
  public JobLogTableModel(Job job) 
  {
    factory = job.getDBFactory();
    this.job = job;
    columnNames = new String[] { "Zeit", "Nachricht" };
    columnTypes = new Class[] { String.class, String.class };
    init();
  }

  public ArrayList<Object[]> values()
  {
    if(valueList==null)
    {
      valueList = new ArrayList<Object[]>();
    }
    return valueList;
  }
  
  @Override
  public int getRowCount()     
  {
    return values().size();
  }

  @Override
  public Class getColumnClass(int c)
  {
    return  columnTypes[c];  
  }

  /**
   * Gibt die Anzahl der anzuzeigenden Spalten zurück.
   * 
   * @return
   */
  @Override
  public int getColumnCount()
  {
    return columnNames.length;
  }

  /**
   * Liefert den Wert der Spalte row/column
   * 
   * @param row
   * @param column
   * @return
   */
  @Override
  public Object getValueAt(int row, int column) 
  {    
    Object[] r = values().get(row);
    // Column 0 (Zeit) reads slot 1, and column 1 (Nachricht) reads slot 2.
    return r[column+1];
  }

  
  /**
   * Gibt den Spaltenname zurück
   * 
   * @param column
   * @return
   */
  @Override
  public String getColumnName(int column) 
  {
    return columnNames[column];  
  }

  /**
   * Darf die Zelle row/col für den User veränderbar dargestellt werden
   * 
   * @param row
   * @param col
   * @return   
   */
  @Override
  public boolean isCellEditable(int row, int col)     
  {
    return true;    
  }

  @Override
  public void setValueAt(Object value, int row, int col)     
  {
    Object[] o = new Object[getColumnCount()+1];
    o = values().get(row);
    // Writes into the stored row array at column plus one, then reports a full data change.
    o[col+1] = value;
    fireTableDataChanged();
  }
  
  public void addNewRow(int row)
  {
    // A new row is all nulls, so getJobLog returns null for it until slot 0 is set.
    Object[] o = new Object[getColumnCount()+1];
    values().add(row,o);
    fireTableDataChanged();
  }    
  
  public void removeRow(int row)
  {
    values().remove(row);
    fireTableDataChanged();
  } 
  
  public Object[] getRow(int row)
  {
    return values().get(row);
  }
  
  /**
   * Initialisiert diese Tabelle
   * 
   *
   */
  protected void init()
  {
    // Row width is the column count plus the hidden slot, here 2 + 1 = 3.
    int n = columnNames.length+1;
    Object[] o = null;
    try
    {
      for (JobLog jobLog : job.jobLogsDesc()) 
      {
        o = new Object[n];
        o[0] = jobLog;
        o[1] = Toolbox.getTimeString(jobLog.getTimeStamp());
        o[2] = jobLog.getMessage();
        values().add(o);        
      }  
    }
    catch(Exception e)
    {
      // An exception while loading keeps the rows added before it.
      e.printStackTrace();
    }
  } 
  
  /**
   * Sortiert die Liste ValueList um
   * 
   * @param i
   * @param k
   */
  public void swap(int i, int k)
  {   
    // Works on the list directly and fires no table event.
    Collections.swap(valueList,i,k);  
  } 
  
  public JobLog getJobLog(int row)
  {
    Object[] o = values().get(row);
    return (JobLog) o[0];
  }   
  
}
