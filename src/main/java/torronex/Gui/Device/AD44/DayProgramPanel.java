/*
 * A Swing form for editing the eight entries of a DayProgram, one row per entry, with an hour, a
 * minute, four relay checkboxes, an offset, a Vorgabe value, four analog values and an active
 * checkbox. The constructor first calls jbInit to build the widgets and store them in parallel
 * arrays indexed 0 to 7, then calls init to copy the model's values into them. save copies the
 * widget values back into the same DayProgram object, so the caller sees the edits there. The
 * arrays and the dayProgram reference are the state the three methods share, and jbInit has to run
 * before init or save can work.
 */
package torronex.Gui.Device.AD44;

import torronex.Device.AD44.DayProgram;
import torronex.Gui.Common.RTIntField;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Holds one DayProgram and keeps its eight entries in step with the widgets, but only when init or
 * save is called; typing in a field changes nothing in the model until save runs.
 */
public class DayProgramPanel extends JPanel{

	/**
	 * Each widget array has one slot per row: index i is the widget in screen row i+1. The slots
	 * stay null until jbInit fills them, so init and save fail on any call made before that.
	 */
	RTIntField[] stunde = new RTIntField[8];
	RTIntField[] minute = new RTIntField[8];
	/**
	 * The relay arrays hold the checkboxes under the headers "Relais 1" to "Relais 4", at x = 121,
	 * 171, 223 and 275.
	 */
	JCheckBox[] relay1 = new JCheckBox[8];	//Relay A
	JCheckBox[] relay2 = new JCheckBox[8];	//Relay B
	JCheckBox[] relay3 = new JCheckBox[8];	//Relay C
	JCheckBox[] relay4 = new JCheckBox[8];	//Relay D
	
	/**
	 * These two fields and the four analog arrays below get a default of 0xFF in init before their
	 * model value is set; the hour and minute fields do not.
	 */
	RTIntField[] temperaturOffset = new RTIntField[8];
	RTIntField[] temperaturVorgabe = new RTIntField[8];
	
	/**
	 * The analog columns are headed "Analog 1" to "Analog 4" and sit 52 or 56 pixels apart, from x
	 * = 439 to x = 603.
	 */
	RTIntField[] analogOut1 = new RTIntField[8];
	RTIntField[] analogOut2 = new RTIntField[8];
	RTIntField[] analogOut3 = new RTIntField[8];
	RTIntField[] analogOut4 = new RTIntField[8];
	
	/**
	 * The checkbox in the rightmost column, headed "Aktiv", maps to DayProgram.isActive and
	 * setActive for the same index.
	 */
	JCheckBox[] active = new JCheckBox[8];
	
	/**
	 * It is set once in the constructor and never replaced, so init and save always read and write
	 * the object passed in. With a null argument, the constructor throws a NullPointerException
	 * from init.
	 */
	DayProgram dayProgram = null;
	
	/**
	 * @wbp.parser.constructor
	 */
	public DayProgramPanel(DayProgram dayProgram) {
		
		// The model has to be stored before init runs, because init reads it straight away.
		this.dayProgram = dayProgram;
		// Must come before init: init dereferences stunde[i], relay1[i] and the rest, which exist
		// only after jbInit has filled the arrays.
		jbInit();
		init();
		
	}
	
	/**
	 * Fills all eight rows from the model and overwrites whatever the widgets show. Because it is
	 * public, it can be called again later to throw away unsaved edits or to show changes made to
	 * the DayProgram elsewhere.
	 */
	public void init(){
		// The count 8 matches the array sizes. Model indices 0 to 7 go straight to the DayProgram
		// getters, so row 1 on screen shows model entry 0.
		for (int i = 0; i < 8; i++) {
			stunde[i].setValue(dayProgram.getHour(i));
			minute[i].setValue(dayProgram.getMinute(i));
			relay1[i].setSelected(dayProgram.getRelay1(i));
			relay2[i].setSelected(dayProgram.getRelay2(i));
			relay3[i].setSelected(dayProgram.getRelay3(i));
			relay4[i].setSelected(dayProgram.getRelay4(i));
			
			// The default is set before the value on every numeric column except hour and minute.
			// Whatever RTIntField does with that default is in place when setValue runs.
			temperaturOffset[i].setDefaultValue(0xFF);
			temperaturOffset[i].setValue(dayProgram.getTemperatureOffset(i));
			
			temperaturVorgabe[i].setDefaultValue(0xFF);
			temperaturVorgabe[i].setValue(dayProgram.getTemperatureVorgabe(i));
			
			analogOut1[i].setDefaultValue(0xFF);
			analogOut1[i].setValue(dayProgram.getAnalogOut1(i));
			
			analogOut2[i].setDefaultValue(0xFF);
			analogOut2[i].setValue(dayProgram.getAnalogOut2(i));
			
			analogOut3[i].setDefaultValue(0xFF);
			analogOut3[i].setValue(dayProgram.getAnalogOut3(i));
			
			analogOut4[i].setDefaultValue(0xFF);
			analogOut4[i].setValue(dayProgram.getAnalogOut4(i));
			
			// The active flag is copied last in the row, but none of the copies depend on each
			// other, so their order within a row does not matter.
			active[i].setSelected(dayProgram.isActive(i));
		}
	}
	
	/**
	 * Writes all eight rows back whether or not they were edited, so any value in the model is
	 * replaced by what the widget holds. The DayProgram setters receive the getInt result
	 * unchanged.
	 */
	public void save(){
		// Same index mapping as init: row i+1 on screen writes model entry i. init followed by
		// save with no edits therefore hands each setter the value its getter gave, as shown after
		// RTIntField has handled it.
		for (int i = 0; i < 8; i++) {
			dayProgram.setHour(i, stunde[i].getInt());
			dayProgram.setMinute(i, minute[i].getInt());
			dayProgram.setRelay1(i, relay1[i].isSelected());
			dayProgram.setRelay2(i, relay2[i].isSelected());
			dayProgram.setRelay3(i, relay3[i].isSelected());
			dayProgram.setRelay4(i, relay4[i].isSelected());
			dayProgram.setTemperatureOffset(i, temperaturOffset[i].getInt());
			dayProgram.setTemperatureVorgabe(i, temperaturVorgabe[i].getInt());
			dayProgram.setAnalogOut1(i, analogOut1[i].getInt());
			dayProgram.setAnalogOut2(i, analogOut2[i].getInt());
			dayProgram.setAnalogOut3(i, analogOut3[i].getInt());
			dayProgram.setAnalogOut4(i, analogOut4[i].getInt());
			dayProgram.setActive(i, active[i].isSelected());
		}
	}

	/**
	 * Component initialization.
	 */
	private void jbInit() {
		// With no layout manager, every widget is placed by setBounds in pixels. Moving a column
		// means changing the x of its header label and of all eight of its cells together.
		setLayout(null);
		
		// Header labels sit at y = 21. Text fields sit at y = 56 + 28·k for row index k, and
		// checkboxes one pixel higher at 55 + 28·k, because they are 23 pixels tall against the
		// fields' 20. For example, k = 4 gives 168 for rtHour5 and 167 for cbRelaisA5.
		JLabel lblStunde = new JLabel("Stunde");
		lblStunde.setBounds(20, 21, 54, 14);
		add(lblStunde);
		
		JLabel lblMinute = new JLabel("Minute");
		lblMinute.setBounds(60, 21, 46, 14);
		add(lblMinute);
		
		JLabel lblRelais = new JLabel("Relais 1");
		lblRelais.setBounds(121, 21, 46, 14);
		add(lblRelais);
		
		JLabel lblRelais_1 = new JLabel("Relais 2");
		lblRelais_1.setBounds(171, 21, 46, 14);
		add(lblRelais_1);
		
		JLabel lblAktiv = new JLabel("Aktiv");
		lblAktiv.setBounds(660, 21, 46, 14);
		add(lblAktiv);
		
		// Row 1 begins here. The hour and minute fields are 37 pixels wide, so the minute field at
		// x = 60 ends at 97.
		RTIntField rtHour1 = new RTIntField();
		rtHour1.setBounds(20, 56, 37, 20);
		add(rtHour1);
		
		RTIntField rtMinute1 = new RTIntField();
		rtMinute1.setBounds(60, 56, 37, 20);
		add(rtMinute1);
		
		// Relay and active checkboxes have no text of their own; the header label above the column
		// is their only caption.
		JCheckBox cbRelaisA1 = new JCheckBox("");
		cbRelaisA1.setBounds(121, 55, 37, 23);
		add(cbRelaisA1);
		
		JCheckBox cbRelaisB1 = new JCheckBox("");
		cbRelaisB1.setBounds(171, 55, 31, 23);
		add(cbRelaisB1);
		
		// The active checkbox is 75 pixels wide and sits at x = 660, after the last analog column
		// (603 + 46 = 649).
		JCheckBox cbActive1 = new JCheckBox("");
		cbActive1.setBounds(660, 55, 75, 23);
		add(cbActive1);
		
		// Each later row repeats the same five widgets 28 pixels further down; the other columns
		// of every row are added further on.
		RTIntField rtHour2 = new RTIntField();
		rtHour2.setBounds(20, 84, 37, 20);
		add(rtHour2);
		
		RTIntField rtMinute2 = new RTIntField();
		rtMinute2.setBounds(60, 84, 37, 20);
		add(rtMinute2);
		
		JCheckBox cbRelaisA2 = new JCheckBox("");
		cbRelaisA2.setBounds(121, 83, 37, 23);
		add(cbRelaisA2);
		
		JCheckBox cbRelaisB2 = new JCheckBox("");
		cbRelaisB2.setBounds(171, 83, 31, 23);
		add(cbRelaisB2);
		
		JCheckBox cbActive2 = new JCheckBox("");
		cbActive2.setBounds(660, 83, 75, 23);
		add(cbActive2);
		
		RTIntField rtHour3 = new RTIntField();
		rtHour3.setBounds(20, 112, 37, 20);
		add(rtHour3);
		
		RTIntField rtMinute3 = new RTIntField();
		rtMinute3.setBounds(60, 112, 37, 20);
		add(rtMinute3);
		
		JCheckBox cbRelaisA3 = new JCheckBox("");
		cbRelaisA3.setBounds(121, 111, 37, 23);
		add(cbRelaisA3);
		
		JCheckBox cbRelaisB3 = new JCheckBox("");
		cbRelaisB3.setBounds(171, 111, 31, 23);
		add(cbRelaisB3);
		
		JCheckBox cbActive3 = new JCheckBox("");
		cbActive3.setBounds(660, 111, 75, 23);
		add(cbActive3);
		
		RTIntField rtHour4 = new RTIntField();
		rtHour4.setBounds(20, 140, 37, 20);
		add(rtHour4);
		
		RTIntField rtMinute4 = new RTIntField();
		rtMinute4.setBounds(60, 140, 37, 20);
		add(rtMinute4);
		
		JCheckBox cbRelaisA4 = new JCheckBox("");
		cbRelaisA4.setBounds(121, 139, 37, 23);
		add(cbRelaisA4);
		
		JCheckBox cbRelaisB4 = new JCheckBox("");
		cbRelaisB4.setBounds(171, 139, 31, 23);
		add(cbRelaisB4);
		
		JCheckBox cbActive4 = new JCheckBox("");
		cbActive4.setBounds(660, 139, 75, 23);
		add(cbActive4);
		
		RTIntField rtHour5 = new RTIntField();
		rtHour5.setBounds(20, 168, 37, 20);
		add(rtHour5);
		
		RTIntField rtMinute5 = new RTIntField();
		rtMinute5.setBounds(60, 168, 37, 20);
		add(rtMinute5);
		
		JCheckBox cbRelaisA5 = new JCheckBox("");
		cbRelaisA5.setBounds(121, 167, 37, 23);
		add(cbRelaisA5);
		
		JCheckBox cbRelaisB5 = new JCheckBox("");
		cbRelaisB5.setBounds(171, 167, 31, 23);
		add(cbRelaisB5);
		
		JCheckBox cbActive5 = new JCheckBox("");
		cbActive5.setBounds(660, 167, 75, 23);
		add(cbActive5);
		
		RTIntField rtHour6 = new RTIntField();
		rtHour6.setBounds(20, 196, 37, 20);
		add(rtHour6);
		
		RTIntField rtMinute6 = new RTIntField();
		rtMinute6.setBounds(60, 196, 37, 20);
		add(rtMinute6);
		
		JCheckBox cbRelaisA6 = new JCheckBox("");
		cbRelaisA6.setBounds(121, 195, 37, 23);
		add(cbRelaisA6);
		
		JCheckBox cbRelaisB6 = new JCheckBox("");
		cbRelaisB6.setBounds(171, 195, 31, 23);
		add(cbRelaisB6);
		
		JCheckBox cbActive6 = new JCheckBox("");
		cbActive6.setBounds(660, 195, 75, 23);
		add(cbActive6);
		
		RTIntField rtHour7 = new RTIntField();
		rtHour7.setBounds(20, 224, 37, 20);
		add(rtHour7);
		
		RTIntField rtMinute7 = new RTIntField();
		rtMinute7.setBounds(60, 224, 37, 20);
		add(rtMinute7);
		
		JCheckBox cbRelaisA7 = new JCheckBox("");
		cbRelaisA7.setBounds(121, 223, 37, 23);
		add(cbRelaisA7);
		
		JCheckBox cbRelaisB7 = new JCheckBox("");
		cbRelaisB7.setBounds(171, 223, 31, 23);
		add(cbRelaisB7);
		
		JCheckBox cbActive7 = new JCheckBox("");
		cbActive7.setBounds(660, 223, 75, 23);
		add(cbActive7);
		
		// Row 8 is the last, at y = 252 for fields and 251 for checkboxes, which is 56 + 7·28 and
		// 55 + 7·28.
		RTIntField rtHour8 = new RTIntField();
		rtHour8.setBounds(20, 252, 37, 20);
		add(rtHour8);
		
		RTIntField rtMinute8 = new RTIntField();
		rtMinute8.setBounds(60, 252, 37, 20);
		add(rtMinute8);
		
		JCheckBox cbRelaisA8 = new JCheckBox("");
		cbRelaisA8.setBounds(121, 251, 37, 23);
		add(cbRelaisA8);
		
		JCheckBox cbRelaisB8 = new JCheckBox("");
		cbRelaisB8.setBounds(171, 251, 31, 23);
		add(cbRelaisB8);
		
		JCheckBox cbActive8 = new JCheckBox("");
		cbActive8.setBounds(660, 251, 75, 23);
		add(cbActive8);
		
		// The relay 3 and relay 4 columns are built in their own blocks after all eight rows of
		// the first columns. With absolute bounds, only setBounds decides where a widget appears,
		// not the order of add.
		JLabel lblRelais_2 = new JLabel("Relais 3");
		lblRelais_2.setBounds(223, 21, 46, 14);
		add(lblRelais_2);
		
		JCheckBox cbRelaisC1 = new JCheckBox("");
		cbRelaisC1.setBounds(223, 55, 31, 23);
		add(cbRelaisC1);
		
		JCheckBox cbRelaisC2 = new JCheckBox("");
		cbRelaisC2.setBounds(223, 83, 31, 23);
		add(cbRelaisC2);
		
		JCheckBox cbRelaisC3 = new JCheckBox("");
		cbRelaisC3.setBounds(223, 111, 31, 23);
		add(cbRelaisC3);
		
		JCheckBox cbRelaisC4 = new JCheckBox("");
		cbRelaisC4.setBounds(223, 139, 31, 23);
		add(cbRelaisC4);
		
		JCheckBox cbRelaisC5 = new JCheckBox("");
		cbRelaisC5.setBounds(223, 167, 31, 23);
		add(cbRelaisC5);
		
		JCheckBox cbRelaisC6 = new JCheckBox("");
		cbRelaisC6.setBounds(223, 195, 31, 23);
		add(cbRelaisC6);
		
		JCheckBox cbRelaisC7 = new JCheckBox("");
		cbRelaisC7.setBounds(223, 223, 31, 23);
		add(cbRelaisC7);
		
		JCheckBox cbRelaisC8 = new JCheckBox("");
		cbRelaisC8.setBounds(223, 251, 31, 23);
		add(cbRelaisC8);
		
		JLabel lblRelais_3 = new JLabel("Relais 4");
		lblRelais_3.setBounds(275, 21, 46, 14);
		add(lblRelais_3);
		
		JCheckBox cbRelaisD1 = new JCheckBox("");
		cbRelaisD1.setBounds(275, 55, 31, 23);
		add(cbRelaisD1);
		
		JCheckBox cbRelaisD2 = new JCheckBox("");
		cbRelaisD2.setBounds(275, 83, 31, 23);
		add(cbRelaisD2);
		
		JCheckBox cbRelaisD3 = new JCheckBox("");
		cbRelaisD3.setBounds(275, 111, 31, 23);
		add(cbRelaisD3);
		
		JCheckBox cbRelaisD4 = new JCheckBox("");
		cbRelaisD4.setBounds(275, 139, 31, 23);
		add(cbRelaisD4);
		
		JCheckBox cbRelaisD5 = new JCheckBox("");
		cbRelaisD5.setBounds(275, 167, 31, 23);
		add(cbRelaisD5);
		
		JCheckBox cbRelaisD6 = new JCheckBox("");
		cbRelaisD6.setBounds(275, 195, 31, 23);
		add(cbRelaisD6);
		
		JCheckBox cbRelaisD7 = new JCheckBox("");
		cbRelaisD7.setBounds(275, 223, 31, 23);
		add(cbRelaisD7);
		
		JCheckBox cbRelaisD8 = new JCheckBox("");
		cbRelaisD8.setBounds(275, 251, 31, 23);
		add(cbRelaisD8);
		
		// The offset, Vorgabe and analog fields are 46 pixels wide, wider than the 37-pixel hour
		// and minute fields.
		JLabel lblToffset = new JLabel("Offset");
		lblToffset.setBounds(327, 21, 54, 14);
		add(lblToffset);
		
		RTIntField rtOffset1 = new RTIntField();
		rtOffset1.setBounds(327, 56, 46, 20);
		add(rtOffset1);
		
		RTIntField rtOffset2 = new RTIntField();
		rtOffset2.setBounds(327, 84, 46, 20);
		add(rtOffset2);
		
		RTIntField rtOffset3 = new RTIntField();
		rtOffset3.setBounds(327, 112, 46, 20);
		add(rtOffset3);
		
		RTIntField rtOffset4 = new RTIntField();
		rtOffset4.setBounds(327, 140, 46, 20);
		add(rtOffset4);
		
		RTIntField rtOffset5 = new RTIntField();
		rtOffset5.setBounds(327, 168, 46, 20);
		add(rtOffset5);
		
		RTIntField rtOffset6 = new RTIntField();
		rtOffset6.setBounds(327, 196, 46, 20);
		add(rtOffset6);
		
		RTIntField rtOffset7 = new RTIntField();
		rtOffset7.setBounds(327, 224, 46, 20);
		add(rtOffset7);
		
		RTIntField rtOffset8 = new RTIntField();
		rtOffset8.setBounds(327, 252, 46, 20);
		add(rtOffset8);
		
		// The Vorgabe column at x = 383 feeds temperaturVorgabe, which maps to
		// get/setTemperatureVorgabe in init and save.
		JLabel lblVorgabe = new JLabel("Vorgabe");
		lblVorgabe.setBounds(383, 21, 54, 14);
		add(lblVorgabe);
		
		RTIntField rtVorgabe1 = new RTIntField();
		rtVorgabe1.setBounds(383, 56, 46, 20);
		add(rtVorgabe1);
		
		RTIntField rtVorgabe2 = new RTIntField();
		rtVorgabe2.setBounds(383, 84, 46, 20);
		add(rtVorgabe2);
		
		RTIntField rtVorgabe3 = new RTIntField();
		rtVorgabe3.setBounds(383, 112, 46, 20);
		add(rtVorgabe3);
		
		RTIntField rtVorgabe4 = new RTIntField();
		rtVorgabe4.setBounds(383, 140, 46, 20);
		add(rtVorgabe4);
		
		RTIntField rtVorgabe5 = new RTIntField();
		rtVorgabe5.setBounds(383, 168, 46, 20);
		add(rtVorgabe5);
		
		RTIntField rtVorgabe6 = new RTIntField();
		rtVorgabe6.setBounds(383, 196, 46, 20);
		add(rtVorgabe6);
		
		RTIntField rtVorgabe7 = new RTIntField();
		rtVorgabe7.setBounds(383, 224, 46, 20);
		add(rtVorgabe7);
		
		RTIntField rtVorgabe8 = new RTIntField();
		rtVorgabe8.setBounds(383, 252, 46, 20);
		add(rtVorgabe8);
		
		// The four analog columns follow in order A to D, named rtAnalogA1 to rtAnalogD8, with the
		// letter for the column and the digit for the row.
		JLabel lblAnalog = new JLabel("Analog 1");
		lblAnalog.setBounds(439, 21, 54, 14);
		add(lblAnalog);
		
		RTIntField rtAnalogA1 = new RTIntField();
		rtAnalogA1.setBounds(439, 56, 46, 20);
		add(rtAnalogA1);
		
		RTIntField rtAnalogA2 = new RTIntField();
		rtAnalogA2.setBounds(439, 84, 46, 20);
		add(rtAnalogA2);
		
		RTIntField rtAnalogA3 = new RTIntField();
		rtAnalogA3.setBounds(439, 112, 46, 20);
		add(rtAnalogA3);
		
		RTIntField rtAnalogA4 = new RTIntField();
		rtAnalogA4.setBounds(439, 140, 46, 20);
		add(rtAnalogA4);
		
		RTIntField rtAnalogA5 = new RTIntField();
		rtAnalogA5.setBounds(439, 168, 46, 20);
		add(rtAnalogA5);
		
		RTIntField rtAnalogA6 = new RTIntField();
		rtAnalogA6.setBounds(439, 196, 46, 20);
		add(rtAnalogA6);
		
		RTIntField rtAnalogA7 = new RTIntField();
		rtAnalogA7.setBounds(439, 224, 46, 20);
		add(rtAnalogA7);
		
		RTIntField rtAnalogA8 = new RTIntField();
		rtAnalogA8.setBounds(439, 252, 46, 20);
		add(rtAnalogA8);
		
		// The second analog column; its rtAnalogB fields fill analogOut2.
		JLabel lblAnalog_1 = new JLabel("Analog 2");
		lblAnalog_1.setBounds(491, 21, 54, 14);
		add(lblAnalog_1);
		
		RTIntField rtAnalogB1 = new RTIntField();
		rtAnalogB1.setBounds(491, 56, 46, 20);
		add(rtAnalogB1);
		
		RTIntField rtAnalogB2 = new RTIntField();
		rtAnalogB2.setBounds(491, 84, 46, 20);
		add(rtAnalogB2);
		
		RTIntField rtAnalogB3 = new RTIntField();
		rtAnalogB3.setBounds(491, 112, 46, 20);
		add(rtAnalogB3);
		
		RTIntField rtAnalogB4 = new RTIntField();
		rtAnalogB4.setBounds(491, 140, 46, 20);
		add(rtAnalogB4);
		
		RTIntField rtAnalogB5 = new RTIntField();
		rtAnalogB5.setBounds(491, 168, 46, 20);
		add(rtAnalogB5);
		
		RTIntField rtAnalogB6 = new RTIntField();
		rtAnalogB6.setBounds(491, 196, 46, 20);
		add(rtAnalogB6);
		
		RTIntField rtAnalogB7 = new RTIntField();
		rtAnalogB7.setBounds(491, 224, 46, 20);
		add(rtAnalogB7);
		
		RTIntField rtAnalogB8 = new RTIntField();
		rtAnalogB8.setBounds(491, 252, 46, 20);
		add(rtAnalogB8);
		
		// The third analog column; its rtAnalogC fields fill analogOut3.
		JLabel lblAnalog_2 = new JLabel("Analog 3");
		lblAnalog_2.setBounds(547, 21, 54, 14);
		add(lblAnalog_2);
		
		RTIntField rtAnalogC1 = new RTIntField();
		rtAnalogC1.setBounds(547, 56, 46, 20);
		add(rtAnalogC1);
		
		RTIntField rtAnalogC2 = new RTIntField();
		rtAnalogC2.setBounds(547, 84, 46, 20);
		add(rtAnalogC2);
		
		RTIntField rtAnalogC3 = new RTIntField();
		rtAnalogC3.setBounds(547, 112, 46, 20);
		add(rtAnalogC3);
		
		RTIntField rtAnalogC4 = new RTIntField();
		rtAnalogC4.setBounds(547, 140, 46, 20);
		add(rtAnalogC4);
		
		RTIntField rtAnalogC5 = new RTIntField();
		rtAnalogC5.setBounds(547, 168, 46, 20);
		add(rtAnalogC5);
		
		RTIntField rtAnalogC6 = new RTIntField();
		rtAnalogC6.setBounds(547, 196, 46, 20);
		add(rtAnalogC6);
		
		RTIntField rtAnalogC7 = new RTIntField();
		rtAnalogC7.setBounds(547, 224, 46, 20);
		add(rtAnalogC7);
		
		RTIntField rtAnalogC8 = new RTIntField();
		rtAnalogC8.setBounds(547, 252, 46, 20);
		add(rtAnalogC8);
		
		// The last analog column; its rtAnalogD fields fill analogOut4. The widest field ends at x
		// = 649, just before the Aktiv column.
		JLabel lblAnalog_3 = new JLabel("Analog 4");
		lblAnalog_3.setBounds(603, 21, 54, 14);
		add(lblAnalog_3);
		
		RTIntField rtAnalogD1 = new RTIntField();
		rtAnalogD1.setBounds(603, 56, 46, 20);
		add(rtAnalogD1);
		
		RTIntField rtAnalogD2 = new RTIntField();
		rtAnalogD2.setBounds(603, 84, 46, 20);
		add(rtAnalogD2);
		
		RTIntField rtAnalogD3 = new RTIntField();
		rtAnalogD3.setBounds(603, 112, 46, 20);
		add(rtAnalogD3);
		
		RTIntField rtAnalogD4 = new RTIntField();
		rtAnalogD4.setBounds(603, 140, 46, 20);
		add(rtAnalogD4);
		
		RTIntField rtAnalogD5 = new RTIntField();
		rtAnalogD5.setBounds(603, 168, 46, 20);
		add(rtAnalogD5);
		
		RTIntField rtAnalogD6 = new RTIntField();
		rtAnalogD6.setBounds(603, 196, 46, 20);
		add(rtAnalogD6);
		
		RTIntField rtAnalogD7 = new RTIntField();
		rtAnalogD7.setBounds(603, 224, 46, 20);
		add(rtAnalogD7);
		
		RTIntField rtAnalogD8 = new RTIntField();
		rtAnalogD8.setBounds(603, 252, 46, 20);
		add(rtAnalogD8);
		
		// These assignments alone decide which widget edits which model entry. Putting two locals
		// in swapped slots would make init show, and save write, the wrong row's data without any
		// error.
		this.stunde[0] = rtHour1;
		this.stunde[1] = rtHour2;
		this.stunde[2] = rtHour3;
		this.stunde[3] = rtHour4;
		this.stunde[4] = rtHour5;
		this.stunde[5] = rtHour6;
		this.stunde[6] = rtHour7;
		this.stunde[7] = rtHour8;
		
		this.minute[0] = rtMinute1;
		this.minute[1] = rtMinute2;
		this.minute[2] = rtMinute3;
		this.minute[3] = rtMinute4;
		this.minute[4] = rtMinute5;
		this.minute[5] = rtMinute6;
		this.minute[6] = rtMinute7;
		this.minute[7] = rtMinute8;
		
		// The letter in the local name gives the relay column: A goes to relay1, B to relay2, C to
		// relay3 and D to relay4.
		this.relay1[0] = cbRelaisA1;
		this.relay1[1] = cbRelaisA2;
		this.relay1[2] = cbRelaisA3;
		this.relay1[3] = cbRelaisA4;
		this.relay1[4] = cbRelaisA5;
		this.relay1[5] = cbRelaisA6;
		this.relay1[6] = cbRelaisA7;
		this.relay1[7] = cbRelaisA8;
		
		this.relay2[0] = cbRelaisB1;
		this.relay2[1] = cbRelaisB2;
		this.relay2[2] = cbRelaisB3;
		this.relay2[3] = cbRelaisB4;
		this.relay2[4] = cbRelaisB5;
		this.relay2[5] = cbRelaisB6;
		this.relay2[6] = cbRelaisB7;
		this.relay2[7] = cbRelaisB8;
		
		this.relay3[0] = cbRelaisC1;
		this.relay3[1] = cbRelaisC2;
		this.relay3[2] = cbRelaisC3;
		this.relay3[3] = cbRelaisC4;
		this.relay3[4] = cbRelaisC5;
		this.relay3[5] = cbRelaisC6;
		this.relay3[6] = cbRelaisC7;
		this.relay3[7] = cbRelaisC8;
		
		this.relay4[0] = cbRelaisD1;
		this.relay4[1] = cbRelaisD2;
		this.relay4[2] = cbRelaisD3;
		this.relay4[3] = cbRelaisD4;
		this.relay4[4] = cbRelaisD5;
		this.relay4[5] = cbRelaisD6;
		this.relay4[6] = cbRelaisD7;
		this.relay4[7] = cbRelaisD8;
		
		// The offset and Vorgabe fields are bound by row number the same way as the hour and
		// minute fields.
		this.temperaturOffset[0] = rtOffset1;
		this.temperaturOffset[1] = rtOffset2;
		this.temperaturOffset[2] = rtOffset3;
		this.temperaturOffset[3] = rtOffset4;
		this.temperaturOffset[4] = rtOffset5;
		this.temperaturOffset[5] = rtOffset6;
		this.temperaturOffset[6] = rtOffset7;
		this.temperaturOffset[7] = rtOffset8;
		
		this.temperaturVorgabe[0] = rtVorgabe1;
		this.temperaturVorgabe[1] = rtVorgabe2;
		this.temperaturVorgabe[2] = rtVorgabe3;
		this.temperaturVorgabe[3] = rtVorgabe4;
		this.temperaturVorgabe[4] = rtVorgabe5;
		this.temperaturVorgabe[5] = rtVorgabe6;
		this.temperaturVorgabe[6] = rtVorgabe7;
		this.temperaturVorgabe[7] = rtVorgabe8;
		
		// The analog letters A to D map to analogOut1 to analogOut4.
		this.analogOut1[0] = rtAnalogA1;
		this.analogOut1[1] = rtAnalogA2;
		this.analogOut1[2] = rtAnalogA3;
		this.analogOut1[3] = rtAnalogA4;
		this.analogOut1[4] = rtAnalogA5;
		this.analogOut1[5] = rtAnalogA6;
		this.analogOut1[6] = rtAnalogA7;
		this.analogOut1[7] = rtAnalogA8;
		
		this.analogOut2[0] = rtAnalogB1;
		this.analogOut2[1] = rtAnalogB2;
		this.analogOut2[2] = rtAnalogB3;
		this.analogOut2[3] = rtAnalogB4;
		this.analogOut2[4] = rtAnalogB5;
		this.analogOut2[5] = rtAnalogB6;
		this.analogOut2[6] = rtAnalogB7;
		this.analogOut2[7] = rtAnalogB8;
		
		this.analogOut3[0] = rtAnalogC1;
		this.analogOut3[1] = rtAnalogC2;
		this.analogOut3[2] = rtAnalogC3;
		this.analogOut3[3] = rtAnalogC4;
		this.analogOut3[4] = rtAnalogC5;
		this.analogOut3[5] = rtAnalogC6;
		this.analogOut3[6] = rtAnalogC7;
		this.analogOut3[7] = rtAnalogC8;
		
		this.analogOut4[0] = rtAnalogD1;
		this.analogOut4[1] = rtAnalogD2;
		this.analogOut4[2] = rtAnalogD3;
		this.analogOut4[3] = rtAnalogD4;
		this.analogOut4[4] = rtAnalogD5;
		this.analogOut4[5] = rtAnalogD6;
		this.analogOut4[6] = rtAnalogD7;
		this.analogOut4[7] = rtAnalogD8;
		
		// The active checkboxes are bound last. After this, no slot in any of the thirteen arrays
		// is null, which is the condition init and save rely on.
		this.active[0] = cbActive1;
		this.active[1] = cbActive2;
		this.active[2] = cbActive3;
		this.active[3] = cbActive4;
		this.active[4] = cbActive5;
		this.active[5] = cbActive6;
		this.active[6] = cbActive7;
		this.active[7] = cbActive8;
	}
}
