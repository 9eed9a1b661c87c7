/*
 * Combo box offering ten baud rates from 300 to 115200. A parallel list keeps the numeric rate at
 * the same index as each shown item, so select maps a rate to an index and getSelected maps back.
 * The boolean constructor leaves both empty.
 */
package torronex.Gui.Device.NTCModul;

import java.util.ArrayList;

import javax.swing.JComboBox;

public class SelectBitRate extends JComboBox {

	private static final long serialVersionUID = 5958393461169595876L;
	/**
	 * Index i here matches combo item i; both are filled only by init.
	 */
	ArrayList<Integer> list=new ArrayList<Integer>();
	public SelectBitRate()
	{
		init();
	}
	
	/**
	 * Makes a box with no items and an empty list, so getSelected returns -1.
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
	
	public void select(int baud)
	{
		int i=0;
		for(Integer v:list)
		{
			// Compares as Integer after boxing; for example 9600 matches at index 4. A rate not in
			// the list leaves the selection unchanged.
			if(v.equals(baud))
			{
				setSelectedIndex(i);
				break;
			}
			i++;
		}
	}
	
	public Integer getSelected()
	{
		// Returns the selected rate, or -1 with nothing selected.
		int i=getSelectedIndex();
		return i<0 ? Integer.valueOf(i) : list.get(i);
	}

}
