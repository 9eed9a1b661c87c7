/*
 * Stacks eight OnOffRowPanel rows, labelled Nr. 1 to Nr. 8, and sets or reads their on/off states
 * as a boolean array. The constructor first runs init, which fills the list in row order and sets
 * the labels, and then jbInit, which places the rows in one grid column. setFlags and getFlags
 * both walk that list, so array index 0 always belongs to row Nr. 1.
 */
package torronex.Gui.Device.EABox;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class OnOffPanel extends JPanel {
    private static final long serialVersionUID = -5425513412884566860L;
    TitledBorder titledBorder1 = new TitledBorder("");
    OnOffRowPanel onOffRowPanel1 = new OnOffRowPanel();
    OnOffRowPanel onOffRowPanel2 = new OnOffRowPanel();
    OnOffRowPanel onOffRowPanel3 = new OnOffRowPanel();
    OnOffRowPanel onOffRowPanel4 = new OnOffRowPanel();
    OnOffRowPanel onOffRowPanel5 = new OnOffRowPanel();
    OnOffRowPanel onOffRowPanel6 = new OnOffRowPanel();
    OnOffRowPanel onOffRowPanel7 = new OnOffRowPanel();
    OnOffRowPanel onOffRowPanel8 = new OnOffRowPanel();
    GridBagLayout gridBagLayout1 = new GridBagLayout();

    /**
     * Rows in display order; init fills it, and it sets the index order for setFlags and getFlags.
     */
    ArrayList<OnOffRowPanel> list = new ArrayList<OnOffRowPanel>();

    public OnOffPanel() {
        try {
            init();
            jbInit();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public void setFlags(boolean[] b)
    {
    	// Needs at least eight entries, because index i sets row i+1 and a shorter array throws
    	// ArrayIndexOutOfBoundsException; entries past the eighth are ignored.
    	int i=0;
    	for(OnOffRowPanel p:list)
    	{
    		p.setOn(b[i]);
    		i++;
    	}
    }

    public void init() {
        list.add(onOffRowPanel1);
        list.add(onOffRowPanel2);
        list.add(onOffRowPanel3);
        list.add(onOffRowPanel4);
        list.add(onOffRowPanel5);
        list.add(onOffRowPanel6);
        list.add(onOffRowPanel7);
        list.add(onOffRowPanel8);
        int i=0;
        for(OnOffRowPanel p:list)
        {
        	// The counter is raised before it is used, so the labels run from Nr. 1 to Nr. 8.
        	i++;
        	p.setLable("Nr. " + i);
        }
    }

    public boolean[] getFlags() 
    {
    	// The array length follows the list size, which is eight after init; b[0] holds the state
    	// of row Nr. 1.
    	boolean[] b= new boolean[list.size()];
    	int i=0;
    	for(OnOffRowPanel p:list)
    	{
    		b[i]=p.isOn();
    		i++;
    	}
        return b;
    }

    private void jbInit() throws Exception {
        this.setLayout(gridBagLayout1);
        this.setBorder(null);

        // The rows are added out of order, but gridy 0 to 7 fixes each row's place. Every row
        // fills its cell and has a weight of 1.0, so extra space is shared evenly, and its ipady
        // of -10 shrinks it below its natural height. The first row has a 2-pixel top gap, the
        // others 13 or 14 pixels, and row 8 has 9 pixels more below it.
        add(onOffRowPanel1, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(2, 8, 0, 1), 0, -10));
        add(onOffRowPanel8, new GridBagConstraints(0, 7, 1, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(14, 8, 9, 1), 0, -10));
        add(onOffRowPanel2, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(14, 8, 0, 1), 0, -10));
        add(onOffRowPanel3, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(14, 8, 0, 1), 0, -10));
        add(onOffRowPanel4, new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(14, 8, 0, 1), 0, -10));
        add(onOffRowPanel5, new GridBagConstraints(0, 4, 1, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(13, 8, 0, 1), 0, -10));
        add(onOffRowPanel6, new GridBagConstraints(0, 5, 1, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(14, 8, 0, 1), 0, -10));
        add(onOffRowPanel7, new GridBagConstraints(0, 6, 1, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(14, 8, 0, 1), 0, -10));
    }


}
