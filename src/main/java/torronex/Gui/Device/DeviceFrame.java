/*
 * Provides a frame with a single menu whose item, through DeviceFrame_jMITest_actionAdapter,
 * replaces the content of the central panel with a new DeviceTestPanel bound to this frame and the
 * stored Modem. The Modem constructor stores the modem before building the menu and shows that
 * test panel at once, while the no-argument constructor leaves the modem null and the panel empty.
 * Menu texts come from the res.Gui.Device.Res resource bundle.
 */
package torronex.Gui.Device;

import torronex.Modem;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

public class DeviceFrame extends JFrame {

  private static final long serialVersionUID = -1179997574116548161L;
  static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.Res");
  BorderLayout borderLayout1 = new BorderLayout();
  JPanel jPMain = new JPanel();
  JMenuBar jMenuBar1 = new JMenuBar();
  JMenu jMenu1 = new JMenu();
  JMenuItem jMITest = new JMenuItem();
  BorderLayout borderLayout2 = new BorderLayout();
  Modem modem = null;

  //Construct the frame
  public DeviceFrame() {
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  //Construct the frame
  public DeviceFrame(Modem m) {
    try {
      modem = m;

      jbInit();
      changeToDeviceTestPanel();

    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  //Component initialization
  private void jbInit() throws Exception {
    this.getContentPane().setLayout(borderLayout1);
    this.setJMenuBar(jMenuBar1);
    jMenu1.setText(res.getString("geraet"));
    jMITest.setText(res.getString("test"));
    jMITest.addActionListener(new DeviceFrame_jMITest_actionAdapter(this));
    jPMain.setLayout(borderLayout2);
    this.getContentPane().add(jPMain, BorderLayout.CENTER);
    jMenuBar1.add(jMenu1);
    jMenu1.add(jMITest);
  }

  public void jMITest_actionPerformed(ActionEvent e) {
    changeToDeviceTestPanel();
  }

  public void changeToDeviceTestPanel() {
    DeviceTestPanel p = new DeviceTestPanel(this, modem);

    // The old content is removed before the new panel is added, and validate() then lays out the
    // replacement so it appears without the frame being resized.
    jPMain.removeAll();
    jPMain.invalidate();
    jPMain.add(p, BorderLayout.CENTER);
    jPMain.validate();

  }
}
