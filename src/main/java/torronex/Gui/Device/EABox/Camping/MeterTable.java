/*
 * JTable for the meter rows: BigDecimal cells get a status renderer, and JButton cells get a
 * button renderer and editor, so the buttons returned by the model can be clicked.
 */
package torronex.Gui.Device.EABox.Camping;

import java.math.BigDecimal;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.TableColumn;

/**
 * Tabelle anzeigen
 */
public class MeterTable extends JTable implements  ChangeListener { 
		      	
	private static final long serialVersionUID = -2310570822059343566L;
    
    public MeterTable(){

    	this.setDefaultRenderer (BigDecimal.class, new JTableStatusRenderer());    	
   		// The new button renderer receives the table's previous default renderer for JButton.
   		JTableButtonRenderer r = new JTableButtonRenderer(this.getDefaultRenderer(JButton.class)); 
   		this.setDefaultRenderer (JButton.class, r);
   			
   	    JTableButtonEditor e = new JTableButtonEditor();
   	    // The table registers itself for the editor's change events, which stateChanged receives.
   	    e.addChangeListener(this);
   		this.setDefaultEditor (JButton.class, e);   			
    }
    
    public void stateChanged(ChangeEvent e){
    }
    
    
    /**
     * Zuweisung der Tabellenspaltenbreiten
     */
    public void initColumnSizes() {
    	
    	// Only column 0 is sized, to a preferred and minimum width of 120 pixels. Resizing a
    	// column moves only its right-hand neighbour.
    	this.setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);

        TableColumn column = null;
                        
        column = getColumnModel().getColumn(0);                      
        column.setPreferredWidth(120);              
        column.setMinWidth(120);	
    }
    
    /**
     * Werte in Tabellemodel tauschen
     */    
    public void swap(int i, int k){
    	
    	((MeterTableModel)getModel()).swap(i, k);
    }
}
