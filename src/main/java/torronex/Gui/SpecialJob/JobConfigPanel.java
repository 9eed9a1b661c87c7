package torronex.Gui.SpecialJob;

import torronex.Debug;
import torronex.job.Special.SpecialJob;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

/**
 * 
 * Select panel for periodic jobs
 */
public class JobConfigPanel extends JPanel {
	private JCheckBox aktivCheckBox;
	private SelectJobWeekDay selectJobWeekDay;
	private JLabel wochentagLabel;
	private JLabel tagLabel;
	private SelectJobMinute selectJobMinute;
	private JLabel minuteLabel;
	private SelectJobMonthDay selectJobMonthDay;
	private JLabel intervallLabel;
	private SelectJobPeriod selectJobPeriod;
	private JLabel stundeLabel;
	private SelectJobHour selectJobHour;

	/**
	 * Constructor create the job panel
	 */
	public JobConfigPanel() {
		jbInit();
	}

	/**
	 * Select between hour, day, week or month job
	 * 
	 * @param period The period between each job run (0=hour, 1=day, 2=week, 3=month)
	 */
	public void setPeriod(final int period) {
		selectJobPeriod.select(period);
	}

	/**
	 * Set the day of the job run, (1 .. 30), (month selection), if day<8 then also week day
	 * 
	 * @param day The date of the month when the job runs 1 .. 30 (also week day for day < 8)
	 */
	public void setDay(final int day) {
		selectJobMonthDay.select(day);
		// Week day values are Calendar.DAY_OF_WEEK numbers 1..7 (1 = Sunday), so only days below 8
		// can also name a week day. Larger days leave the week day box as it was.
		if (day < 8) {
			selectJobWeekDay.select(day);
		}
	}

	/**
	 * Set the job hour, 0..23
	 * 
	 * @param hour The time of day when the job must run
	 */
	public void setHour(final int hour) {
		selectJobHour.select(hour);
	}
	
	/**
	 * Get the hour of the selected time in the format 0..23
	 * @return The hour
	 */
	public int getHour(){
		return selectJobHour.getSelected();
	}

	/**
	 * Set the job minute 0..59
	 * 
	 * @param minute The time minute when the job must run
	 */
	public void setMinute(final int minute) {
		selectJobMinute.select(minute);
	}

	/**
	 * Get the period in which the job is generated
	 * 
	 * @return The period index 0..3 (hour..month)
	 */
	public int getPeriod(){
		return selectJobPeriod.getSelected();
	}

	/**
	 * Check if this job is active
	 * 
	 * @return True if the job is active
	 */
	public boolean isActive() {
		return aktivCheckBox.isSelected();
	}

	/**
	 * Set the job active/inactive
	 * 
	 * @param active True when this job is now active
	 */
	public void setActive(final boolean active) {
		aktivCheckBox.setSelected(active);
	}
	
	/**
	 * Get the day selected for the job
	 * 
	 * @return The selected day
	 */
	public int getDay() {
		// if period is month the day of the month has to be returned
		// other wise (day,week) the day of the week is returned
		final int period = getPeriod();
		// Periods 0..2 (hour, day, week) all return the week day box value, a Calendar.DAY_OF_WEEK
		// number, even when that box is disabled.
		int selected = 1;
		if (period == SpecialJob.PERIOD_MONTH) {
			selected = selectJobMonthDay.getMonthDay();
		}
		else {
			selected = selectJobWeekDay.getDay();
		}
		return selected;
	}

	/**
	 * Get the minute of the selected time
	 * 
	 * @return The minute
	 */
	public int getMinute(){
		return selectJobMinute.getSelected();
	}

	/**
	 * Build and initialize the job dialog
	 */
	private void jbInit() {
		// Null layout: every child is placed only by the absolute setBounds values below, so
		// moving or resizing one field means editing its bounds by hand.
		setLayout( null );
		setBorder( new TitledBorder( null, "Job", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null ) );
		selectJobHour = new SelectJobHour();
		selectJobHour.setBounds(106, 117, 57, 25);
		add(selectJobHour);
		stundeLabel = new JLabel();
		stundeLabel.setText("Stunde:");
		stundeLabel.setBounds(10, 121, 66, 16);
		add(stundeLabel);
		selectJobPeriod = new SelectJobPeriod();
		// The listener is added after SelectJobPeriod has filled itself and selected its first
		// item, so construction fires no event into it. The fields it touches are created further
		// down and are still null at this point.
		selectJobPeriod.addItemListener(new SelectJobPeriodItemListener());
		selectJobPeriod.setBounds(106, 24, 118, 25);
		add(selectJobPeriod);
		intervallLabel = new JLabel();
		intervallLabel.setText("Intervall:");
		intervallLabel.setBounds(10, 28, 66, 16);
		add(intervallLabel);
		selectJobMonthDay = new SelectJobMonthDay( true );
		selectJobMonthDay.setBounds(106, 55, 118, 25);
		add(selectJobMonthDay);
		minuteLabel = new JLabel();
		minuteLabel.setText("Minute:");
		minuteLabel.setBounds(10, 152, 66, 16);
		add(minuteLabel);
		selectJobMinute = new SelectJobMinute();
		selectJobMinute.setBounds(106, 148, 57, 25);
		add(selectJobMinute);
		tagLabel = new JLabel();
		tagLabel.setText("Tag:");
		tagLabel.setBounds(10, 59, 57, 16);
		add(tagLabel);
		wochentagLabel = new JLabel();
		wochentagLabel.setText("Wochentag:");
		wochentagLabel.setBounds(10, 90, 77, 16);
		add(wochentagLabel);
		selectJobWeekDay = new SelectJobWeekDay( true );
		selectJobWeekDay.setBounds(106, 86, 118, 25);
		add(selectJobWeekDay);
		aktivCheckBox = new JCheckBox();
		aktivCheckBox.setHorizontalTextPosition(SwingConstants.LEADING);
		aktivCheckBox.setText("Aktiv");
		aktivCheckBox.setBounds(194, 148, 66, 24);
		add(aktivCheckBox);
	}

	/**
	 * Select one of the periodic sample methode hour, day, week, month
	 */
	private class SelectJobPeriodItemListener implements ItemListener {
		/**
		 * This function handles the period selection and enables or disables the entry field
		 * @param itemevent
		 */
		@Override
		public void itemStateChanged(final ItemEvent itemevent) {
			// if the state combobox is changed
			if (itemevent.getStateChange() == ItemEvent.SELECTED){
				// Hour and minute stay enabled for every period. Only the month day box (month)
				// and the week day box (week) are switched, and hour and day get the same state.
				// Before the first period change all boxes are enabled. Selecting the period that
				// is already chosen fires no SELECTED event, so it does not refresh these states.
				switch (selectJobPeriod.getSelected()) {
				case SpecialJob.PERIOD_MINUTE : // hour
					selectJobMonthDay.setEditable( false );
					selectJobMonthDay.setEnabled( false );
					selectJobHour.setEditable( true );
					selectJobHour.setEnabled( true );
					selectJobWeekDay.setEditable( false );
					selectJobWeekDay.setEnabled( false );
					selectJobMinute.setEditable( true );
					selectJobMinute.setEnabled( true );
					break;
				case SpecialJob.PERIOD_DAY : // day
					selectJobMonthDay.setEditable( false );
					selectJobMonthDay.setEnabled( false );
					selectJobHour.setEditable( true );
					selectJobHour.setEnabled( true );
					selectJobWeekDay.setEditable( false );
					selectJobWeekDay.setEnabled( false );
					selectJobMinute.setEditable( true );
					selectJobMinute.setEnabled( true );
					break;
				case SpecialJob.PERIOD_WEEK : // week
					selectJobMonthDay.setEditable( false );
					selectJobMonthDay.setEnabled( false );
					selectJobHour.setEditable( true );
					selectJobHour.setEnabled( true );
					selectJobWeekDay.setEditable( true );
					selectJobWeekDay.setEnabled( true );
					selectJobMinute.setEditable( true );
					selectJobMinute.setEnabled( true );
					Debug.println("selectJobPeriod.getSelected():" + selectJobPeriod.getSelected());
					break;
				case SpecialJob.PERIOD_MONTH : // month
					selectJobMonthDay.setEditable( true );
					selectJobMonthDay.setEnabled( true );
					selectJobHour.setEditable( true );
					selectJobHour.setEnabled( true );
					selectJobWeekDay.setEditable( false );
					selectJobWeekDay.setEnabled( false );
					selectJobMinute.setEditable( true );
					selectJobMinute.setEnabled( true );
					break;
				}
			}
		}
	}
}
