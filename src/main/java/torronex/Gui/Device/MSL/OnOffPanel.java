/*
 * Stacks eight OnOffRowPanel rows vertically in a GridBagLayout, all built with the same invert
 * flag, and reads or writes their on states as a boolean array in row order. The constructors must
 * run init before jbInit. The field initializers create placeholder rows, and init replaces them
 * with rows that carry the invert flag and labels, which jbInit then adds. With the size
 * constructor, rows beyond size are hidden but still counted by getFlags and setFlags.
 */
package torronex.Gui.Device.MSL;

import torronex.Main;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class OnOffPanel extends JPanel {
    private static final long serialVersionUID = -6139526848648462464L;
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

    ArrayList<OnOffRowPanel> list = new ArrayList<OnOffRowPanel>();

    /**
     * Number of visible rows; only the two-argument constructor changes it and calls initVisible.
     */
    int size = 8;

    boolean invert = false;

    public OnOffPanel(boolean invert) {
	try {
	    this.invert = invert;
	    init();
	    jbInit();
	} catch (Exception exception) {
	    exception.printStackTrace();
	}
    }

    public OnOffPanel(int size, boolean invert) {
	try {
	    this.invert = invert;
	    this.size = size;
	    init();
	    jbInit();
	    initVisible();
	} catch (Exception exception) {
	    exception.printStackTrace();
	}
    }

    /**
     * Row k takes b[k], so b must hold at least as many entries as list has rows (eight), even
     * when fewer rows are visible.
     */
    public void setFlags(boolean[] b) {
	int i = 0;
	for (OnOffRowPanel p : list) {
	    p.setOn(b[i]);
	    i++;
	}
    }

    public void init() {
	onOffRowPanel1 = new OnOffRowPanel(invert);
	onOffRowPanel2 = new OnOffRowPanel(invert);
	onOffRowPanel3 = new OnOffRowPanel(invert);
	onOffRowPanel4 = new OnOffRowPanel(invert);
	onOffRowPanel5 = new OnOffRowPanel(invert);
	onOffRowPanel6 = new OnOffRowPanel(invert);
	onOffRowPanel7 = new OnOffRowPanel(invert);
	onOffRowPanel8 = new OnOffRowPanel(invert);

	list.add(onOffRowPanel1);
	list.add(onOffRowPanel2);
	list.add(onOffRowPanel3);
	list.add(onOffRowPanel4);
	list.add(onOffRowPanel5);
	list.add(onOffRowPanel6);
	list.add(onOffRowPanel7);
	list.add(onOffRowPanel8);

	// Rows are numbered "Nr. 1" to "Nr. 8" unless Main.getType() equals the one type constant
	// checked here. In that case every row gets the same label.
	if (Main.getType() != Main.COMSERVER_COFELY) {
	    int i = 0;
	    for (OnOffRowPanel p : list) {
		i++;
		p.setLable("Nr. " + i);
	    }
	} else {
	    int i = 0;
	    for (OnOffRowPanel p : list) {
		i++;
		p.setLable("WEA ");
	    }
	}
    }

    public void initVisible() {
	int i = 0;
	for (OnOffRowPanel p : list) {
	    i++;
	    // For example, size 5 hides rows 6 to 8, while a size of 8 or more hides nothing.
	    if (i > size) {
		p.setVisible(false);
	    }
	}
    }

    public boolean[] getFlags() {
	// One entry per row in list order, hidden rows included.
	boolean[] b = new boolean[list.size()];
	int i = 0;
	for (OnOffRowPanel p : list) {
	    b[i] = p.isOn();
	    i++;
	}

	return b;
    }

    private void jbInit() throws Exception {
	setLayout(gridBagLayout1);
	setBorder(null);

	// Row 8 is added out of order, but gridy 7 still places it last. An ipady of -10 shrinks each
	// row's height, and the top insets of 14 (13 for row 5, 2 for row 1) space the rows apart.
	add(onOffRowPanel1, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
		GridBagConstraints.BOTH, new Insets(2, 8, 0, 1), 0, -10));

	add(onOffRowPanel8, new GridBagConstraints(0, 7, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
		GridBagConstraints.BOTH, new Insets(14, 8, 9, 1), 0, -10));
	add(onOffRowPanel2, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
		GridBagConstraints.BOTH, new Insets(14, 8, 0, 1), 0, -10));
	add(onOffRowPanel3, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
		GridBagConstraints.BOTH, new Insets(14, 8, 0, 1), 0, -10));
	add(onOffRowPanel4, new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
		GridBagConstraints.BOTH, new Insets(14, 8, 0, 1), 0, -10));
	add(onOffRowPanel5, new GridBagConstraints(0, 4, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
		GridBagConstraints.BOTH, new Insets(13, 8, 0, 1), 0, -10));
	add(onOffRowPanel6, new GridBagConstraints(0, 5, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
		GridBagConstraints.BOTH, new Insets(14, 8, 0, 1), 0, -10));
	add(onOffRowPanel7, new GridBagConstraints(0, 6, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
		GridBagConstraints.BOTH, new Insets(14, 8, 0, 1), 0, -10));
    }

}
