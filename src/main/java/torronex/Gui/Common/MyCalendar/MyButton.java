/*
 * Toggle button for one day in a calendar grid: its text is the day of month of the given
 * Calendar, its text color follows the weekday, and clicks are passed to a MyWeekTableModel. Only
 * the constructors that call jbInit attach the listeners and MyButtonUI; the Icon, String, Action
 * and text-with-icon constructors give a plain toggle button.
 */
package torronex.Gui.Common.MyCalendar;

import torronex.Debug;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Calendar;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JToggleButton;

public class MyButton extends JToggleButton {
	MyWeekTableModel myWeekTableModel = null;
	Calendar dayCalendar = null;
	public MyButton(MyWeekTableModel myWeekTableModel, Calendar dCalendar, boolean isDayOfMonth) {
		super(""+dCalendar.get(Calendar.DAY_OF_MONTH));
		this.dayCalendar = dCalendar;
		this.myWeekTableModel = myWeekTableModel;
		jbInit();
		setColor();
		// Days outside the shown month are still drawn but cannot be pressed.
		if (! isDayOfMonth) {
			this.setEnabled(false);
		}
	}
	
	public void setColor() {
		// Sundays are red, Saturdays a custom color and all other days black.
		int d = dayCalendar.get(Calendar.DAY_OF_WEEK);
		switch(d) {
			case Calendar.SUNDAY:
				this.setForeground(Color.RED);
				break;
			case Calendar.MONDAY:
				this.setForeground(Color.BLACK);
				break;
			case Calendar.TUESDAY:
				this.setForeground(Color.BLACK);
				break;
			case Calendar.WEDNESDAY:
				this.setForeground(Color.BLACK);
				break;
			case Calendar.THURSDAY:
				this.setForeground(Color.BLACK);
				break;
			case Calendar.FRIDAY:
				this.setForeground(Color.BLACK);
				break;
			case Calendar.SATURDAY:
				this.setForeground(new Color(176, 96, 1));
				break;
		}
	}
	public MyButton() {
		jbInit();
	}

	private void jbInit() {
		this.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// Every click has a count of at least one, so buttonDoubleClick runs on single
				// clicks too.
				if (e.getClickCount() > 0) {
					if (myWeekTableModel != null) {
						myWeekTableModel.buttonDoubleClick(MyButton.this);
					}
					else {
						Debug.println("myWeekTableModel:" + myWeekTableModel);
					}
				}
			}
		});
		
		this.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				if (myWeekTableModel != null) {
					// Pressing the button selects its own day in the model; with no model the
					// press is only logged.
					myWeekTableModel.changeDay(dayCalendar);
				}
				else {

					Debug.println("myWeekTableModel:" + myWeekTableModel);
				}
			}
		});
		setUI(new MyButtonUI());
	}
	public MyButton(Icon icon) {
		super(icon);
	}
	public MyButton(String name) {
		super(name);
	}
	public MyButton(Action a) {
		super(a);
	}
	public MyButton(String text1, Icon icon) {
		super(text1, icon);
	}
}
