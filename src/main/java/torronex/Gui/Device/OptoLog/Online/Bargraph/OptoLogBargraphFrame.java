/*
 * Shows a modal dialog with a bar chart of an OptoLog device's online values, polled in the
 * background. The device-taking constructor builds the menu and chart, registers the chart for
 * device changes, then starts a thread that calls read() every five seconds. Each read creates a
 * fresh reader whose callbacks come back to dataChanged, write and writeError, and these put
 * status text on the chart. The View menu check boxes and the barActive array share index
 * positions 0 to 8. Toggling a check box stores the array on the device, saves it and rebuilds the
 * chart. Closing the window clears active, which ends the polling loop.
 */
package torronex.Gui.Device.OptoLog.Online.Bargraph;

import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.BasicReader;
import torronex.Device.OptoLog.OnlineValue;
import torronex.Device.OptoLog.OptoLogDevice;
import torronex.Device.OptoLog.Reader.OptoLogOnlineReader;
import torronex.Gui.Device.OptoLog.OptoLogOnlinePanel;
import torronex.Gui.MainFrame;
import torronex.IPortReader;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.WriteListener;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;

public class OptoLogBargraphFrame extends JDialog
                           implements DataChangeListener, ErrorListener, WriteListener {

private static final long serialVersionUID = 857632474800381998L;
private JCheckBoxMenuItem digiCheckBoxMenuItem;
private JCheckBoxMenuItem barCheckBoxMenuItem;
private JCheckBoxMenuItem trendCheckBoxMenuItem;
private JCheckBoxMenuItem aktuellCheckBoxMenuItem;
private JCheckBoxMenuItem korrCheckBoxMenuItem;
private JCheckBoxMenuItem maxCheckBoxMenuItem;
private JCheckBoxMenuItem restzeitCheckBoxMenuItem;
private JCheckBoxMenuItem restarbeitCheckBoxMenuItem;
private JCheckBoxMenuItem bisherarbeitCheckBoxMenuItem;
private JMenu anzeigeMenu;
private JMenuBar menuBar;
  BorderLayout borderLayout1 = new BorderLayout();
  OptoLogDevice device = null;
  JPanel jPChartMain = new JPanel();
  BorderLayout borderLayout2 = new BorderLayout();
  BargraphChartPanel chartPanel = null;
  boolean isReceived = false;
  boolean active = true;
  OptoLogOnlinePanel optoLogOnlinePanel = null;
  MainFrame frame = null;
/**
 * One flag per display option, indexed 0 max, 1 aktuell, 2 trend, 3 korr, 4 restzeit, 5
 * restarbeit, 6 bisherarbeit, 7 digi, 8 bar; jbInit replaces this default with the device's array.
 */
boolean[] barActive = {true, true, true, true, true, true, true, true, true};
static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.OptoLog.Res");

  /**
   * Construct the frame
   */
  public OptoLogBargraphFrame() {
    // Builds only the layout and menu, with no chart, listener or polling thread; jbInit reads the
    // device field, which this constructor leaves null.
    try {
      jbInit();
    }
    catch (Exception exception) {
      exception.printStackTrace();
    }
  }

  public OptoLogBargraphFrame(MainFrame frame, OptoLogDevice device) {
      // The second argument makes the dialog modal to its owner frame.
      super(frame, true);
    try {
      this.device = device;
      // jbInit must run before init because it builds the menu and check boxes; init must run
      // before addChangeListener, or a null chart panel would be registered.
      jbInit();
      init();
      device.addChangeListener(chartPanel);
      // Polling runs on its own thread so the modal dialog's event thread is not blocked. After
      // closing, the loop notices the cleared flag only when its current five-second sleep ends.
      Thread t = new Thread() {
        public void run() {
          try {
                 sleep(1000);
                 // initial delay, then poll every five seconds while active
                 while(active) {
                   read();
                   sleep(5000);
                 }
          }
          catch (InterruptedException e) {}
        }
      };
      t.start();
    }
    catch (Exception exception) {
      exception.printStackTrace();
    }
  }


  public void setOptoLogOnlinePanel(OptoLogOnlinePanel optoLogOnlinePanel) {
    this.optoLogOnlinePanel = optoLogOnlinePanel;
  }


  /**
   * Called from the polling thread, so isReceived is reset off the event thread. A new reader is
   * built for every poll, and this frame is passed for both listener arguments.
   */
  public void read() {
    isReceived = false;
    OptoLogOnlineReader reader = new OptoLogOnlineReader(device);
    BasicReader.startReader(OptoLogBargraphFrame.this, OptoLogBargraphFrame.this, reader);
  }

  /**
   * Any change type marks the poll as answered. Only an online-value change refreshes the chart
   * text, for example "Sync:" followed by the device's sync state.
   */
  public void dataChanged(Object source, int type) {
    isReceived = true;
    if (type == OptoLogDevice.CHANGE_ONLINEVALUE) {
      OnlineValue v = device.getOnlineValue();
      chartPanel.setText("Sync:" + v.getStateSync());
    }
  }

  public void init() {
    // Creates a new chart for the device. The one-cell GridLayout makes it fill jPChartMain, and
    // the invalidate and validate pair re-lays out the panel after the child is added.
    chartPanel = new BargraphChartPanel(device);
    this.jPChartMain.invalidate();
    this.jPChartMain.setLayout(new GridLayout());
    this.jPChartMain.add(chartPanel);
    this.jPChartMain.validate();
  }

  private void jbInit() throws Exception {
    this.getContentPane().setLayout(borderLayout1);
    this.addWindowListener(new OptoLogOnlineFrame_this_windowAdapter(this));
    this.getContentPane().add(jPChartMain, BorderLayout.CENTER);
    // Building the menu bar also creates all nine check boxes, so the setSelected calls below have
    // non-null targets.
    this.setJMenuBar(getMainJMenuBar());
    // Each check box gets the state stored on the device, using the same index mapping as the
    // handlers further down.
    barActive = device.getBarActive();
    maxCheckBoxMenuItem.setSelected(barActive[0]);
    aktuellCheckBoxMenuItem.setSelected(barActive[1]);
    trendCheckBoxMenuItem.setSelected(barActive[2]);
    korrCheckBoxMenuItem.setSelected(barActive[3]);
    restzeitCheckBoxMenuItem.setSelected(barActive[4]);
    restarbeitCheckBoxMenuItem.setSelected(barActive[5]);
    bisherarbeitCheckBoxMenuItem.setSelected(barActive[6]);
    digiCheckBoxMenuItem.setSelected(barActive[7]);
    barCheckBoxMenuItem.setSelected(barActive[8]);
  }
	/**
   * This method initializes mainJMenuBar
   *
   * @return javax.swing.JMenuBar
   */
  protected JMenuBar getMainJMenuBar() {
    // Lazily built, so repeated calls return the same bar and the menu is added only once.
    if (menuBar == null) {
      menuBar = new JMenuBar();
      setJMenuBar(menuBar);
      menuBar.add(getAnzeigeMenu());
    }
    return menuBar;
  }
	/**
   * This method initializes anzeigeMenu
   *
   * @return javax.swing.JMenu
   */
  protected JMenu getAnzeigeMenu() {
    // Item order in the menu is digi, then bar, a separator, and then the seven value options.
    // This order is independent of their barActive indexes.
    if (anzeigeMenu == null) {
      anzeigeMenu = new JMenu();
      anzeigeMenu.setText(res.getString("anzeige"));
        anzeigeMenu.add(getDigiCheckBoxMenuItem());
        anzeigeMenu.add(getBarCheckBoxMenuItem());
        anzeigeMenu.addSeparator();
        anzeigeMenu.add(getMaxCheckBoxMenuItem());
        anzeigeMenu.add(getAktuellCheckBoxMenuItem());
        anzeigeMenu.add(getTrendCheckBoxMenuItem());
        anzeigeMenu.add(getKorrCheckBoxMenuItem());
        anzeigeMenu.add(getRestzeitCheckBoxMenuItem());
        anzeigeMenu.add(getRestarbeitCheckBoxMenuItem());
        anzeigeMenu.add(getBisherarbeitCheckBoxMenuItem());
    }
    return anzeigeMenu;
  }
	/**
   * This method initializes maxCheckBoxMenuItem
   *
   * @return javax.swing.JCheckBoxMenuItem
   */
  protected JCheckBoxMenuItem getMaxCheckBoxMenuItem() {
    // Each check box getter creates its item on the first call only, so its action listener is
    // attached exactly once. The remaining getters follow the same pattern.
    if (maxCheckBoxMenuItem == null) {
      maxCheckBoxMenuItem = new JCheckBoxMenuItem();
      maxCheckBoxMenuItem.addActionListener(new MaxCheckBoxMenuItemActionListener());
      maxCheckBoxMenuItem.setText(res.getString("max_"));
    }
    return maxCheckBoxMenuItem;
  }
	/**
   * This method initializes digiCheckBoxMenuItem
   *
   * @return javax.swing.JCheckBoxMenuItem
   */
  protected JCheckBoxMenuItem getDigiCheckBoxMenuItem() {
    if (digiCheckBoxMenuItem == null) {
      digiCheckBoxMenuItem = new JCheckBoxMenuItem();
      digiCheckBoxMenuItem.addActionListener(new DigiCheckBoxMenuItemActionListener());
      digiCheckBoxMenuItem.setText(res.getString("digi_"));
    }
    return digiCheckBoxMenuItem;
  }
	/**
   * This method initializes barCheckBoxMenuItem
   *
   * @return javax.swing.JCheckBoxMenuItem
   */
  protected JCheckBoxMenuItem getBarCheckBoxMenuItem() {
    if (barCheckBoxMenuItem == null) {
      barCheckBoxMenuItem = new JCheckBoxMenuItem();
      barCheckBoxMenuItem.addActionListener(new BarCheckBoxMenuItemActionListener());
      barCheckBoxMenuItem.setText(res.getString("bar_"));
    }
    return barCheckBoxMenuItem;
  }
	/**
   * This method initializes korrCheckBoxMenuItem
   *
   * @return javax.swing.JCheckBoxMenuItem
   */
  protected JCheckBoxMenuItem getKorrCheckBoxMenuItem() {
    if (korrCheckBoxMenuItem == null) {
      korrCheckBoxMenuItem = new JCheckBoxMenuItem();
      korrCheckBoxMenuItem.addActionListener(new KorrCheckBoxMenuItemActionListener());
      korrCheckBoxMenuItem.setText(res.getString("korr"));
    }
    return korrCheckBoxMenuItem;
  }
	/**
   * This method initializes aktuellCheckBoxMenuItem
   *
   * @return javax.swing.JCheckBoxMenuItem
   */
  protected JCheckBoxMenuItem getAktuellCheckBoxMenuItem() {
    if (aktuellCheckBoxMenuItem == null) {
      aktuellCheckBoxMenuItem = new JCheckBoxMenuItem();
      aktuellCheckBoxMenuItem.addActionListener(new AktuellCheckBoxMenuItemActionListener());
      aktuellCheckBoxMenuItem.setText(res.getString("aktuell"));
    }
    return aktuellCheckBoxMenuItem;
  }
	/**
   * This method initializes trendCheckBoxMenuItem
   *
   * @return javax.swing.JCheckBoxMenuItem
   */
  protected JCheckBoxMenuItem getTrendCheckBoxMenuItem() {
    if (trendCheckBoxMenuItem == null) {
      trendCheckBoxMenuItem = new JCheckBoxMenuItem();
      trendCheckBoxMenuItem.addActionListener(new TrendCheckBoxMenuItemActionListener());
      trendCheckBoxMenuItem.setText(res.getString("trend"));
    }
    return trendCheckBoxMenuItem;
  }
	/**
   * This method initializes restzeitCheckBoxMenuItem
   *
   * @return javax.swing.JCheckBoxMenuItem
   */
  protected JCheckBoxMenuItem getRestzeitCheckBoxMenuItem() {
    if (restzeitCheckBoxMenuItem == null) {
      restzeitCheckBoxMenuItem = new JCheckBoxMenuItem();
      restzeitCheckBoxMenuItem.addActionListener(new RestzeitCheckBoxMenuItemActionListener());
      restzeitCheckBoxMenuItem.setText(res.getString("zeitrest"));
    }
    return restzeitCheckBoxMenuItem;
  }
	/**
   * This method initializes restarbeitCheckBoxMenuItem
   *
   * @return javax.swing.JCheckBoxMenuItem
   */
  protected JCheckBoxMenuItem getRestarbeitCheckBoxMenuItem() {
    if (restarbeitCheckBoxMenuItem == null) {
      restarbeitCheckBoxMenuItem = new JCheckBoxMenuItem();
      restarbeitCheckBoxMenuItem.addActionListener(new RestarbeitCheckBoxMenuItemActionListener());
      restarbeitCheckBoxMenuItem.setText(res.getString("arbeitrest"));
    }
    return restarbeitCheckBoxMenuItem;
  }
	/**
   * This method initializes bisherarbeitCheckBoxMenuItem
   *
   * @return javax.swing.JCheckBoxMenuItem
   */
  protected JCheckBoxMenuItem getBisherarbeitCheckBoxMenuItem() {
    if (bisherarbeitCheckBoxMenuItem == null) {
      bisherarbeitCheckBoxMenuItem = new JCheckBoxMenuItem();
      bisherarbeitCheckBoxMenuItem.addActionListener(new BisherarbeitCheckBoxMenuItemActionListener());
      bisherarbeitCheckBoxMenuItem.setText(res.getString("arbeitbisher"));
    }
    return bisherarbeitCheckBoxMenuItem;
  }
	/**
	 * Any reader error text replaces the chart's status line.
	 */
	public void writeError(Object source, int type, String text) {
    chartPanel.setText(text);
	}

	public void write(Object source, String text) {
		// Messages whose source is an IPortReader are not shown; text from any other source is put
		// on the chart.
		if (!(source instanceof IPortReader)) {
      chartPanel.setText(text);
    }
	}
   /**
   * Main method
   */
  public static void main(String[] args) {
    OptoLogDevice device = null;
    // Takes the first listed device whose type is 9. If none matches, device stays null and is
    // still passed to the constructor.
    for (BasicDevice d : BasicDevice.list()) {
      if (d.getDeviceType() == 9) {
        device = (OptoLogDevice)d;
        break;
      }
    }
    // A null owner is passed because no main window exists when this launcher is used.
    OptoLogBargraphFrame mainFrame = new OptoLogBargraphFrame(null, device);
    mainFrame.setTitle("Online");
    mainFrame.pack();
    // setBounds after pack overrides the packed size with a fixed 750 by 600 window.
    mainFrame.setBounds(100, 50, 750, 600);
    mainFrame.setVisible(true);
  }

  public void this_windowClosing(WindowEvent e) {
    // Stops the polling loop. The online panel is told the session is over only when one has been
    // set through setOptoLogOnlinePanel.
    active = false;
    if (optoLogOnlinePanel != null) {
      optoLogOnlinePanel.onlineReady();
    }
  }
	/**
	 * Each private listener class only forwards its event to the matching do_..._actionPerformed
	 * handler.
	 */
	private class MaxCheckBoxMenuItemActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			OptoLogBargraphFrame.this.do_maxCheckBoxMenuItem_actionPerformed(e);
		}
	}
  /**
   * Pushes the whole flag array to the device and saves it, then rebuilds the chart. A failed save
   * is only printed, so the chart still shows the new setting even though it was not stored. For
   * example, unchecking trend sets barActive[2] to false and redraws without that bar.
   */
  private void setParaAndBars(int index) {
    try {
      device.setBarActive(barActive);
      device.save();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
    chartPanel.init();
  }
	private class DigiCheckBoxMenuItemActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			OptoLogBargraphFrame.this.do_digiCheckBoxMenuItem_actionPerformed(e);
		}
	}
	protected void do_digiCheckBoxMenuItem_actionPerformed(ActionEvent e) {
		// Index 7 is the digi flag; the other handlers use the indexes listed at barActive.
		int index = 7;
    barActive[index] = digiCheckBoxMenuItem.isSelected();
    setParaAndBars(index);
	}
	private class BarCheckBoxMenuItemActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			OptoLogBargraphFrame.this.do_barCheckBoxMenuItem_actionPerformed(e);
		}
	}
	protected void do_barCheckBoxMenuItem_actionPerformed(ActionEvent e) {
		int index = 8;
    barActive[index] = barCheckBoxMenuItem.isSelected();
    setParaAndBars(index);
	}
	protected void do_maxCheckBoxMenuItem_actionPerformed(ActionEvent e) {
		int index = 0;
    barActive[index] = maxCheckBoxMenuItem.isSelected();
    setParaAndBars(index);
	}
	private class AktuellCheckBoxMenuItemActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			OptoLogBargraphFrame.this.do_aktuellCheckBoxMenuItem_actionPerformed(e);
		}
	}
	protected void do_aktuellCheckBoxMenuItem_actionPerformed(ActionEvent e) {
		int index = 1;
    barActive[index] = aktuellCheckBoxMenuItem.isSelected();
    setParaAndBars(index);
	}
	private class TrendCheckBoxMenuItemActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			OptoLogBargraphFrame.this.do_trendCheckBoxMenuItem_actionPerformed(e);
		}
	}
	protected void do_trendCheckBoxMenuItem_actionPerformed(ActionEvent e) {
		int index = 2;
    barActive[index] = trendCheckBoxMenuItem.isSelected();
    setParaAndBars(index);
	}
	private class KorrCheckBoxMenuItemActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			OptoLogBargraphFrame.this.do_korrCheckBoxMenuItem_actionPerformed(e);
		}
	}
	protected void do_korrCheckBoxMenuItem_actionPerformed(ActionEvent e) {
		int index = 3;
    barActive[index] = korrCheckBoxMenuItem.isSelected();
    setParaAndBars(index);
	}
	private class RestzeitCheckBoxMenuItemActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			OptoLogBargraphFrame.this.do_restzeitCheckBoxMenuItem_actionPerformed(e);
		}
	}
	protected void do_restzeitCheckBoxMenuItem_actionPerformed(ActionEvent e) {
		int index = 4;
    barActive[index] = restzeitCheckBoxMenuItem.isSelected();
    setParaAndBars(index);
	}
	private class RestarbeitCheckBoxMenuItemActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			OptoLogBargraphFrame.this.do_restarbeitCheckBoxMenuItem_actionPerformed(e);
		}
	}
	protected void do_restarbeitCheckBoxMenuItem_actionPerformed(ActionEvent e) {
		int index = 5;
    barActive[index] = restarbeitCheckBoxMenuItem.isSelected();
    setParaAndBars(index);
	}
	private class BisherarbeitCheckBoxMenuItemActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			OptoLogBargraphFrame.this.do_bisherarbeitCheckBoxMenuItem_actionPerformed(e);
		}
	}
	protected void do_bisherarbeitCheckBoxMenuItem_actionPerformed(ActionEvent e) {
		int index = 6;
    barActive[index] = bisherarbeitCheckBoxMenuItem.isSelected();
    setParaAndBars(index);
	}
}
