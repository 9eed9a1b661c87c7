/*
 * A panel of eight status rows, each with a caption and an on/off signal, stacked in one grid
 * column. The list fixes row order 1 to 8: init captions the rows through it and setFlags switches
 * them in that same order, while jbInit places each row by its gridy value.
 */
package torronex.Gui.Device.EABox;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;

import javax.swing.JPanel;

public class StatusPanel extends JPanel {

	private static final long serialVersionUID = 489478407433514595L;

	StatusRowPanel statusRowPanel1 = new StatusRowPanel();
	StatusRowPanel statusRowPanel2 = new StatusRowPanel();
	StatusRowPanel statusRowPanel3 = new StatusRowPanel();
	StatusRowPanel statusRowPanel4 = new StatusRowPanel();
	StatusRowPanel statusRowPanel5 = new StatusRowPanel();
	StatusRowPanel statusRowPanel6 = new StatusRowPanel();
	StatusRowPanel statusRowPanel7 = new StatusRowPanel();
	StatusRowPanel statusRowPanel8 = new StatusRowPanel();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	/**
	 * Rows in display order; init fills it, and calling init again appends the same eight rows a
	 * second time.
	 */
	ArrayList<StatusRowPanel> list = new ArrayList<StatusRowPanel>();
	/**
	 * Captions supplied by the caller; null means rows are numbered instead.
	 */
	String[] text=null;

	public StatusPanel() {
		try {
			this.init();
			jbInit();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	public StatusPanel(String[] text) {
		try {
			this.text=text;
			this.init();
			jbInit();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	public void init(){
		this.list.add(statusRowPanel1);
		this.list.add(statusRowPanel2);
		this.list.add(statusRowPanel3);
		this.list.add(statusRowPanel4);
		this.list.add(statusRowPanel5);
		this.list.add(statusRowPanel6);
		this.list.add(statusRowPanel7);
		this.list.add(statusRowPanel8);
		int i=0;
		// Without captions the pre-increment produces "Nr. 1" for the first row through "Nr. 8"
		// for the last.
		if (this.text==null){
			for (StatusRowPanel p:this.list){
				p.setLable("Nr. "+(++i));
			}
			return;
		}
		// i is incremented before use, so captions come from text[1] to text[8]; text[0] is not
		// read and the array needs at least nine entries.
		for (StatusRowPanel p:this.list){
			i++;
			p.setLable(this.text[i]);
		}
	}

	/**
	 * Reads b[0] for row 1 through b[7] for row 8, so b needs at least eight entries; true shows
	 * the red "An" signal.
	 */
	public void setFlags(boolean b[]){
		int i = 0;
		for(StatusRowPanel p:this.list){
			p.setOn(b[i++]);
		}
	}

	/**
	 * Adding order does not matter here: each row's gridy sets its place, from row 1 at 0 to row 8
	 * at 7, and equal weights let the rows share extra height.
	 */
	private void jbInit() throws Exception {
		this.setLayout(gridBagLayout1);
		this.add(statusRowPanel4,
				new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0,
						GridBagConstraints.CENTER, GridBagConstraints.BOTH,
						new Insets(10, 5, 0, 15), 0, 0));
		this.add(statusRowPanel5,
				new GridBagConstraints(0, 4, 1, 1, 1.0, 1.0,
						GridBagConstraints.CENTER, GridBagConstraints.BOTH,
						new Insets(10, 5, 0, 15), 0, 0));
		this.add(statusRowPanel6,
				new GridBagConstraints(0, 5, 1, 1, 1.0, 1.0,
						GridBagConstraints.CENTER, GridBagConstraints.BOTH,
						new Insets(10, 5, 0, 15), 0, 0));
		this.add(statusRowPanel7,
				new GridBagConstraints(0, 6, 1, 1, 1.0, 1.0,
						GridBagConstraints.CENTER, GridBagConstraints.BOTH,
						new Insets(9, 5, 0, 15), 0, 0));
		this.add(statusRowPanel8,
				new GridBagConstraints(0, 7, 1, 1, 1.0, 1.0,
						GridBagConstraints.CENTER, GridBagConstraints.BOTH,
						new Insets(10, 5, 10, 15), 0, 0));
		// The first row has a smaller top inset of 3 and the last row a bottom inset of 10,
		// framing the column.
		this.add(statusRowPanel1,
				new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
						GridBagConstraints.CENTER, GridBagConstraints.BOTH,
						new Insets(3, 5, 0, 15), 0, 0));
		this.add(statusRowPanel3,
				new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0,
						GridBagConstraints.CENTER, GridBagConstraints.BOTH,
						new Insets(9, 5, 0, 15), 0, 0));
		this.add(statusRowPanel2,
				new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
						GridBagConstraints.CENTER, GridBagConstraints.BOTH,
						new Insets(10, 5, 0, 15), 0, 0));
	}
}
