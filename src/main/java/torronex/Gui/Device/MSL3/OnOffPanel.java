/*
 * A vertical column of eight on/off rows, each an OnOffRowPanel with a label and two radio
 * buttons. Flags go in and out as boolean arrays in row order through setFlags and getFlags. Rows
 * past size are hidden but still take part in both arrays. Each row sets hasChanged when the user
 * clicks one of its buttons, and setFlags clears it again. invert is handed to every row and swaps
 * only the button captions.
 */
package torronex.Gui.Device.MSL3;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class OnOffPanel extends JPanel {
    static ResourceBundle res = MSL3InputPanel.res;
    private static final long serialVersionUID = -6139526848648462464L;
    TitledBorder titledBorder1 = new TitledBorder("");
    /**
     * These initial rows are replaced in init(); only the rows init creates end up in list and in
     * the layout.
     */
    OnOffRowPanel onOffRowPanel1 = new OnOffRowPanel(this);
    OnOffRowPanel onOffRowPanel2 = new OnOffRowPanel(this);
    OnOffRowPanel onOffRowPanel3 = new OnOffRowPanel(this);
    OnOffRowPanel onOffRowPanel4 = new OnOffRowPanel(this);
    OnOffRowPanel onOffRowPanel5 = new OnOffRowPanel(this);
    OnOffRowPanel onOffRowPanel6 = new OnOffRowPanel(this);
    OnOffRowPanel onOffRowPanel7 = new OnOffRowPanel(this);    
    OnOffRowPanel onOffRowPanel8 = new OnOffRowPanel(this);    
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    /**
     * Rows in display order; index i of every flag array maps to list.get(i).
     */
    ArrayList<OnOffRowPanel> list = new ArrayList<OnOffRowPanel>();
    /**
     * The number of rows initVisible leaves visible; only the (int, boolean) constructor changes
     * it from 8.
     */
    int size = 8;
    boolean invert = false;
    /**
     * Reports user clicks since the last setFlags, so callers can tell whether the shown state
     * differs from what was loaded.
     */
    boolean hasChanged = false;
    
    public OnOffPanel(boolean invert) {
        try {
            this.invert = invert;
            // init must run before jbInit, because jbInit adds the row fields to the layout and
            // those fields hold the listed rows only after init has replaced them.
            init();
            jbInit();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    public OnOffPanel(int size, boolean invert) {
        try {
            this.invert = invert;
            this.size=size;
            init();
            jbInit();
            // Hides the rows beyond size; for example, size 3 leaves rows 4 to 8 hidden.
            this.initVisible();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * b needs at least as many entries as list (8), hidden rows included, or an
     * ArrayIndexOutOfBoundsException is thrown. setSelected fires no action event, so the rows do
     * not set hasChanged here, and the reset below marks the loaded state as unchanged.
     */
    public void setFlags(boolean[] b){
        int i=0;
        for(OnOffRowPanel p:list){
            p.setOn(b[i]);
            i++;
        }
        hasChanged = false;
    }
    /**
     * Appends to list, so it must run only once per panel; a second call would leave 16 entries.
     * The default labels are the "nr_" text followed by 1 to 8.
     */
    public synchronized void init(){
        onOffRowPanel1 = new OnOffRowPanel(this,invert);
        onOffRowPanel2 = new OnOffRowPanel(this,invert);
        onOffRowPanel3 = new OnOffRowPanel(this,invert);
        onOffRowPanel4 = new OnOffRowPanel(this,invert);
        onOffRowPanel5 = new OnOffRowPanel(this,invert);
        onOffRowPanel6 = new OnOffRowPanel(this,invert);
        onOffRowPanel7 = new OnOffRowPanel(this,invert);    
        onOffRowPanel8 = new OnOffRowPanel(this,invert);    
        
        this.list.add(onOffRowPanel1);
        this.list.add(onOffRowPanel2);
        this.list.add(onOffRowPanel3);
        this.list.add(onOffRowPanel4);
        this.list.add(onOffRowPanel5);
        this.list.add(onOffRowPanel6);
        this.list.add(onOffRowPanel7);
        this.list.add(onOffRowPanel8);
        int i=0;
        for(OnOffRowPanel p:list){
            i++;
            p.setLable(res.getString("nr_")+" "+i);
        }        
    }

    /**
     * index is 0-based: setLabel(0, text) names the first row.
     */
    public void setLabel(int index,String text){
        list.get(index).setLable(text);
    }

    /**
     * Only hides rows; no row is ever made visible again here.
     */
    public void initVisible(){
        int i=0;
        for(OnOffRowPanel p:list){
            i++;
            if(i>this.size){
                p.setVisible(false);
            }
        }        
    }
    /**
     * Returns one value per listed row (eight), in row order, with hidden rows included.
     */
    public boolean[] getFlags(){
        boolean[] b = new boolean[list.size()];
        int i=0;
        for(OnOffRowPanel p:list){
            b[i]=p.isOn();
            i++;
        }
        return b;
    }

    /**
     * Each row gets its own gridy (0 to 7) in a single column, so the order of the add calls does
     * not matter. The ipady of -10 shrinks the height each row is given. The top insets of 13 to
     * 14 pixels space the rows apart, and the last row adds a 9-pixel bottom margin.
     */
    private void jbInit() throws Exception {
        this.setLayout(gridBagLayout1);
        this.setBorder(null);
        this.add(onOffRowPanel1,
                new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 8, 0, 1), 0, -10));
        this.add(onOffRowPanel8,
                new GridBagConstraints(0, 7, 1, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(14, 8, 9, 1), 0, -10));
        this.add(onOffRowPanel2,
                new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(14, 8, 0, 1), 0, -10));
        this.add(onOffRowPanel3,
                new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(14, 8, 0, 1), 0, -10));
        this.add(onOffRowPanel4,
                new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(14, 8, 0, 1), 0, -10));
        this.add(onOffRowPanel5,
                new GridBagConstraints(0, 4, 1, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(13, 8, 0, 1), 0, -10));                
        this.add(onOffRowPanel6,
                new GridBagConstraints(0, 5, 1, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(14, 8, 0, 1), 0, -10));        
        this.add(onOffRowPanel7,
                new GridBagConstraints(0, 6, 1, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(14, 8, 0, 1), 0, -10));                
    }

    public boolean isHasChanged() {
        return hasChanged;
    }

    public void setHasChanged(boolean hasChanged) {
        this.hasChanged = hasChanged;
    }
    
}
