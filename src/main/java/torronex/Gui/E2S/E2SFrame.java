/*
 * Swing window where the user enters a device's MAC, IP, gateway and subnet, which are handed to a
 * WriteIP thread. The constructor guesses the local network prefix, fills in placeholders and
 * keeps Write disabled until the IP field is first focused or debug mode is on. Clicking Write
 * starts WriteIP with this frame as its WriteListener and disables the button. Each status line
 * WriteIP reports arrives in write(), which shows it in the bottom label and re-enables Write only
 * on "READY". The adapter classes route button, focus, key and mouse events to the handlers here.
 */
package torronex.Gui.E2S;

import torronex.Debug;
import torronex.Device.Common.BitTool;
import torronex.Tools.Toolbox;
import torronex.Tools.WriteListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.net.UnknownHostException;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class E2SFrame extends JFrame implements WriteListener
{
  BorderLayout borderLayout1 = new BorderLayout();
  JPanel jPMain = new JPanel();
  JLabel jLMac = new JLabel();
  JTextField jTFMacAddress = new JTextField();
  JLabel jLIP = new JLabel();
  JTextField jTFIP = new JTextField();
  JLabel jLMask = new JLabel();
  JTextField jTFSubNet = new JTextField();
  JLabel jLGateway = new JLabel();
  JTextField jTFGateway = new JTextField();
  JButton jBWrite = new JButton();
  JButton jBCancel = new JButton();
  JLabel jLText = new JLabel();
  /**
   * Always replaced in the constructor: it ends up holding the local address's leading octets,
   * each followed by a dot, or an empty string if the lookup fails.
   */
  String host = "192.168.0.123";
  /**
   * Loaded once when the class is initialised; a missing bundle makes class initialisation fail
   * with MissingResourceException.
   */
  public static ResourceBundle res = ResourceBundle.getBundle("res.Gui.E2S.Res");  

  public E2SFrame()
  {
    try
    {
      try
      {
        // Reset before the lookup so that a failed lookup leaves an empty prefix rather than the
        // default address.
        host = "";
        byte[] b = Toolbox.getHost().getAddress();
        for (int i = 0; i < b.length-1; i++)
          host += BitTool.uInt(b[i]) + ".";
      }
      catch (UnknownHostException ex)
      {
        ex.printStackTrace();
      }
      setTitle("XPort-Configuration");
      jbInit();
      jTFIP.setText(host + "XXX");
      jTFGateway.setText(host + "1");
      jTFMacAddress.setText("00-20-4A-XX-XX-XX");
      // Write stays disabled until jTFIP_focusGained runs, so the XXX placeholder cannot be sent
      // as is.
      jBWrite.setEnabled(false);

      // In debug mode, fixed test values replace the placeholders and Write is enabled at once.
      if (Debug.show())
      {
        jTFIP.setText("192.168.0.75");
        jTFMacAddress.setText("00-20-4A-80-66-DD");
        jBWrite.setEnabled(true);
      }
    }
    catch(Exception exception)  {exception.printStackTrace();}
  }
  
  private void jbInit() throws Exception
  {
    getContentPane().setLayout(borderLayout1);
    // No layout manager: every component is placed by the absolute setBounds calls below.
    jPMain.setLayout(null);
    jLMac.setText(res.getString("mac_adresse_"));
    jLMac.setBounds(new Rectangle(37, 31, 245, 18));
    jLIP.setText("IP:");
    jLIP.setBounds(new Rectangle(37, 76, 262, 22));
    jLMask.setText(res.getString("subnet_maske_"));
    jLMask.setBounds(new Rectangle(37, 167, 195, 23));
    jTFSubNet.setText("255.255.255.0");
    jTFSubNet.setBounds(new Rectangle(37, 191, 151, 21));
    jLGateway.setText("Gateway:");
    jLGateway.setBounds(new Rectangle(37, 123, 169, 21));
    jBWrite.setBounds(new Rectangle(37, 246, 141, 28));
    jBWrite.setText(res.getString("schreiben"));
    jBWrite.addActionListener(new E2SFrame_jBWrite_actionAdapter(this));
    jBCancel.setBounds(new Rectangle(220, 246, 141, 28));
    jBCancel.setText(res.getString("abbrechen"));
    jBCancel.addActionListener(new E2SFrame_jBCancel_actionAdapter(this));
    jLText.setBorder(BorderFactory.createEtchedBorder());
    jLText.setBounds(new Rectangle(33, 296, 334, 18));
    jTFIP.addFocusListener(new E2SFrame_jTFIP_focusAdapter(this));
    jTFMacAddress.addKeyListener(new E2SFrame_jTFMacAddress_keyAdapter(this));
    jTFMacAddress.addMouseListener(new E2SFrame_jTFMacAddress_mouseAdapter(this));
    jTFGateway.setBounds(new Rectangle(37, 148, 151, 21));
    jTFIP.setBounds(new Rectangle(37, 99, 151, 21));
    jTFMacAddress.setBounds(new Rectangle(37, 56, 239, 21));
    getContentPane().add(jPMain, BorderLayout.CENTER);
    jPMain.add(jLMac, null);
    jPMain.add(jLIP, null);
    jPMain.add(jLGateway, null);
    jPMain.add(jLMask, null);
    jPMain.add(jBWrite, null);
    jPMain.add(jTFIP, null);
    jPMain.add(jTFGateway, null);
    jPMain.add(jTFSubNet, null);
    jPMain.add(jBCancel, null);
    jPMain.add(jLText, null);
    jPMain.add(jTFMacAddress, null);
  }

  public static void main(String[] args)
  {
    Debug.init();

    E2SFrame frame = new E2SFrame();
    frame.pack();
    // setSize overrides the packed size; the size is then clamped to the screen and centred, e.g.
    // a 1920x1080 screen puts the 400x400 frame at (760, 340).
    frame.setSize(400,400);
    // Center the window

    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension frameSize = frame.getSize();
    if (frameSize.height > screenSize.height)
      frameSize.height = screenSize.height;
    if (frameSize.width > screenSize.width)
      frameSize.width = screenSize.width;
    frame.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);

    frame.setVisible(true);
  }

  public void jBWrite_actionPerformed(ActionEvent e)
  {
    // The network work runs in its own thread with this frame as listener, so the Swing event
    // thread is not held during the slow byte-by-byte dialogue.
    WriteIP w = new WriteIP(this, jTFMacAddress.getText(), jTFIP.getText(), jTFGateway.getText(), jTFSubNet.getText(), true);
    w.start();
    // Re-enabled only when write() receives "READY", so a failed run leaves the button disabled.
    jBWrite.setEnabled(false);
  }

  public void jBCancel_actionPerformed(ActionEvent e)
  {
    dispose();
  }

  @Override
  public void write(Object source, String text)
  {
    // Every status line is shown; only an exact, case-sensitive "READY" re-enables Write, and
    // error lines do not.
    jLText.setText(text);
    if (text.equals("READY"))
    {
      jBWrite.setEnabled(true);
    }
  }

  /**
   * Makes the IP field's first focus special: later focus events change nothing.
   */
  boolean firstTime = true;
  public void jTFIP_focusGained(FocusEvent e)
  {
    if (firstTime)
    {
      // Replaces the XXX placeholder with the bare prefix for the user to complete, and unlocks
      // Write.
      jTFIP.setText(host);
      firstTime = false;
      jBWrite.setEnabled(true);
    }
  }

  /**
   * Shared by the key and mouse handlers, so the MAC field is reset only once, by whichever of the
   * two events comes first.
   */
  boolean first = true;

  public void jTFMacAddress_keyPressed(KeyEvent e)
  {
    if (first)
    {
      first = false;
      // Clears the example MAC but keeps its first three groups as a typed prefix; later edits are
      // not overwritten.
      jTFMacAddress.setText("00-20-4A-");
    }
  }

  public void jTFMacAddress_mouseClicked(MouseEvent e)
  {
    if (first)
    {
      first = false;
      jTFMacAddress.setText("00-20-4A-");
    }
  }
  
}
