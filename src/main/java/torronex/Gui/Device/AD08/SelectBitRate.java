/*
 * Combo box of selectable bit rates from 300 to 115200. The item labels and the integer list are
 * filled in the same order, so an index in one matches the other, and select and getSelected
 * translate through that list.
 */
package torronex.Gui.Device.AD08;

import java.util.ArrayList;

import javax.swing.JComboBox;

public class SelectBitRate extends JComboBox
{
    private static final long serialVersionUID = 5958393461169595876L;
    ArrayList<Integer> list = new ArrayList<Integer>();

    public SelectBitRate()
    {
        super();
        init();
    }

    /**
     * This constructor skips init, so the box stays empty until init is called.
     */
    public SelectBitRate(boolean test)
    {
    }

    public void init()
    {
        addItem("300");
        list.add(new Integer(300));
        addItem("600");
        list.add(new Integer(600));
        addItem("1200");
        list.add(new Integer(1200));
        addItem("2400");
        list.add(new Integer(2400));
        addItem("9600");
        list.add(new Integer(9600));
        addItem("14400");
        list.add(new Integer(14400));
        addItem("19200");
        list.add(new Integer(19200));
        addItem("38400");
        list.add(new Integer(38400));
        addItem("57600");
        list.add(new Integer(57600));
        addItem("115200");
        list.add(new Integer(115200));
    }

    /**
     * For example, select(9600) matches index 4; a rate that is not listed leaves the selection
     * unchanged.
     */
    public void select(int baud)
    {
        int i = 0;
        for (Integer v : list)
        {
            if (v.equals(baud))
            {
                this.setSelectedIndex(i);
                break;
            }
            i++;
        }
    }

    public Integer getSelected()
    {
        // Returns the selected baud rate; for 9600 this gives 9600. With no selection it gives -1.
        int i = getSelectedIndex();
        return i < 0 ? Integer.valueOf(i) : list.get(i);
    }
}
