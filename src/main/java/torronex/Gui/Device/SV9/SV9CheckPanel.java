/*
 * Runs a three-step check view: three phase panels are built lazily and shown one at a time in a
 * center panel, chosen by the buttons below it or by switchPanel. Phases report back through
 * setPhaseStatusOK and setPhaseStatusNotOK, which color the step buttons and, after a delay,
 * advance from step 1 to 2 and from 2 to 3. While the panel has focus it listens to the device and
 * forwards each change to the phase on show. Messages go to an info panel that exists only after
 * jbInit has run, so initComponents must come before write or initStart.
 */
package torronex.Gui.Device.SV9;

import torronex.Debug;
import torronex.Device.SV9.Reader.SV9ParaReader;
import torronex.Device.SV9.SV9Device;
import torronex.Device.SV9.Writer.SV9ParaWriter;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.Device.SV9.Check.SV9BasicPhase;
import torronex.Gui.Device.SV9.Check.SV9Phase1;
import torronex.Gui.Device.SV9.Check.SV9Phase2;
import torronex.Gui.Device.SV9.Check.SV9Phase3;
import torronex.Gui.MainFrame;
import torronex.IPortReader;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.WriteListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.MatteBorder;

public class SV9CheckPanel extends DeviceSubPanel implements ErrorListener, WriteListener, DataChangeListener {

  static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.SV9.Res");
  MainFrame frame = null;

  /**
   * Stays null when the no-argument constructor is used; panelGetFocus dereferences it without a
   * check.
   */
  SV9Device device = null;

  JPanel jPCenter = new JPanel();
  BorderLayout borderLayout2 = new BorderLayout();
  SV9ParaReader paraReader = null;
  SV9ParaWriter paraWriter = null;
  boolean hasRead = false;
  JPanel jPanel1 = new JPanel();
  private JInfoPanel infoPanel;

  String oldMin4mA = null;
  String oldMax20mA = null;
  String oldMinNTC = null;
  String oldMaxNTC = null;
  String oldMaxI1 = null;
  String oldMaxI2 = null;
  String oldMaxI3 = null;
  private JButton phase3Button;
  private JButton phase2Button;
  private JButton phase1Button;
  /**
   * Set by switchPanel on the calling thread, before the view swap happens; read by dataChanged
   * and by the delayed advance threads.
   */
  SV9BasicPhase currentPanel = null;


  /**
   * Builds the components at once but leaves frame and device null.
   */
  public SV9CheckPanel() {
    try {
      jbInit();
    } catch (Exception error) {
      error.printStackTrace();
    }
  }

  /**
   * Builds no components; initComponents must be called before anything that touches infoPanel or
   * the buttons' layout.
   */
  public SV9CheckPanel(MainFrame frame, BasicMainPanel panel, SV9Device device) {
    super(frame, panel, device);
    this.frame = frame;
    this.device = device;
  }

  public void initComponents() {
    try {
      jbInit();
      init();
    } catch (Exception error) {
      error.printStackTrace();
    }
  }

  public MainFrame getMainFrame() {
    return frame;
  }

  public String getPanelName() {
    return "Inbetriebnahme";
  }

  public void init() {
    invalidate();
    validate();
  }

  public SV9Device getSV9Device() {
    return device;
  }

  public void save() {}

  /**
   * Guarded because the no-argument constructor leaves device null.
   */
  public void removeListener() {
    if (device != null) {
      device.removeChangeListener(this);
    }
  }

  /**
   * Each focus gain registers for device changes and returns the view to step 1.
   */
  public void panelGetFocus() {
    device.addChangeListener(this);
    switchPanel(0);
  }

  public void panelLostFocus() {
    device.removeChangeListener(this);
  }

  /**
   * Notifications that arrive before the first switchPanel call are dropped.
   */
  public void dataChanged(Object source, int type) {
    if (currentPanel != null) {
      currentPanel.dataChanged(source,type);
    }
  }

  /**
   * Index 0, 1 and 2 pick steps 1 to 3; any other index, e.g. 5 or -1, falls back to step 1.
   */
  public void switchPanel(int index) {
    //JPCenter<--Phasepanel
    switch (index) {
      case 0:
        currentPanel = getSV9Phase1();
        break;
      case 1:
        currentPanel = getSV9Phase2();
        break;
      case 2:
        currentPanel = getSV9Phase3();
        break;
      default:
        currentPanel = getSV9Phase1();
        break;
    }
    // The swap is queued on the event thread, so switchPanel returns before the new phase is
    // displayed.
    Thread t=new Thread(){
      public void run(){
        invalidate();
        jPCenter.invalidate();
        // Clearing first keeps exactly one phase in the center panel.
        jPCenter.removeAll();

        jPCenter.add(currentPanel, BorderLayout.CENTER);

        repaint();
        jPCenter.validate();
        validate();
        Thread t;


        // This one is really started, so the phase is revalidated, and 100 ms later the whole
        // panel again, outside the event thread.
        t = new Thread() {
          public void run(){
            currentPanel.repaint();
            currentPanel.validate();
            try { sleep(100);} catch (InterruptedException e) { e.printStackTrace();}
            repaint();
            validate();
          }
        };
        t.start();
      }
    };
    SwingUtilities.invokeLater(t);
  }

  /**
   * Only the step 1 button's border is reset; the button matching index 0, 1 or 2 then gets a
   * MatteBorder whose insets are all 0.
   */
  public void mark(int index) {
    getPhase1Button().setBorder(null);
    if (index == 0) {
      getPhase1Button().setBorder(new MatteBorder(0, 0, 0, 0, Color.black));
    } else if (index == 1) {
      getPhase2Button().setBorder(new MatteBorder(0, 0, 0, 0, Color.black));
    }
    if (index == 2) {
      getPhase3Button().setBorder(new MatteBorder(0, 0, 0, 0, Color.black));
    }
  }

  /**
   * Cached so that switching back shows the same phase instance with its state intact.
   */
  SV9Phase1 sv9Pase1 = null;
  SV9Phase2 sv9Pase2 = null;
  SV9Phase3 sv9Pase3 = null;

  public SV9Phase1 getSV9Phase1() {
    if (sv9Pase1 == null) {
      sv9Pase1 = new SV9Phase1(this);
    }
    return sv9Pase1;
  }


  public SV9Phase2 getSV9Phase2() {
    if (sv9Pase2 == null) {
      sv9Pase2 = new SV9Phase2(this);
    }
    return sv9Pase2;
  }

  public SV9Phase3 getSV9Phase3() {
    if (sv9Pase3 == null) {
      sv9Pase3 = new SV9Phase3(this);
    }
    return sv9Pase3;
  }

  /**
   * Bytes are decoded with the platform default charset and routed through write with this panel
   * as source.
   */
  public void receive(byte[] data) {
    write(this, new String(data));
  }


  /**
   * The type is prefixed to the text, e.g. type 3 with "timeout" writes "3 timeout".
   */
  public void writeError(Object source, int type, String text) {
    write(source, type + " " + text);
  }

  /**
   * Sources that are IPortReader go to debug output; any other source goes to the info panel.
   */
  public void write(Object source, String s) {
    if (!(source instanceof IPortReader)) {
      infoPanel.write(s);
    } else {
      Debug.pe(source + " " + s);
    }
  }

  public void setInActive() {
  }

  public void setActive() {
  }

  /**
   * The button strip uses a null layout, so its children are placed only by the setBounds calls in
   * their getters; the center panel is added without a constraint and so takes BorderLayout's
   * center.
   */
  private void jbInit() throws Exception {
    setLayout(borderLayout2);
    setMinimumSize(new Dimension(200, 209));
    jPCenter.setPreferredSize(new Dimension(400, 300));
    jPCenter.setLayout(new BorderLayout());
    jPanel1.setBounds(new Rectangle(156, 257, 10, 10));
    jPanel1.setPreferredSize(new Dimension(0, 150));
    jPanel1.setLayout(null);

    add(jPanel1, BorderLayout.SOUTH);
    jPanel1.add(getPhase1Button());
    jPanel1.add(getPhase2Button());
    jPanel1.add(getPhase3Button());
    jPanel1.add(getInfoPanel());

    add(jPCenter);
  }

  /**
   * Step 1 turns green and, 2000 ms later, the view moves to step 2 unless step 2 is already
   * shown; step 2 does the same toward step 3 after 3500 ms. The check runs after the wait, so a
   * view showing step 1 or 3 when the 2000 ms end is switched to step 2. Step 3 only turns green.
   */
  public void setPhaseStatusOK(SV9BasicPhase panel) {
    if (panel instanceof SV9Phase1) {
      getPhase1Button().setBackground(Color.GREEN);
      Thread t = new Thread() {
        public void run() {
            try {
              sleep(2000);
            } catch (InterruptedException e) {
              e.printStackTrace();
            }
            if(!(currentPanel instanceof SV9Phase2))
            SV9CheckPanel.this.switchPanel(1);
        }
      };
      t.start();
    } else if (panel instanceof SV9Phase2) {
      getPhase2Button().setBackground(Color.GREEN);
      Thread t = new Thread() {
        public void run() {
            try {
              sleep(3500);
            } catch (InterruptedException e) {
              e.printStackTrace();
            }
            if(!(currentPanel instanceof SV9Phase3))
            SV9CheckPanel.this.switchPanel(2);
        }
      };
      t.start();
      } else if (panel instanceof SV9Phase3) {
      getPhase3Button().setBackground(Color.GREEN);
      }

  }

  /**
   * Marks the step red without switching the view.
   */
  public void setPhaseStatusNotOK(SV9BasicPhase panel) {
    if (panel instanceof SV9Phase1) {
      getPhase1Button().setBackground(Color.RED);
    } else if (panel instanceof SV9Phase2) {
      getPhase2Button().setBackground(Color.RED);
    } else if (panel instanceof SV9Phase3) {
      getPhase3Button().setBackground(Color.RED);
    }
  }

  /**
   * Either worker may be absent; each one present is stopped before control goes back to the
   * parent panel.
   */
  public void jBCancel_actionPerformed(ActionEvent e) {
    if (paraReader != null) {
      paraReader.stopIt();
    }
    if (paraWriter != null) {
      paraWriter.stopIt();
    }
    panel.setActive();
  }

  /**
   * Absolute bounds place the three buttons at x 10, 138 and 262, each 106 wide.
   */
  protected JButton getPhase1Button() {
    if (phase1Button == null) {
      phase1Button = new JButton();
      phase1Button.addActionListener(new Phase1ButtonActionListener());
      phase1Button.setText("Schritt 1");
      phase1Button.setBounds(10, 12, 106, 26);
    }
    return phase1Button;
  }

  /**
   * Creates any phase not yet built so that all three are told.
   */
  public void connectionWasClosed() {
    getSV9Phase1().connectionWasClosed();
    getSV9Phase2().connectionWasClosed();
    getSV9Phase3().connectionWasClosed();
  }

  /**
   * Phases are told first, then the step colors and the info panel are reset.
   */
  public void deviceIsOpen() {
      getSV9Phase1().deviceIsOpen();
      getSV9Phase2().deviceIsOpen();
      getSV9Phase3().deviceIsOpen();
      initStart();
  }
  public void initStart(){
    infoPanel.reset();
    getPhase1Button().setBackground(Color.LIGHT_GRAY);
    getPhase2Button().setBackground(Color.LIGHT_GRAY);
    getPhase3Button().setBackground(Color.LIGHT_GRAY);
  }
  /**
   * Each of the three listeners maps its button to the index switchPanel expects.
   */
  private class Phase1ButtonActionListener implements ActionListener {
    public void actionPerformed(ActionEvent arg0) {
      SV9CheckPanel.this.switchPanel(0);
    }
  }

  private class Phase2ButtonActionListener implements ActionListener {
    public void actionPerformed(ActionEvent arg0) {
      SV9CheckPanel.this.switchPanel(1);
    }
  }

  private class Phase3ButtonActionListener implements ActionListener {
    public void actionPerformed(ActionEvent arg0) {
      SV9CheckPanel.this.switchPanel(2);
    }
  }

  protected JButton getPhase2Button() {
    if (phase2Button == null) {
      phase2Button = new JButton();
      phase2Button.addActionListener(new Phase2ButtonActionListener());
      phase2Button.setText("Schritt 2");
      phase2Button.setBounds(138, 12, 106, 26);
    }
    return phase2Button;
  }

  /**
   * Unlike the other two buttons, this one starts light gray; the others get that color only in
   * initStart.
   */
  protected JButton getPhase3Button() {
    if (phase3Button == null) {
      phase3Button = new JButton();
      phase3Button.addActionListener(new Phase3ButtonActionListener());
      phase3Button.setBackground(Color.LIGHT_GRAY);
      phase3Button.setText("Schritt 3");
      phase3Button.setBounds(262, 12, 106, 26);
    }
    return phase3Button;
  }

  /**
   * Sits under the buttons at y 44, filling the rest of the 150-pixel-high strip.
   */
  protected JInfoPanel getInfoPanel() {
    if (infoPanel == null) {
      infoPanel = JInfoPanel.create();
      infoPanel.setBounds(10, 44, 519, 106);
    }
    return infoPanel;
  }
}
