/*
 * Shows up to eight numbered on/off rows in a vertical grid and converts between them and a
 * boolean array. init puts the eight rows into the list in order and labels them, jbInit places
 * them in grid rows 0 to 7, and the size constructor then hides rows beyond size. setFlags and
 * getFlags walk the whole list, so after construction they handle eight values whatever size is.
 */
package torronex.Gui.Device.GSM;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class OnOffPanel extends JPanel {

	private static final long serialVersionUID = 2899208537880441333L;

	TitledBorder titledBorder1 = new TitledBorder("");
	OnOffRowPanel onOffRowPanel1 = new OnOffRowPanel();
	OnOffRowPanel onOffRowPanel2 = new OnOffRowPanel();
	OnOffRowPanel onOffRowPanel3 = new OnOffRowPanel();
	OnOffRowPanel onOffRowPanel4 = new OnOffRowPanel();
	OnOffRowPanel onOffRowPanel5 = new OnOffRowPanel();
	OnOffRowPanel onOffRowPanel6 = new OnOffRowPanel();
	OnOffRowPanel onOffRowPanel7 = new OnOffRowPanel();
	OnOffRowPanel onOffRowPanel8 = new OnOffRowPanel();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	/**
	 * Holds the rows in display order; setFlags, getFlags and initVisible depend on this order.
	 */
	ArrayList<OnOffRowPanel> list = new ArrayList<OnOffRowPanel>();
	// default is 8
	int size = 8;

	public OnOffPanel() {
		try {
			init();
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * init must run before initVisible, because initVisible walks the list that init fills.
	 */
	public OnOffPanel(int size) {
		try {
			this.size = size;
			init();
			jbInit();
			initVisible();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The array needs at least one entry per listed row, eight after construction, or indexing
	 * fails; hidden rows are set too.
	 */
	public void setFlags(boolean[] flags) {
		int i = 0;
		for (OnOffRowPanel p : this.list) {
			p.setOn(flags[i]);
			i++;
		}
	}

	/**
	 * Appends to the list, so calling it again would add the rows a second time and double the
	 * length of the getFlags result.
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
		int i = 0;
		for (OnOffRowPanel p : this.list) {
			i++;
			// The counter is incremented before the label is set, so the labels run from "Nr. 1"
			// to "Nr. 8".
			p.setLable("Nr. " + i);
		}
	}

	public void initVisible() {
		int i = 0;
		for (OnOffRowPanel p : this.list) {
			i++;
			// With size 1, row 1 stays visible (1 is not greater than 1), and rows 2 to 8 are
			// hidden.
			if (i > this.size) {
				p.setVisible(false);
			}
		}
	}

	public boolean[] getFlags() {
		// The length follows the list, not size, so hidden rows are reported as well.
		boolean[] flags = new boolean[this.list.size()];
		int i = 0;
		for (OnOffRowPanel p : this.list) {
			flags[i] = p.isOn();
			i++;
		}
		return flags;
	}

	private void jbInit() throws Exception {
		this.setLayout(gridBagLayout1);
		this.setBorder(null);
		// Position comes from gridy, not from the order of the add calls. The ipady of -10 shrinks
		// each row's height by ten pixels, and each row after the first has a top inset of about
		// 14.
		this.add(this.onOffRowPanel1, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(2, 8, 0, 1), 0, -10));
		this.add(this.onOffRowPanel8, new GridBagConstraints(0, 7, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(14, 8, 9, 1), 0, -10));
		this.add(this.onOffRowPanel2, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(14, 8, 0, 1), 0, -10));
		this.add(this.onOffRowPanel3, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(14, 8, 0, 1), 0, -10));
		this.add(this.onOffRowPanel4, new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(14, 8, 0, 1), 0, -10));
		this.add(this.onOffRowPanel5, new GridBagConstraints(0, 4, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(13, 8, 0, 1), 0, -10));
		this.add(this.onOffRowPanel6, new GridBagConstraints(0, 5, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(14, 8, 0, 1), 0, -10));
		this.add(this.onOffRowPanel7, new GridBagConstraints(0, 6, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(14, 8, 0, 1), 0, -10));

	}
}
