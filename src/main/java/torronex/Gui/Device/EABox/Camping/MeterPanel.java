/*
 * Swing panel that shows a table with one row per meter of each device whose type is 6, with eight
 * rows per device, in a scroll pane that fills the panel. The two-argument constructor builds the
 * layout and then fills the table through init. init can be called again to rebuild the table from
 * the current device list. readAll hands the reading to a background ReadThread bound to the same
 * CampingPanel, which is also set as the listener and error listener of every row.
 */
package torronex.Gui.Device.EABox.Camping;

import torronex.Device.Common.BasicDevice;
import torronex.Device.EABox.EABoxDevice;

import java.awt.BorderLayout;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Anzeige von Zählerständen
 */
public class MeterPanel extends JPanel {
    
	private static final long serialVersionUID = 5693317248791193470L;
	BorderLayout borderLayout1 = new BorderLayout();	
    JScrollPane jSPTable = new JScrollPane();
    JFrame mainFrame = null;
    MeterTableModel model = null;
    CampingPanel campingPanel = null;
    boolean received = false;

    /**
     * Standardkonstruktor
     */
    public MeterPanel(){
    	
        // Only the layout is built here. init is not called because it reads from the
        // CampingPanel, which stays null with this constructor.
        try {
            jbInit();
        }	catch (Exception exception){
        	exception.printStackTrace();
        }
    }
    
    /**
     * Konstruktor mit Mainframe
     */
    public MeterPanel(JFrame mainFrame, CampingPanel campingPanel){
    	    	
        // Both fields must be set before init runs, because init takes the frame and the listeners
        // from campingPanel.
        this.mainFrame = mainFrame;
        this.campingPanel = campingPanel;
                
        try {
        	
            jbInit();
            init();
        }	catch (Exception exception){
        	
        	exception.printStackTrace();
        }
	}
    
    /**
     * Ermitteln der Wertelsite von allen Zählgeräten in Tabellemodel füllen, Tabelle anzeigen
     */
    public void init(){
    	    	    	    	    
    	ArrayList<MeterObject> valueList = new ArrayList<MeterObject>();
    	MeterObject meterObject = null;
    	EABoxDevice d = null;
    	
    	for (BasicDevice device : BasicDevice.list()){
    		
	   		// EABox
    		if (device.getDeviceType() == 6){
    			
    			d = (EABoxDevice)device;    			
        		
    			// Indices 1 through 8 give eight MeterObjects per matching device, so two such
    			// devices produce sixteen rows.
    			for (int i=1; i<9; i++){
    			
    				meterObject = new MeterObject(d, i, null);
        			meterObject.setFrame(campingPanel.getFrame());
    				meterObject.setListener(campingPanel);
    				meterObject.setErrorListener(campingPanel);
    				valueList.add(meterObject);    				    				
    			}    			
    		}
    	}
    	
    	model = new MeterTableModel(valueList);
    	    	
        MeterTable table = new MeterTable(); 
        table.setModel(model); 
        
    	invalidate();
    	// Removes the previous table so that the new one is the only view after a repeated init.
    	jSPTable.getViewport().removeAll();
    	jSPTable.getViewport().add(table);  
    	validate();    	   	    	    	
    }
    
    /**
     * Alle Zähler lesen (Thread)
     */    
    public void readAll(){
    	
        // Starts a new thread on every call and returns at once, so the GUI thread is not blocked
        // while devices are read.
        ReadThread r = new ReadThread(campingPanel);
    	r.start();
    }      
    
    private void jbInit() throws Exception {        
        
    	this.setLayout(borderLayout1);        
        this.add(jSPTable, BorderLayout.CENTER);  
    }
}
