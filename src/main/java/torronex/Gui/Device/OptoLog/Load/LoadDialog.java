/*
 * Dialog that hosts a LoadPanel for one OptoLogDevice and is disposed on close. The Frame
 * constructors only add an empty panel through jbInit. The JFrame constructor is modal, takes its
 * title from the "schaltprotokoll" string and adds the LoadPanel, which starts reading as soon as
 * it is built.
 */
package torronex.Gui.Device.OptoLog.Load;

import torronex.Device.OptoLog.OptoLogDevice;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.util.ResourceBundle;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class LoadDialog extends JDialog {
	private static final long serialVersionUID = -1224851190983852667L;
JPanel panel1 = new JPanel();
  BorderLayout borderLayout1 = new BorderLayout();
OptoLogDevice device = null;
static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.OptoLog.Res");

  public LoadDialog(Frame frame, String title, boolean modal) {
    super(frame, title, modal);
    try {
      this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
      jbInit();
      pack();
    }
    catch(Exception ex) {
      ex.printStackTrace();
    }
  }

  public LoadDialog() {
    this(new Frame(), "LoadDialog", false);
  }
  public LoadDialog(JFrame jframe, OptoLogDevice device) {
    super(jframe, res.getString("schaltprotokoll"), true);
    try {
      this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
      LoadPanel lp = new LoadPanel(this, device);
      this.getContentPane().add(lp);
      pack();
    }
    catch(Exception ex) {
      ex.printStackTrace();
    }
    // The device is stored only after the panel is built; the panel keeps its own reference.
    this.device = device;
  }

  private void jbInit() throws Exception {
    panel1.setLayout(borderLayout1);
    getContentPane().add(panel1);
  }
}
