/*
 * Column of eight StatusRowPanel rows showing numbered on/off signals. list fixes the order in
 * which rows are labelled and in which setFlags applies flags; the GridBag rows in jbInit set the
 * on-screen order.
 */
package torronex.Gui.Device.OptoLog;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;

import javax.swing.JPanel;

public class StatusPanel extends JPanel {
	private static final long serialVersionUID = 2775736538083395874L;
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
	 * Index i here is both row "Nr. i+1" and flag b[i] in setFlags.
	 */
	ArrayList<StatusRowPanel> list=new ArrayList<StatusRowPanel>();
	public StatusPanel() {
	try {
		init();
		jbInit();
	} catch (Exception exception) {
		exception.printStackTrace();
	}
	}
	/**
	 * i is incremented before use, so the labels run "Nr. 1" to "Nr. 8".
	 */
	public void init(){
		list.add(statusRowPanel1);
		list.add(statusRowPanel2);
		list.add(statusRowPanel3);
		list.add(statusRowPanel4);
		list.add(statusRowPanel5);
		list.add(statusRowPanel6);
		list.add(statusRowPanel7);
		list.add(statusRowPanel8);
		int i=0;
		for (StatusRowPanel p:list){
			i++;
			p.setLable("Nr. "+i);

		}
	}
	/**
	 * Flag b[i] goes to the row at list index i. The array needs at least eight entries or an
	 * ArrayIndexOutOfBoundsException is thrown part way through; extra entries are ignored.
	 */
	public void setFlags(boolean[] b){
		int i=0;
		for (StatusRowPanel p:list){
			p.setOn(b[i]);
			i++;
		}
	}
	/**
	 * The order of the add calls does not matter: each gridy value from 0 to 7 places the row, so
	 * statusRowPanel1 is on top. Every row gets weight 1.0 to share the space. Only the last row
	 * has a bottom inset of 10, and the first has a smaller top inset of 3.
	 */
	private void jbInit() throws Exception {
	this.setLayout(gridBagLayout1);
	this.add(statusRowPanel4, new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0
			,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 5, 0, 15), 0, 0));
	this.add(statusRowPanel5, new GridBagConstraints(0, 4, 1, 1, 1.0, 1.0
			,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 5, 0, 15), 0, 0));
	this.add(statusRowPanel6, new GridBagConstraints(0, 5, 1, 1, 1.0, 1.0
			,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 5, 0, 15), 0, 0));
	this.add(statusRowPanel7, new GridBagConstraints(0, 6, 1, 1, 1.0, 1.0
			,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(9, 5, 0, 15), 0, 0));
	this.add(statusRowPanel8, new GridBagConstraints(0, 7, 1, 1, 1.0, 1.0
			,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 5, 10, 15), 0, 0));
	this.add(statusRowPanel1, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
			,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 5, 0, 15), 0, 0));
	this.add(statusRowPanel3, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0
			,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(9, 5, 0, 15), 0, 0));
	this.add(statusRowPanel2, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
			,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 5, 0, 15), 0, 0));
	}
}
