/*
 * Interactive time-series view: a top strip with from and till date fields, a step selector and
 * back/next buttons, and below it a chart built from a ChartValue. Every change of range ends in
 * createChart, whether it comes from editing a field, stepping or picking a step size. createChart
 * reads the two fields, asks the ChartValue for the rows in that range and replaces the chart. The
 * date fields are the shared state: the handlers read and write them, not the from and till
 * fields. A date pattern shorter than 13 characters switches to whole-day ranges whose till day is
 * included.
 */
package torronex.Gui.Common.Chart;

import torronex.DataRow;
import torronex.Tools.Toolbox;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.text.DateFormatter;

public class ChartPanel extends JPanel {

    private static final long serialVersionUID = 680385808582022081L;

    BorderLayout borderLayout1 = new BorderLayout();

    JPanel      jPanel1        = new JPanel();

    JPanel      jPChart        = new JPanel();

    BorderLayout borderLayout2 = new BorderLayout();

    JLabel      jLabel1        = new JLabel();

    JFormattedTextField jFTFrom = new JFormattedTextField();

    JLabel      jLabel2        = new JLabel();

    JFormattedTextField jFTTill = new JFormattedTextField();

    /**
     * Data source for rows, channel names, flags, factors and unit; every data constructor sets it
     * before initTime reads it.
     */
    ChartValue  chartValue     = null;

    /**
     * Range last passed to ChartValue.list; in short-date mode till is already one day past the
     * till field's value.
     */
    long        from           = 0L;

    long        till           = 0L;

    /**
     * Passed to every chart rebuilt by the event handlers.
     */
    boolean     zeroLine       = false;

    /**
     * Indices 0, 1 and 2 step the range by a day, week and month; index 3 shows the whole range
     * with back and next disabled.
     */
    JComboBox<String>  jCBStep        = new JComboBox<String>();

    JButton     jBBack         = new JButton();

    JButton     jBNext         = new JButton();

    /**
     * Set when the date pattern is shorter than 13 characters, e.g. "dd.MM.yyyy" (10) but not
     * "dd.MM.yyyy HH:mm" (16); the till field then names the last included day.
     */
    boolean     isShortDate    = false;

    public ChartPanel() {
	try {
	    jbInit();
	}
	catch (Exception e) {
	    e.printStackTrace();
	}
    }

    public ChartPanel(ChartValue cv) {
	try {
	    this.chartValue = cv;
	    DateFormat format = new SimpleDateFormat("dd.MM.yyyy HH:mm");
	    DateFormatter df = new DateFormatter(format);
	    // The formatted fields replace the default ones before jbInit, so the fields that get laid
	    // out and receive focus listeners are the ones using this format.
	    jFTFrom = new JFormattedTextField(df);
	    jFTTill = new JFormattedTextField(df);
	    // Order matters: createChart casts both field values to Date, so initTime must fill them
	    // first.
	    initTime();
	    initjCBStep();
	    jbInit();
	    createChart(false);

	}
	catch (Exception e) {
	    e.printStackTrace();
	}
    }

    public ChartPanel(ChartValue cv, String dateFormat) {
	try {
	    if (dateFormat.length() < 13) {
		isShortDate = true;
	    }
	    this.chartValue = cv;
	    DateFormat format = new SimpleDateFormat(dateFormat);
	    DateFormatter df = new DateFormatter(format);
	    jFTFrom = new JFormattedTextField(df);
	    jFTTill = new JFormattedTextField(df);
	    initTime();
	    initjCBStep();
	    jbInit();
	    createChart(false);

	}
	catch (Exception e) {
	    e.printStackTrace();
	}
    }

    public ChartPanel(ChartValue cv, boolean zeroLine) {
	try {
	    this.chartValue = cv;
	    this.zeroLine = zeroLine;
	    DateFormat format = new SimpleDateFormat("dd.MM.yyyy HH:mm");
	    DateFormatter df = new DateFormatter(format);
	    jFTFrom = new JFormattedTextField(df);
	    jFTTill = new JFormattedTextField(df);
	    initTime();
	    initjCBStep();
	    jbInit();
	    createChart(zeroLine);

	}
	catch (Exception e) {
	    e.printStackTrace();
	}
    }

    public ChartPanel(ChartValue cv, boolean zeroLine, String dateFormat) {
	try {
	    if (dateFormat.length() < 13) {
		isShortDate = true;
	    }
	    this.chartValue = cv;
	    this.zeroLine = zeroLine;
	    DateFormat format = new SimpleDateFormat(dateFormat);
	    DateFormatter df = new DateFormatter(format);
	    jFTFrom = new JFormattedTextField(df);
	    jFTTill = new JFormattedTextField(df);
	    initTime();
	    initjCBStep();
	    jbInit();
	    createChart(zeroLine);

	}
	catch (Exception e) {
	    e.printStackTrace();
	}
    }


    /**
     * Fills the fields from ChartValue.getFrom and getTill, which before any range query are the
     * first and last row times; in short-date mode both first pass through Toolbox.getDayCalendar.
     */
    public void initTime() {
	long f = chartValue.getFrom();
	long t = chartValue.getTill();
	if(isShortDate) {
	    f = Toolbox.getDayCalendar(f).getTimeInMillis();
	    t = Toolbox.getDayCalendar(t).getTimeInMillis();	    
	}
	
	jFTFrom.setValue(new Date(f));
	jFTTill.setValue(new Date(t));
	validate();
    }

    /**
     * The items are added before jbInit registers the action listener, so selecting index 3 here
     * does not trigger jCBStep_actionPerformed.
     */
    protected void initjCBStep() {
	jCBStep.addItem("Tag");
	jCBStep.addItem("Woche");
	jCBStep.addItem("Monat");
	jCBStep.addItem("Gesamt");
	jCBStep.setSelectedIndex(3);
	jBBack.setEnabled(false);
	jBNext.setEnabled(false);
    }

    private void jbInit() throws Exception {
	this.setLayout(borderLayout1);
	jPanel1.setBorder(BorderFactory.createEtchedBorder());
	jPanel1.setPreferredSize(new Dimension(10, 70));
	// Null layout: the components below are placed only by their fixed bounds inside the
	// 70-pixel-high strip.
	jPanel1.setLayout(null);
	jPChart.setLayout(borderLayout2);
	jLabel1.setText("Von:");
	jLabel1.setBounds(new Rectangle(9, 12, 36, 17));
	jFTFrom.setBounds(new Rectangle(50, 12, 107, 17));
	// Losing focus on either date field redraws the chart with the range typed in it.
	jFTFrom.addFocusListener(new torronex.Gui.Common.Chart.ChartPanel_jFTFrom_focusAdapter(this));
	jLabel2.setText("Bis:");
	jLabel2.setBounds(new Rectangle(175, 12, 43, 17));
	jFTTill.setBounds(new Rectangle(230, 12, 102, 17));
	jFTTill.addFocusListener(new ChartPanel_jFTTill_focusAdapter(this));
	jCBStep.setBounds(new Rectangle(92, 42, 87, 17));
	jCBStep.addActionListener(new ChartPanel_jCBStep_actionAdapter(this));
	jBBack.setBounds(new Rectangle(26, 43, 57, 16));
	jBBack.setText("<<");
	jBBack.addActionListener(new ChartPanel_jBBack_actionAdapter(this));
	jBNext.setBounds(new Rectangle(187, 42, 61, 16));
	jBNext.setText(">>");
	jBNext.addActionListener(new ChartPanel_jBNext_actionAdapter(this));
	this.add(jPanel1, BorderLayout.NORTH);
	jPanel1.add(jLabel1);
	jPanel1.add(jFTFrom);
	jPanel1.add(jBBack);
	jPanel1.add(jCBStep);
	jPanel1.add(jBNext);
	jPanel1.add(jLabel2);
	jPanel1.add(jFTTill);
	this.add(jPChart, BorderLayout.CENTER);
    }

    /**
     * Both fields must hold Date values. The rows used are those with from < time <= till, so a
     * row exactly at the from time is left out.
     */
    public void createChart(boolean zeroLine) {
	Date d = null;
	d = (Date) jFTFrom.getValue();
	from = d.getTime();
	d = (Date) jFTTill.getValue();
	till = d.getTime();
	// The till field names the last day to include, so one day is added: a till of 04.03 becomes
	// 05.03 and rows on the 4th stay in range.
	if(isShortDate) {
	    Calendar c = Calendar.getInstance();
	    c.setTimeInMillis(till);
	    c.add(Calendar.DAY_OF_YEAR, 1);
	    till = c.getTimeInMillis();
	}
	// This call also moves the ChartValue's from and till to the first and last returned rows, or
	// to 0 when none match.
	ArrayList<DataRow> dataList = chartValue.list(from, till);
	String title = "keine Daten";
	// The title keeps its fixed text when nothing matched; otherwise it spans the first and last
	// returned row times, which may lie inside the requested range.
	if (dataList.size() > 0) {
	    long f = dataList.get(0).getTime();
	    long t = dataList.get(dataList.size() - 1).getTime();
	    title = Toolbox.getTimeString("dd.MM.yyyy HH:mm", f) + " - " + Toolbox.getTimeString("dd.MM.yyyy HH:mm", t);
	}
	TimeValueChart chart = new TimeValueChart(zeroLine, title);
	String[] n = chartValue.names();
	double f[] = chartValue.factors();
	// One series per channel whose toShow flag is set, labelled with name and unit and given its
	// index and factor; toShow and factors are read at the same index as names.
	for (int i = 0; i < n.length; i++) {
	    if (chartValue.toShow()[i]) {
		chart.addValuesStairs(n[i] + " [" + chartValue.getUnit() + "]", chartValue.getUnit(), i, f[i], dataList);
	    }
	}
	// removeAll before add keeps exactly one chart in jPChart; the surrounding invalidate and
	// validate re-lay it out.
	jPChart.invalidate();
	jPChart.removeAll();
	jPChart.add(chart, BorderLayout.CENTER);
	jPChart.validate();
    }

    public long getFrom() {
	return ((Date) jFTFrom.getValue()).getTime();
    }

    public long getTill() {
	return ((Date) jFTTill.getValue()).getTime();

    }

    public void jBReload_actionPerformed(ActionEvent e) {
	createChart(zeroLine);
    }

    public void jFTFrom_focusLost(FocusEvent e) {
	createChart(zeroLine);
    }

    public void jFTTill_focusLost(FocusEvent e) {
	createChart(zeroLine);
    }

    /**
     * Steps back from the from day with hours, minutes and seconds cleared. Example for index 2
     * with from 17.03: the calendar goes to 17.02, then to 01.02, giving 01.02 to 01.03.
     */
    public void jBBack_actionPerformed(ActionEvent e) {
	Calendar c = Calendar.getInstance();
	c.setTimeInMillis(getFrom());
	Date tf = null, tt = null;
	c.set(Calendar.SECOND, 0);
	c.set(Calendar.MINUTE, 0);
	c.set(Calendar.HOUR_OF_DAY, 0);
	// The buttons are enabled only while index 0, 1 or 2 is selected, because
	// jCBStep_actionPerformed disables them for index 3.
	switch (jCBStep.getSelectedIndex()) {
	case 0:
	    c.add(Calendar.DAY_OF_YEAR, -1);
	    tf = c.getTime();
	    c.add(Calendar.DAY_OF_YEAR, 1);
	    tt = c.getTime();
	    break;
	case 1:
	    c.add(Calendar.WEEK_OF_YEAR, -1);
	    // DAY_OF_WEEK 2 is Calendar.MONDAY, so the range runs from that week's Monday to the next
	    // Monday.
	    c.set(Calendar.DAY_OF_WEEK, 2);
	    tf = c.getTime();
	    c.add(Calendar.WEEK_OF_YEAR, 1);
	    tt = c.getTime();
	    break;
	case 2:
	    c.add(Calendar.MONTH, -1);
	    c.set(Calendar.DAY_OF_MONTH, 1);
	    tf = c.getTime();
	    c.add(Calendar.MONTH, 1);
	    tt = c.getTime();
	    break;
	}
	// Short-date mode shows the last included day in the till field, so one day is taken off here
	// and added back by createChart; a day step back from 05.03 shows 04.03 to 04.03.
	if(isShortDate) {
	    Calendar s = Toolbox.getDayCalendar(tt.getTime());
	    s.add(Calendar.DAY_OF_YEAR, -1);
	    tt = s.getTime();
	}
	jFTFrom.setValue(tf);
	jFTTill.setValue(tt);

	createChart(zeroLine);
    }

    public void jBNext_actionPerformed(ActionEvent e) {
	next();
    }

    /**
     * Works like jBBack_actionPerformed but forward: index 0 from 05.03 gives 06.03 to 07.03, and
     * index 1 moves a week ahead and then to that week's Monday.
     */
    public void next() {

	Calendar c = Calendar.getInstance();
	c.setTimeInMillis(getFrom());
	Date tf = null, tt = null;
	c.set(Calendar.SECOND, 0);
	c.set(Calendar.MINUTE, 0);
	c.set(Calendar.HOUR_OF_DAY, 0);
	switch (jCBStep.getSelectedIndex()) {
	case 0:
	    c.add(Calendar.DAY_OF_YEAR, 1);
	    tf = c.getTime();
	    c.add(Calendar.DAY_OF_YEAR, 1);
	    tt = c.getTime();
	    break;
	case 1:
	    c.add(Calendar.WEEK_OF_YEAR, 1);
	    c.set(Calendar.DAY_OF_WEEK, 2);
	    tf = c.getTime();
	    c.add(Calendar.WEEK_OF_YEAR, 1);
	    tt = c.getTime();
	    break;
	case 2:
	    c.add(Calendar.MONTH, 1);
	    c.set(Calendar.DAY_OF_MONTH, 1);
	    tf = c.getTime();
	    c.add(Calendar.MONTH, 1);
	    tt = c.getTime();
	    break;
	}
	if(isShortDate) {
	    Calendar s = Toolbox.getDayCalendar(tt.getTime());
	    s.add(Calendar.DAY_OF_YEAR, -1);
	    tt = s.getTime();
	}
	jFTFrom.setValue(tf);
	jFTTill.setValue(tt);

	createChart(zeroLine);
    }

    /**
     * Re-anchors the range at the first data day when the step size changes. For indices 0 to 2
     * the from field is set one step before that day and next() advances it, giving the day, the
     * week's Monday or the first of the month for ChartValue.getMaxFrom. The till value set before
     * the switch survives only for index 3, which draws everything and disables stepping.
     */
    public void jCBStep_actionPerformed(ActionEvent e) {
	Calendar cf = Toolbox.getDayCalendar(chartValue.getMaxFrom());
	jFTFrom.setValue(cf.getTime());
	long t = chartValue.getMaxTill();
	jBBack.setEnabled(true);
	jBNext.setEnabled(true);
	if(isShortDate) {
	    Calendar ct = Toolbox.getDayCalendar(chartValue.getMaxTill());
	    t = ct.getTimeInMillis();
	}
	jFTTill.setValue(new Date(t));
	
	switch (jCBStep.getSelectedIndex()) {
	case 0:
	    cf.add(Calendar.DAY_OF_YEAR, -1);
	    jFTFrom.setValue(cf.getTime());
	    next();
	    break;
	case 1:
	    cf.add(Calendar.WEEK_OF_YEAR, -1);
	    jFTFrom.setValue(cf.getTime());
	    next();
	    break;
	case 2:
	    cf.add(Calendar.MONTH, -1);
	    jFTFrom.setValue(cf.getTime());
	    next();
	    break;
	case 3:
	    createChart(zeroLine);
	    jBBack.setEnabled(false);
	    jBNext.setEnabled(false);
	    break;
	}
    }

}
