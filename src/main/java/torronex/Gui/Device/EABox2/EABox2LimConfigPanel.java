/*
 * Displays and edits, for an EABox2 device, two sets of lower and upper limit values plus one
 * delay time per analog input, and moves them between its Swing fields and the device's
 * AnalogValue. Set 1 covers eight inputs with a delay field each, set 2 covers seven inputs with
 * no delay. Setup must run in order: jbInit builds the widgets, initLabel gathers them into
 * indexed lists, and init fills them from the device. The Read and Write buttons queue reader or
 * writer tasks through BasicReader and disable themselves until the panel is notified via isReady,
 * writeError or dataChanged. An empty field and the MIN/MAX bounds map to each other in both
 * directions.
 */
package torronex.Gui.Device.EABox2;

import torronex.Device.Common.BasicReader;
import torronex.Device.EABox2.AnalogValue;
import torronex.Device.EABox2.EABox2Device;
import torronex.Device.EABox2.Reader.EABox2AnalogMinMax1Reader;
import torronex.Device.EABox2.Reader.EABox2AnalogMinMax2Reader;
import torronex.Device.EABox2.Writer.EABox2MinMax1Writer;
import torronex.Device.EABox2.Writer.EABox2MinMax2Writer;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Common.RTDoubleField;
import torronex.Gui.Common.RTIntField;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.MainFrame;
import torronex.IPortReader;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.ReadyListener;
import torronex.Tools.WriteListener;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JLabel;

/**
 * Panel for editing the two sets of limit values and the delay times of the
 * analog inputs.
 */
public class EABox2LimConfigPanel extends DeviceSubPanel implements
		DataChangeListener, ErrorListener, WriteListener, ReadyListener {

	/**
	 * Holds every widget with absolute bounds; it fills the centre of this panel's BorderLayout,
	 * with the info panel below it.
	 */
	private javax.swing.JPanel panel_1;
	private javax.swing.JButton schreibenButton;
	private javax.swing.JButton lesenButton;
	private javax.swing.JLabel sekLabel_7;
	private javax.swing.JLabel sekLabel_6;
	private javax.swing.JLabel sekLabel_5;
	private javax.swing.JLabel sekLabel_4;
	private javax.swing.JLabel sekLabel_3;
	private javax.swing.JLabel sekLabel_2;
	private javax.swing.JLabel sekLabel_1;
	private javax.swing.JLabel sekLabel;

	private RTIntField jTFDelay8;
	private RTIntField jTFDelay7;
	private RTIntField jTFDelay6;
	private RTIntField jTFDelay5;
	private RTIntField jTFDelay4;
	private RTIntField jTFDelay3;
	private RTIntField jTFDelay2;
	private RTIntField jTFDelay1;
	private javax.swing.JLabel minLabel_2;
	private javax.swing.JLabel minLabel_1;
	private javax.swing.JLabel minLabel;
	private javax.swing.JLabel labelb8;
	private RTDoubleField jTFLimValue1Max8;
	private javax.swing.JLabel labelb7;
	private RTDoubleField jTFLimValue1Max7;
	private javax.swing.JLabel labelb6;
	private RTDoubleField jTFLimValue1Max6;
	private javax.swing.JLabel labelb5;
	private RTDoubleField jTFLimValue1Max5;
	private javax.swing.JLabel labelb4;
	private RTDoubleField jTFLimValue1Max4;
	private javax.swing.JLabel labelb3;
	private RTDoubleField jTFLimValue1Max3;
	private javax.swing.JLabel labelb2;
	private RTDoubleField jTFLimValue1Max2;
	private javax.swing.JLabel labelb1;
	private RTDoubleField jTFLimValue1Max1;
	private javax.swing.JLabel labela8;
	private javax.swing.JLabel labela7;
	private javax.swing.JLabel labela6;
	private javax.swing.JLabel labela5;
	private javax.swing.JLabel labela4;
	private javax.swing.JLabel labela3;
	private javax.swing.JLabel labela2;
	private javax.swing.JLabel labela1;
	private RTDoubleField jTFLimValue1Min8;
	private javax.swing.JLabel atbefehl3_6;
	private RTDoubleField jTFLimValue1Min7;
	private javax.swing.JLabel atbefehl3_5;
	private RTDoubleField jTFLimValue1Min6;
	private javax.swing.JLabel atbefehl3_4;
	private RTDoubleField jTFLimValue1Min5;
	private javax.swing.JLabel atbefehl3_3;
	private RTDoubleField jTFLimValue1Min4;
	private javax.swing.JLabel atbefehl3_2;
	private RTDoubleField jTFLimValue1Min3;
	private javax.swing.JLabel atbefehl3_1;
	private javax.swing.JLabel atbefehl3;
	private RTDoubleField jTFLimValue1Min2;
	private javax.swing.JLabel atbefehl2;
	private RTDoubleField jTFLimValue1Min1;

	/**
	 * Unit labels to the right of the set-1 lower and upper limit fields; element i belongs to
	 * input i+1, matching the order used by minList1 and maxList1.
	 */
	ArrayList<JLabel> labelAList = new ArrayList<JLabel>();
	ArrayList<JLabel> labelBList = new ArrayList<JLabel>();
	/**
	 * Set-1 limit fields in input order, eight each once initLabel has run; init and save address
	 * them by the same index as the AnalogValue arrays.
	 */
	ArrayList<RTDoubleField> minList1 = new ArrayList<RTDoubleField>();
	ArrayList<RTDoubleField> maxList1 = new ArrayList<RTDoubleField>();

	/**
	 * Unit labels for set 2, which has only seven entries, so any index loop over them must stop
	 * below 7.
	 */
	ArrayList<JLabel> label2AList = new ArrayList<JLabel>();
	ArrayList<JLabel> label2BList = new ArrayList<JLabel>();

	/**
	 * Set-2 limit fields, seven each, index-aligned with the getLimesMin2 and getLimesMax2 arrays.
	 */
	ArrayList<RTDoubleField> minList2 = new ArrayList<RTDoubleField>();
	ArrayList<RTDoubleField> maxList2 = new ArrayList<RTDoubleField>();
	
	/**
	 * One delay field per set-1 input, eight in all, read and written together with set 1.
	 */
	ArrayList<RTIntField> delayList = new ArrayList<RTIntField>();
	
	/**
	 * Receives the status text passed to write(); created in jbInit and placed at the bottom of
	 * the panel.
	 */
	private JInfoPanel infoPanel;
	
	static ResourceBundle res = ResourceBundle
			.getBundle("res.Gui.Device.EABox2.Res");

	/**
	 * The device whose AnalogValue this panel reads and writes; only the three-argument
	 * constructor assigns it, and initComponents, init and save dereference it.
	 */
	MainFrame frame = null;
	EABox2Device device = null;
	/**
	 * Initial text of the set-1 unit labels until init replaces it with each input's own unit
	 * through setUnit1.
	 */
	String unit = "°C";

	/**
	 * Sentinels for an unset limit: a lower limit not above MIN or an upper limit not below MAX is
	 * shown as an empty field, and an empty field is stored as MIN or MAX. For example, a stored
	 * lower limit of exactly -214748.36 fails the "> MIN" test in init and appears blank, and
	 * saving that blank field stores MIN again, so the round trip is stable.
	 */
	public static float MIN = -214748.36f;
	public static float MAX = 214748.36f;

	/**
	 * Builds only the widgets; the device stays null, so init, save and initComponents cannot be
	 * used on an instance made this way.
	 */
	public EABox2LimConfigPanel() {
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Stores the device but builds no widgets; initComponents must be called before the panel is
	 * shown or used.
	 */
	public EABox2LimConfigPanel(MainFrame frame, BasicMainPanel panel,
			EABox2Device device) {
		super(frame, panel, device);
		this.device = device;
	}

	/**
	 * Initialize the panel
	 */
	public void initComponents() {

		// The order matters: initLabel adds the fields created by jbInit to the lists, and init
		// reads those lists by index. Calling initLabel first would fill the lists with nulls, and
		// calling init before initLabel would fail on empty lists.
		try {
			jbInit();
			initLabel();
			init();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Registering after the fields are filled means later device events trigger dataChanged,
		// which reloads the values only for the chosen event types.
		device.addChangeListener(this);
	}

	/**
	 * Only collects references, so it must run after jbInit has created every field. Running it
	 * twice would append duplicates, while index lookups would still hit the first set of widgets.
	 */
	public void initLabel() {
		labelAList.add(labela1);
		labelAList.add(labela2);
		labelAList.add(labela3);
		labelAList.add(labela4);
		labelAList.add(labela5);
		labelAList.add(labela6);
		labelAList.add(labela7);
		labelAList.add(labela8);

		labelBList.add(labelb1);
		labelBList.add(labelb2);
		labelBList.add(labelb3);
		labelBList.add(labelb4);
		labelBList.add(labelb5);
		labelBList.add(labelb6);
		labelBList.add(labelb7);
		labelBList.add(labelb8);

		// Only seven set-2 unit labels exist, in contrast to the eight of set 1.
		label2AList.add(label2a1);
		label2AList.add(label2a2);
		label2AList.add(label2a3);
		label2AList.add(label2a4);
		label2AList.add(label2a5);
		label2AList.add(label2a6);
		label2AList.add(label2a7);

		label2BList.add(label2b1);
		label2BList.add(label2b2);
		label2BList.add(label2b3);
		label2BList.add(label2b4);
		label2BList.add(label2b5);
		label2BList.add(label2b6);
		label2BList.add(label2b7);

		minList1.add(jTFLimValue1Min1);
		minList1.add(jTFLimValue1Min2);
		minList1.add(jTFLimValue1Min3);
		minList1.add(jTFLimValue1Min4);
		minList1.add(jTFLimValue1Min5);
		minList1.add(jTFLimValue1Min6);
		minList1.add(jTFLimValue1Min7);
		minList1.add(jTFLimValue1Min8);

		maxList1.add(jTFLimValue1Max1);
		maxList1.add(jTFLimValue1Max2);
		maxList1.add(jTFLimValue1Max3);
		maxList1.add(jTFLimValue1Max4);
		maxList1.add(jTFLimValue1Max5);
		maxList1.add(jTFLimValue1Max6);
		maxList1.add(jTFLimValue1Max7);
		maxList1.add(jTFLimValue1Max8);
		
		delayList.add(jTFDelay1);
		delayList.add(jTFDelay2);
		delayList.add(jTFDelay3);
		delayList.add(jTFDelay4);
		delayList.add(jTFDelay5);
		delayList.add(jTFDelay6);
		delayList.add(jTFDelay7);
		delayList.add(jTFDelay8);

		
		// The set-2 getters were already called from jbInit, so these fields are the instances
		// already on the panel, not new ones.
		minList2.add(jTFLimValue2Min1);
		minList2.add(jTFLimValue2Min2);
		minList2.add(jTFLimValue2Min3);
		minList2.add(jTFLimValue2Min4);
		minList2.add(jTFLimValue2Min5);
		minList2.add(jTFLimValue2Min6);
		minList2.add(jTFLimValue2Min7);
		
		maxList2.add(jTFLimValue2Max1);
		maxList2.add(jTFLimValue2Max2);
		maxList2.add(jTFLimValue2Max3);
		maxList2.add(jTFLimValue2Max4);
		maxList2.add(jTFLimValue2Max5);
		maxList2.add(jTFLimValue2Max6);
		maxList2.add(jTFLimValue2Max7);
		
	}

	/**
	 * Sets the unit text for input index in both sets; index runs from 0 to 7. The index < 7 guard
	 * keeps index 7 (the eighth input) from reaching the seven-element set-2 lists, where get(7)
	 * would throw IndexOutOfBoundsException.
	 */
	public void setUnit1(int index, String unit) {
		labelAList.get(index).setText(unit);
		labelBList.get(index).setText(unit);
		if (index < 7) {
			label2AList.get(index).setText(unit);
			label2BList.get(index).setText(unit);
		
		}
	}

	/**
	 * @return The PanelName to show as Tab
	 */
	public String getPanelName() {
		return "Grenzwerte";
	}

	/**
	 * Fills the fields with the limit values of the device; values at the
	 * MIN/MAX bounds are shown as empty fields.
	 */
	public void init() {
		// invalidate and the closing validate frame the bulk update so the layout is recomputed
		// once after all fields change.
		invalidate();
		AnalogValue a = device.getAnalogValue();

		// Set 1 and the delays cover eight inputs, so the AnalogValue arrays for min1, max1, delay
		// and unit must hold at least eight entries.
		for (int i = 0; i < 8; i++) {

			// Strictly greater than MIN: a value equal to the sentinel counts as unset and clears
			// the field instead of showing the number.
			if (a.getLimesMin1()[i] > MIN) {
				minList1.get(i).setValue(a.getLimesMin1()[i], 1);
			} else {
				minList1.get(i).setText("");
			}

			// Mirrors the lower-limit test with "< MAX", so a stored upper limit equal to MAX
			// shows as empty.
			if (a.getLimesMax1()[i] < MAX) {
				maxList1.get(i).setValue(a.getLimesMax1()[i], 1);
			} else {
				maxList1.get(i).setText("");
			}
			// Delays have no unset sentinel and are always shown as a number; unit text is also
			// refreshed here for each input in both sets.
			delayList.get(i).setValue(a.getDelaySec()[i]);
			setUnit1(i, a.getUnit()[i]);
		}

		// Only seven set-2 entries are shown, matching the seven-element minList2 and maxList2.
		for (int i = 0; i < 7; i++) {
			if (a.getLimesMin2()[i] > MIN) {
				minList2.get(i).setValue(a.getLimesMin2()[i], 1);
			} else {
				minList2.get(i).setText("");
			}

			if (a.getLimesMax2()[i] < MAX) {
				maxList2.get(i).setValue(a.getLimesMax2()[i], 1);
			} else {
				maxList2.get(i).setText("");
			}
		}
		
		validate();

	}

	/**
	 * Converts by string concatenation, so 21.5 becomes "21.5" with no rounding or unit.
	 */
	public String getTemp(double value) {
		return "" + value;
	}

	/**
	 * Stores the entered limit values in the device; empty fields are stored
	 * as MIN/MAX.
	 */
	public void save() {
		// Any exception from a field conversion or a setter ends the loop at that point and skips
		// device.save(); entries already set on the AnalogValue stay changed.
		try {
			AnalogValue a = device.getAnalogValue();
			// Copies into the AnalogValue returned by the device rather than into a copy, so the
			// writers started in writeData see these values through the same device.
			for (int i = 0; i < 8; i++) {
				// Checks text length rather than value: any non-empty text goes through getDouble,
				// while an empty field stores the MIN sentinel, which init later shows as empty
				// again.
				if (minList1.get(i).getText().length() > 0) {
					a.setLimesMin1(i, minList1.get(i).getDouble());
				} else {
					a.setLimesMin1(i, MIN);
				}
	
				if (maxList1.get(i).getText().length() > 0) {
					a.setLimesMax1(i, maxList1.get(i).getDouble());
				} else {
					a.setLimesMax1(i, MAX);
				}
				// Delay has no empty case and is always taken from getInt.
				a.setDelaySec(i, delayList.get(i).getInt());
			}
			
			// Seven entries, so the eighth input has no set-2 limits to store.
			for (int i = 0; i < 7; i++) {
				if (minList2.get(i).getText().length() > 0) {
					a.setLimesMin2(i, minList2.get(i).getDouble());
				} else {
					a.setLimesMin2(i, MIN);
				}
	
				if (maxList2.get(i).getText().length() > 0) {
					a.setLimesMax2(i, maxList2.get(i).getDouble());
				} else {
					a.setLimesMax2(i, MAX);
				}
			}

			// Runs only after all fields were copied without an exception.
			device.save();
		} catch (Exception ex) {
			// Failures are only printed, so the caller cannot tell whether the values were stored;
			// writeData still continues to the writers.
			ex.printStackTrace();
		}

	}

	public void removeListener() {
	}

	/**
	 * Reloads the fields on the relevant device events and re-enables the
	 * buttons.
	 */
	public synchronized void dataChanged(Object source, int type) {
		// device event codes that require a reload of the values
		if (type == 10001 || type == 260 || type == 514) {
			init();
		}
		// Runs for every event type, not only the reload ones, so any device notification
		// re-enables the Read and Write buttons.
		setActive();
	}

	/**
	 * Bound to the Read button in jbInit.
	 */
	private class LesenButtonActionListener implements ActionListener {

		public void actionPerformed(ActionEvent arg0) {
			readData();

		}
	}

	/**
	 * Bound to the Write button in jbInit.
	 */
	private class SchreibenButtonActionListener implements ActionListener {

		public void actionPerformed(ActionEvent arg0) {

			writeData();

		}
	}

	/**
	 * GUI
	 * 
	 * @throws Exception
	 */
	private void jbInit() throws Exception {
		// The preferred size reserves room for the absolutely placed widgets, which a null layout
		// does not report on its own.
		this.setPreferredSize(new java.awt.Dimension(927, 592));
		this.setLayout(new java.awt.BorderLayout());
		this.setMinimumSize(new java.awt.Dimension(0, 0));
		panel_1 = new javax.swing.JPanel();
		// With a null layout every child must have explicit bounds; a child added without
		// setBounds has zero size and is not visible.
		panel_1.setLayout(null);
		this.add(panel_1, java.awt.BorderLayout.CENTER);
		// Set-1 rows sit at x=69 (lower limit), 130 (unit), 182 (upper limit), 243 (unit) and 308
		// (delay), with rows about 34 to 38 pixels apart from y=68 down to y=316.
		jTFLimValue1Min1 = new RTDoubleField();
		jTFLimValue1Min1.setBounds(69, 68, 55, 20);
		panel_1.add(jTFLimValue1Min1);

		atbefehl2 = new javax.swing.JLabel();
		atbefehl2.setText("1.");
		atbefehl2.setBounds(37, 68, 26, 20);
		panel_1.add(atbefehl2);

		jTFLimValue1Min2 = new RTDoubleField();
		jTFLimValue1Min2.setBounds(69, 102, 55, 20);
		panel_1.add(jTFLimValue1Min2);

		atbefehl3 = new javax.swing.JLabel();
		atbefehl3.setText("2.");
		atbefehl3.setBounds(37, 101, 26, 20);
		panel_1.add(atbefehl3);

		atbefehl3_1 = new javax.swing.JLabel();
		atbefehl3_1.setText("3.");
		atbefehl3_1.setBounds(37, 138, 26, 20);
		panel_1.add(atbefehl3_1);

		jTFLimValue1Min3 = new RTDoubleField();
		jTFLimValue1Min3.setBounds(69, 139, 55, 20);
		panel_1.add(jTFLimValue1Min3);

		atbefehl3_2 = new javax.swing.JLabel();
		atbefehl3_2.setText("4.");
		atbefehl3_2.setBounds(37, 176, 26, 20);
		panel_1.add(atbefehl3_2);

		jTFLimValue1Min4 = new RTDoubleField();
		jTFLimValue1Min4.setBounds(69, 177, 55, 20);
		panel_1.add(jTFLimValue1Min4);

		atbefehl3_3 = new javax.swing.JLabel();
		atbefehl3_3.setText("5.");
		atbefehl3_3.setBounds(37, 207, 26, 20);
		panel_1.add(atbefehl3_3);

		jTFLimValue1Min5 = new RTDoubleField();
		jTFLimValue1Min5.setBounds(69, 207, 55, 20);
		panel_1.add(jTFLimValue1Min5);

		atbefehl3_4 = new javax.swing.JLabel();
		atbefehl3_4.setText("6.");
		atbefehl3_4.setBounds(37, 241, 26, 20);
		panel_1.add(atbefehl3_4);

		jTFLimValue1Min6 = new RTDoubleField();
		jTFLimValue1Min6.setBounds(69, 241, 55, 20);
		panel_1.add(jTFLimValue1Min6);

		atbefehl3_5 = new javax.swing.JLabel();
		atbefehl3_5.setText("7.");
		atbefehl3_5.setBounds(37, 277, 26, 20);
		panel_1.add(atbefehl3_5);

		jTFLimValue1Min7 = new RTDoubleField();
		jTFLimValue1Min7.setBounds(69, 277, 55, 20);
		panel_1.add(jTFLimValue1Min7);

		atbefehl3_6 = new javax.swing.JLabel();
		atbefehl3_6.setText("8.");
		atbefehl3_6.setBounds(37, 316, 26, 20);
		panel_1.add(atbefehl3_6);

		jTFLimValue1Min8 = new RTDoubleField();
		jTFLimValue1Min8.setBounds(69, 316, 55, 20);
		panel_1.add(jTFLimValue1Min8);

		// Each set-1 unit label starts with the unit field's text; init replaces it per input
		// through setUnit1.
		labela1 = new javax.swing.JLabel();
		labela1.setText(unit);
		labela1.setBounds(130, 71, 46, 14);
		panel_1.add(labela1);

		labela2 = new javax.swing.JLabel();
		labela2.setText(unit);
		labela2.setBounds(130, 104, 46, 14);
		panel_1.add(labela2);

		labela3 = new javax.swing.JLabel();
		labela3.setText(unit);
		labela3.setBounds(130, 141, 46, 14);
		panel_1.add(labela3);

		labela4 = new javax.swing.JLabel();
		labela4.setText(unit);
		labela4.setBounds(130, 179, 46, 14);
		panel_1.add(labela4);

		labela5 = new javax.swing.JLabel();
		labela5.setText(unit);
		labela5.setBounds(130, 209, 46, 14);
		panel_1.add(labela5);

		labela6 = new javax.swing.JLabel();
		labela6.setText(unit);
		labela6.setBounds(130, 243, 46, 14);
		panel_1.add(labela6);

		labela7 = new javax.swing.JLabel();
		labela7.setText(unit);
		labela7.setBounds(130, 280, 46, 14);
		panel_1.add(labela7);

		labela8 = new javax.swing.JLabel();
		labela8.setText(unit);
		labela8.setBounds(130, 318, 46, 14);
		panel_1.add(labela8);

		jTFLimValue1Max1 = new RTDoubleField();
		jTFLimValue1Max1.setBounds(182, 67, 55, 20);
		panel_1.add(jTFLimValue1Max1);

		labelb1 = new javax.swing.JLabel();
		labelb1.setText(unit);
		labelb1.setBounds(243, 70, 46, 14);
		panel_1.add(labelb1);

		jTFLimValue1Max2 = new RTDoubleField();
		jTFLimValue1Max2.setBounds(182, 101, 55, 20);
		panel_1.add(jTFLimValue1Max2);

		labelb2 = new javax.swing.JLabel();
		labelb2.setText(unit);
		labelb2.setBounds(243, 104, 46, 14);
		panel_1.add(labelb2);

		jTFLimValue1Max3 = new RTDoubleField();
		jTFLimValue1Max3.setBounds(182, 138, 55, 20);
		panel_1.add(jTFLimValue1Max3);

		labelb3 = new javax.swing.JLabel();
		labelb3.setText(unit);
		labelb3.setBounds(243, 141, 46, 14);
		panel_1.add(labelb3);

		jTFLimValue1Max4 = new RTDoubleField();
		jTFLimValue1Max4.setBounds(182, 176, 55, 20);
		panel_1.add(jTFLimValue1Max4);

		labelb4 = new javax.swing.JLabel();
		labelb4.setText(unit);
		labelb4.setBounds(243, 179, 46, 14);
		panel_1.add(labelb4);

		jTFLimValue1Max5 = new RTDoubleField();
		jTFLimValue1Max5.setBounds(182, 207, 55, 20);
		panel_1.add(jTFLimValue1Max5);

		labelb5 = new javax.swing.JLabel();
		labelb5.setText(unit);
		labelb5.setBounds(243, 210, 46, 14);
		panel_1.add(labelb5);

		jTFLimValue1Max6 = new RTDoubleField();
		jTFLimValue1Max6.setBounds(182, 241, 55, 20);
		panel_1.add(jTFLimValue1Max6);

		labelb6 = new javax.swing.JLabel();
		labelb6.setText(unit);
		labelb6.setBounds(243, 244, 46, 14);
		panel_1.add(labelb6);

		jTFLimValue1Max7 = new RTDoubleField();
		jTFLimValue1Max7.setBounds(182, 277, 55, 20);
		panel_1.add(jTFLimValue1Max7);

		labelb7 = new javax.swing.JLabel();
		labelb7.setText(unit);
		labelb7.setBounds(243, 280, 46, 14);
		panel_1.add(labelb7);

		jTFLimValue1Max8 = new RTDoubleField();
		jTFLimValue1Max8.setBounds(182, 316, 55, 20);
		panel_1.add(jTFLimValue1Max8);

		labelb8 = new javax.swing.JLabel();
		labelb8.setText(unit);
		labelb8.setBounds(243, 319, 46, 14);
		panel_1.add(labelb8);

		// The column headers sit at y=35, above the first input row.
		minLabel = new javax.swing.JLabel();
		minLabel.setFont(new java.awt.Font("", java.awt.Font.BOLD, 12));
		minLabel.setText("Unterschreitung 1");
		minLabel.setBounds(69, 35, 107, 27);
		panel_1.add(minLabel);

		minLabel_1 = new javax.swing.JLabel();
		minLabel_1.setFont(new java.awt.Font("", java.awt.Font.BOLD, 12));
		minLabel_1.setText("Überschreitung 1");
		minLabel_1.setBounds(182, 35, 116, 27);
		panel_1.add(minLabel_1);

		minLabel_2 = new javax.swing.JLabel();
		minLabel_2.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
		minLabel_2.setText("Verzögerungszeit");
		minLabel_2.setBounds(308, 36, 116, 27);
		panel_1.add(minLabel_2);

		// Delay fields hold integer seconds in the column at x=308, one per set-1 row.
		jTFDelay1 = new RTIntField();
		jTFDelay1.setBounds(308, 68, 55, 20);
		panel_1.add(jTFDelay1);

		jTFDelay2 = new RTIntField();
		jTFDelay2.setBounds(308, 102, 55, 20);
		panel_1.add(jTFDelay2);

		jTFDelay3 = new RTIntField();
		jTFDelay3.setBounds(308, 139, 55, 20);
		panel_1.add(jTFDelay3);

		jTFDelay4 = new RTIntField();
		jTFDelay4.setBounds(308, 177, 55, 20);
		panel_1.add(jTFDelay4);

		jTFDelay5 = new RTIntField();
		jTFDelay5.setBounds(308, 208, 55, 20);
		panel_1.add(jTFDelay5);

		jTFDelay6 = new RTIntField();
		jTFDelay6.setBounds(308, 242, 55, 20);
		panel_1.add(jTFDelay6);

		jTFDelay7 = new RTIntField();
		jTFDelay7.setBounds(308, 278, 55, 20);
		panel_1.add(jTFDelay7);

		jTFDelay8 = new RTIntField();
		jTFDelay8.setBounds(308, 317, 55, 20);
		panel_1.add(jTFDelay8);

		sekLabel = new javax.swing.JLabel();
		sekLabel.setText("Sek.");
		sekLabel.setBounds(369, 70, 66, 16);
		panel_1.add(sekLabel);

		sekLabel_1 = new javax.swing.JLabel();
		sekLabel_1.setText("Sek.");
		sekLabel_1.setBounds(369, 104, 66, 16);
		panel_1.add(sekLabel_1);

		sekLabel_2 = new javax.swing.JLabel();
		sekLabel_2.setText("Sek.");
		sekLabel_2.setBounds(369, 140, 66, 16);
		panel_1.add(sekLabel_2);

		sekLabel_3 = new javax.swing.JLabel();
		sekLabel_3.setText("Sek.");
		sekLabel_3.setBounds(369, 178, 66, 16);
		panel_1.add(sekLabel_3);

		sekLabel_4 = new javax.swing.JLabel();
		sekLabel_4.setText("Sek.");
		sekLabel_4.setBounds(369, 209, 66, 16);
		panel_1.add(sekLabel_4);

		sekLabel_5 = new javax.swing.JLabel();
		sekLabel_5.setText("Sek.");
		sekLabel_5.setBounds(369, 243, 66, 16);
		panel_1.add(sekLabel_5);

		sekLabel_6 = new javax.swing.JLabel();
		sekLabel_6.setText("Sek.");
		sekLabel_6.setBounds(369, 279, 66, 16);
		panel_1.add(sekLabel_6);

		sekLabel_7 = new javax.swing.JLabel();
		sekLabel_7.setText("Sek.");
		sekLabel_7.setBounds(369, 318, 66, 16);
		panel_1.add(sekLabel_7);

		// Both buttons sit below the last row at y=363; their listeners start the asynchronous
		// read and write sequences.
		lesenButton = new javax.swing.JButton();
		lesenButton.addActionListener(new LesenButtonActionListener());
		lesenButton.setText("Lesen");
		lesenButton.setBounds(37, 363, 106, 26);
		panel_1.add(lesenButton);

		schreibenButton = new javax.swing.JButton();
		schreibenButton.addActionListener(new SchreibenButtonActionListener());
		schreibenButton.setText("Schreiben");
		schreibenButton.setBounds(243, 363, 106, 26);
		panel_1.add(schreibenButton);
		// Each lazy getter creates its widget on first call, so this block both builds and adds
		// the set-2 columns at x=430 to 604, on the same row heights as set 1.
		panel_1.add(getLblUnterschreitung());
		panel_1.add(getLblberschreitung());
		panel_1.add(getJTFLimValue2Min1());
		panel_1.add(getLabel2a1());
		panel_1.add(getJTFLimValue2Max1());
		panel_1.add(getLabel2b1());
		panel_1.add(getJTFLimValue2Min2());
		panel_1.add(getLabel2a2());
		panel_1.add(getJTFLimValue2Max2());
		panel_1.add(getLabel2b2());
		panel_1.add(getJTFLimValue2Min3());
		panel_1.add(getLabel2a3());
		panel_1.add(getJTFLimValue2Max3());
		panel_1.add(getLabel2b3());
		panel_1.add(getJTFLimValue2Min4());
		panel_1.add(getLabel2a4());
		panel_1.add(getJTFLimValue2Max4());
		panel_1.add(getLabel2b4());
		panel_1.add(getJTFLimValue2Min5());
		panel_1.add(getLabel2a5());
		panel_1.add(getJTFLimValue2Max5());
		panel_1.add(getLabel2b5());
		panel_1.add(getJTFLimValue2Min6());
		panel_1.add(getLabel2a6());
		panel_1.add(getJTFLimValue2Max6());
		panel_1.add(getLabel2b6());
		panel_1.add(getJTFLimValue2Min7());
		panel_1.add(getLabel2a7());
		panel_1.add(getJTFLimValue2Max7());
		panel_1.add(getLabel2b7());
		
		panel_1.add(getLblNewLabel());
		panel_1.add(getLblMax());
		// Placed at BorderLayout.SOUTH with a preferred height of 100, so it stays under the
		// absolutely laid-out grid.
		infoPanel = JInfoPanel.create();
		infoPanel.setPreferredSize(new java.awt.Dimension(0, 100));
		this.add(infoPanel, java.awt.BorderLayout.SOUTH);
	}

	/**
	 * A write error does not change any field; it only re-enables the buttons so the user can
	 * retry.
	 */
	public void writeError(Object device, int i, String text) {
		setActive();		
	}

	/**
	 * Messages whose source is an IPortReader are dropped; all others go to the info panel, and a
	 * failure there is only printed.
	 */
	public void write(Object device, String text) {
		if (device instanceof IPortReader == false) {
			try {
				infoPanel.write(text);
			} catch (Exception ex) {

				ex.printStackTrace();
			}
		}
	}

	/**
	 * Completion of the queued tasks re-enables the buttons disabled in readData or writeData.
	 */
	public void isReady(Object object) {
		setActive();
	}
	
	/**
	 * Keeps a second read or write from starting while one sequence is still running.
	 */
	public void setInActive(){
		lesenButton.setEnabled(false);	
		schreibenButton.setEnabled(false);
	}
	public void setActive(){
		lesenButton.setEnabled(true);	
		schreibenButton.setEnabled(true);
	}
	
	/**
	 * Disables the buttons first, then queues two readers in list order, set 1 then set 2, for
	 * BasicReader to run. The fields are updated later by init when dataChanged receives one of
	 * its reload event types, not by this method.
	 */
	public void readData(){
		setInActive();
		ArrayList<BasicReader> list = new ArrayList<BasicReader>();
		EABox2AnalogMinMax1Reader eaBox2MinMaxReader = new EABox2AnalogMinMax1Reader(device);
		list.add(eaBox2MinMaxReader);
		EABox2AnalogMinMax2Reader eaBox2MinMaxReader2 = new EABox2AnalogMinMax2Reader(device);
		list.add(eaBox2MinMaxReader2);		
		// The panel is passed three times as the listener arguments, one instance serving the
		// roles it implements.
		BasicReader.startReader(this, this, this, list);
	}
	
	/**
	 * save() runs before the writers are created so the device holds the values entered in the
	 * fields. Because save only prints its errors, the writers are started even when a field could
	 * not be converted.
	 */
	public void writeData(){
		save();
		setInActive();
		ArrayList<BasicReader> list = new ArrayList<BasicReader>();
		EABox2MinMax1Writer eaBox2MinMaxWriter = new EABox2MinMax1Writer(
				device);
		list.add(eaBox2MinMaxWriter);
		EABox2MinMax2Writer eaBox2MinMaxWriter2 = new EABox2MinMax2Writer(
				device);
		list.add(eaBox2MinMaxWriter2);
		// Writers go in the same order as the readers: set 1, then set 2. The buttons stay
		// disabled until isReady, writeError or dataChanged calls setActive.
		BasicReader.startReader(this, this, this, list);
		
	}

	/**
	 * Set-2 widgets are created by the lazy getters below, which jbInit calls once each; after
	 * that, every getter returns the same instance.
	 */
	private javax.swing.JLabel lblUnterschreitung;
	private javax.swing.JLabel lblberschreitung;
	private RTDoubleField jTFLimValue2Min1;
	private javax.swing.JLabel label2a1;
	private RTDoubleField jTFLimValue2Max1;
	private javax.swing.JLabel label2b1;
	private RTDoubleField jTFLimValue2Min2;
	private javax.swing.JLabel label2a2;
	private RTDoubleField jTFLimValue2Max2;
	private javax.swing.JLabel label2b2;
	private RTDoubleField jTFLimValue2Min3;
	private javax.swing.JLabel label2a3;
	private RTDoubleField jTFLimValue2Max3;
	private javax.swing.JLabel label2b3;
	private RTDoubleField jTFLimValue2Min4;
	private javax.swing.JLabel label2a4;
	private RTDoubleField jTFLimValue2Max4;
	private javax.swing.JLabel label2b4;
	private RTDoubleField jTFLimValue2Min5;
	private javax.swing.JLabel label2a5;
	private RTDoubleField jTFLimValue2Max5;
	private javax.swing.JLabel label2b5;
	private RTDoubleField jTFLimValue2Min6;
	private javax.swing.JLabel label2a6;
	private RTDoubleField jTFLimValue2Max6;
	private javax.swing.JLabel label2b6;
	private RTDoubleField jTFLimValue2Min7;
	private javax.swing.JLabel label2a7;
	private RTDoubleField jTFLimValue2Max7;
	private javax.swing.JLabel label2b7;



	private JLabel lblNewLabel;

	/**
	 * Header of the set-2 lower-limit column, aligned with the fields at x=430.
	 */
	protected JLabel getLblUnterschreitung() {
		if (lblUnterschreitung == null) {
			lblUnterschreitung = new javax.swing.JLabel();
			lblUnterschreitung.setText("Unterschreitung 2");
			lblUnterschreitung.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
			lblUnterschreitung.setBounds(430, 35, 107, 27);
		}
		return lblUnterschreitung;
	}

	protected JLabel getLblberschreitung() {
		if (lblberschreitung == null) {
			lblberschreitung = new javax.swing.JLabel();
			lblberschreitung.setText("Überschreitung 2");
			lblberschreitung.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
			lblberschreitung.setBounds(543, 35, 116, 27);
		}
		return lblberschreitung;
	}

	/**
	 * Each set-2 field getter follows the same pattern: create on the first call with fixed bounds
	 * in the x=430 (lower) or x=543 (upper) column, then return the cached instance.
	 */
	protected RTDoubleField getJTFLimValue2Min1() {
		if (jTFLimValue2Min1 == null) {
			jTFLimValue2Min1 = new RTDoubleField();
			jTFLimValue2Min1.setBounds(430, 68, 55, 20);
		}
		return jTFLimValue2Min1;
	}

	/**
	 * The set-2 unit labels start as a fixed "°C" instead of the unit field; init overwrites seven
	 * of them through setUnit1.
	 */
	protected javax.swing.JLabel getLabel2a1() {
		if (label2a1 == null) {
			label2a1 = new javax.swing.JLabel();
			label2a1.setText("°C");
			label2a1.setBounds(491, 71, 46, 14);
		}
		return label2a1;
	}

	protected RTDoubleField getJTFLimValue2Max1() {
		if (jTFLimValue2Max1 == null) {
			jTFLimValue2Max1 = new RTDoubleField();
			jTFLimValue2Max1.setBounds(543, 67, 55, 20);
		}
		return jTFLimValue2Max1;
	}

	protected javax.swing.JLabel getLabel2b1() {
		if (label2b1 == null) {
			label2b1 = new javax.swing.JLabel();
			label2b1.setText("°C");
			label2b1.setBounds(604, 70, 46, 14);
		}
		return label2b1;
	}

	protected RTDoubleField getJTFLimValue2Min2() {
		if (jTFLimValue2Min2 == null) {
			jTFLimValue2Min2 = new RTDoubleField();
			jTFLimValue2Min2.setBounds(430, 102, 55, 20);
		}
		return jTFLimValue2Min2;
	}

	protected javax.swing.JLabel getLabel2a2() {
		if (label2a2 == null) {
			label2a2 = new javax.swing.JLabel();
			label2a2.setText("°C");
			label2a2.setBounds(491, 104, 46, 14);
		}
		return label2a2;
	}

	protected RTDoubleField getJTFLimValue2Max2() {
		if (jTFLimValue2Max2 == null) {
			jTFLimValue2Max2 = new RTDoubleField();
			jTFLimValue2Max2.setBounds(543, 101, 55, 20);
		}
		return jTFLimValue2Max2;
	}

	protected javax.swing.JLabel getLabel2b2() {
		if (label2b2 == null) {
			label2b2 = new javax.swing.JLabel();
			label2b2.setText("°C");
			label2b2.setBounds(604, 104, 46, 14);
		}
		return label2b2;
	}

	protected RTDoubleField getJTFLimValue2Min3() {
		if (jTFLimValue2Min3 == null) {
			jTFLimValue2Min3 = new RTDoubleField();
			jTFLimValue2Min3.setBounds(430, 139, 55, 20);
		}
		return jTFLimValue2Min3;
	}

	protected javax.swing.JLabel getLabel2a3() {
		if (label2a3 == null) {
			label2a3 = new javax.swing.JLabel();
			label2a3.setText("°C");
			label2a3.setBounds(491, 141, 46, 14);
		}
		return label2a3;
	}

	protected RTDoubleField getJTFLimValue2Max3() {
		if (jTFLimValue2Max3 == null) {
			jTFLimValue2Max3 = new RTDoubleField();
			jTFLimValue2Max3.setBounds(543, 138, 55, 20);
		}
		return jTFLimValue2Max3;
	}

	protected javax.swing.JLabel getLabel2b3() {
		if (label2b3 == null) {
			label2b3 = new javax.swing.JLabel();
			label2b3.setText("°C");
			label2b3.setBounds(604, 141, 46, 14);
		}
		return label2b3;
	}

	protected RTDoubleField getJTFLimValue2Min4() {
		if (jTFLimValue2Min4 == null) {
			jTFLimValue2Min4 = new RTDoubleField();
			jTFLimValue2Min4.setBounds(430, 177, 55, 20);
		}
		return jTFLimValue2Min4;
	}

	protected javax.swing.JLabel getLabel2a4() {
		if (label2a4 == null) {
			label2a4 = new javax.swing.JLabel();
			label2a4.setText("°C");
			label2a4.setBounds(491, 179, 46, 14);
		}
		return label2a4;
	}

	protected RTDoubleField getJTFLimValue2Max4() {
		if (jTFLimValue2Max4 == null) {
			jTFLimValue2Max4 = new RTDoubleField();
			jTFLimValue2Max4.setBounds(543, 176, 55, 20);
		}
		return jTFLimValue2Max4;
	}

	protected javax.swing.JLabel getLabel2b4() {
		if (label2b4 == null) {
			label2b4 = new javax.swing.JLabel();
			label2b4.setText("°C");
			label2b4.setBounds(604, 179, 46, 14);
		}
		return label2b4;
	}

	protected RTDoubleField getJTFLimValue2Min5() {
		if (jTFLimValue2Min5 == null) {
			jTFLimValue2Min5 = new RTDoubleField();
			jTFLimValue2Min5.setBounds(430, 207, 55, 20);
		}
		return jTFLimValue2Min5;
	}

	protected javax.swing.JLabel getLabel2a5() {
		if (label2a5 == null) {
			label2a5 = new javax.swing.JLabel();
			label2a5.setText("°C");
			label2a5.setBounds(491, 209, 46, 14);
		}
		return label2a5;
	}

	protected RTDoubleField getJTFLimValue2Max5() {
		if (jTFLimValue2Max5 == null) {
			jTFLimValue2Max5 = new RTDoubleField();
			jTFLimValue2Max5.setBounds(543, 207, 55, 20);
		}
		return jTFLimValue2Max5;
	}

	protected javax.swing.JLabel getLabel2b5() {
		if (label2b5 == null) {
			label2b5 = new javax.swing.JLabel();
			label2b5.setText("°C");
			label2b5.setBounds(604, 210, 46, 14);
		}
		return label2b5;
	}

	protected RTDoubleField getJTFLimValue2Min6() {
		if (jTFLimValue2Min6 == null) {
			jTFLimValue2Min6 = new RTDoubleField();
			jTFLimValue2Min6.setBounds(430, 241, 55, 20);
		}
		return jTFLimValue2Min6;
	}

	protected javax.swing.JLabel getLabel2a6() {
		if (label2a6 == null) {
			label2a6 = new javax.swing.JLabel();
			label2a6.setText("°C");
			label2a6.setBounds(491, 243, 46, 14);
		}
		return label2a6;
	}

	protected RTDoubleField getJTFLimValue2Max6() {
		if (jTFLimValue2Max6 == null) {
			jTFLimValue2Max6 = new RTDoubleField();
			jTFLimValue2Max6.setBounds(543, 241, 55, 20);
		}
		return jTFLimValue2Max6;
	}

	protected javax.swing.JLabel getLabel2b6() {
		if (label2b6 == null) {
			label2b6 = new javax.swing.JLabel();
			label2b6.setText("°C");
			label2b6.setBounds(604, 244, 46, 14);
		}
		return label2b6;
	}

	protected RTDoubleField getJTFLimValue2Min7() {
		if (jTFLimValue2Min7 == null) {
			jTFLimValue2Min7 = new RTDoubleField();
			jTFLimValue2Min7.setBounds(430, 277, 55, 20);
		}
		return jTFLimValue2Min7;
	}

	protected javax.swing.JLabel getLabel2a7() {
		if (label2a7 == null) {
			label2a7 = new javax.swing.JLabel();
			label2a7.setText("°C");
			label2a7.setBounds(491, 280, 46, 14);
		}
		return label2a7;
	}

	protected RTDoubleField getJTFLimValue2Max7() {
		if (jTFLimValue2Max7 == null) {
			jTFLimValue2Max7 = new RTDoubleField();
			jTFLimValue2Max7.setBounds(543, 277, 55, 20);
		}
		return jTFLimValue2Max7;
	}

	protected javax.swing.JLabel getLabel2b7() {
		if (label2b7 == null) {
			label2b7 = new javax.swing.JLabel();
			label2b7.setText("°C");
			label2b7.setBounds(604, 280, 46, 14);
		}
		return label2b7;
	}

	private JLabel lblMax;
	
	/**
	 * The two titles at the top (y=0) sit above the set-1 and set-2 column groups, using a larger
	 * 15-point bold font than the 12-point column headers.
	 */
	protected JLabel getLblNewLabel() {
		if (lblNewLabel == null) {
			lblNewLabel = new JLabel("Max. 1");
			lblNewLabel.setFont(new Font("Tahoma", Font.BOLD, 15));
			lblNewLabel.setBounds(130, 0, 72, 33);
		}
		return lblNewLabel;
	}
	protected JLabel getLblMax() {
		if (lblMax == null) {
			lblMax = new JLabel("Max. 2");
			lblMax.setFont(new Font("Tahoma", Font.BOLD, 15));
			lblMax.setBounds(478, 0, 72, 33);
		}
		return lblMax;
	}

}
