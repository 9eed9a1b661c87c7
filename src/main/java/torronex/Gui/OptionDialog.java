/*
 * Builds a tabbed settings dialog with three tabs: a digit-count field plus an MSL3 auto-read
 * checkbox, PCP time synchronisation, and connection-server address and credentials, with save and
 * close buttons along the bottom. Components are created lazily by getters that build each one
 * once and cache it in its field; jbInit places them, then init copies the current values from
 * Config.getDefault into them. Save writes every widget value back into that same Config object,
 * persists it and reloads the connect-server handler, while close only disposes the dialog.
 */
package torronex.Gui;

import torronex.Config;
import torronex.Connect.ConnectServerHandler;
import torronex.Gui.Common.RTIntField;
import torronex.Main;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

public class OptionDialog  extends JDialog
{
  private JButton schliessenButton;
  private JButton speichernButton;
  private RTIntField jTFLPDigits;
  private JLabel anzahlDerNachkomastellenLabel;
  private JPanel panel;
  private JTabbedPane tabbedPane;
  
  /**
   * Shared by all instances and loaded during class initialisation, so a missing res.Gui.Res
   * bundle makes the class itself fail to load rather than a single dialog.
   */
  static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Res");
  private JPanel pTimeSync;
  private JLabel lblNewLabel;
  private JTextField jTFTimeServer;
  private JLabel lblNewLabel_1;
  private RTIntField rtPort;
  private JCheckBox cbTimeSyncActive;
  private JPanel panel_1;
  private JLabel lblNewLabel_2;
  private JLabel lWin;
  private JCheckBox cbAutoReadMSL3;
  private JPanel panelConnect;
  private JLabel lblNewLabel_3;
  private JTextField jTFConnectServer;
  private JLabel lblNewLabel_4;
  private RTIntField rtConnectPort;
  private JLabel lblNewLabel_5;
  private JTextField jTFConnectUser;
  private JLabel lblNewLabel_6;
  private JPasswordField jPFConnectPassword;
  
  /**
   * Launch the application.
   */
  public static void main(String[] args)
  {
    // Standalone launcher that builds the dialog on the event dispatch thread and exits the JVM
    // when its window closes; construction errors are only printed.
    EventQueue.invokeLater(new Runnable(){public void run(){try{OptionDialog dialog=new OptionDialog();dialog.addWindowListener(new WindowAdapter(){public void windowClosing(WindowEvent e){System.exit(0);}});dialog.setVisible(true);}catch(Exception e){e.printStackTrace();}}});
  }
  
  /**
   * Create the dialog.
   */
  public OptionDialog()
  {
    // Only this constructor sets an explicit position and size; jbInit must come before init
    // because init fills widgets that jbInit creates.
    setBounds(100,100,500,375);
    jbInit();
    init();
  }
  
  /**
   * The MSL3 checkbox is hidden unless Main.getInternType() equals Main.COMSERVER_DEFAULT, but
   * init still loads its stored state and save writes it back even while hidden.
   */
  public OptionDialog(MainFrame frame)
  {
    super(frame);
    jbInit();
    init();
    getCbAutoReadMSL3().setVisible(Main.getInternType()==Main.COMSERVER_DEFAULT);
  }
  
  /**
   * All panels use null layouts, so every child is placed by absolute setBounds coordinates; the
   * getters used here cache their components, so later getter calls return these same placed
   * instances.
   */
  private void jbInit()
  {
    setTitle(res.getString("optionen"));
    
    tabbedPane=new JTabbedPane();
    getContentPane().add(tabbedPane,BorderLayout.CENTER);
    
    panel=new JPanel();
    panel.setLayout(null);
    tabbedPane.addTab(res.getString("geraete"),null,panel,null);
    
    anzahlDerNachkomastellenLabel=new JLabel();
    anzahlDerNachkomastellenLabel.setText(res.getString("anzahl_der_nachkommastellen"));
    anzahlDerNachkomastellenLabel.setBounds(10,37,187,32);
    panel.add(anzahlDerNachkomastellenLabel);
    
    jTFLPDigits=new RTIntField(0,20);
    // init overwrites this text with the configured digit count.
    jTFLPDigits.setText("1");
    jTFLPDigits.setBounds(226,45,87,26);
    panel.add(jTFLPDigits);
    panel.add(getCbAutoReadMSL3());
    tabbedPane.addTab("PCP-Zeitsynchonisation",null,getPTimeSync(),null);
    tabbedPane.addTab("Verbindungserver",null,getPanelConnect(),null);
    getContentPane().add(getPanel_1(),BorderLayout.SOUTH);
  }
  
  /**
   * Initialisierung.
   */
  public void init()
  {
    // Reloads every widget from Config, so calling init again discards any unsaved edits.
    jTFLPDigits.setValue(Config.getDefault().getLPDigitCount());
    
    getRtPort().setValue(Config.getDefault().getTimeSyncPort());
    getCbTimeSyncActive().setSelected(Config.getDefault().isTimeSyncActive());
    getJTFTimeServer().setText(Config.getDefault().getTimeSyncServer());
    getCbAutoReadMSL3().setSelected(Config.getDefault().isMsl3AutoReadConfig());
    
    getJTFConnectServer().setText(Config.getDefault().getConnectServer());
    getRtConnectPort().setValue(Config.getDefault().getConnectPort());
    getJTFConnectUser().setText(Config.getDefault().getConnectUser());
    getJPFConnectPassword().setText(Config.getDefault().getConnectPassword());
    // setSelected above fires no action event, so the warning label has to be synchronised with
    // the loaded checkbox state explicitly here.
    checkWinSync();
  }
  
  /**
   * Reads the lWin field directly instead of calling getLWin, so it depends on jbInit having
   * created the label through getPTimeSync; calling it earlier throws NullPointerException.
   */
  public void checkWinSync()
  {
    lWin.setVisible(getCbTimeSyncActive().isSelected());
  }
  
  /**
   * Copies every widget value into Config.getDefault(); the numeric fields are read through
   * RTIntField.getInt and the password's char array is turned into a String.
   */
  public void save()
  {
    Config.getDefault().setLPDigitCount(jTFLPDigits.getInt());
    Config.getDefault().setTimeSyncActive(getCbTimeSyncActive().isSelected());
    Config.getDefault().setTimeSyncPort(getRtPort().getInt());
    Config.getDefault().setTimeSyncServer(getJTFTimeServer().getText());
    Config.getDefault().setMsl3AutoReadConfig(getCbAutoReadMSL3().isSelected());
    Config.getDefault().setMsl3AutoReadConfig(getCbAutoReadMSL3().isSelected());
    Config.getDefault().setConnectServer(getJTFConnectServer().getText());
    Config.getDefault().setConnectPort(getRtConnectPort().getInt());
    Config.getDefault().setConnectUser(getJTFConnectUser().getText());
    Config.getDefault().setConnectPassword(new String(getJPFConnectPassword().getPassword()));
    // Only persisting and the handler reload are guarded; any failure there is printed and
    // swallowed, so the save button still closes the dialog with no message to the user.
    try
    {
      Config.getDefault().save();
      ConnectServerHandler.getDefault();
      ConnectServerHandler.reload();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    
  }
  
  /**
   * save runs before dispose so that the widget values are read while the dialog still exists.
   */
  private class SpeichernButtonActionListener implements ActionListener
  {
    public void actionPerformed(ActionEvent event)
    {
      save();
      OptionDialog.this.dispose();
    }
  }
  
  /**
   * Closes without copying anything back, so Config keeps its previous values and the edits are
   * lost.
   */
  private class SchliessenButtonActionListener implements ActionListener
  {
    public void actionPerformed(ActionEvent e)
    {
      OptionDialog.this.dispose();
    }
  }
  
  /**
   * Built on first call with its seven children, after which the cached panel is returned.
   */
  protected JPanel getPTimeSync()
  {
    if (pTimeSync==null)
    {
      pTimeSync=new JPanel();
      pTimeSync.setLayout(null);
      pTimeSync.add(getLblNewLabel());
      pTimeSync.add(getJTFTimeServer());
      pTimeSync.add(getLblNewLabel_1());
      pTimeSync.add(getRtPort());
      pTimeSync.add(getCbTimeSyncActive());
      pTimeSync.add(getLblNewLabel_2());
      pTimeSync.add(getLWin());
    }
    return pTimeSync;
  }
  
  protected JLabel getLblNewLabel()
  {
    if (lblNewLabel==null)
    {
      lblNewLabel=new JLabel("PCP-Zeitserver:");
      lblNewLabel.setBounds(27,47,98,14);
    }
    return lblNewLabel;
  }
  
  protected JTextField getJTFTimeServer()
  {
    if (jTFTimeServer==null)
    {
      jTFTimeServer=new JTextField();
      jTFTimeServer.setBounds(147,42,278,25);
      jTFTimeServer.setColumns(10);
    }
    return jTFTimeServer;
  }
  
  protected JLabel getLblNewLabel_1()
  {
    if (lblNewLabel_1==null)
    {
      lblNewLabel_1=new JLabel("Port:");
      lblNewLabel_1.setBounds(27,84,46,14);
    }
    return lblNewLabel_1;
  }
  
  protected RTIntField getRtPort()
  {
    if (rtPort==null)
    {
      rtPort=new RTIntField();
      // init replaces this text with Config.getTimeSyncPort().
      rtPort.setText("6301");
      rtPort.setBounds(147,81,54,25);
    }
    return rtPort;
  }
  
  protected JCheckBox getCbTimeSyncActive()
  {
    if (cbTimeSyncActive==null)
    {
      cbTimeSyncActive=new JCheckBox("Aktiv");
      // Shows or hides the red warning as soon as the user toggles the checkbox.
      cbTimeSyncActive.addActionListener(new ActionListener()
        {
          public void actionPerformed(ActionEvent event)
          {
            checkWinSync();
          }
        });
      cbTimeSyncActive.setBounds(27,127,97,23);
    }
    return cbTimeSyncActive;
  }
  
  protected JPanel getPanel_1()
  {
    if (panel_1==null)
    {
      panel_1=new JPanel();
      // BorderLayout stretches the SOUTH strip's width and uses only its preferred height of 40,
      // which leaves room for the 26-pixel-high buttons placed at y=5.
      panel_1.setPreferredSize(new Dimension(10,40));
      panel_1.setLayout(null);
      speichernButton=new JButton();
      speichernButton.setBounds(51,5,106,26);
      panel_1.add(speichernButton);
      speichernButton.addActionListener(new SpeichernButtonActionListener());
      speichernButton.setText(res.getString("speichern"));
        
      schliessenButton=new JButton();
      schliessenButton.setBounds(311,5,106,26);
      panel_1.add(schliessenButton);
      schliessenButton.addActionListener(new SchliessenButtonActionListener());
      schliessenButton.setText(res.getString("schliessen"));
    }
    return panel_1;
  }
  
  protected JLabel getLblNewLabel_2()
  {
    if (lblNewLabel_2==null)
    {
      lblNewLabel_2=new JLabel("Bei Änderung, Dienst neu starten.");
      lblNewLabel_2.setBounds(131,131,278,14);
    }
    return lblNewLabel_2;
  }
  
  protected JLabel getLWin()
  {
    if (lWin==null)
    {
      lWin=new JLabel("Windows Zeitsynchronisation bitte abschalten.");
      lWin.setForeground(Color.RED);
      lWin.setBounds(131,159,294,14);
    }
    return lWin;
  }
  
  /**
   * The same cached instance is added to the first tab in jbInit and has its visibility set in the
   * frame constructor.
   */
  protected JCheckBox getCbAutoReadMSL3()
  {
    if (cbAutoReadMSL3==null)
    {
      cbAutoReadMSL3=new JCheckBox("MSL3-Einstellungen immer lesen");
      cbAutoReadMSL3.setBounds(10,130,231,23);
    }
    return cbAutoReadMSL3;
  }
  
  protected JPanel getPanelConnect()
  {
    if (panelConnect==null)
    {
      panelConnect=new JPanel();
      panelConnect.setLayout(null);
      panelConnect.add(getLblNewLabel_3());
      panelConnect.add(getJTFConnectServer());
      panelConnect.add(getLblNewLabel_4());
      panelConnect.add(getRtConnectPort());
      panelConnect.add(getLblNewLabel_5());
      panelConnect.add(getJTFConnectUser());
      panelConnect.add(getLblNewLabel_6());
      panelConnect.add(getJPFConnectPassword());
    }
    return panelConnect;
  }
  
  protected JLabel getLblNewLabel_3()
  {
    if (lblNewLabel_3==null)
    {
      lblNewLabel_3=new JLabel("Verbindungsserver:");
      lblNewLabel_3.setBounds(20,49,113,14);
    }
    return lblNewLabel_3;
  }
  
  protected JTextField getJTFConnectServer()
  {
    if (jTFConnectServer==null)
    {
      jTFConnectServer=new JTextField();
      jTFConnectServer.setBounds(145,42,255,28);
      jTFConnectServer.setColumns(10);
    }
    return jTFConnectServer;
  }
  
  protected JLabel getLblNewLabel_4()
  {
    if (lblNewLabel_4==null)
    {
      lblNewLabel_4=new JLabel("Port:");
      lblNewLabel_4.setBounds(20,92,40,16);
    }
    return lblNewLabel_4;
  }
  
  protected RTIntField getRtConnectPort()
  {
    if (rtConnectPort==null)
    {
      // Starts empty; init sets its value from Config.getConnectPort().
      rtConnectPort=new RTIntField();
      rtConnectPort.setBounds(145,86,61,28);
    }
    return rtConnectPort;
  }
  
  protected JLabel getLblNewLabel_5()
  {
    if (lblNewLabel_5==null)
    {
      lblNewLabel_5=new JLabel("Benutzer:");
      lblNewLabel_5.setBounds(20,132,92,16);
    }
    return lblNewLabel_5;
  }
  
  protected JTextField getJTFConnectUser()
  {
    if (jTFConnectUser==null)
    {
      jTFConnectUser=new JTextField();
      jTFConnectUser.setBounds(145,126,169,28);
      jTFConnectUser.setColumns(10);
    }
    return jTFConnectUser;
  }
  
  protected JLabel getLblNewLabel_6()
  {
    if (lblNewLabel_6==null)
    {
      lblNewLabel_6=new JLabel("Passwort:");
      lblNewLabel_6.setBounds(20,178,92,16);
    }
    return lblNewLabel_6;
  }
  
  protected JPasswordField getJPFConnectPassword()
  {
    if (jPFConnectPassword==null)
    {
      // init loads the stored password via setText, and save reads it back through getPassword.
      jPFConnectPassword=new JPasswordField();
      jPFConnectPassword.setBounds(145,172,169,28);
    }
    return jPFConnectPassword;
  }
}
