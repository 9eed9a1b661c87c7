/*
 * Vertical stack of nine on/off rows labelled Nr. 1 to Nr. 9, of which only the first size rows
 * are read and written. setFlags loads the states and stores them as the baseline in old. changed
 * lists the indexes whose current state differs from that baseline, and reset makes the current
 * states the new baseline. setFlags must run before changed or reset, since old stays null until
 * then. The size constructor hides unused rows, while the default constructor keeps size 8 and
 * leaves all nine rows visible.
 */
package torronex.Gui.Device.SV9;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class OnOffPanel extends JPanel {

	private static final long serialVersionUID = 2356910165977474045L;

	TitledBorder titledBorder1 = new TitledBorder("");

	OnOffRowPanel onOffRowPanel1 = new OnOffRowPanel();
	OnOffRowPanel onOffRowPanel2 = new OnOffRowPanel();
	OnOffRowPanel onOffRowPanel3 = new OnOffRowPanel();
	OnOffRowPanel onOffRowPanel4 = new OnOffRowPanel();
	OnOffRowPanel onOffRowPanel5 = new OnOffRowPanel();
	OnOffRowPanel onOffRowPanel6 = new OnOffRowPanel();
	OnOffRowPanel onOffRowPanel7 = new OnOffRowPanel();
	OnOffRowPanel onOffRowPanel8 = new OnOffRowPanel();
	OnOffRowPanel onOffRowPanel9 = new OnOffRowPanel();
	/**
	 * Holds the nine rows in display order; every index in flags, old and changed is a position in
	 * this list.
	 */
	ArrayList<OnOffRowPanel> list = new ArrayList<OnOffRowPanel>();
	/**
	 * Number of rows in use. getFlags always returns an array of this length, and entries beyond
	 * the ninth row stay false.
	 */
	int size = 8;
	
	GridBagLayout gridBagLayout1 = new GridBagLayout();

	/**
	 * Baseline states from the last setFlags or reset, compared against by changed.
	 */
	boolean[] old = null;

	public OnOffPanel() {
		try {
			init();
			jbInit();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	public OnOffPanel(int size) {
		try {
			this.size = size;
			init();
			jbInit();
			initVisible();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Stops at size or after the ninth row, so b needs at least that many entries. old takes b's
	 * length, and its entries past that limit stay false.
	 */
	public void setFlags(boolean[] b) {
		int i = 0;
		old = new boolean[b.length];

		for (OnOffRowPanel p : list) {
			if (i >= size) {
				break;
			}
			p.setOn(b[i]);
			old[i] = b[i];
			i++;
		}

	}

	/**
	 * Example with size 2: if the baseline is {true, false} and the user switches row Nr. 2 on,
	 * the result is [1]. old must hold at least size entries.
	 */
	public ArrayList<Integer> changed() {
		ArrayList<Integer> list = new ArrayList<Integer>();
		boolean[] b = getFlags();
		for (int i = 0; i < b.length; i++) {
			if (old[i] != b[i]) {
				list.add(Integer.valueOf(i));
			}
		}
		return list;
	}

	/**
	 * Copies the current states into old, so old must already hold at least size entries.
	 */
	public void reset() {
		boolean[] b = getFlags();
		for (int i = 0; i < b.length; i++) {
			old[i] = b[i];
		}
	}

	/**
	 * Row order here fixes both the labels and the flag indexes: the first row is Nr. 1 and index
	 * 0.
	 */
	public void init() {
		list.add(onOffRowPanel1);
		list.add(onOffRowPanel2);
		list.add(onOffRowPanel3);
		list.add(onOffRowPanel4);
		list.add(onOffRowPanel5);
		list.add(onOffRowPanel6);
		list.add(onOffRowPanel7);
		list.add(onOffRowPanel8);
		list.add(onOffRowPanel9);
		int i = 0;
		for (OnOffRowPanel p : list) {
			i++;
			p.setLable("Nr. " + i);
		}

	}

	/**
	 * Hides rows whose 1-based number exceeds size; for example, size 6 hides Nr. 7 to Nr. 9.
	 */
	public void initVisible() {

		int i = 0;
		for (OnOffRowPanel p : list) {
			i++;
			if (i > size) {
				p.setVisible(false);
			}
		}

	}

	public boolean[] getFlags() {

		boolean[] b = new boolean[size];

		int i = 0;
		for (OnOffRowPanel p : list) {
			if (i >= size) {
				break;
			}
			b[i] = p.isOn();
			i++;
		}
		return b;
	}

	/**
	 * Places the rows in one column at grid rows 0 to 8, each stretching both ways; only the last
	 * row has a bottom inset of 13.
	 */
	private void jbInit() throws Exception {
		setLayout(gridBagLayout1);
		setBorder(null);
		this.add(
				onOffRowPanel1,
				new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
						GridBagConstraints.CENTER, GridBagConstraints.BOTH,
						new Insets(5, 8, 0, 0), 72, -3));
		this.add(
				onOffRowPanel2,
				new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
						GridBagConstraints.CENTER, GridBagConstraints.BOTH,
						new Insets(6, 8, 0, 0), 72, -3));
		this.add(
				onOffRowPanel3,
				new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0,
						GridBagConstraints.CENTER, GridBagConstraints.BOTH,
						new Insets(7, 8, 0, 0), 72, -3));
		this.add(
				onOffRowPanel4,
				new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0,
						GridBagConstraints.CENTER, GridBagConstraints.BOTH,
						new Insets(6, 8, 0, 0), 72, -3));
		this.add(
				onOffRowPanel5,
				new GridBagConstraints(0, 4, 1, 1, 1.0, 1.0,
						GridBagConstraints.CENTER, GridBagConstraints.BOTH,
						new Insets(6, 8, 0, 0), 72, -3));
		this.add(
				onOffRowPanel6,
				new GridBagConstraints(0, 5, 1, 1, 1.0, 1.0,
						GridBagConstraints.CENTER, GridBagConstraints.BOTH,
						new Insets(6, 8, 0, 0), 72, -3));
		this.add(
				onOffRowPanel7,
				new GridBagConstraints(0, 6, 1, 1, 1.0, 1.0,
						GridBagConstraints.CENTER, GridBagConstraints.BOTH,
						new Insets(7, 8, 0, 0), 72, -3));
		this.add(
				onOffRowPanel8,
				new GridBagConstraints(0, 7, 1, 1, 1.0, 1.0,
						GridBagConstraints.CENTER, GridBagConstraints.BOTH,
						new Insets(6, 8, 0, 0), 72, -3));
		this.add(
				onOffRowPanel9,
				new GridBagConstraints(0, 8, 1, 1, 1.0, 1.0,
						GridBagConstraints.CENTER, GridBagConstraints.BOTH,
						new Insets(6, 8, 13, 0), 72, -3));
	}
}
