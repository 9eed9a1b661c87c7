/*
 * Stacks eight OnOffRowPanel rows in one column and reads or writes their on/off states as a
 * boolean array, one entry per row in list order. The constructor calls init() and then jbInit():
 * init creates the rows and labels them, and jbInit lays out those same row fields. The
 * two-argument constructor switches on MSL2 mode before init, so every label is blank. It then
 * hides the rows beyond size through initVisible. The invert flag is handed to every row, and that
 * swaps the texts of its two buttons.
 */
package torronex.Gui.Device.MSL2;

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
  /**
   * These instances are replaced in init() before jbInit adds them, so only the init versions ever
   * reach the screen or the list.
   */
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
   * Holds the rows in display order, 1 to 8; the flag arrays are indexed by this order.
   */
  ArrayList <OnOffRowPanel>list = new ArrayList<OnOffRowPanel>();
  /**
   * Number of visible rows, from the front of the list; it is only applied by initVisible.
   */
  int size = 8;
  boolean invert = false;
  boolean isMSL2 = false;

  public OnOffPanel(boolean invert) {
	this.invert = invert;
    try {
      init();
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }
  
  public OnOffPanel(int size, boolean invert) {
		try {
			// This must be set before init() so the rows get empty labels instead of numbered
			// ones.
			isMSL2 = true;
			this.invert = invert;
			this.size = size;
			init();
			jbInit();
			initVisible();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
  
	/**
	 * The array needs at least list.size() entries, eight after one init(), or the loop throws
	 * ArrayIndexOutOfBoundsException; extra entries are ignored. Hidden rows are set as well.
	 */
	public void setFlags(boolean [] b) {
		int i=0;
		for(OnOffRowPanel p : list) {
			p.setOn(b[i]);
			i++;
		}		
	}

	/**
	 * Same as setFlags, but each row shows the negated flag, so b[i]=true leaves row i in the off
	 * state.
	 */
	public void setFlagsInvert(boolean[] b) {
		int i = 0;
		for (OnOffRowPanel p : list) {
			p.setOn(!b[i]);
			i++;
		}

	}
  
	/**
	 * Each call appends eight more rows to list, so calling it a second time makes list hold
	 * sixteen rows. setFlags then needs sixteen entries, while jbInit has only laid out the newest
	 * eight.
	 */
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

		int i = 0;
		// Labels depend on mode: MSL2 gives blank labels, other device types give "Nr. 1" to "Nr.
		// 8", and the COMSERVER_COFELY type gives the same "WEA " text to every row. The counter i
		// is only used for the numbered case.
		if (isMSL2) {
			for (OnOffRowPanel p : list) {
				i++;
				p.setLable("");
			}
		} else if (Main.getType() != Main.COMSERVER_COFELY) {
			for (OnOffRowPanel p : list) {
				i++;
				p.setLable("Nr. " + i);
			}

		} else {
			for (OnOffRowPanel p : list) {
				i++;
				p.setLable("WEA ");
			}
		}
	}
  
	/**
	 * Hides each row whose 1-based position exceeds size. For example, size 5 hides rows 6 to 8,
	 * size 8 or more hides none, and size 0 hides all. Hidden rows are never shown again here.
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
  
 	/**
 	 * Always returns one entry per row in list, hidden rows included. A row whose two buttons are
 	 * both unselected reads as false.
 	 */
 	public boolean [] getFlags() {
		boolean [] b = new boolean[list.size()];
		int i=0;
		for(OnOffRowPanel p : list) {
			b[i] = p.isOn();
			i++;
		}
		return b;
	}
	
  /**
   * Places each row at gridx 0 and its own gridy, 0 to 7, so the order of the add calls does not
   * matter. The first row has a 2-pixel top inset and the others 13 or 14. The last row adds a
   * 9-pixel bottom inset, and ipady -10 shrinks each row below its preferred height.
   */
  private void jbInit() throws Exception {
    this.setLayout(gridBagLayout1);
    this.setBorder(null);
    this.add(onOffRowPanel1,       new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 8, 0, 1), 0, -10));
    this.add(onOffRowPanel8,       new GridBagConstraints(0, 7, 1, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(14, 8, 9, 1), 0, -10));
    this.add(onOffRowPanel2,       new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(14, 8, 0, 1), 0, -10));
    this.add(onOffRowPanel3,       new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0
                    ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(14, 8, 0, 1), 0, -10));
    this.add(onOffRowPanel4,       new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0
                    ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(14, 8, 0, 1), 0, -10));
    this.add(onOffRowPanel5,       new GridBagConstraints(0, 4, 1, 1, 1.0, 1.0
                    ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(13, 8, 0, 1), 0, -10));
    this.add(onOffRowPanel6,       new GridBagConstraints(0, 5, 1, 1, 1.0, 1.0
                    ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(14, 8, 0, 1), 0, -10));
    this.add(onOffRowPanel7,       new GridBagConstraints(0, 6, 1, 1, 1.0, 1.0
                    ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(14, 8, 0, 1), 0, -10));
  }

	public boolean isMSL2() {
		return isMSL2;
	}

	/**
	 * Changing the flag after construction does not relabel or hide any rows; those steps happen
	 * only in the constructor.
	 */
	public void setMSL2(boolean isMSL2) {
		this.isMSL2 = isMSL2;
	}
}
