/*
 * Stacks eight OnOffRowPanel rows vertically and reads or writes their on/off states as a boolean
 * array in row order. The invert flag is passed to every row, and the size constructor hides rows
 * beyond size. Construction runs init, which creates, lists and labels the rows, then jbInit,
 * which places them in a one-column GridBagLayout; any exception is printed and leaves a partly
 * built panel.
 */
package torronex.Gui.Device.Sequencer;

import torronex.Main;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class OnOffPanel extends JPanel
{
	private static final long serialVersionUID = -6139526848648462464L;
	TitledBorder titledBorder1 = new TitledBorder("");
    /**
     * These default rows are replaced in init by rows built with the invert flag, before jbInit
     * adds anything to the panel.
     */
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
     * Rows in display order, index 0 at the top; setFlags, getFlags and setLabel map array or
     * index i to entry i.
     */
    ArrayList<OnOffRowPanel>list=new ArrayList<OnOffRowPanel>();
    /**
     * Number of rows to show; only the size constructor changes it and applies it through
     * initVisible.
     */
    int size=8;
    boolean invert=false;
	
    /**
     * This constructor never calls initVisible, so all eight rows stay visible.
     */
    public OnOffPanel(boolean invert) 
    {
        try 
        {
        	this.invert=invert;
            init();
            // init must run first: jbInit adds the field panels that init reassigns, and reversing
            // them would lay out the discarded default rows.
            jbInit();
        } 
        catch(Exception exception) 
        {
            exception.printStackTrace();
        }
    }
    
    public OnOffPanel(int size,boolean invert)
    {
        try 
        {
        	this.invert=invert;
        	this.size=size;
            init();
            jbInit();
            initVisible();
        } 
        catch(Exception exception) 
        {
            exception.printStackTrace();
        }
    }
    
    /**
     * b needs at least eight entries or an ArrayIndexOutOfBoundsException is thrown; extra entries
     * are ignored, and hidden rows are set as well.
     */
    public void setFlags(boolean []b)
    {
    	int i=0;
    	for(OnOffRowPanel p:list)
    	{
    		p.setOn(b[i]);
    		i++;
    	}
    }
    
    /**
     * Each call appends eight more entries to list, so it belongs only in construction.
     */
    public void init()
    {
    	onOffRowPanel1=new OnOffRowPanel(invert);
        onOffRowPanel2=new OnOffRowPanel(invert);
        onOffRowPanel3=new OnOffRowPanel(invert);
        onOffRowPanel4=new OnOffRowPanel(invert);
        onOffRowPanel5=new OnOffRowPanel(invert);
        onOffRowPanel6=new OnOffRowPanel(invert);
        onOffRowPanel7=new OnOffRowPanel(invert);
        onOffRowPanel8=new OnOffRowPanel(invert);
    	
    	list.add(onOffRowPanel1);
    	list.add(onOffRowPanel2);
    	list.add(onOffRowPanel3);
    	list.add(onOffRowPanel4);
    	list.add(onOffRowPanel5);
    	list.add(onOffRowPanel6);
    	list.add(onOffRowPanel7);
    	list.add(onOffRowPanel8);
    	
    	int i=0;
    	// For any type other than COMSERVER_COFELY rows are numbered "Nr. 1" to "Nr. 8"; for that
    	// type all rows get the same text.
    	if(Main.getType()!=Main.COMSERVER_COFELY)
    	{
	    	for(OnOffRowPanel p:list)
	    	{
	    		i++;
	    		p.setLable("Nr. "+i);
	   		}
    	}
    	else
    	{
	    	for(OnOffRowPanel p:list)
	    	{
	    		i++;
	    		p.setLable("WEA ");
	    	}
    	}
    }
    
    /**
     * index is zero-based into list, so valid values are 0 to 7.
     */
    public void setLabel(int index,String text)
    {
    	list.get(index).setLable(text);
    }
    
    public void initVisible()
    {
    	int i=0;
    	for(OnOffRowPanel p:list)
    	{
    		i++;
    		// Rows are counted from 1: with size 5, rows 6 to 8 are hidden; size 8 or more hides
    		// none, and 0 or less hides all.
    		if(i>size)
    		{
    			p.setVisible(false);
    		}
    	}
    }
    
    public boolean[]getFlags()
    {
    	// Returns all eight states, hidden rows included, in top-to-bottom order.
    	boolean []b=new boolean[list.size()];
    	int i=0;
    	for(OnOffRowPanel p:list)
    	{
    		b[i]=p.isOn();
    		i++;
    	}
    	
    	return b;
    }
    
    private void jbInit() throws Exception {
        // Each row gets its own grid row 0 to 7 with equal weights, so the order of add calls does
        // not matter; the top row has a 2-pixel top inset, later rows 13 or 14, the last also 9
        // below, and ipady -10 reduces each row's height by 10 pixels.
        this.setLayout(gridBagLayout1);
        this.setBorder(null);
        this.add(onOffRowPanel1, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 8, 0, 1), 0, -10));
        this.add(onOffRowPanel8, new GridBagConstraints(0, 7, 1, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(14, 8, 9, 1), 0, -10));
        this.add(onOffRowPanel2, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(14, 8, 0, 1), 0, -10));
        this.add(onOffRowPanel3, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(14, 8, 0, 1), 0, -10));
        this.add(onOffRowPanel4, new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(14, 8, 0, 1), 0, -10));
        this.add(onOffRowPanel5, new GridBagConstraints(0, 4, 1, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(13, 8, 0, 1), 0, -10));
        this.add(onOffRowPanel6, new GridBagConstraints(0, 5, 1, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(14, 8, 0, 1), 0, -10));
        this.add(onOffRowPanel7, new GridBagConstraints(0, 6, 1, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(14, 8, 0, 1), 0, -10));
    }
}
