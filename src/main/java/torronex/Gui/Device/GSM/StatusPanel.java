/*
 * Shows up to eight status rows stacked vertically, each a caption with an on/off signal. Every
 * constructor fills the row list through init, which labels rows "Nr. 1" to "Nr. 8", then lays
 * them out with jbInit; the sized constructors also hide rows beyond size. The third constructor
 * swaps in text-free rows and overwrites their captions. setFlags drives all eight signals from a
 * boolean array, optionally inverting one row.
 */
package torronex.Gui.Device.GSM;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;

import javax.swing.JPanel;

public class StatusPanel extends JPanel {

	private static final long serialVersionUID = 3647953432462365533L;

	StatusRowPanel statusRowPanel1 = new StatusRowPanel();
    StatusRowPanel statusRowPanel2 = new StatusRowPanel();
    StatusRowPanel statusRowPanel3 = new StatusRowPanel();
    StatusRowPanel statusRowPanel4 = new StatusRowPanel();
    StatusRowPanel statusRowPanel5 = new StatusRowPanel();
    StatusRowPanel statusRowPanel6 = new StatusRowPanel();
    StatusRowPanel statusRowPanel7 = new StatusRowPanel();
    StatusRowPanel statusRowPanel8 = new StatusRowPanel();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    
    ArrayList<StatusRowPanel>list = new ArrayList<StatusRowPanel>();
    int size = 8; // Anzahl der anzuzeigenden Row-Panels
    int invert = -1; // index des Row-Panels, das sein Signal invertiert darstellt
    
    public StatusPanel() {
        try {
            init();
            jbInit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * @param size Anzahl der anzuzeigenden Row-Panels
     */
    public StatusPanel(int size){
        try {
        		this.size = size;
        		init();
        		jbInit();
        		initVisible();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
	public StatusPanel(int size, String[] text, int invert){
        try {
        		// The rows must be replaced before init, which copies these field references into
        		// list.
        		statusRowPanel1 = new StatusRowPanel(false);
        	    statusRowPanel2 = new StatusRowPanel(false);
        	    statusRowPanel3 = new StatusRowPanel(false);
        	    statusRowPanel4 = new StatusRowPanel(false);
        	    statusRowPanel5 = new StatusRowPanel(false);
        	    statusRowPanel6 = new StatusRowPanel(false);
        	    statusRowPanel7 = new StatusRowPanel(false);
        	    statusRowPanel8 = new StatusRowPanel(false);
        	
        		this.size = size;
        		// The default -1 matches no index, so setFlags then inverts nothing.
        		this.invert = invert;
        	
        		init();
        		
        		// Captions go to rows in order, so text may hold at most eight entries; more
        		// throws and skips the layout.
        		for(int i=0; i<text.length; i++)
        			list.get(i).setLable(text[i]);
        		
        		jbInit();
        		initVisible();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
        
       
    /**
     * Each call appends all eight rows again, so every row appears once only when init runs once.
     */
    public void init(){

        list.add(statusRowPanel1);
        list.add(statusRowPanel2);
        list.add(statusRowPanel3);
        list.add(statusRowPanel4);
        list.add(statusRowPanel5);
        list.add(statusRowPanel6);
        list.add(statusRowPanel7);
        list.add(statusRowPanel8);
        
        int i=0;
        for(StatusRowPanel p:list){
        		i++;
            p.setLable("Nr. "+i);
        }
    }
    
	/**
	 * Hides rows whose one-based position exceeds size; e.g. size 3 keeps Nr. 1 to Nr. 3 and hides
	 * five. Nothing here shows a row again.
	 */
	public void initVisible(){
        int i=0;
        for(StatusRowPanel p:list){
        	i++;
            if(i>size)
            		p.setVisible(false);
        }
    }
    
    /**
     * Reads b[0] to b[7] whatever size is, so b needs eight entries; e.g. with invert 2 and b[2]
     * true, the third row shows green.
     */
    public void setFlags(boolean[]b){
        int i=0;
        for(StatusRowPanel  p:list){
        		if(i==invert)
        			p.setOn(!b[i]);
        		else
        			p.setOn(b[i]);
            i++;
        }
    }
    
    /**
     * Row k goes to grid row k-1 whatever the order of the add calls; the first row has a smaller
     * top inset and the last a bottom inset.
     */
    private void jbInit() throws Exception {
        setLayout(gridBagLayout1);
        add(statusRowPanel4, new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 5, 0, 15), 0, 0));
        add(statusRowPanel5, new GridBagConstraints(0, 4, 1, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 5, 0, 15), 0, 0));
        add(statusRowPanel6, new GridBagConstraints(0, 5, 1, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 5, 0, 15), 0, 0));
        add(statusRowPanel7, new GridBagConstraints(0, 6, 1, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(9, 5, 0, 15), 0, 0));
        add(statusRowPanel8, new GridBagConstraints(0, 7, 1, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 5, 10, 15), 0, 0));
        add(statusRowPanel1, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 5, 0, 15), 0, 0));
        add(statusRowPanel3, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(9, 5, 0, 15), 0, 0));
        add(statusRowPanel2, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 5, 0, 15), 0, 0));
    }
}
