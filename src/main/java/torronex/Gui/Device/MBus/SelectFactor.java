/*
 * Combo box that shows the factors 10, 100 and 1000 and maps them to the ids 4, 5 and 6, kept at
 * the same indexes in list. For example, select(5) shows "100" and getSelected then returns 5.
 */
package torronex.Gui.Device.MBus;

import java.util.ArrayList;

import javax.swing.JComboBox;

public class SelectFactor extends JComboBox
{
	private static final long serialVersionUID = -3418030179988587143L;

	ArrayList<Integer> list = new ArrayList<Integer>();

	public SelectFactor()
	{
		super();
		init();
	}

	public SelectFactor(boolean test)
	{
		super();

	}

	public void init()
	{

		addItem("10");
		list.add(new Integer(4));
		addItem("100");
		list.add(new Integer(5));
		addItem("1000");
		list.add(new Integer(6));
	}

	public void select(int factorID)
	{
		int i = 0;
		for (Integer v : list)
		{
			if (v.equals(factorID))
			{
				setSelectedIndex(i);
				break;
			}
			i++;
		}
	}

	public int getSelected()
	{
		if (getSelectedIndex() >= 0)
		{
			return list.get(getSelectedIndex());
		}
		else
		{
			// With nothing selected the first id is returned; if init never ran, list is empty and
			// get(0) throws.
			return list.get(0);
		}
	}

}
