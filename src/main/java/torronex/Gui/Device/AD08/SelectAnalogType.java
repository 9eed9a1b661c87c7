/*
 * Combo box for choosing the analog input mode of a channel. init fills the visible items and, in
 * parallel, the list of mode codes, so a combo index maps to a code through list. select and
 * getSelected convert between code and index, and getUnit derives the unit text from the selected
 * code.
 */
package torronex.Gui.Device.AD08;

import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JComboBox;

public class SelectAnalogType extends JComboBox
{
    private static final long serialVersionUID = -4014645801860354637L;
    ArrayList<Integer> list = new ArrayList<Integer>();
    /**
     * Item texts for the inactive and temperature entries come from this resource bundle; the
     * other labels are fixed strings.
     */
    static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.Sequencer.Res");
    boolean useMax = false;

    public SelectAnalogType()
    {
        super();
        this.init();
    }

    public SelectAnalogType(boolean useMax)
    {
        super();
        this.useMax = useMax;
        this.init();
    }

    public void init()
    {
        addItem(res.getString("nichtaktiv"));
        list.add(new Integer(0));
        addItem("0-10V");
        list.add(new Integer(1));
        addItem("0-20mA");
        list.add(new Integer(2));
        addItem(res
                .getString("temperaturinc"));
        list.add(new Integer(3));
        addItem("4-20mA");
        list.add(new Integer(4));
        addItem("Wassersensor");
        // Codes are not item indices: code 5 is skipped, so "Wassersensor" sits at index 5 with
        // code 6.
        list.add(new Integer(6));
        addItem("Zustand");
        list.add(new Integer(7));

        // "Maxumschaltung" (index 7, code 8) is offered only when the box was built with useMax
        // set.
        if (useMax)
        {
            addItem("Maxumschaltung");
            list.add(new Integer(8));
        }
        
    }

    /**
     * A mode not in the list leaves the current selection unchanged.
     */
    public void select(int modus)
    {
        int i = 0;
        for (Integer v : list)
        {
            if (v.equals(modus))
            {
                this.setSelectedIndex(i);
                break;
            }
            i++;
        }
    }

    public Integer getSelected()
    {
        return list.get(getSelectedIndex());
    }
    
    public String getUnit()
    {
    	String ret = "";
    	
    	switch(getSelected()){
    		case 0:
    			ret = "";
    			break;
    		case 1:
    			ret = "V";
    			break;
    		case 2:
    			ret = "mA";
    			break;
    		case 3:
    			ret = "°C";
    			break;
    		case 4:
    			ret = "mA";
    			break;
    		case 7:
    			ret = "0/1";
    			break;
    		case 8:
    			ret = "0/1";
    			break;
    		// Code 6 (Wassersensor) ends up here and shows "%".
    		default:
    			ret = "%";
    			break;
    	}
    	return ret;
    }
}
