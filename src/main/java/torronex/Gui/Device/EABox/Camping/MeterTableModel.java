/*
 * Table model that serves a sorted copy of the meter list, with eight columns: name, status,
 * scaled count, four action buttons and time. Each MeterObject reports changes back through
 * dataChanged, which refreshes the whole table. getValueAt maps a row index to a MeterObject and a
 * column index to one of its getters. The static sortByName sets the row order once, in the
 * constructor.
 */
package torronex.Gui.Device.EABox.Camping;

import torronex.Tools.DataChangeListener;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.swing.JButton;
import javax.swing.table.AbstractTableModel;

public class MeterTableModel extends AbstractTableModel implements DataChangeListener{

	private static final long serialVersionUID = -8703425018004023501L;
		
	ArrayList<MeterObject> valueList = null;
    String[] columnNames = null;
    Class[] columnTypes = null;
        
    /**
     * Konstruktor
     */     	    
    public MeterTableModel (ArrayList<MeterObject> valueList) {
    	 
    	// Copies the caller's list so that sorting and removeRow do not change the list passed in.
    	this.valueList = new ArrayList<MeterObject>(valueList);
    	    	
    	sortByName(this.valueList);
    	
    	for (MeterObject m : this.valueList){
    		
    		// Every meter notifies this model, so a change in any single row triggers a full table
    		// refresh.
    		m.setChangeListener(this);
    	} 
    	
    	// columnNames and columnTypes are parallel arrays indexed by column, and getColumnCount
    	// uses the length of columnNames.
    	columnNames = new String []{"Name", "Zustand", "Zählerstand", "Einschalten", "Ausschalten", "Zurücksetzen", "Lesen", "Zeit"};
        columnTypes = new Class [] {String.class, JButton.class, String.class, JButton.class, JButton.class, JButton.class, JButton.class, String.class};       
    } 

    /**
     * Änderungen an einem Objekt mitbekommen
     */
    public void dataChanged(Object source, int type) {
    	
		// source and type are ignored, and every row is redrawn.
		fireTableDataChanged();
	}
    
    /**
     * Alle Zähler liefern
     * @return ArrayList <MeterObject>
     */
	public ArrayList <MeterObject> values(){
    	
    	// Falls back to an empty list so that row counting and lookups still work if valueList is
    	// null.
    	if (valueList == null){
    		
    		valueList = new ArrayList<MeterObject>();
    	}
    	    	
    	return valueList;
    }
	
    /**
     * Anzahl der Zeilen ermitteln
     * @return int
     */
    public int getRowCount(){
    	    		
        return values().size();
    }
    
    /**
     * Spaltentyp ermitteln
     * @return Class
     */
    public Class getColumnClass(int c){
    	
    	return columnTypes[c];
    }
    
    /**
     * Spaltenanzahl ermitteln
     * @return int
     */
    public int getColumnCount()	{
    	
        return columnNames.length;
    }

    /**
     * Wert lesen
     * @return Object
     */
    public Object getValueAt(int row, int column){
    	
        // A row outside the list size throws IndexOutOfBoundsException from ArrayList.
        MeterObject r = values().get(row);
        Object ret = null;
        
        // A column outside 0 to 7 matches no case and returns null.
        switch (column){

        case 0:	// Name
        	ret = r.getName();
        	break;
        	
        case 1: // Status
        	ret = r.getStatus();
        	break;
        	
        case 2:	// Zählerstand
        	// Example: a count of 1234 with a factor of 0.01 gives 12.34, which is formatted as
        	// "12.340", or "12,340" in a locale that uses a decimal comma.
        	ret = format(r.getMeterCount()*r.getFactor());
        	break;
        	
        case 3:	// Einschalten
        	ret = r.getButtonOn();
        	break;
        	
        case 4:	// Ausschalten
        	ret = r.getButtonOff();
        	break;
        	
        case 5:	// Zurücksetzen
        	ret = r.getButtonReset();
        	break;
        	
        case 6:	// Lesen
        	ret = r.getButtonRead();
        	break;
        	
        case 7:	// Uhrzeit
        	ret = r.getTime();
        	break;        	
        }
        
        return ret;
    }
    
    public String format(double value){
    	
    	// Uses the default locale, so the decimal separator depends on the system settings.
    	NumberFormat n = NumberFormat.getInstance();
    	// Without grouping, 12345.6 becomes "12345.600" and not "12,345.600".
    	n.setGroupingUsed(false);
    	
    	n.setMinimumFractionDigits(3);
    	n.setMaximumFractionDigits(3);
   	
    	return n.format(value);
    }
    
    public String getColumnName(int column){
        
    	return columnNames[column];
    }           
    
    public boolean isCellEditable(int row, int col){
    	    	    	
    	// Every cell reports editable so that the button editor receives clicks. setValueAt then
    	// stores nothing.
    	return true;
    }
    
    public void setValueAt(Object value, int row, int col){
    		
    }
        
    /**
     * Eintrag löschen
     * row		Zeilennummer
     */ 
    public void removeRow(int row){
    	
    	// Later rows move up by one index.
    	values().remove(row);
    	
        fireTableDataChanged();
    }
    
    /**
     * Eintrag lesen
     * MeterObject
     */ 
    public MeterObject getRow(int row){
    	
        return values().get(row);
    }   
    
    /**
     * Tauscht zwei Elemente im Modell
     */ 
    public void swap(int i, int k) {
    	
    	// Uses the field directly. Both indices must be within 0 to size minus 1, or
    	// Collections.swap throws IndexOutOfBoundsException.
    	Collections.swap(valueList, i, k);
    }
    
    /**
     * Sortieren nach Name
     * @param list	ArrayList die sortiert werden soll
     */ 
    public static synchronized void sortByName(ArrayList<MeterObject> list){
    	
    	// When both names contain digits with a value above 0, the digit values decide the order;
    	// otherwise the names are compared case-insensitively. Example: "Platz 2" against "Platz
    	// 10" gives 2 - 10 = -8, so "Platz 2" comes first, while a plain text comparison would put
    	// "Platz 10" first.
    	Comparator<MeterObject> myComparator = new Comparator<MeterObject>(){
    	    
    		public int compare(MeterObject o1, MeterObject o2){
    	    	
    	    	int result = 0;
    	    	String s1 = o1.getName();
    	    	String s2 = o2.getName();
    	    	
    	    	int v1 = getValue(s1);
    	    	int v2 = getValue(s2);
    	    	
    	    	// A name with no digits, or with digits worth 0, gives 0 and falls back to the
    	    	// text comparison.
    	    	if (v1 > 0 && v2 > 0){
    	    		
    	    		result = v1 - v2;
    	    	}
    	    	else{    	    	
    	    		
    	    		result = s1.compareToIgnoreCase(s2); 
    	    	}
    	    	
    	        return result;
    	    }
    	    
    	    public int getValue(String s){
    	    	
    	    	int ret = 0;
    	    	
    	    	try{
    	    		
	    	    	String t = "";
	    	    	char c = 0;
	    	    	
	    	    	// Collects every digit in the name, even ones that are not adjacent. For
	    	    	// example, "A1-B2" yields "12", which is read as 12.
	    	    	for (int i=0; i<s.length(); i++){
	    	    		
	    	    		c = s.charAt(i);
	    	    		
	    	    		if (Character.isDigit(c)){
	    	    			
	    	    			t += c;
	    	    		}
	    	    	}
	    	    	
	    	    	if (t.length() > 0){
	    	    		
	    	    		// More digits than an int can hold make parseInt throw. The catch below
	    	    		// then leaves 0, so the name is ordered by text.
	    	    		ret = Integer.parseInt(t);	    	    		
	    	    	}
    	    	} catch (NumberFormatException e){}
    	    	
    	    	return ret;    	    	
    	    }
    	};

		Collections.sort(list, myComparator);
    }    
   
}
