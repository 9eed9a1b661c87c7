/*
 * Fills a combo box with the 24 hours 0 to 23, keeping the numeric value and the display text per
 * index in `hours`. `getHour`, `getText` and `select` translate between the selected index and an
 * hour.
 */
package torronex.Gui.Common;

import javax.swing.JComboBox;

public class SelectHour  extends JComboBox {
	private static final long serialVersionUID = -3679737402346545557L;
	String hours[][] = new String[24][2];

	public SelectHour() {
		addItem("Stundenauswahl");
	}

	/**
	 * Only this constructor fills the hours; the no-arg one shows a single label item and leaves
	 * `hours` empty.
	 */
	public SelectHour(boolean noDesigner) {
	  init();
		try {
	    jbInit();
	  }
	  catch(Exception ex) {
	    ex.printStackTrace();
	  }
	}
	
	protected void init() {
		for ( int i = 0; i < hours.length; i ++  ) {
			hours[i][0] = ""+i;
			hours[i][1] = i+" h";
			addItem(hours[i][1]);
		}
		setSelectedIndex(0);

	}
	
	public String getText() {
		String ret = null;		
		int i = getSelectedIndex();
		if ( i >= 0 ) {
		  ret = hours[i][1];
		}
		return ret;
	}
	  
	public int getHour() {
		// 1 is returned only when nothing is selected (index -1).
		int ret = 1;
		int i = getSelectedIndex();
		if ( i >= 0 ) {
		  ret = Integer.valueOf(hours[i][0]).intValue();
		}
		return ret;
	}

	public void select(int hour) {
		String p = ""+hour;
		/* Default */		
		setSelectedIndex(0);
		for ( int i=0; i < hours.length; i++ ) {
		  if ( hours[i][0].equalsIgnoreCase(p)) {
			  setSelectedIndex(i);
		  }
		}
		
	}

  private void jbInit() throws Exception {


  }

}
