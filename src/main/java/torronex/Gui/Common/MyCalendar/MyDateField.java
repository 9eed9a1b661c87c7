/*
 * Date entry panel: a JFormattedTextField, built lazily with the current pattern, sits beside a
 * calendar button that opens and closes a MyMonthDialog. The pattern comes from the constructor's
 * format type or string, in day-first order when isGermany holds and year-first otherwise. Key
 * releases push the typed date into an open dialog and call notifyListener, which starts or
 * reloads a MyTimeThread; realNotifyListener stops that thread and calls every registered
 * MyTimeChangeListener. A MyControl created in jbInit closes the dialog when the user clicks
 * outside both the field and the dialog.
 */
package torronex.Gui.Common.MyCalendar;

import torronex.Debug;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

public class MyDateField extends JPanel {

	private JFormattedTextField formattedTextField;
	private JButton btnNewButton;
	
	public static final int FORMAT_DATE = 1;
	public static final int FORMAT_DATE_HOUR = 2;
	public static final int FORMAT_DATE_HOUR_MINUTE = 3;
	public static final int FORMAT_DATE_HOUR_MINUTE_SECOND = 4;
	
	Date date = null;
	/**
	 * Default pattern when no format type matches; the Date-only constructor swaps it for
	 * day-first order under a German locale.
	 */
	String format = "yyyy-MM-dd HH:mm:ss";
	/**
	 * In till mode changeDate stores the day after the picked one.
	 */
	boolean isTillMode = false;
	MyMonthDialog dialog = null;
	
	boolean hasFocus = false;
	boolean dialogHasFocus = false;
	
	MyControl componentControl = null;
	int dayStartHour = 0;
	MyTimeThread myTimeThread = null;
	public MyDateField(Date date) {
		
		if (isGermany()) {
			format = "dd.MM.yyyy HH:mm:ss";
		}
		
		this.date = date;
		jbInit();
		initDate();
	}
	
	public MyDateField(int formatType) {
		this(new Date(), formatType, 0);
	}
	
	public MyDateField(int formatType, int dayStartHour) {
		this(new Date(), formatType, dayStartHour);
	}
	
	public MyDateField(int formatType, boolean isTillMode) {
		this(new Date(), formatType, 0);
		// isTillMode is set after this(...) has already shown the date, so it only affects later
		// changeDate calls.
		this.isTillMode = isTillMode;
		
	}
	
	
	
	/**
	 * A running thread is reloaded rather than duplicated; a finished or missing one is replaced
	 * by a new thread.
	 */
	public void notifyListener() {
		if (myTimeThread != null) {
			if (myTimeThread.isActive()) {
				myTimeThread.reload();
			}
			else {
				myTimeThread = new MyTimeThread(this);
				myTimeThread.start();
			}
		} 
		else {
			myTimeThread = new MyTimeThread(this);
			myTimeThread.start();
		}
	}
	
	public void realNotifyListener() {
		if (myTimeThread != null) {
			// The thread is stopped and dropped first, so the next notifyListener starts a fresh
			// one.
			myTimeThread.stopIt();
			myTimeThread = null;
		}
		for (MyTimeChangeListener listener:listeners()) {
			listener.timeChanged(this);
		}
	}
	
	public MyDateField(int formatType, boolean isTillMode, int dayStartHour) {
		this(new Date(), formatType, dayStartHour);
		this.isTillMode = isTillMode;
	}
	
	public MyDateField(Date date, int formatType, int dayStartHour) {
		this.dayStartHour = dayStartHour;
		// An unknown formatType keeps the year-first default "yyyy-MM-dd HH:mm:ss" whatever the
		// locale.
		switch (formatType) {
			case MyDateField.FORMAT_DATE:
				if (isGermany()) {
					format = "dd.MM.yyyy";
				}
				else {
					format = "yyyy-MM-dd";
				}
				break;
				
			case MyDateField.FORMAT_DATE_HOUR:
				if (isGermany()) {
					format = "dd.MM.yyyy HH";
				}
				else {
					format = "yyyy-MM-dd HH";
				}
				break;
			case MyDateField.FORMAT_DATE_HOUR_MINUTE:
				if (isGermany()) {
					format = "dd.MM.yyyy HH:mm";
				}
				else {
					format = "yyyy-MM-dd HH:mm";
				}
				break;
			case MyDateField.FORMAT_DATE_HOUR_MINUTE_SECOND:
				if (isGermany()) {
					format = "dd.MM.yyyy HH:mm:ss";
				}
				else {
					format = "yyyy-MM-dd HH:mm:ss";
				}
				break;
		}
		this.date = date;
		jbInit();
		initDate();
	}

	public boolean isGermany() {
		// Compares the default locale by identity with the two German constants, or checks that
		// its text is "de" in any case; other German variants such as "de_AT" get year-first
		// order.
		if (Locale.getDefault() == Locale.GERMAN ||
				Locale.getDefault() == Locale.GERMANY ||
				Locale.getDefault().toString().equalsIgnoreCase("de")
			) {
			return true;
		}
		return false;
	}
	
	public MyDateField(Date date, String format) {
		this.format = format;
		this.date = date;
		jbInit();
		initDate();
	}
	
	public MyDateField() {		
		this(new Date());
	}
	
	
	private void jbInit() {
		addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent arg0) {
				// The text field takes all but 30 pixels of width and the button takes those 30.
				// Sizes set at creation use the width from before layout, so this handler corrects
				// them.
				getFormattedTextField().setPreferredSize(new Dimension(MyDateField.this.getWidth()-30, MyDateField.this.getHeight()));
				btnNewButton.setPreferredSize(new Dimension(30, MyDateField.this.getHeight()));
			}
			
			@Override
			public void componentMoved(ComponentEvent e) {
				if (dialog != null) {
					// Keeps an open month dialog placed at the field when the panel moves.
					dialog.setPosition();
				}
			}
		});
		setPreferredSize(new Dimension(150, 25));
		setLayout(new BorderLayout(0, 0));
		add(getFormattedTextField());
		add(getBtnNewButton(), BorderLayout.EAST);
		
		// Created after both children are added; MyControl watches this panel's hierarchy to
		// decide when to register its mouse listener.
		componentControl = new MyControl(this);
	}
	protected JFormattedTextField getFormattedTextField() {
		if (formattedTextField == null) {
			DateFormat dateFormat = null;
			dateFormat = new SimpleDateFormat(format);
			
			formattedTextField = new JFormattedTextField(dateFormat);
			
			formattedTextField.addKeyListener(new KeyAdapter() {
				@Override
				public void keyTyped(KeyEvent arg0) {
				}
				
				@Override
				public void keyReleased(KeyEvent arg0) {
					// Reads the edited text later on the event dispatch thread, so the listener
					// returns first and the field and the timer thread are handled on one thread.
					Runnable t = new Runnable() {
						@Override
						public void run() {
							setDialogDate();
							notifyListener();
						}
					};
					SwingUtilities.invokeLater(t);
				}
			});
			formattedTextField.setPreferredSize(new Dimension(getWidth()-30, getHeight()));
		}
		return formattedTextField;
	}
	
	public void setDialogDate() {
		// Only a parseable edit is pushed into an open dialog; partly typed text is ignored.
		if (dialog != null && getFormattedTextField().isEditValid()) {
			Date d = getDate();
			Debug.println("Get Date:" + getTimeString(d));
			dialog.setDate(d);
			dialog.requestFocus();
		}
	}
	
	protected static SimpleDateFormat defaultSDF = null;
	static HashMap<String, SimpleDateFormat> map = new HashMap<String, SimpleDateFormat>();
	/**
	 * Guarded by synchronized because SimpleDateFormat is not thread-safe; this always uses the
	 * fixed day-first pattern, not the field's own format.
	 */
	public synchronized static String getTimeString(Date time) {
	  if (defaultSDF == null) {
		  defaultSDF = getSimpleDateFormat("dd.MM.yyyy HH:mm:ss");
	  }
	  return defaultSDF.format(time);
	}

	/**
	 * Caches one formatter per pattern, and all of them share the single Calendar from
	 * getCalendar.
	 */
	protected synchronized static SimpleDateFormat getSimpleDateFormat(String format) {
		SimpleDateFormat simpleDateFormat = map.get(format);
		if (simpleDateFormat == null) {
			simpleDateFormat = new SimpleDateFormat(format);
			simpleDateFormat.setCalendar(getCalendar());
			map.put(format, simpleDateFormat);
		}
		return simpleDateFormat;
	}
	
	protected static Calendar calendar = null;
	public static Calendar getCalendar() {
		if (calendar == null) {
			calendar = Calendar.getInstance();
		}
		return calendar;
	}
	
	protected JButton getBtnNewButton() {
		if (btnNewButton == null) {
			btnNewButton = new JButton("");
			btnNewButton.setIcon(new ImageIcon(MyDateField.class.getResource("calendar.png")));
			btnNewButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent arg0) {
					edit();
				}
			});
			btnNewButton.setPreferredSize(new Dimension(30, getHeight()));
		}
		return btnNewButton;
	}
	
	public void initDate() {
		invalidate();
		// A null or epoch-0 date shows as empty text while the value stays Date(0); getDate then
		// returns Date(0), which edit treats as no date.
		if (date != null && date.getTime() != 0) {
			getFormattedTextField().setValue(date);
		}
		else {
			getFormattedTextField().setValue(new Date(0));
			getFormattedTextField().setText("");
		}
		validate();
	}
	
	public void changeDate(Date date) {
		// Example: picking a day D in till mode stores D plus one calendar day at the same clock
		// time.
		if (isTillMode) {
			Calendar c = Calendar.getInstance();
			c.setTime(date);
			c.add(Calendar.DAY_OF_YEAR, 1);
			this.date = c.getTime();
		}
		else {
			this.date = date;
		}
		initDate();
	}
	
	public void setDate(Date date) {
		this.date = date;
		initDate();
	}
	
	public void setDate(long date) {
		setDate(new Date(date));
		initDate();
	}
	
	public void changeFormat(String f) {
		Debug.println("F:" + f);
		format = f;
		// The field's formatter is fixed when it is built, so the field is removed and rebuilt;
		// getFormattedTextField and initDate restore the key listener and the value.
		remove(getFormattedTextField());
		formattedTextField = null;
		add(getFormattedTextField());
		initDate();
		revalidate();
	}
	
	public Date getDate() {
		try {
			// Valid text is committed first so the value matches what is typed; invalid text
			// leaves the last committed value in place.
			if (getFormattedTextField().isEditValid()) {
				getFormattedTextField().commitEdit();
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		return (Date)formattedTextField.getValue();
	}
	
	public void edit() {
		// The button toggles: a visible dialog is closed and forgotten; otherwise a new one opens
		// at the field's date, or at now if no date is set.
		if (dialog != null && dialog.isVisible()) {
			dialog.dispose();
			componentControl.setDialog(null);
			dialog = null;
		} else {
			try {
				Window parentWindow = SwingUtilities.windowForComponent(this);
				Date d = getDate();
				if (d == null || d.getTime() == 0) {
					d = new Date();
				}
				dialog = new MyMonthDialog(parentWindow, this, d);
				dialog.setLocationRelativeTo(this);
				// Decoration must be set before setVisible, since Dialog rejects setUndecorated
				// once it is displayable.
				dialog.setUndecorated(true);
				final int ws = JRootPane.NONE;
				dialog.getRootPane().setWindowDecorationStyle(ws);
				dialog.setVisible(true);
				dialog.setAlwaysOnTop(true);
				// Registering the dialog lets clicks inside it count as inside the field.
				componentControl.setDialog(dialog);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public void monthDialogClosed() {
		notifyListener();
	}

	public void componenstLostFocus() {
		// The disposed dialog stays referenced; edit sees that it is not visible and opens a new
		// one.
		if (dialog != null && dialog.isShowing()) {
			dialog.dispose();
		}
	}
	
	public int getDayStartHour() {
		return dayStartHour;
	}

	public void setDayStartHour(int dayStartHour) {
		this.dayStartHour = dayStartHour;
	}

	public void setEditable(boolean f) {
		getFormattedTextField().setEditable(f);
		getBtnNewButton().setEnabled(f);
	}
	
	public ArrayList<MyTimeChangeListener> myTimeChangeListenerList = null;
	public ArrayList<MyTimeChangeListener> listeners() {
		if (myTimeChangeListenerList == null) {
			myTimeChangeListenerList = new ArrayList<MyTimeChangeListener>();
		}
		return myTimeChangeListenerList;
	}
	
	public void addListener(MyTimeChangeListener listener) {
		// A listener already in the list, by equals, is not added again.
		if (!listeners().contains(listener)) {
			listeners().add(listener);
		}
	}
}
