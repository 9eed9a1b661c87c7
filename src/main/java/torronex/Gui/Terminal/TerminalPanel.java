/*
 * Swing panel that shows the traffic of an IPortControl port on a TerminalScreen and sends
 * keyboard input back to the port. Typed characters go out through jEPIn_keyTyped. Bytes from the
 * port arrive in receive and are shown in green. Alt+0..9 and Alt+A..J send one of twenty commands
 * from CommandHandler through actionPerformed and insertCommand. The screen object jEPIn is
 * replaced on every hex/ASCII switch, so members read the field each time instead of keeping a
 * reference. insertCommand, stopFileMode, receive and the key handlers share fileName and
 * isInputPause: a command with a target file starts logging replies to it, and the next typed key
 * or command ends that logging.
 */
package torronex.Gui.Terminal;

import torronex.Device.Common.BitTool;
import torronex.IPortControl;
import torronex.Port;
import torronex.PortOwner;
import torronex.Tools.ErrorListener;
import torronex.Tools.ReceiveListener;
import torronex.Tools.WriteListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

public class TerminalPanel extends JPanel implements
    WriteListener, ReceiveListener, ErrorListener, ActionListener, PortOwner {
  private JPanel mainPanel;
  private JButton beendenButton;
  private JButton openButton;
  private JButton closeButton;
  private JCheckBox hexCheckBox;
  private JPanel panel;

  /**
   * Loaded once, when the class is initialised; getBundle throws MissingResourceException if the
   * bundle is absent. It supplies the exit button's label under the key "beenden".
   */
  public static ResourceBundle res = ResourceBundle
      .getBundle("res.Gui.Terminal.Res");

  private static final long serialVersionUID = -1489798190183992715L;
  JButton jBClearIn = new JButton();
  /**
   * Stays null until init calls setHexMode, and is replaced by a new screen object on every mode
   * change.
   */
  TerminalScreen jEPIn = null;
  IPortControl port = null;
  int lastPos = 0;
  boolean hexMode = true;
  /**
   * Set by insertCommand and cleared by its helper thread about 500 ms later; while it is true,
   * typed characters are dropped rather than sent.
   */
  boolean isInputPause = false;
  /**
   * Non-null only between a command that names a target file and the next stopFileMode; while it
   * is set, receive appends every incoming chunk to this file.
   */
  String fileName = null;
  TerminalFrame frame = null;

  /**
   * This constructor leaves port and frame unset and registers no Alt shortcuts, so only the
   * display parts are prepared.
   */
  public TerminalPanel() {
    try {
      jbInit();
      init();

    } catch (Exception exception) {
      exception.printStackTrace();
    }
    jEPIn.requestFocus();
  }

  /**
   * The order matters: jbInit creates mainPanel and hexCheckBox, and init then reads hexCheckBox
   * and calls setHexMode, which puts the first screen into mainPanel.
   */
  public TerminalPanel(TerminalFrame frame, IPortControl p) {
    try {
      port = p;
      this.frame = frame;
      initKeys();
      jbInit();
      init();

    } catch (Exception exception) {
      exception.printStackTrace();
      jEPIn.requestFocus();
    }
  }

  /**
   * @see torronex.PortOwner#getOwnerName()
   */
  public String getOwnerName() {
    return "TerminalPanel";
  }

  /**
   * Builds a fresh HexASCIIPanel with white bold text on black and swaps it into mainPanel in
   * place of the previous screen.
   */
  public void changeToHex() {
    jEPIn = new HexASCIIPanel(this);
    jEPIn.setForeground(new Color(255, 255, 255));
    jEPIn.setFont(new Font("Arial", Font.BOLD, 14));
    jEPIn.setBackground(new Color(0, 0, 0));
    getMainPanel().invalidate();
    // removeAll drops the old screen so only one screen sits in CENTER; the closing validate lays
    // the panel out again so the new screen appears.
    getMainPanel().removeAll();
    getMainPanel().add(jEPIn, BorderLayout.CENTER);
    getMainPanel().validate();
  }

  public void changeToASCII() {
    jEPIn = new ASCIIPanel(this);
    jEPIn.setForeground(new Color(255, 255, 255));
    jEPIn.setFont(new Font("Arial", Font.BOLD, 14));
    jEPIn.setBackground(new Color(0, 0, 0));
    getMainPanel().invalidate();
    getMainPanel().removeAll();
    getMainPanel().add(jEPIn, BorderLayout.CENTER);
    getMainPanel().validate();
  }

  /**
   * Stores the mode in the shared TerminalPara and writes it to the config file at once. A failed
   * save is only printed, and the view switches anyway.
   */
  public void setHexMode(boolean b) {
    hexMode = b;
    TerminalPara p = TerminalPara.getDefault();
    p.setHexMode(hexMode);
    try {
      p.save();
    } catch (Exception e) {
      e.printStackTrace();
    }

    if (b) {
      changeToHex();
    } else {
      changeToASCII();
    }
    jEPIn.requestFocus();
  }

  /**
   * Binds Alt+0..Alt+9 to action commands key0..key9 and Alt+A..Alt+J to key10..key19, active
   * anywhere in the focused window. For example, Alt+C yields "key12", which actionPerformed turns
   * into insertCommand(12).
   */
  public void initKeys() {
    KeyStroke key0 = KeyStroke.getKeyStroke(KeyEvent.VK_0, KeyEvent.ALT_MASK,
        false);
    registerKeyboardAction(this, "key0", key0, WHEN_IN_FOCUSED_WINDOW);

    KeyStroke key1 = KeyStroke.getKeyStroke(KeyEvent.VK_1, KeyEvent.ALT_MASK,
        false);
    registerKeyboardAction(this, "key1", key1, WHEN_IN_FOCUSED_WINDOW);

    KeyStroke key2 = KeyStroke.getKeyStroke(KeyEvent.VK_2, KeyEvent.ALT_MASK,
        false);
    registerKeyboardAction(this, "key2", key2, WHEN_IN_FOCUSED_WINDOW);

    KeyStroke key3 = KeyStroke.getKeyStroke(KeyEvent.VK_3, KeyEvent.ALT_MASK,
        false);
    registerKeyboardAction(this, "key3", key3, WHEN_IN_FOCUSED_WINDOW);

    KeyStroke key4 = KeyStroke.getKeyStroke(KeyEvent.VK_4, KeyEvent.ALT_MASK,
        false);
    registerKeyboardAction(this, "key4", key4, WHEN_IN_FOCUSED_WINDOW);

    KeyStroke key5 = KeyStroke.getKeyStroke(KeyEvent.VK_5, KeyEvent.ALT_MASK,
        false);
    registerKeyboardAction(this, "key5", key5, WHEN_IN_FOCUSED_WINDOW);

    KeyStroke key6 = KeyStroke.getKeyStroke(KeyEvent.VK_6, KeyEvent.ALT_MASK,
        false);
    registerKeyboardAction(this, "key6", key6, WHEN_IN_FOCUSED_WINDOW);

    KeyStroke key7 = KeyStroke.getKeyStroke(KeyEvent.VK_7, KeyEvent.ALT_MASK,
        false);
    registerKeyboardAction(this, "key7", key7, WHEN_IN_FOCUSED_WINDOW);

    KeyStroke key8 = KeyStroke.getKeyStroke(KeyEvent.VK_8, KeyEvent.ALT_MASK,
        false);
    registerKeyboardAction(this, "key8", key8, WHEN_IN_FOCUSED_WINDOW);

    KeyStroke key9 = KeyStroke.getKeyStroke(KeyEvent.VK_9, KeyEvent.ALT_MASK,
        false);
    registerKeyboardAction(this, "key9", key9, WHEN_IN_FOCUSED_WINDOW);

    KeyStroke key10 = KeyStroke.getKeyStroke(KeyEvent.VK_A, KeyEvent.ALT_MASK,
        false);
    registerKeyboardAction(this, "key10", key10, WHEN_IN_FOCUSED_WINDOW);

    KeyStroke key11 = KeyStroke.getKeyStroke(KeyEvent.VK_B, KeyEvent.ALT_MASK,
        false);
    registerKeyboardAction(this, "key11", key11, WHEN_IN_FOCUSED_WINDOW);

    KeyStroke key12 = KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.ALT_MASK,
        false);
    registerKeyboardAction(this, "key12", key12, WHEN_IN_FOCUSED_WINDOW);

    KeyStroke key13 = KeyStroke.getKeyStroke(KeyEvent.VK_D, KeyEvent.ALT_MASK,
        false);
    registerKeyboardAction(this, "key13", key13, WHEN_IN_FOCUSED_WINDOW);

    KeyStroke key14 = KeyStroke.getKeyStroke(KeyEvent.VK_E, KeyEvent.ALT_MASK,
        false);
    registerKeyboardAction(this, "key14", key14, WHEN_IN_FOCUSED_WINDOW);

    KeyStroke key15 = KeyStroke.getKeyStroke(KeyEvent.VK_F, KeyEvent.ALT_MASK,
        false);
    registerKeyboardAction(this, "key15", key15, WHEN_IN_FOCUSED_WINDOW);

    KeyStroke key16 = KeyStroke.getKeyStroke(KeyEvent.VK_G, KeyEvent.ALT_MASK,
        false);
    registerKeyboardAction(this, "key16", key16, WHEN_IN_FOCUSED_WINDOW);

    KeyStroke key17 = KeyStroke.getKeyStroke(KeyEvent.VK_H, KeyEvent.ALT_MASK,
        false);
    registerKeyboardAction(this, "key17", key17, WHEN_IN_FOCUSED_WINDOW);

    KeyStroke key18 = KeyStroke.getKeyStroke(KeyEvent.VK_I, KeyEvent.ALT_MASK,
        false);
    registerKeyboardAction(this, "key18", key18, WHEN_IN_FOCUSED_WINDOW);

    KeyStroke key19 = KeyStroke.getKeyStroke(KeyEvent.VK_J, KeyEvent.ALT_MASK,
        false);
    registerKeyboardAction(this, "key19", key19, WHEN_IN_FOCUSED_WINDOW);
  }

  /**
   * Restores the saved mode; because setHexMode also saves, every start rewrites the config file.
   */
  public void init() {
    TerminalPara p = TerminalPara.getDefault();
    hexCheckBox.setSelected(p.isHexMode());
    setHexMode(p.isHexMode());
  }

  /**
   * Reopens the port with the current settings, closing it first if it is already open. Listeners
   * are attached only after a successful open, so a failed attempt leaves nothing registered.
   */
  public void open() {
    TerminalPara p = TerminalPara.getDefault();
    if (!port.isClosed()) {
      port.close(this);
    }

    // The port spec is baud:bit:stopbits:parity, with stop bits fixed at 1; with the defaults it
    // reads "9600:8:1:0".
    if (port.open(this, p.getBaud() + ":" + p.getBit() + ":1:" + p.getParity()) != Port.PORT_OK) {
      openButton.setEnabled(true);
      write("Error: open port failed\r\n", Color.RED);
    } else {
      openButton.setEnabled(false);
      port.setWriteListener(this);
      port.setReceiveListener(this);
      port.setErrorListener(this);
    }
  }

  private void jbInit() throws Exception {
    setLayout(new BorderLayout());
    add(getMainPanel(), BorderLayout.CENTER);
    add(getPanel(), BorderLayout.SOUTH);
  }

  /**
   * Empties the screen, resets lastPos and returns focus to the screen so typing can continue.
   */
  public void jBClearIn_actionPerformed(ActionEvent e) {
    jEPIn.setText("");
    lastPos = 0;
    jEPIn.requestFocus();
  }

  public void write(String s, Color col) {
    try {
      jEPIn.write(s, col);
    } catch (Exception ex) {
      ex.printStackTrace();
    }

  }

  /**
   * Each byte is converted by BitTool.toChar and written to whichever screen is current, one
   * character at a time.
   */
  public void receive(byte[] data) {
    char c = 0;
    for (int i = 0; i < data.length; i++) {
      c = BitTool.toChar(data[i]);
      jEPIn.write(Color.green, c);
    }
    // Raw bytes, not the converted characters, are logged while a command's target file is active.
    if (fileName != null) {
      writeFile(fileName, data);
    }

  }

  /**
   * Opens and closes the file for every chunk; an I/O error is only printed, so that chunk is lost
   * from the file.
   */
  public void writeFile(String fileName, byte[] d) {
    try {
      // The stream is opened in append mode, so each chunk of received data is added to the end of
      // the file.
      FileOutputStream f = new FileOutputStream(fileName, true);
      f.write(d);
      f.close();
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  public void write(Object source, String data) {
  }

  /**
   * Shows the error type number and text in red, e.g. type 3 with "timeout" gives "3 timeout",
   * with no line break added.
   */
  public void writeError(Object source, int type, String data) {
    write(type + " " + data, Color.RED);

  }

  public void finalize() throws Throwable {
    super.finalize();

  }

  /**
   * Releases the port for this owner; it does not re-enable the Open button, which the Close
   * button's listener does.
   */
  public void close() {
    port.close(this);
  }

  /**
   * Sends one typed character to the port, unless a recent command has paused input.
   */
  public void jEPIn_keyTyped(char c) {
    try {
      String s = "" + c;
      // Enter arrives as "\n" and is sent as "\r", so the device sees a carriage return.
      if (s.equalsIgnoreCase("\n")) {
        s = "\r";
      }
      // Sending a character ends file logging first, so replies to manual input are not appended
      // to the last command's file.
      if (!isInputPause) {
        stopFileMode();
        port.send(s);
      }

    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Same handling as the char overload, taking the character from the KeyEvent.
   */
  public void jEPIn_keyTyped(KeyEvent e) {
    try {
      String s = "" + e.getKeyChar();
      if (s.equalsIgnoreCase("\n")) {
        s = "\r";
      }
      if (!isInputPause) {
        stopFileMode();
        port.send(s);
      }

    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * This method initializes panel
   * 
   * @return javax.swing.JPanel
   */
  protected JPanel getPanel() {
    // Built once on first call. Components are placed by absolute bounds, so the Clear, Close,
    // Open, Hex and exit controls sit left to right at x = 10, 117, 213, 321 and 394.
    if (panel == null) {
      panel = new JPanel();
      panel.setPreferredSize(new Dimension(0, 50));
      panel.setMinimumSize(new Dimension(0, 50));
      panel.setLayout(null);
      jBClearIn.setText("Clear");
      // When Clear loses focus, focus is pushed back to the current screen so keystrokes keep
      // reaching the port.
      jBClearIn.addFocusListener(new JBClearInFocusListener());
      jBClearIn.setBounds(10, 10, 77, 20);
      panel.add(jBClearIn);
      jBClearIn.setPreferredSize(new Dimension(0, 20));
      jBClearIn.addActionListener(new TerminalPanel_jBClearIn_actionAdapter(
          this));
      panel.add(getHexCheckBox());
      panel.add(getCloseButton());
      panel.add(getOpenButton());
      panel.add(getBeendenButton());
    }
    return panel;
  }

  /**
   * This method initializes hexCheckBox
   * 
   * @return javax.swing.JCheckBox
   */
  protected JCheckBox getHexCheckBox() {
    if (hexCheckBox == null) {
      hexCheckBox = new JCheckBox();
      hexCheckBox.addActionListener(new HexCheckBoxActionListener());
      hexCheckBox.setText("Hex");
      hexCheckBox.setBounds(321, 9, 67, 23);
    }
    return hexCheckBox;
  }

  private class HexCheckBoxActionListener implements ActionListener {
    public void actionPerformed(ActionEvent arg0) {
      setHexMode(hexCheckBox.isSelected());
    }
  }

  private class JBClearInFocusListener extends FocusAdapter {
    public void focusLost(FocusEvent arg0) {
      jEPIn.requestFocus();
    }
  }

  /**
   * Re-enables Open, which a successful open had disabled, then closes the port.
   */
  private class CloseButtonActionListener implements ActionListener {
    public void actionPerformed(ActionEvent arg0) {
      openButton.setEnabled(true);
      close();
    }
  }

  private class OpenButtonActionListener implements ActionListener {
    public void actionPerformed(ActionEvent arg0) {
      open();
    }
  }

  /**
   * Closes the port before disposing the frame, so the port is released even though the window
   * goes away.
   */
  private class BeendenButtonActionListener implements ActionListener {
    public void actionPerformed(ActionEvent arg0) {
      close();

      frame.dispose();
    }
  }

  /**
   * Sends stored command i, echoes its bytes in white and pauses keyboard input for about 500 ms.
   */
  public void insertCommand(int i) {
    // Clears any earlier file logging first, so each command starts with no target file and a zero
    // timeout.
    stopFileMode();
    CommandHandler ch = CommandHandler.getDefault();
    TerminalCommand d = ch.getCommand(i);
    // Only a command with a non-empty target name starts file logging; otherwise fileName stays
    // null and replies are only displayed.
    if (d.getTargetName() != null && d.getTargetName().length() > 0) {
      fileName = d.getTargetName();
      // The old file is removed here; receive then appends every chunk of the reply.
      new File(fileName).delete();
      // The timeout stays at 2000 until stopFileMode resets it to 0.
      port.setTimeOut(2000);
    }
    byte[] b = d.getCommandBytes();
    // Input is paused before sending so keys typed during the send are not mixed into the
    // command's output.
    isInputPause = true;
    port.send(b);
    char c = 0;
    for (int i1 = 0; i1 < b.length; i1++) {
      c = BitTool.toChar(b[i1]);
      jEPIn.write(Color.WHITE, c);
    }
    // keyboard input stays blocked for a short while after a command was sent
    Thread t = new Thread() {
      public void run() {
        try {
          sleep(500);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
        isInputPause = false;
      }
    };
    t.start();
  }

  /**
   * Sets the port timeout back to 0 and clears fileName, which stops receive from writing to a
   * file.
   */
  public void stopFileMode() {
    port.setTimeOut(0);
    fileName = null;
  }

  /**
   * Turns the action commands from initKeys into indices by exact string comparison: "key7" gives
   * insertCommand(7). Any other command does nothing.
   */
  public void actionPerformed(ActionEvent e) {
    if (e.getActionCommand().compareTo("key0") == 0) {
      insertCommand(0);
    } else if (e.getActionCommand().compareTo("key1") == 0) {
      insertCommand(1);
    } else if (e.getActionCommand().compareTo("key2") == 0) {
      insertCommand(2);
    } else if (e.getActionCommand().compareTo("key3") == 0) {
      insertCommand(3);
    } else if (e.getActionCommand().compareTo("key4") == 0) {
      insertCommand(4);
    } else if (e.getActionCommand().compareTo("key5") == 0) {
      insertCommand(5);
    } else if (e.getActionCommand().compareTo("key6") == 0) {
      insertCommand(6);
    } else if (e.getActionCommand().compareTo("key7") == 0) {
      insertCommand(7);
    } else if (e.getActionCommand().compareTo("key8") == 0) {
      insertCommand(8);
    } else if (e.getActionCommand().compareTo("key9") == 0) {
      insertCommand(9);
    } else if (e.getActionCommand().compareTo("key10") == 0) {
      insertCommand(10);
    } else if (e.getActionCommand().compareTo("key11") == 0) {
      insertCommand(11);
    } else if (e.getActionCommand().compareTo("key12") == 0) {
      insertCommand(12);
    } else if (e.getActionCommand().compareTo("key13") == 0) {
      insertCommand(13);
    } else if (e.getActionCommand().compareTo("key14") == 0) {
      insertCommand(14);
    } else if (e.getActionCommand().compareTo("key15") == 0) {
      insertCommand(15);
    } else if (e.getActionCommand().compareTo("key16") == 0) {
      insertCommand(16);
    } else if (e.getActionCommand().compareTo("key17") == 0) {
      insertCommand(17);
    } else if (e.getActionCommand().compareTo("key18") == 0) {
      insertCommand(18);
    } else if (e.getActionCommand().compareTo("key19") == 0) {
      insertCommand(19);
    }

  }

  /**
   * This method initializes closeButton
   * 
   * @return javax.swing.JButton
   */
  protected JButton getCloseButton() {
    if (closeButton == null) {
      closeButton = new JButton();
      closeButton.addActionListener(new CloseButtonActionListener());
      closeButton.setText("Close");
      closeButton.setBounds(117, 10, 77, 20);
    }
    return closeButton;
  }

  /**
   * This method initializes openButton
   * 
   * @return javax.swing.JButton
   */
  protected JButton getOpenButton() {
    if (openButton == null) {
      openButton = new JButton();
      openButton.addActionListener(new OpenButtonActionListener());
      openButton.setText("Open");
      openButton.setBounds(213, 10, 77, 20);
    }
    return openButton;
  }

  /**
   * This method initializes beendenButton
   * 
   * @return javax.swing.JButton
   */
  protected JButton getBeendenButton() {
    if (beendenButton == null) {
      beendenButton = new JButton();
      beendenButton.addActionListener(new BeendenButtonActionListener());
      // The label comes from the resource bundle, while the other buttons use fixed English text.
      beendenButton.setText(res.getString("beenden"));
      beendenButton.setBounds(394, 9, 93, 23);
    }
    return beendenButton;
  }

  /**
   * This method initializes mainPanel
   * 
   * @return javax.swing.JPanel
   */
  protected JPanel getMainPanel() {
    // Created once with a BorderLayout so that the current screen fills its CENTER.
    if (mainPanel == null) {
      mainPanel = new JPanel();
      mainPanel.setLayout(new BorderLayout());
    }
    return mainPanel;
  }
}
