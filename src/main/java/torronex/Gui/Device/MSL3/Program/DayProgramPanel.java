/*
 * A panel for editing the eight switching times of a DayProgram. Each row holds an hour field, a
 * minute field, two relay checkboxes and an active checkbox. jbInit places all forty widgets at
 * fixed positions and files them into five parallel arrays by row. init then copies the DayProgram
 * values into the widgets, and save writes the widget values back by the same index. Edits reach
 * the DayProgram only when save is called.
 */
package torronex.Gui.Device.MSL3.Program;

import torronex.Device.MSL3.DayProgram;
import torronex.Gui.Common.RTIntField;
import torronex.Gui.Device.MSL3.MSL3InputPanel;

import java.util.ResourceBundle;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class DayProgramPanel extends JPanel {
	/**
	 * The five arrays are parallel. Index i holds the widgets of row i+1, so "Zeitschaltuhr 1" is
	 * index 0.
	 */
	RTIntField stunde[] = new RTIntField[8];
	RTIntField minute[] = new RTIntField[8];
	JCheckBox relay1[] = new JCheckBox[8];
	JCheckBox relay2[] = new JCheckBox[8];
	JCheckBox active[] = new JCheckBox[8];
	DayProgram dayProgram = null;
	/**
	 * Header texts come from the resource bundle shared with MSL3InputPanel.
	 */
	static ResourceBundle res = MSL3InputPanel.res;

	/**
	 * jbInit must run before init, because init reads every array element, and those elements stay
	 * null until jbInit fills them.
	 */
	public DayProgramPanel(DayProgram dayProgram) {
		this.dayProgram = dayProgram;
		jbInit();
		init();
	}

	/**
	 * The five getter arrays of the DayProgram need at least eight entries, or this loop throws
	 * ArrayIndexOutOfBoundsException. Calling init again overwrites any unsaved edits with the
	 * DayProgram values.
	 */
	public synchronized void init() {
		for (int i = 0; i < 8; i++) {
			stunde[i].setValue(dayProgram.getHour()[i]);
			minute[i].setValue(dayProgram.getMinute()[i]);
			relay1[i].setSelected(dayProgram.getRelay1()[i]);
			relay2[i].setSelected(dayProgram.getRelay2()[i]);
			active[i].setSelected(dayProgram.getActive()[i]);
		}
	}

	/**
	 * This method sets no range of its own. Each hour and minute is whatever getInt returns from
	 * its field.
	 */
	public void save() {
		for (int i = 0; i < 8; i++) {
			dayProgram.setHour(i, stunde[i].getInt());
			dayProgram.setMinute(i, minute[i].getInt());
			dayProgram.setRelay1(i, relay1[i].isSelected());
			dayProgram.setRelay2(i, relay2[i].isSelected());
			dayProgram.setActive(i, active[i].isSelected());
		}
	}

	private void jbInit() {
		// Absolute layout, so every widget below needs explicit bounds.
		setLayout(null);

		// Labels
		JLabel lblStunde = new JLabel(res.getString("stunde"));
		// Header x positions line up with the columns below: hour 20, minute 78, relay 1 145,
		// relay 2 201, active 257.
		lblStunde.setBounds(20, 21, 54, 14);
		add(lblStunde);

		JLabel lblMinute = new JLabel(res.getString("minute"));
		lblMinute.setBounds(78, 21, 46, 14);
		add(lblMinute);

		JLabel lblRelais = new JLabel(res.getString("relais_1"));
		lblRelais.setBounds(145, 21, 46, 14);
		add(lblRelais);

		JLabel lblRelais_1 = new JLabel(res.getString("relais_2"));
		lblRelais_1.setBounds(201, 21, 46, 14);
		add(lblRelais_1);

		JLabel lblAktiv = new JLabel(res.getString("aktiv"));
		lblAktiv.setBounds(257, 21, 46, 14);
		add(lblAktiv);

		// Zeitschaltuhr 1
		// Stunde 1
		RTIntField rtHour1 = new RTIntField();
		// Rows start at y 56 and step down by 28 pixels, so row n sits at 56 + 28·(n−1). For
		// example, row 8 is at 252. The checkboxes in each row sit one pixel higher and are 23
		// pixels tall.
		rtHour1.setBounds(20, 56, 46, 20);
		add(rtHour1);

		// Minute 1
		RTIntField rtMinute1 = new RTIntField();
		rtMinute1.setBounds(78, 56, 46, 20);
		add(rtMinute1);

		// Relais_A 1
		JCheckBox cbRelaisA1 = new JCheckBox("");
		// In every row, the "A" box is relay 1 and the "B" box is relay 2.
		cbRelaisA1.setBounds(145, 55, 46, 23);
		add(cbRelaisA1);

		// Relais B 1
		JCheckBox cbRelaisB1 = new JCheckBox("");
		cbRelaisB1.setBounds(201, 55, 31, 23);
		add(cbRelaisB1);

		// Aktiv 1
		JCheckBox cbActive1 = new JCheckBox("");
		cbActive1.setBounds(257, 55, 75, 23);
		add(cbActive1);

		// Zeitschaltuhr 2
		// Stunde 2
		RTIntField rtHour2 = new RTIntField();
		rtHour2.setBounds(20, 84, 46, 20);
		add(rtHour2);

		// Minute 2
		RTIntField rtMinute2 = new RTIntField();
		rtMinute2.setBounds(78, 84, 46, 20);
		add(rtMinute2);

		// Relais A  2
		JCheckBox cbRelaisA2 = new JCheckBox("");
		cbRelaisA2.setBounds(145, 83, 46, 23);
		add(cbRelaisA2);

		// Relais B 2
		JCheckBox cbRelaisB2 = new JCheckBox("");
		cbRelaisB2.setBounds(201, 83, 31, 23);
		add(cbRelaisB2);

		// Aktiv 2
		JCheckBox cbActive2 = new JCheckBox("");
		cbActive2.setBounds(257, 83, 75, 23);
		add(cbActive2);

		// Zeitscahltuhr 3
		// Stunde 3
		RTIntField rtHour3 = new RTIntField();
		rtHour3.setBounds(20, 112, 46, 20);
		add(rtHour3);

		// Minute 3
		RTIntField rtMinute3 = new RTIntField();
		rtMinute3.setBounds(78, 112, 46, 20);
		add(rtMinute3);

		// Relaris A 3
		JCheckBox cbRelaisA3 = new JCheckBox("");
		cbRelaisA3.setBounds(145, 111, 46, 23);
		add(cbRelaisA3);

		// Relais B 3
		JCheckBox cbRelaisB3 = new JCheckBox("");
		cbRelaisB3.setBounds(201, 111, 31, 23);
		add(cbRelaisB3);

		// Aktiv 3
		JCheckBox cbActive3 = new JCheckBox("");
		cbActive3.setBounds(257, 111, 75, 23);
		add(cbActive3);

		// Zeitschaltuhr 4
		// Stunde 4
		RTIntField rtHour4 = new RTIntField();
		rtHour4.setBounds(20, 140, 46, 20);
		add(rtHour4);

		// Minute 4
		RTIntField rtMinute4 = new RTIntField();
		rtMinute4.setBounds(78, 140, 46, 20);
		add(rtMinute4);

		// Relais A 4
		JCheckBox cbRelaisA4 = new JCheckBox("");
		cbRelaisA4.setBounds(145, 139, 46, 23);
		add(cbRelaisA4);

		// Relais B 4
		JCheckBox cbRelaisB4 = new JCheckBox("");
		cbRelaisB4.setBounds(201, 139, 31, 23);
		add(cbRelaisB4);

		// Aktiv 4
		JCheckBox cbActive4 = new JCheckBox("");
		cbActive4.setBounds(257, 139, 75, 23);
		add(cbActive4);

		// Zeitschaltuhr 5
		// Stunde 5
		RTIntField rtHour5 = new RTIntField();
		rtHour5.setBounds(20, 168, 46, 20);
		add(rtHour5);

		// Minute 5
		RTIntField rtMinute5 = new RTIntField();
		rtMinute5.setBounds(78, 168, 46, 20);
		add(rtMinute5);

		// Relais A 5
		JCheckBox cbRelaisA5 = new JCheckBox("");
		cbRelaisA5.setBounds(145, 167, 46, 23);
		add(cbRelaisA5);

		// Relais B 5
		JCheckBox cbRelaisB5 = new JCheckBox("");
		cbRelaisB5.setBounds(201, 167, 31, 23);
		add(cbRelaisB5);

		// Aktiv 5
		JCheckBox cbActive5 = new JCheckBox("");
		cbActive5.setBounds(257, 167, 75, 23);
		add(cbActive5);

		// Zeitschaltuhr 6
		// Stunde 6
		RTIntField rtHour6 = new RTIntField();
		rtHour6.setBounds(20, 196, 46, 20);
		add(rtHour6);

		// Minute 6
		RTIntField rtMinute6 = new RTIntField();
		rtMinute6.setBounds(78, 196, 46, 20);
		add(rtMinute6);

		// Relais A 6
		JCheckBox cbRelaisA6 = new JCheckBox("");
		cbRelaisA6.setBounds(145, 195, 46, 23);
		add(cbRelaisA6);

		// Relais B 6
		JCheckBox cbRelaisB6 = new JCheckBox("");
		cbRelaisB6.setBounds(201, 195, 31, 23);
		add(cbRelaisB6);

		// Aktiv 6
		JCheckBox cbActive6 = new JCheckBox("");
		cbActive6.setBounds(257, 195, 75, 23);
		add(cbActive6);

		// Zeitschaltuhr 7
		// Stunde 7
		RTIntField rtHour7 = new RTIntField();
		rtHour7.setBounds(20, 224, 46, 20);
		add(rtHour7);

		// Minute 7
		RTIntField rtMinute7 = new RTIntField();
		rtMinute7.setBounds(78, 224, 46, 20);
		add(rtMinute7);

		// Relais A 7
		JCheckBox cbRelaisA7 = new JCheckBox("");
		cbRelaisA7.setBounds(145, 223, 46, 23);
		add(cbRelaisA7);

		// Relais B 7
		JCheckBox cbRelaisB7 = new JCheckBox("");
		cbRelaisB7.setBounds(201, 223, 31, 23);
		add(cbRelaisB7);

		// Aktiv 7
		JCheckBox cbActive7 = new JCheckBox("");
		cbActive7.setBounds(257, 223, 75, 23);
		add(cbActive7);

		// Zeitschaltuhr 8
		// Stunde 8
		RTIntField rtHour8 = new RTIntField();
		rtHour8.setBounds(20, 252, 46, 20);
		add(rtHour8);

		// Minute 8
		RTIntField rtMinute8 = new RTIntField();
		rtMinute8.setBounds(78, 252, 46, 20);
		add(rtMinute8);

		// Relais A 8
		JCheckBox cbRelaisA8 = new JCheckBox("");
		cbRelaisA8.setBounds(145, 251, 46, 23);
		add(cbRelaisA8);

		// Relais B 8
		JCheckBox cbRelaisB8 = new JCheckBox("");
		cbRelaisB8.setBounds(201, 251, 31, 23);
		add(cbRelaisB8);

		// Aktiv 8
		JCheckBox cbActive8 = new JCheckBox("");
		cbActive8.setBounds(257, 251, 75, 23);
		add(cbActive8);

		// The order of these assignments ties each widget to its DayProgram index. Swapping two of
		// them would show and save one row's values in another row.
		stunde[0] = rtHour1;
		stunde[1] = rtHour2;
		stunde[2] = rtHour3;
		stunde[3] = rtHour4;
		stunde[4] = rtHour5;
		stunde[5] = rtHour6;
		stunde[6] = rtHour7;
		stunde[7] = rtHour8;

		minute[0] = rtMinute1;
		minute[1] = rtMinute2;
		minute[2] = rtMinute3;
		minute[3] = rtMinute4;
		minute[4] = rtMinute5;
		minute[5] = rtMinute6;
		minute[6] = rtMinute7;
		minute[7] = rtMinute8;

		// The A boxes fill relay1 and the B boxes fill relay2, matching the setRelay1 and
		// setRelay2 calls in save.
		relay1[0] = cbRelaisA1;
		relay1[1] = cbRelaisA2;
		relay1[2] = cbRelaisA3;
		relay1[3] = cbRelaisA4;
		relay1[4] = cbRelaisA5;
		relay1[5] = cbRelaisA6;
		relay1[6] = cbRelaisA7;
		relay1[7] = cbRelaisA8;

		relay2[0] = cbRelaisB1;
		relay2[1] = cbRelaisB2;
		relay2[2] = cbRelaisB3;
		relay2[3] = cbRelaisB4;
		relay2[4] = cbRelaisB5;
		relay2[5] = cbRelaisB6;
		relay2[6] = cbRelaisB7;
		relay2[7] = cbRelaisB8;

		// The active boxes are filed last, by the same row order as the other four arrays.
		active[0] = cbActive1;
		active[1] = cbActive2;
		active[2] = cbActive3;
		active[3] = cbActive4;
		active[4] = cbActive5;
		active[5] = cbActive6;
		active[6] = cbActive7;
		active[7] = cbActive8;

	}
}
