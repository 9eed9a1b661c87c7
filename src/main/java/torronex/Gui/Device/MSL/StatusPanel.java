/*
 * Stacks eight StatusRowPanel rows vertically, each a label plus a lamp, and hides the rows beyond
 * a given count. Construction order matters. init fills list with the eight rows and numbers them.
 * Any label texts are then applied through list. jbInit places the rows in one GridBagLayout
 * column, and initVisible hides the rows past size. After that, setFlags copies a boolean array
 * onto the rows by index, inverting the single row named by invert.
 */
package torronex.Gui.Device.MSL;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JPanel;

/**
 *  JPanel mit anzeige der Steuerbytes
 */
public class StatusPanel extends JPanel {
	
	
	
	private static final long serialVersionUID = 7642855119711506082L;
	/**
	 * These rows show on/off text. The three-argument constructor replaces them with text-less
	 * rows before init copies them into list.
	 */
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
	 * Empty until init adds rows 1 to 8 in order. setFlags and initVisible follow this order, not
	 * the order in which jbInit adds them.
	 */
	ArrayList<StatusRowPanel> list = new ArrayList<StatusRowPanel>();
	
	/**
	 * Number of visible rows. The default constructor never calls initVisible, so all eight rows
	 * stay visible.
	 */
	int size=8;
	
	/**
	 * -1 matches no index, so by default no row is inverted.
	 */
	int invert=-1;
	
	static ResourceBundle res = ResourceBundle
	.getBundle("res.Gui.Device.MSL.Res"); //$NON-NLS-1$
	
	/**
	 * default constructor
	 */
	public StatusPanel() {
		try {
			init();
			jbInit();
			
		} catch (Exception exception) {
			exception.printStackTrace();
			
		}
	}
	
	/**
	 * @param size Anzahl der sichtbaren Zeilen
	 */
	public StatusPanel(int size) {
		try {
			this.size=size;
			init();
			jbInit();
			initVisible();
			
		} catch (Exception exception) {
			exception.printStackTrace();
			
		}
		
	}
	
	/**
	 * @param size Anzahl der sichtbaren Zeilen
	 * @param text Beschriftungen der Zeilen
	 * @param invert Index der Zeile, deren Flag invertiert angezeigt wird
	 */
	public StatusPanel(int size,String[] text,int invert) {
		
		try {
			// The fields must be replaced before init, because init copies their current values
			// into list.
			statusRowPanel1 = new StatusRowPanel(false);
			statusRowPanel2 = new StatusRowPanel(false);
			statusRowPanel3 = new StatusRowPanel(false);
			statusRowPanel4 = new StatusRowPanel(false);
			statusRowPanel5 = new StatusRowPanel(false);
			statusRowPanel6 = new StatusRowPanel(false);
			statusRowPanel7 = new StatusRowPanel(false);
			statusRowPanel8 = new StatusRowPanel(false);
			this.size=size;
			this.invert=invert;
		
		init();
		// These labels override the "Nr. n" defaults from init. An array with more than eight
		// entries throws here. The exception is caught and printed, and jbInit and initVisible do
		// not run.
		for (int i = 0; i < text.length; i++) {
			list.get(i).setLable(text[i]);
		}
		jbInit();
		initVisible();
		
	} catch (Exception exception) {
		exception.printStackTrace();
		
	}
		
		
	}
	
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
		// Rows get the default labels "Nr. 1" to "Nr. 8" by position.
		for (StatusRowPanel p:list) {
			i++;
			p.setLable("Nr. "+ i);
		}
		
	}
	
	public void initVisible() {
		
		int i=0;
		for (StatusRowPanel p:list) {
			i++;
			// With size 3, rows 1 to 3 stay visible and rows 4 to 8 are hidden. A size of 8 or
			// more hides none, and a size of 0 or less hides all.
			if (i>size)
				p.setVisible(false);
		}
	}
	
	/**
	 * @param b Flags der Zeilen
	 */
	public void setFlags(boolean[] b) {
		
		
		// b needs at least eight entries, one per row including hidden rows, or indexing throws.
		// Example: with invert 0 and b[0] true, row 1 gets setOn(false) and shows green.
		int i=0;
		for (StatusRowPanel p:list) {
			if (i==invert)
				p.setOn(!b[i]);
			else
				p.setOn(b[i]);
			i++;
		}
	}
	

	private void jbInit() throws Exception {
		setLayout(gridBagLayout1);
		// Rows are added out of order, but gridy 0 to 7 places row n at y n-1. The first row's top
		// inset is 3, and only the last row has a bottom inset of 10.
		add(statusRowPanel4, new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0
				, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(
						10, 5, 0, 15), 0, 0));
		add(statusRowPanel5, new GridBagConstraints(0, 4, 1, 1, 1.0, 1.0
				, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(
						10, 5, 0, 15), 0, 0));
		add(statusRowPanel6, new GridBagConstraints(0, 5, 1, 1, 1.0, 1.0
				, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(
						10, 5, 0, 15), 0, 0));
		add(statusRowPanel7, new GridBagConstraints(0, 6, 1, 1, 1.0, 1.0
				, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(
						9, 5, 0, 15), 0, 0));
		add(statusRowPanel8, new GridBagConstraints(0, 7, 1, 1, 1.0, 1.0
				, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(
						10, 5, 10, 15), 0, 0));
		add(statusRowPanel1, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
				, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(
						3, 5, 0, 15), 0, 0));
		add(statusRowPanel3, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0
				, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(
						9, 5, 0, 15), 0, 0));
		add(statusRowPanel2, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
				, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(
						10, 5, 0, 15), 0, 0));
	}
}
