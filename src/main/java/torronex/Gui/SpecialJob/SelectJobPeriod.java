package torronex.Gui.SpecialJob;

import torronex.job.Special.SpecialJob;

import java.util.ArrayList;

import javax.swing.JComboBox;

/**
 * This panel select the job period
 * 
 */
public class SelectJobPeriod extends JComboBox{
	private static final long serialVersionUID = 5978394461169595876L;
    ArrayList<Integer> list = new ArrayList<Integer>();
	
    /**
     * The constructor for a swing JComboBox. 
     * The selection of the job period (hour, day, week, month)
     */
    public SelectJobPeriod(){
		init();
	}

	public SelectJobPeriod( final boolean test){
    }
	
	/**
	 * Item position equals the period value 0..3, which the switch and getDay in JobConfigPanel
	 * rely on.
	 */
	public void init(){
		addItem("Stunde/Minute");list.add(new Integer(SpecialJob.PERIOD_MINUTE));
		addItem("Tag");list.add(new Integer(SpecialJob.PERIOD_DAY));
		addItem("Woche");list.add(new Integer(SpecialJob.PERIOD_WEEK));
		addItem("Monat");list.add(new Integer(SpecialJob.PERIOD_MONTH));
	}

	public void select(final int period){
		int i = 0;
		for (Integer v: list) {
			if(v.equals(period)) {
				setSelectedIndex(i);
				break;
			}
			i++;
		}
    }

    /**
     * Get the selected period
     * @return The selected periode
     */
    public Integer getSelected(){
    	// Throws IndexOutOfBoundsException when nothing is selected, as after the boolean
    	// constructor.
    	return list.get(getSelectedIndex());
    }

}
