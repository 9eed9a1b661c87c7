package torronex.Gui.SpecialJob;

import java.util.ArrayList;

import javax.swing.JComboBox;

/**
 * This panel select a start hour of the day
 * 
 */
public class SelectJobHour extends JComboBox{
	private static final long serialVersionUID = 5978394461169595876L;
    ArrayList<Integer> list = new ArrayList<Integer>();
	
    /**
     * The constructor for a swing JComboBox. 
     * The selection of the hour of day is done by the JComboBox
     */
    public SelectJobHour(){
		init();
	}

	public SelectJobHour( final boolean test){
    }
	
	public void init(){
        for (int i = 0; i < 24; i++) {
			addItem(""+i);
			list.add(new Integer(i));
		}
	}

	/**
	 * Select a hour of the day
	 * 
	 * @param hour The hour of the day in 24 hour format 0...23
	 */
    public void select(final int hour){
		// The index equals the hour because list holds 0..23 in order. An hour outside that range
		// leaves the selection unchanged.
		int i = 0;
		for (Integer v: list) {
			if(v.equals(hour)) {
				setSelectedIndex(i);
				break;
			}
			i++;
		}
    }

    /**
     * Get the hour selected in this JComboBox in the format 0...23
     * 
     * @return The selected hour.
     */
    public Integer getSelected(){
    	// Throws IndexOutOfBoundsException when nothing is selected (index -1), as with a box
    	// built by the boolean constructor, which adds no items.
    	return list.get(getSelectedIndex());
    }
}
