package torronex.Gui.SpecialJob;

import java.util.ArrayList;

import javax.swing.JComboBox;

/**
 * This panel select a minute of the hour
 * 
 */
public class SelectJobMinute extends JComboBox{
	private static final long serialVersionUID = 5978394461169595876L;
    ArrayList<Integer> list = new ArrayList<Integer>();
	
    /**
     * The constructor for a swing JComboBox. 
     * The selection of the minute is done by the JComboBox
     */
    public SelectJobMinute(){
		init();
	}

	public SelectJobMinute( final boolean test){
    }
	
	public void init(){
        for (int i = 0; i < 60; i++) {
			addItem(""+i);
			list.add(new Integer(i));
		}
	}

	/**
	 * Select a minute of the hour
	 * 
	 * @param minute The minute of the hour 0...59
	 */
    public void select(final int minute){
		// The index equals the minute because list holds 0..59 in order. A minute outside that
		// range leaves the selection unchanged.
		int i = 0;
		for (Integer v: list) {
			if(v.equals(minute)) {
				setSelectedIndex(i);
				break;
			}
			i++;
		}
    }

    /**
     * Get the minute selected in this JComboBox
     * 
     * @return The selected minute in the format 0...59
     */
    public Integer getSelected(){
    	// Throws IndexOutOfBoundsException when nothing is selected (index -1), as with a box
    	// built by the boolean constructor, which adds no items.
    	return list.get(getSelectedIndex());
    }
}
