package torronex.Gui.Common;

import torronex.IPortControl;
import torronex.Port;
import torronex.Serial;

import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

public class SelectPort extends JComboBox {	
  private static final long serialVersionUID = 5306917327920070744L;
	/**
	 * Parallel to the items: combo index i is list.get(i).
	 */
	ArrayList<IPortControl> list = new ArrayList<IPortControl>();

  public SelectPort(boolean b) {
    init();
    jbInit();
  }

  public SelectPort() {
    jbInit();
  }

  private void jbInit() {
    // Mouse release rescans later on the UI thread, so the listener returns before the rescan ends
    // and items and list are rebuilt on the thread that reads and paints them.
    addMouseListener(new MouseAdapter() {
      public void mouseReleased(MouseEvent arg0) {
        Runnable t = new Runnable() {
          public void run() {
            check();
          }
        };
        SwingUtilities.invokeLater(t);
      }
    });
    // Child components such as the arrow button get clicks themselves, so each gets a listener
    // that rescans on the calling thread.
    Component[] comps = this.getComponents();
    for (int i = 0; i < comps.length; i++) {
      comps[i].addMouseListener(new MouseAdapter() {
        public void mouseClicked(MouseEvent me) {
          check();
        }
      });
    }

    // Any key press rebuilds the list.
    addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        reset();
      }
    });

  }


  public void init() {
    try {
      if (Serial.getDefault() != null) {
      	for (IPortControl p : Serial.list()) {
    		  if ( !p.isClosed()) {
    		  	String s = p.getName()+" "+p.getOwner();
    		  	// Open ports show name and owner cut to 25 characters, e.g. 30 characters lose the
    		  	// last 5.
    		  	if (s.length() > 25 ) s = s.substring(0,25);
    		  	addItem(s);
    		  }
    		  else {
    		    addItem(p.getName());
    		  }
   		  	list.add(p);    		 
      	}
     	}
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Does nothing without a default Serial. Otherwise it rescans and rebuilds items and list
   * together.
   */
  public void reset() {
    if (Serial.getDefault() != null) {
      Serial.reset();
      removeAllItems();

      list.clear();
      init();
    }
  }

  public void check() { reset(); }

  /**
   * Counts over the combo's own list, so the index found is the combo's (none on an empty combo).
   * Names are compared ignoring case.
   */
  public void select(Port port) {
    int i = 0;
    if ( port != null && Serial.getDefault() != null ) {
	    for (IPortControl p : list) {
    		if ( p.getName().equalsIgnoreCase(port.getName()) ) {
    			setSelectedIndex(i);
    			break;
    		}
    		i++;
    	}
    }
  }
  
  /**
   * Exact, case-sensitive name match; no match leaves the selection.
   */
  public void select( String port ) {
    int i = 0;
    if ( Serial.getDefault() != null ) {
	    for (IPortControl p : list) {
    		if ( p.getName().equals(port) ) {
    			setSelectedIndex(i);
    			break;
    		}
    		i++;
    	}
    }
  }

	/**
	 * Returns null when the combo lists no ports. With ports but no selection, the first entry is
	 * selected. The result is looked up again by name through Port.findPort.
	 */
	public IPortControl getSelected() {
		IPortControl ret = null;
		boolean ok = (list.size() > 0);
		if (ok && getSelectedIndex() < 0) {setSelectedIndex(0);}
		if (ok) ret = (IPortControl)Port.findPort(list.get(getSelectedIndex()).getName(),1);
		return ret;
	}
	
	public int getItemCount() {
		return list.size();
	}

}
