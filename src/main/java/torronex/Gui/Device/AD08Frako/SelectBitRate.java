/*
 * Combo box of baud rates from 300 to 115200, with a parallel integer list that holds the same
 * rate at each index. select picks an entry by its rate, and getSelected maps the current index
 * back to that rate.
 */
package torronex.Gui.Device.AD08Frako;

import java.util.ArrayList;

import javax.swing.JComboBox;

public class SelectBitRate extends JComboBox{
	
	
	private static final long serialVersionUID = 5958393461169595876L;
	ArrayList<Integer> list = new ArrayList<Integer>();
	
	/**
	 * Constructor
	 * 
	 */
	public SelectBitRate(){
		init();
	}
	
	/**
	 * Adds no entries, so the box and the list stay empty until init is called, and getSelected
	 * returns -1.
	 */
	public SelectBitRate(boolean ok){
		
	}

	public void init() {
		this.addItem("300");
		list.add(new Integer(300));
		this.addItem("600");
		list.add(new Integer(600));
		this.addItem("1200");
		list.add(new Integer(1200));
		this.addItem("2400");
		list.add(new Integer(2400));
		this.addItem("9600");
		list.add(new Integer(9600));
		this.addItem("14400");
		list.add(new Integer(14400));
		this.addItem("19200");
		list.add(new Integer(19200));
		this.addItem("38400");
		list.add(new Integer(38400));
		this.addItem("57600");
		list.add(new Integer(57600));
		this.addItem("115200");
		list.add(new Integer(115200));
	}
	
	/**
	 * A rate that is not in the list, such as 4800, leaves the selection unchanged.
	 */
	public void select(int baud){
		int i = 0;
		for(Integer v: list){
			if(v.equals(baud)){
				this.setSelectedIndex(i);
				break;
			}
			i++;
		}
	}
	
	/**
	 * Returns the selected rate: selecting 9600 gives 9600, nothing selected gives -1.
	 */
	public Integer getSelected(){
		int i = this.getSelectedIndex();
		return i < 0 ? Integer.valueOf(i) : list.get(i);
	}
}
