/*
 * Main application window: the constructor calls jbInit once to build the whole menu bar, then
 * initSpezial shows or hides menu entries, chooses the central panel and sets the title for the
 * installation type reported by Main.getType(). Every view goes through changePanel, which swaps
 * the single child of jPMain and turns the table menu on when the new panel implements IHasTable.
 * The print, copy and save actions then work on that panel's table. A static reference to the last
 * built frame lets other code reach it through getDefault. Exiting, closing the window, opening
 * the camping frame and switching language first release modems and serial ports through
 * closePorts. Switching language also writes a restart batch file and ends the process.
 */
package torronex.Gui;

import torronex.Address;
import torronex.Arbergen.ArbergenDialog;
import torronex.Borgfeld.BorgfeldDialog;
import torronex.Debug;
import torronex.DefaultOption;
import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.BasicDeviceType;
import torronex.Device.Common.DBHandler;
import torronex.Device.EABox.EABoxDevice;
import torronex.Gui.AddressBook.ProEnergy.PETelephoneDialog;
import torronex.Gui.AddressBook.ProEnergy.ProEnergyPasswordDialog;
import torronex.Gui.Backup.BackupDialog;
import torronex.Gui.Common.ByteTimeFrame;
import torronex.Gui.Common.CenterPanel;
import torronex.Gui.Common.IHasTable;
import torronex.Gui.Common.Loader;
import torronex.Gui.Common.LogoPanel;
import torronex.Gui.Common.SaveableJTable;
import torronex.Gui.Device.AddressDeviceMainPanel;
import torronex.Gui.Device.DeviceInputPanel;
import torronex.Gui.Device.EABox.Camping.CampingFrame;
import torronex.Gui.Device.EABox.Test.EATestDialog;
import torronex.Gui.Device.Export.ExportDialog;
import torronex.Gui.Device.Import.ImportDialog;
import torronex.Gui.Device.List.DeviceListPanel;
import torronex.Gui.Device.MSL3.MSL3InputPanel;
import torronex.Gui.Device.PWMBox.PWMJob.PWMJobFrame;
import torronex.Gui.Device.PowerLine.PowerLinePanel;
import torronex.Gui.Device.SV9.Update.UpdateAllPanel;
import torronex.Gui.MSL3LightCode.MSL3LightCodeDialog;
import torronex.Gui.Modem.ModemMainPanel;
import torronex.Gui.Restore.RestoreDialog;
import torronex.Gui.Service.LogViewerDialog;
import torronex.Gui.Service.ServiceConfigDialog;
import torronex.Gui.Service.ServiceFrame;
import torronex.Gui.ServiceJSon.JSonServiceFrame;
import torronex.Gui.Terminal.TerminalFrame;
import torronex.Gui.WebServer.WebServerFrame;
import torronex.LastState;
import torronex.Log.Gui.LogFrame;
import torronex.Main;
import torronex.Modem;
import torronex.PortOwner;
import torronex.Serial;
import torronex.Tools.Toolbox;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.print.PrinterException;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * Hauptfenster
 */
public class MainFrame extends JFrame implements AWTEventListener, PortOwner {

  /**
   * Fields declared without an initializer here are created by their getter on first call. jbInit
   * calls every one of these getters. The constructor and initSpezial then use the fields
   * directly, so both must run after jbInit or they throw on a null field.
   */
  private JMenuItem miEinstellungen;

  private JMenuItem miNowSMS;

  private JMenuItem miNowSMSAgro;

  private JMenuItem miHansa;

  private JMenuItem miTHI;

  private JMenuItem jMIUpdate;

  private JMenuItem miDeviceList;

  private JMenuItem miTypeBroetje;

  private JMenuItem miTypeWolf;

  private JMenuItem newItemMenuItem;

  private JMenuItem jMISV9update;

  private JMenuItem jMIImport;

  private JMenuItem jMIExport;

  private JMenuItem jMISpeichern;

  private JMenuItem jMIKopieren;

  private JMenuItem jMIDrucken;

  private JMenu tabelleMenu;

  /**
   * Built once, with print, copy and save entries. setTable and initSpezial only toggle its
   * visibility, so each entry acts on whichever table provider is current at the moment it is
   * clicked.
   */
  protected JMenu getTableMenu() {
    if (tabelleMenu == null) {
      tabelleMenu = new JMenu();
      tabelleMenu.setText(res.getString("tabelle"));
      tabelleMenu.add(getDruckenMenuItem());
      tabelleMenu.add(getKopierenMenuItem());
      tabelleMenu.add(getSpeichernMenuItem());
    }
    return tabelleMenu;
  }

  protected JMenuItem getDruckenMenuItem() {
    if (jMIDrucken == null) {
      jMIDrucken = new JMenuItem();
      jMIDrucken.addActionListener(new DruckenMenuItemActionListener());
      jMIDrucken.setText(res.getString("drucken"));
    }
    return jMIDrucken;
  }

  /**
   * printTable returns without doing anything when the current panel supplies no table, so a stray
   * click is harmless.
   */
  private class DruckenMenuItemActionListener implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      printTable();
    }
  }

  protected JMenuItem getKopierenMenuItem() {
    if (jMIKopieren == null) {
      jMIKopieren = new JMenuItem();
      jMIKopieren.addActionListener(new KopierenMenuItemActionListener());
      jMIKopieren.setText(res.getString("kopieren"));
    }
    return jMIKopieren;
  }

  private class KopierenMenuItemActionListener implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      copyTable();
    }
  }

  /**
   * Table provider of the panel now shown. changePanel sets it through setTable. It is null when
   * that panel has no table, and the print, copy and save actions then do nothing.
   */
  private IHasTable tableObject = null;

  /**
   * Asks the provider on every call instead of caching the table, so the result is whatever
   * SaveableJTable the provider returns at that moment. Returns null when no provider is set.
   */
  public SaveableJTable getTable() {
    if (tableObject != null) {
      return tableObject.getSaveableJTable();
    }
    return null;
  }

  /**
   * The table menu is visible exactly when a provider is given: null hides it, any non-null
   * provider shows it. initSpezial hides the menu first, but its panel loaders call changePanel,
   * which lands here and sets the final state.
   */
  public void setTable(IHasTable tableObject) {
    if (tableObject == null) {
      getTableMenu().setVisible(false);
    } else {
      getTableMenu().setVisible(true);
    }
    this.tableObject = tableObject;
  }

  protected JMenuItem getSpeichernMenuItem() {
    if (jMISpeichern == null) {
      jMISpeichern = new JMenuItem();
      jMISpeichern.addActionListener(new SpeichernMenuItemActionListener());
      jMISpeichern.setText(res.getString("speichern"));
    }
    return jMISpeichern;
  }

  private class SpeichernMenuItemActionListener implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      saveTable();
    }
  }

  /**
   * Created by jbInit and placed in the file menu. Its listener opens a fresh export dialog on
   * each click.
   */
  protected JMenuItem getExportMenuItem() {
    if (jMIExport == null) {
      jMIExport = new JMenuItem();
      jMIExport.addActionListener(new ExportMenuItemActionListener());
      jMIExport.setText(res.getString("export"));
    }
    return jMIExport;
  }

  private class ExportMenuItemActionListener implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      openExportDialog();
    }
  }

  /**
   * Import entry of the file menu. The matching listener goes through openImportDialog, which
   * reloads the address and device lists after a successful import.
   */
  protected JMenuItem getImportMenuItem() {
    if (jMIImport == null) {
      jMIImport = new JMenuItem();
      jMIImport.addActionListener(new ImportMenuItemActionListener());
      jMIImport.setText(res.getString("import"));
    }
    return jMIImport;
  }

  private class ImportMenuItemActionListener implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      openImportDialog();
    }
  }

  /**
   * The label is a fixed string, not taken from the bundle, so a language switch leaves it
   * unchanged.
   */
  protected JMenuItem getSv9updateMenuItem() {
    if (jMISV9update == null) {
      jMISV9update = new JMenuItem();
      jMISV9update.addActionListener(new Sv9updateMenuItemActionListener());
      jMISV9update.setText("SV9-Update");
    }
    return jMISV9update;
  }

  /**
   * Replaces the central panel with a new update panel on every call. changePanel then hides the
   * table menu unless the panel implements IHasTable.
   */
  private void openSV9Update() {
    UpdateAllPanel p = new UpdateAllPanel(this);
    changePanel(p);
  }

  /**
   * The field initializer reads the static bundle res. Static fields are initialised before any
   * instance, so res is loaded before this line runs.
   */
  protected final JMenuItem miBackup = new JMenuItem(res.getString("MainFrame.mntmNewMenuItem.text")); //$NON-NLS-1$

  /**
   * Builds a new backup dialog owned by this frame on every call. No reference to it is kept.
   */
  public void backup() {
    BackupDialog dialog = new BackupDialog(this);
    dialog.setVisible(true);
  }

  private class Sv9updateMenuItemActionListener implements ActionListener {
    public void actionPerformed(ActionEvent arg0) {
      openSV9Update();
    }
  }

  protected JMenuItem getNewItemMenuItem() {
    if (newItemMenuItem == null) {
      newItemMenuItem = new JMenuItem();
      newItemMenuItem.addActionListener(new NewItemMenuItemActionListener());
      newItemMenuItem.setText("PeakControl60"); //$NON-NLS-1$
    }
    return newItemMenuItem;
  }

  /**
   * Same pattern as the other internal type entries: the type is stored first, then initSpezial
   * rebuilds menus, panel and title. initSpezial picks its branch from Main.getType(), so it has
   * to run after the type is set.
   */
  private class NewItemMenuItemActionListener implements ActionListener {
    public void actionPerformed(ActionEvent arg0) {
      Main.setInternType(Main.COMSERVER_PEAKCONTROL60);
      initSpezial();
    }
  }

  protected JMenuItem getMITypeBroetje() {
    if (miTypeBroetje == null) {
      miTypeBroetje = new JMenuItem();
      miTypeBroetje.addActionListener(new MITypeBroetjeActionListener());
      miTypeBroetje.setText("Brötje"); //$NON-NLS-1$
    }
    return miTypeBroetje;
  }

  private class MITypeBroetjeActionListener implements ActionListener {
    public void actionPerformed(ActionEvent arg0) {
      Main.setInternType(Main.COMSERVER_BROETJE_SMS22);
      initSpezial();
    }
  }

  protected JMenuItem getMITypeWolf() {
    if (miTypeWolf == null) {
      miTypeWolf = new JMenuItem();
      miTypeWolf.addActionListener(new MITypeWolfActionListener());
      miTypeWolf.setText("Wolf/LESA"); //$NON-NLS-1$
    }
    return miTypeWolf;
  }

  private class MITypeWolfActionListener implements ActionListener {
    public void actionPerformed(ActionEvent arg0) {
      Main.setInternType(Main.COMSERVER_WOLF);
      initSpezial();
    }
  }

  /**
   * The constructor hides this entry right after jbInit. Only the initSpezial branches that set
   * miDeviceList visible bring it back.
   */
  protected JMenuItem getMiDeviceList() {
    if (miDeviceList == null) {
      miDeviceList = new JMenuItem();
      miDeviceList.addActionListener(new MiDeviceListActionListener());
      miDeviceList.setText(res.getString("geraetetabelle"));
    }
    return miDeviceList;
  }

  /**
   * Goes through changeToDeviceList, which reuses a single cached list panel instead of building a
   * new one.
   */
  private class MiDeviceListActionListener implements ActionListener {
    public void actionPerformed(ActionEvent arg0) {
      changeToDeviceList();
    }
  }

  /**
   * initSpezial hides this entry at the start of every run, and none of its branches make it
   * visible again.
   */
  protected JMenuItem getJMIUpdate() {
    if (jMIUpdate == null) {
      jMIUpdate = new JMenuItem();
      jMIUpdate.addActionListener(new JMIUpdateActionListener());
      jMIUpdate.setText(res.getString("update"));
    }
    return jMIUpdate;
  }

  private class JMIUpdateActionListener implements ActionListener {
    public void actionPerformed(ActionEvent arg0) {
      update();
    }
  }

  protected JMenuItem getMiTHI() {
    if (miTHI == null) {
      miTHI = new JMenuItem();
      miTHI.addActionListener(new MiTHIActionListener());
      miTHI.setText("THI"); //$NON-NLS-1$
    }
    return miTHI;
  }

  private class MiTHIActionListener implements ActionListener {
    public void actionPerformed(ActionEvent arg0) {
      Main.setInternType(Main.COMSERVER_THI);
      initSpezial();
    }
  }

  protected JMenuItem getMiHansa() {
    if (miHansa == null) {
      miHansa = new JMenuItem();
      miHansa.addActionListener(new MiHansaActionListener());
      miHansa.setText("Hansa-SMS2-2"); //$NON-NLS-1$
    }
    return miHansa;
  }

  private class MiHansaActionListener implements ActionListener {
    public void actionPerformed(ActionEvent arg0) {
      Main.setInternType(Main.COMSERVER_SMS22_HANSA);
      initSpezial();
    }
  }

  /**
   * Stores the internal type constant for the no-name SMS variant, then rebuilds the layout
   * through initSpezial.
   */
  private class NewItemMenuItem_2ActionListener implements ActionListener {
    public void actionPerformed(ActionEvent arg0) {
      Main.setInternType(Main.COMSERVER_SMS22_NONAME);
      initSpezial();
    }
  }

  protected JMenuItem getMiNowSMS() {
    if (miNowSMS == null) {
      miNowSMS = new JMenuItem();
      miNowSMS.addActionListener(new MiNowSMSActionListener());
      miNowSMS.setText("Now SMS"); //$NON-NLS-1$
    }
    return miNowSMS;
  }

  private class MiNowSMSActionListener implements ActionListener {
    public void actionPerformed(ActionEvent arg0) {
      Main.setInternType(Main.COMSERVER_NOW_SMS);
      initSpezial();
    }
  }

  protected JMenuItem getMiNowSMSAgro() {
    if (miNowSMSAgro == null) {
      miNowSMSAgro = new JMenuItem();
      miNowSMSAgro.addActionListener(new MiNowSMSAgroActionListener());
      miNowSMSAgro.setText("Now SMS-Agro"); //$NON-NLS-1$
    }
    return miNowSMSAgro;
  }

  private class MiNowSMSAgroActionListener implements ActionListener {
    public void actionPerformed(ActionEvent arg0) {
      Main.setInternType(Main.COMSERVER_NOW_SMS_AGRO);
      initSpezial();
    }
  }

  /**
   * Opens the settings dialog. Several initSpezial branches hide this entry, and the reset at the
   * top of initSpezial does not show it again.
   */
  protected JMenuItem getMiEinstellungen() {
    if (miEinstellungen == null) {
      miEinstellungen = new JMenuItem();
      miEinstellungen.addActionListener(new MiEinstellungenActionListener());
      miEinstellungen.setText(res.getString("einstellungen"));
    }
    return miEinstellungen;
  }

  private class MiEinstellungenActionListener implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      openEinstellungenDialog();
    }
  }

  /**
   * One bundle shared by all frames and read by field initializers. The language actions replace
   * it after Locale.setDefault, so that getBundle resolves the new default locale.
   */
  static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Res");

  /**
   * Builds the device list panel on first use and reuses that same instance afterwards. Its state
   * therefore survives switching to another panel and back.
   */
  public void changeToDeviceList() {
    if (deviceListPanel == null) {
      deviceListPanel = new DeviceListPanel(this);
    }
    changePanel(deviceListPanel);
  }

  /**
   * Dialogs opened from here sit 100 px to the right of and 50 px below the frame's top-left
   * corner, with a fixed size. Example: a frame at (200, 100) puts this 800 by 600 dialog at (300,
   * 150).
   */
  public void openExportDialog() {
    ExportDialog d = new ExportDialog(this);
    d.setBounds(getX() + 100, getY() + 50, 800, 600);
    d.setVisible(true);
  }

  public void openEinstellungenDialog() {
    OptionDialog d = new OptionDialog(this);
    d.setBounds(getX() + 100, getY() + 50, 450, 350);
    d.setVisible(true);
  }

  public void update() {
    UpdateDialog d = new UpdateDialog(this);
    d.setBounds(getX() + 100, getY() + 50, 450, 250);
    d.setVisible(true);
  }

  /**
   * hasImport is read right after setVisible returns. That call returns only after the dialog
   * closes if the dialog is modal, which Swing guarantees for modal dialogs. On a successful
   * import, the lists are reloaded and a new address device panel replaces the current view.
   */
  public void openImportDialog() {
    ImportDialog d = new ImportDialog(this);
    d.setBounds(getX() + 100, getY() + 50, 800, 600);
    d.setVisible(true);
    if (d.hasImport()) {
      reloadAddressDevice();
    }
  }

  /**
   * Cache used by changeToDeviceList. It stays null until the device list is first shown.
   */
  DeviceListPanel deviceListPanel = null;

  /**
   * A PrinterException from the print dialog or the printer is only printed to the error stream.
   * The user sees no message.
   */
  public void printTable() {
    SaveableJTable t = getTable();
    if (t != null) {
      try {
        t.print();
      } catch (PrinterException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Copying does nothing when no table is current.
   */
  public void copyTable() {
    SaveableJTable t = getTable();
    if (t != null) {
      t.copyToClipboard();
    }
  }

  /**
   * Saving does nothing when no table is current. How the file is chosen and written is left to
   * SaveableJTable.
   */
  public void saveTable() {
    SaveableJTable t = getTable();
    if (t != null) {
      t.saveToFile();
    }
  }

  private static final long serialVersionUID = 969050527957196469L;

  private JMenuItem jMIFrako;

  private JMenuItem jMISequencer;

  private JMenuItem jMISequencerTCP;

  /**
   * Konstruktor
   */
  public MainFrame() {
    try {
      // The static reference is set before anything else, so getDefault already returns this frame
      // while jbInit and initSpezial run.
      mainFrame = this;
      setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
      // jbInit creates and wires every menu entry that the following lines and initSpezial access.
      // Running it later would make those accesses throw.
      jbInit();
      // An internal type of 0 hides the internal menu, whose entries switch the installation type
      // at runtime.
      if (Main.getInternType()==0)
      {
        jMIntern.setVisible(false);
      }
      // The password entry and the device list start hidden. The initSpezial branch for the
      // matching type may show them again.
      jMIPassword.setVisible(false);
      miDeviceList.setVisible(false);
      initSpezial();
      // This check runs after initSpezial, so it decides the final visibility of the PWM job
      // entry. No initSpezial branch makes that entry visible.
      if (!BasicDeviceType.getDefault().isPWMBoxActive()) {
        jMIPWMBoxjob.setVisible(false);
      }
      if (Debug.show()) {
        Debug.println("AWTDebug");
        startAWTDebug();
      }
      // In test mode the EA box test dialog is opened from a separate thread, so the constructor
      // returns without waiting for it.
      if (Main.isTest) {
        Thread t = new Thread() {
          public void run() {
            testEABox();
          }
        };
        t.start();
      }
      // Resourcen übersetzen
      Toolbox.reloadResource();
    } catch (Exception exception) {
      // Any exception during setup is only printed. The frame can then come up with part of its
      // menus or panel missing.
      exception.printStackTrace();
    }
  }

  /**
   * The owner name given to the port classes is the simple class name, so every MainFrame instance
   * reports the same owner.
   */
  public String getOwnerName() {
    return this.getClass().getSimpleName();
  }

  static MainFrame mainFrame = null;

  /**
   * Returns the most recently constructed frame, or null if no MainFrame has been built yet.
   */
  public static MainFrame getDefault() {
    return mainFrame;
  }

  /**
   * Runs at start-up and again after each internal type switch. It first resets a fixed set of
   * entries to a baseline and removes any logo earlier added to the menu bar. The branch for
   * Main.getType() then adjusts entries, loads the central panel and sets the title. Entries
   * outside the baseline reset, such as the log, modem, power line, password, PWM job, update and
   * settings entries, keep the state an earlier run left them in.
   */
  public void initSpezial() {
    try {
      // Baseline: the code generator, help and table menus are hidden, and the core connection and
      // service menus are shown. The branches below only state their differences from this
      // baseline.
      miMSL3LightCodeGenerator.setVisible(false);
      mnHilfe.setVisible(false);
      getTableMenu().setVisible(false);
      jMIAddressbook.setVisible(false);
      jMIDeviceAddress.setVisible(true);
      jMITerminal.setVisible(true);
      jMService.setVisible(true);
      jMIDevices.setVisible(true);
      jMExtras.setVisible(true);
      jMICamping.setVisible(false);
      jMIUpdate.setVisible(false);
      jMIFrance.setVisible(false);
      jMISpain.setVisible(false);
      jMINiederlaendisch.setVisible(false);
      jMIWebServerUpdate.setVisible(false);
      jMIPortugal.setVisible(false);
      jMIPoland.setVisible(false);
      jMIItaly.setVisible(false);
      miDeviceFromDB.setVisible(false);
      mJSon.setVisible(false);
      // Removes the spacer and logo that the logo-carrying branches append to the menu bar.
      // Without this, switching between such types would stack several copies. Setting logoPanel
      // to null makes getLogoPanel build a new one next time.
      if (logoPanel != null) {
        jMenuBar1.remove(logoPanel);
        jMenuBar1.remove(sep);
        logoPanel = null;
        sep = null;
      }
      // Branches are tested in order, and only the first matching type is applied. Some branches
      // accept two or three related constants and then tell them apart inside, for example to pick
      // the title.
      if ((Main.getType() == Main.COMSERVER_STULZ) || (Main.getType() == Main.COMSERVER_STULZ_SERIAL)) {
        jMIDevices.setVisible(false);
        loadStulzLogoPanel();
        jMITerminal.setVisible(false);
        jMIUpdate.setVisible(false);
        jMService.setVisible(false);
        jMExtras.setVisible(false);
        miEinstellungen.setVisible(false);
        jMINiederlaendisch.setVisible(true);
        // The icon is fetched by key from Loader. Branches that never call setIconImage keep
        // whatever icon an earlier run or the platform gave the frame.
        setIconImage(Loader.getDefault().loadGifImage("stulz"));
        setTitle("CompTrol SMS");
      } else if (Main.getType() == Main.COMSERVER_WEB) {
        loadComServerWebPanel();
        setTitle("Com-Server");
        jMIDeviceAddress.setVisible(false);
        jMITerminal.setVisible(true);
        jMService.setVisible(false);
        miDeviceList.setVisible(true);
        jMIUpdate.setVisible(false);
        jMIPowerLine.setVisible(false);
        jMIPWMBoxjob.setVisible(false);
        jMISV9update.setVisible(false);
        jMINiederlaendisch.setVisible(true);
        jMICamping.setVisible(true);
      } else if (Main.getType() == Main.COMSERVER_URBANA) {
        loadComServerWebPanel();
        setTitle("Com-Server URBANA");
        jMIDeviceAddress.setVisible(false);
        jMITerminal.setVisible(true);
        jMService.setVisible(false);
        miDeviceList.setVisible(true);
        jMIUpdate.setVisible(false);
        jMIPowerLine.setVisible(false);
        jMIPWMBoxjob.setVisible(false);
        jMISV9update.setVisible(false);
        jMINiederlaendisch.setVisible(true);
      } else if (Main.getType() == Main.COMSERVER_LIGHT) {
        loadComServerWebPanel();
        setTitle("Com-Server Light");
        jMIDeviceAddress.setVisible(false);
        jMITerminal.setVisible(true);
        jMService.setVisible(true);
        miDeviceList.setVisible(true);
        jMIUpdate.setVisible(false);
        jMIPowerLine.setVisible(false);
        jMIPWMBoxjob.setVisible(false);
        jMISV9update.setVisible(false);
        jMINiederlaendisch.setVisible(true);
      } else if (Main.getType() == Main.COMSERVER_GMC) {
        // The transparent spacer is a JPanel, and its maximum size is effectively unlimited under
        // the menu bar's box layout. It takes up the free width, which pushes the logo panel
        // (capped at 100 by 100) to the right end of the bar.
        loadComServerGMCPanel();
        sep = new JPanel();
        sep.setOpaque(false);
        jMenuBar1.add(sep);
        // The white background lets the white logo panel blend into the bar.
        jMenuBar1.setBackground(Color.white);
        jMenuBar1.add(getLogoPanel());
        setTitle("GMC-ComServer");
        jMIDeviceAddress.setVisible(false);
        jMITerminal.setVisible(true);
        jMService.setVisible(false);
        miDeviceList.setVisible(true);
        jMIUpdate.setVisible(false);
        jMIPowerLine.setVisible(false);
        jMIPWMBoxjob.setVisible(false);
        jMISV9update.setVisible(false);
      } else if (Main.getType() == Main.COMSERVER_GMC_JSON) {
        loadComServerGMCPanel();
        sep = new JPanel();
        sep.setOpaque(false);
        jMenuBar1.add(sep);
        jMenuBar1.setBackground(Color.white);
        jMenuBar1.add(getLogoPanel());
        setTitle("GMC-ComServer JSon");
        jMIDeviceAddress.setVisible(false);
        jMITerminal.setVisible(true);
        jMService.setVisible(false);
        miDeviceList.setVisible(true);
        jMIUpdate.setVisible(false);
        jMIPowerLine.setVisible(false);
        jMIPWMBoxjob.setVisible(false);
        jMISV9update.setVisible(false);
        mJSon.setVisible(true);
      } else if (Main.getType() == Main.COMSERVER_FRAKO) {
        loadFrakoPanel();
        setTitle("Com-Server");
        jMIDeviceAddress.setVisible(false);
        jMITerminal.setVisible(true);
        jMService.setVisible(false);
        jMISV9update.setVisible(false);
        jMIUpdate.setVisible(false);
        jMINiederlaendisch.setVisible(true);
      } else if (Main.getType() == Main.COMSERVER_FO) {
        loadCenterPanel();
        setTitle("Com-Server");
        jMIDeviceAddress.setVisible(false);
        jMITerminal.setVisible(true);
        miDeviceList.setVisible(true);
        jMIUpdate.setVisible(false);
        miDeviceFromDB.setVisible(true);
        jMINiederlaendisch.setVisible(true);
      }  else if (Main.getType() == Main.COMSERVER_THI) {
        loadTHIPanel();
        setTitle("Com-Server");
        jMIDeviceAddress.setVisible(false);
        jMITerminal.setVisible(true);
        miDeviceList.setVisible(true);
        jMIUpdate.setVisible(false);
        miDeviceFromDB.setVisible(true);
        jMINiederlaendisch.setVisible(true);
      } else if (Main.getType() == Main.COMSERVER_SMS22_NONAME) {
        loadSMS22NoNamePanel();
        setTitle("Com-Server SMS2-2");
        jMIPowerLine.setVisible(false);
        jMIPWMBoxjob.setVisible(false);
        jMISV9update.setVisible(false);
        jMIDeviceAddress.setVisible(false);
        jMITerminal.setVisible(true);
        jMService.setVisible(false);
        jMExtras.setVisible(true);
        jMIUpdate.setVisible(false);
        miEinstellungen.setVisible(false);
        jMINiederlaendisch.setVisible(true);
        // A null icon clears any icon set by an earlier branch, so the platform default is shown.
        setIconImage(null);
      } else if (Main.getType() == Main.COMSERVER_SMS22_HANSA) {
        loadSMS22HansaPanel();
        setTitle("Com-Server SMS2-2");
        jMIPowerLine.setVisible(false);
        jMIPWMBoxjob.setVisible(false);
        jMISV9update.setVisible(false);
        jMIDeviceAddress.setVisible(false);
        jMITerminal.setVisible(true);
        jMService.setVisible(false);
        jMExtras.setVisible(true);
        // getWebserverupdateMenuItem returns the same object as the field jMIWebServerUpdate,
        // which jbInit has already created.
        this.getWebserverupdateMenuItem().setVisible(false);
        jMIUpdate.setVisible(false);
        miEinstellungen.setVisible(false);
        jMINiederlaendisch.setVisible(true);
        // Only this branch shows the password entry. The constructor hides that entry, and the
        // reset at the top does not touch it.
        setIconImage(null);
      }  else if (Main.getType() == Main.COMSERVER_COFELY) {
        loadProenergyPanel();
        setTitle("Com-Server EBox");
        jMIDeviceAddress.setVisible(false);
        jMITerminal.setVisible(false);
        jMService.setVisible(false);
        jMExtras.setVisible(true);
        jMIAddressbook.setVisible(true);
        jMIPassword.setVisible(true);
        jMIUpdate.setVisible(false);
        jMISV9update.setVisible(false);
        jMINiederlaendisch.setVisible(true);
      } else if (Main.getType() == Main.COMSERVER_SMS2) {
        jMIPowerLine.setVisible(false);
        jMISV9update.setVisible(false);
        jMIDevices.setVisible(false);
        jMITerminal.setVisible(true);
        jMService.setVisible(false);
        jMExtras.setVisible(true);
        jMIUpdate.setVisible(false);
        miEinstellungen.setVisible(false);
        jMINiederlaendisch.setVisible(true);
        loadSMSCenterPanel();
        setTitle("Com-Server");
      } else if (Main.getType() == Main.COMSERVER_BROETJE_SMS22) {
        jMIPowerLine.setVisible(false);
        jMISV9update.setVisible(false);
        jMIDeviceAddress.setVisible(false);
        jMITerminal.setVisible(false);
        jMService.setVisible(false);
        jMExtras.setVisible(true);
        // The monitoring entry is hidden here, and the reset at the top never makes it visible
        // again.
        jMILog.setVisible(false);
        jMIUpdate.setVisible(false);
        jMINiederlaendisch.setVisible(true);
        loadBrotjePanel();
        setTitle("Fernschalt- und überwachungsmodul GSM");
      } else if (Main.getType() == Main.COMSERVER_WOLF) {
        jMIPowerLine.setVisible(false);
        jMISV9update.setVisible(false);
        jMIDeviceAddress.setVisible(false);
        jMITerminal.setVisible(false);
        jMService.setVisible(false);
        jMExtras.setVisible(true);
        jMILog.setVisible(false);
        jMIUpdate.setVisible(false);
        jMINiederlaendisch.setVisible(true);
        miEinstellungen.setVisible(false);
        loadWolfPanel();
        setTitle("Com-Server");
      } else if (Main.getType() == Main.COMSERVER_NOW_SMS) {
        jMIPowerLine.setVisible(false);
        jMISV9update.setVisible(false);
        jMIDeviceAddress.setVisible(false);
        jMITerminal.setVisible(true);
        jMService.setVisible(false);
        jMExtras.setVisible(false);
        jMIUpdate.setVisible(false);
        // The extra language entries shown here are hidden again by the reset at the start of the
        // next run.
        jMIFrance.setVisible(true);
        jMISpain.setVisible(true);
        jMINiederlaendisch.setVisible(true);
        miEinstellungen.setVisible(false);
        jMIPoland.setVisible(true);
        jMIItaly.setVisible(true);
        loadNowSMSPanel();
        setTitle("Com-Server");
      } else if (Main.getType() == Main.COMSERVER_NOW_SMS_AGRO) {
        jMIPowerLine.setVisible(false);
        jMISV9update.setVisible(false);
        jMIDeviceAddress.setVisible(false);
        jMITerminal.setVisible(true);
        jMService.setVisible(false);
        jMExtras.setVisible(false);
        jMIUpdate.setVisible(false);
        jMIFrance.setVisible(true);
        jMISpain.setVisible(true);
        jMINiederlaendisch.setVisible(true);
        miEinstellungen.setVisible(false);
        jMIPoland.setVisible(true);
        jMIItaly.setVisible(true);
        loadNowSMSAgroPanel();
        setTitle("Fernschalt- und überwachungsmodul GSM");
      } else if (Main.getType() == Main.COMSERVER_PROENERGY_BSLPLUS) {
        jMService.setVisible(false);
        loadCenterPanel();
        jMService.setVisible(false);
        jMExtras.setVisible(false);
        jMITerminal.setVisible(false);
        jMINiederlaendisch.setVisible(true);
        setTitle("Com-Server");
      } else if (Main.getType() == Main.COMSERVER_EWE) {
        loadCenterPanel();
        setTitle("Com-Server EWE");
        jMIDeviceAddress.setVisible(false);
        jMITerminal.setVisible(true);
        jMService.setVisible(true);
        jMExtras.setVisible(true);
        miDeviceList.setVisible(true);
        jMIUpdate.setVisible(false);
        jMINiederlaendisch.setVisible(true);
        miDeviceFromDB.setVisible(true);
      } else if (Main.getType() == Main.COMSERVER_VIDA) {
        loadIntroPanel();
        setTitle("Com-Server Envidatec");
        jMIDeviceAddress.setVisible(false);
        jMITerminal.setVisible(false);
        jMINiederlaendisch.setVisible(true);
      } else if (Main.getType() == Main.COMSERVER_CYNOX) {
        loadCynoxPanel();
        setTitle("Cynox-Comserver");
        jMIDeviceAddress.setVisible(false);
        jMITerminal.setVisible(false);
        jMIUpdate.setVisible(false);
        miDeviceList.setVisible(true);
        miDeviceFromDB.setVisible(true);
        jMINiederlaendisch.setVisible(true);
      } else if ((Main.getType() == Main.COMSERVER_CAMPING) || (Main.getType() == Main.COMSERVER_CAMPING_DEMO)) {
        loadCampingPanel();
        setTitle("Com-Server Camping");
        jMService.setVisible(false);
        jMIDeviceAddress.setVisible(false);
        jMITerminal.setVisible(false);
        jMICamping.setVisible(true);
        jMIUpdate.setVisible(false);
        miDeviceList.setVisible(true);
        jMINiederlaendisch.setVisible(true);
        // The demo type shares every setting with the camping type and only overrides the title
        // set just above.
        if (Main.getType() == Main.COMSERVER_CAMPING_DEMO) {
          setTitle("DEMO Com-Server Camping");
        }
      } else if (Main.getType() == Main.COMSERVER_POWERLINE) {
        loadPowerLinePanel();
        setTitle("Powerline/EABox Test");
        jMService.setVisible(false);
        jMIDeviceAddress.setVisible(false);
        jMITerminal.setVisible(false);
        jMICamping.setVisible(false);
        jMExtras.setVisible(false);
        jMIAddressbook.setVisible(false);
        jMIModem.setVisible(false);
        jMINiederlaendisch.setVisible(true);
      } else if (Main.getType() == Main.COMSERVER_OPTOLOG) {
        loadOptoLogPanel();
        setTitle("EWE Energie Manager");
        setIconImage(Loader.getDefault().loadJPGImage("optologicon"));
        jMIDeviceAddress.setVisible(false);
        jMITerminal.setVisible(false);
        jMService.setVisible(false);
        jMExtras.setVisible(false);
        jMIUpdate.setVisible(false);
        jMINiederlaendisch.setVisible(true);
      } else if (Main.getType() == Main.COMSERVER_ECON_OPTOLOG) {
        loadEconPanel();
        setTitle("econ peak-8");
        jMIDeviceAddress.setVisible(false);
        jMITerminal.setVisible(false);
        jMService.setVisible(false);
        jMExtras.setVisible(false);
        jMIUpdate.setVisible(false);
        jMINiederlaendisch.setVisible(true);
      } else if (Main.getType() == Main.COMSERVER_PEAKCONTROL60) {
        loadOptoLogPanel();
        setTitle("PeakControl 60");
        jMIDeviceAddress.setVisible(false);
        jMITerminal.setVisible(false);
        jMService.setVisible(false);
        jMExtras.setVisible(false);
        jMIUpdate.setVisible(false);
        jMINiederlaendisch.setVisible(true);
      } else if ((Main.getType() == Main.COMSERVER_COMPTROL_VARIO)
                 || (Main.getType() == Main.COMSERVER_SEQUENCER)
                 || (Main.getType() == Main.COMSERVER_SEQUENCER_TCP)) {
        jMIDeviceAddress.setVisible(false);
        loadStulzLogoPanel();
        jMITerminal.setVisible(false);
        jMService.setVisible(false);
        jMExtras.setVisible(false);
        miEinstellungen.setVisible(false);
        jMINiederlaendisch.setVisible(true);
        setIconImage(Loader.getDefault().loadGifImage("stulz"));
        if (Main.getType() == Main.COMSERVER_COMPTROL_VARIO) {
          setTitle("CompTrol Vario");
        } else if (Main.getType() == Main.COMSERVER_SEQUENCER) {
          setTitle("CompTrol Vario 4");
        } else {
          setTitle("CompTrol Vario 4 TCP");
        }
        jMIUpdate.setVisible(false);
      } else if ((Main.getType() == Main.COMSERVER_DEFAULT) || (Main.getType() == 99)) {
        loadCenterPanel();
        setTitle("Com-Server");
        jMIAddressbook.setVisible(true);
        jMIDeviceAddress.setVisible(false);
        miDeviceList.setVisible(true);
        jMIUpdate.setVisible(false);
        jMINiederlaendisch.setVisible(true);
        miDeviceFromDB.setVisible(true);
        miMSL3LightCodeGenerator.setVisible(true);
      }  else {
        setTitle("Com-Server");
        jMIAddressbook.setVisible(false);
        jMIDeviceAddress.setVisible(false);
        miDeviceList.setVisible(false);
        jMIUpdate.setVisible(false);
        jMINiederlaendisch.setVisible(false);
        miDeviceFromDB.setVisible(false);
        miMSL3LightCodeGenerator.setVisible(false);
        Debug.p("Type:" + Main.getType());
        JOptionPane.showMessageDialog(this,
                                      "Fehler in der Installation.\r\nBitte installieren Sie das Programm neu.");
        System.exit(0);
      }
      // The two import entries follow flags read from Main, whatever the installation type.
      miArbergen.setVisible(Main.isArbergen());
      miBorgfeld.setVisible(Main.isBorgfeld());
      // Only for the default type: a remembered device name, neither null nor empty, opens the
      // address device panel in place of the logo panel that the default branch just loaded.
      LastState lastState = LastState.getDefault();
      if (Main.getType() == Main.COMSERVER_DEFAULT && lastState.getDeviceName() != null && lastState.getDeviceName().length()>0)
      {
        changeToAddressDeviceMainPanel();
      }

      // checkHelp runs after the reset hid the help menu. It shows the menu again whenever a help
      // file is known, including one found on an earlier run.
      checkHelp();
    } catch (Exception exception) {
      exception.printStackTrace();
    }
  }

  /**
   * Largest PDF found by checkHelp. It stays null when none is found, and openHelp then does
   * nothing.
   */
  File helpFile = null;

  /**
   * Scans the Documentation folder under the working directory, without entering subfolders. It
   * keeps the largest file whose lower-cased name ends in pdf, and on equal sizes the first one
   * listed. Example: a.pdf at 200 KB and b.PDF at 350 KB gives b.PDF. helpFile is never cleared,
   * so a later call can only replace it with a larger file. listFiles returns null on an I/O
   * error, and then nothing is changed.
   */
  public void checkHelp() {
    File dir = new File("Documentation");
    if (dir.exists()) {
      File[] list = dir.listFiles();
      if (list != null) {
        for (final File f : list) {
          if (f.getName().toLowerCase().endsWith("pdf")) {
            if (helpFile == null) {
              helpFile = f;
            } else if (f.length() > helpFile.length()) {
              helpFile = f;
            }
          }
        }
        if (helpFile != null) {
          mnHilfe.setVisible(true);
        }
      }
    }
  }

  /**
   * Registers this frame as a toolkit-wide listener for mouse, mouse wheel and key events from
   * every component of the application.
   */
  public void startAWTDebug() {
    Toolkit.getDefaultToolkit().addAWTEventListener(this, AWTEvent.MOUSE_WHEEL_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK | AWTEvent.KEY_EVENT_MASK);
  }

  /**
   * Timestamp of the last right-button event taken. It starts at 0, so the first right click is
   * always taken.
   */
  long lastWhen = 0;

  /**
   * Throttles right-button events using their timestamps. An event is taken only when it is more
   * than 500 ms after the last taken one, and only then does lastWhen move. Example: last taken at
   * 1000, an event at 1400 is ignored and one at 1501 is taken and stored. Other buttons and key
   * events pass without effect.
   */
  public void eventDispatched(AWTEvent e) {
    if (e instanceof MouseEvent) {
      MouseEvent m = (MouseEvent) e;
      if (m.getWhen() > lastWhen + 500) {
        if (m.getButton() == MouseEvent.BUTTON3) {
          lastWhen = m.getWhen();
          Component source = (Component) e.getSource();
        }
      }
    }
  }

  /**
   * Joins the class names from the component up to its topmost parent, separated by slashes.
   * Class.toString adds a prefix, so a button in a panel gives "class javax.swing.JButton/class
   * javax.swing.JPanel/…". The recursion depth equals the nesting depth.
   */
  protected String getPath(Component x) {
    String ret = x.getClass().toString();
    if (x.getParent() != null) {
      ret += "/" + getPath(x.getParent());
    }
    return ret;
  }

  JPanel contentPane;

  BorderLayout borderLayout1 = new BorderLayout();

  JMenuBar jMenuBar1 = new JMenuBar();

  JMenu jMenuFile = new JMenu();

  JMenuItem jMenuFileExit = new JMenuItem();

  JMenu jMenu1 = new JMenu();

  JMenuItem jMITerminal = new JMenuItem();

  /**
   * Central container. changePanel keeps exactly one child in its center.
   */
  JPanel jPMain = new JPanel();

  BorderLayout borderLayout2 = new BorderLayout();

  JMenuItem jMIModem = new JMenuItem();

  JMenu jMenu2 = new JMenu();

  JMenuItem jMIDeviceAddress = new JMenuItem();

  JMenu jMService = new JMenu();

  JMenuItem jMIStartService = new JMenuItem();

  JMenuItem jMIStopService = new JMenuItem();

  JMenuItem jMIOptions = new JMenuItem();

  JMenu jMOptions = new JMenu();

  JMenuItem jMIGerman = new JMenuItem();

  JMenuItem jMIEnglish = new JMenuItem();

  JMenuItem jMIHungary = new JMenuItem();

  JMenuItem jMIFrance = new JMenuItem();

  JMenuItem jMISpain = new JMenuItem();

  JMenuItem jMIPortugal = new JMenuItem();

  JMenuItem jMIPoland = new JMenuItem();

  JMenuItem jMIItaly = new JMenuItem();

  JMenuItem jMIDevices = new JMenuItem();

  JMenu jMExtras = new JMenu();

  JMenuItem jMIAddressbook = new JMenuItem();

  JMenuItem jMIPassword = new JMenuItem();

  JMenu jMIntern = new JMenu();

  JMenuItem jMIDefaultType = new JMenuItem();

  JMenuItem jMIEBoxType = new JMenuItem();

  JMenuItem jMIStulzSerialType = new JMenuItem();

  JMenuItem jMIComServerGMCType = new JMenuItem();

  JMenuItem jMIComServerGMCJsonType = new JMenuItem();

  JMenuItem jMISMS2Type = new JMenuItem();

  JMenuItem jMIWebType = new JMenuItem();

  JMenuItem jMICynoxType = new JMenuItem();

  JMenuItem jMIServerType = new JMenuItem();

  JMenuItem jMIEWEType = new JMenuItem();

  JMenuItem jMIVidaType = new JMenuItem();

  JMenuItem jMICampingType = new JMenuItem();

  JMenuItem jMICamping = new JMenuItem();

  JMenuItem jMIInfo = new JMenuItem();

  JMenuItem jMIStulz = new JMenuItem();

  JMenuItem jMIUrbana = new JMenuItem();

  JMenuItem jMILight = new JMenuItem();

  JMenuItem jMIEABoxTest = new JMenuItem();

  JMenuItem jMByteTime = new JMenuItem();

  JMenuItem jMIPeakControl = new JMenuItem();

  JMenuItem jMIPowerLine = new JMenuItem();

  JMenuItem jMILog = new JMenuItem();

  /**
   * Menu bar logo, built lazily by getLogoPanel and removed by initSpezial. sep is the spacer
   * placed before it. Both are null when the current type shows no logo.
   */
  JPanel logoPanel = null;

  JPanel sep = null;

  private JMenuItem jMIWebServerUpdate;

  /**
   * Sets texts, listeners and the menu structure exactly once. Texts come from res as loaded at
   * construction. The order of the jMenuBar1.add calls fixes the left-to-right menu order, and the
   * help menu comes last.
   */
  private void jbInit() throws Exception {
    contentPane = (JPanel) this.getContentPane();
    contentPane.setLayout(borderLayout1);
    // Every move or resize of the frame calls setCountDown on the save thread. getSaveThread
    // starts a new thread if none is running.
    this.addComponentListener(new ThisComponentListener());
    // Start size only. The bounds that saveSize writes on closing are not read back here.
    this.setSize(new Dimension(570, 300));
    // On closing, the window adapter first closes ports and then stores the bounds. Swing notifies
    // window listeners before the EXIT_ON_CLOSE default action ends the process.
    this.addWindowListener(new MainFrame_this_windowAdapter(this));
    jMenuFile.setText(res.getString("datei"));
    jMenuFileExit.setText(res.getString("beenden"));
    jMenuFileExit.addActionListener(new MainFrame_jMenuFileExit_ActionAdapter(this));
    jMenu1.setText(res.getString("verbindung"));
    jMITerminal.setText("Terminal"); //$NON-NLS-1$
    jMITerminal.addActionListener(new MainFrame_jMIManuell_actionAdapter(this));
    jPMain.setLayout(borderLayout2);
    jMIModem.setText(res.getString("modem"));
    jMIModem.addActionListener(new MainFrame_jMIModem_actionAdapter(this));
    jMIDeviceAddress.setText(res.getString("geraet"));
    jMIDeviceAddress.addActionListener(new MainFrame_jMIDevice_actionAdapter(this));
    jMService.setText(res.getString("dienst"));
    jMIStartService.setText(res.getString("starten"));
    jMIStartService.addActionListener(new MainFrame_jMIStartService_actionAdapter(this));
    jMIStopService.setText(res.getString("stoppen"));
    // The stop-service entry is wired to jMenuItem2_actionPerformed, which opens the service frame
    // with false.
    jMIStopService.addActionListener(new MainFrame_jMenuItem2_actionAdapter(this));
    jMIOptions.setText(res.getString("optionen"));
    jMIOptions.addActionListener(new MainFrame_jMIOptions_actionAdapter(this));
    jMOptions.setText(res.getString("optionen"));
    jMIEnglish.setText(res.getString("englisch"));
    jMIHungary.setText(res.getString("ungarisch"));
    jMIGerman.setText(res.getString("deutsch"));
    jMISpain.setText(res.getString("spanisch"));
    jMINiederlaendisch.setText(res.getString("niederlaendisch"));
    jMIPortugal.setText(res.getString("portugiesisch"));
    jMIPoland.setText(res.getString("polnisch"));
    jMIFrance.setText(res.getString("franzoesisch"));
    jMIItaly.setText(res.getString("italienisch"));
    jMIEnglish.addActionListener(new MainFrame_jMIEnglish_actionAdapter(this));
    jMIHungary.addActionListener(new MainFrame_jMIHungary_actionAdapter(this));
    jMIGerman.addActionListener(new MainFrame_jMIGerman_actionAdapter(this));
    jMISpain.addActionListener(new MainFrame_jMISpain_actionAdapter(this));
    jMIPortugal.addActionListener(new MainFrame_jMIPortugal_actionAdapter(this));
    jMIPoland.addActionListener(new MainFrame_jMIPoland_actionAdapter(this));
    jMIFrance.addActionListener(new MainFrame_jMIFrance_actionAdapter(this));
    jMIItaly.addActionListener(new MainFrame_jMIItaly_actionAdapter(this));
    jMIDevices.setText(res.getString("messorte"));
    jMIDevices.addActionListener(new MainFrame_jMIAddress_actionAdapter(this));
    jMExtras.setText(res.getString("extras"));
    jMIAddressbook.setText(res.getString("adressbuch"));
    jMIAddressbook.addActionListener(new MainFrame_jMIAddressbook_actionAdapter(this));
    jMIPassword.setText(res.getString("passwort"));
    jMIPassword.addActionListener(new MainFrame_jMIPassword_actionAdapter(this));
    jMIntern.setText("Intern"); //$NON-NLS-1$
    jMIDefaultType.setText("Default"); //$NON-NLS-1$
    jMICynoxType.setText("Cynox"); //$NON-NLS-1$
    jMICynoxType.addActionListener(new MainFrame_jMICynoxType_actionAdapter(this));
    jMIEBoxType.setText("EBox"); //$NON-NLS-1$
    jMIEBoxType.addActionListener(new MainFrame_jMIEBoxType_actionAdapter(this));
    jMIDefaultType.addActionListener(new MainFrame_jMIDefaultType_actionAdapter(this));
    jMIStulzSerialType.setText("Stulz-Serial"); //$NON-NLS-1$
    jMIStulzSerialType.addActionListener(new MainFrame_jMIStulzType_actionAdapter(this));
    jMIComServerGMCType.setText("ComServer GMC"); //$NON-NLS-1$
    jMIComServerGMCType.addActionListener(new MainFrame_jMIComServerGMCType_actionAdapter(this));
    jMIComServerGMCJsonType.setText("ComServer GMC JSon"); //$NON-NLS-1$
    jMIComServerGMCJsonType.addActionListener(new MainFrame_jMIComServerGMCJSonType_actionAdapter(this));
    jMISMS2Type.setText("SMS2-2"); //$NON-NLS-1$
    jMISMS2Type.addActionListener(new MainFrame_jMISMS2Type_actionAdapter(this));
    jMIWebType.setText("Web"); //$NON-NLS-1$
    jMIWebType.addActionListener(new MainFrame_jMIWebType_actionAdapter(this));
    jMIServerType.setText("Server"); //$NON-NLS-1$
    jMIServerType.addActionListener(new MainFrame_jMIServerType_actionAdapter(this));
    jMIEWEType.setText("EWE"); //$NON-NLS-1$
    jMIEWEType.addActionListener(new MainFrame_jMIEWEType_actionAdapter(this));
    jMIVidaType.setText("Vida"); //$NON-NLS-1$
    jMIVidaType.addActionListener(new MainFrame_jMIVidaType_actionAdapter(this));
    jMICampingType.setText("Camping"); //$NON-NLS-1$
    jMICampingType.addActionListener(new MainFrame_jMICampingType_actionAdapter(this));
    jMICamping.setText(res.getString("zaehlerstatus"));
    jMICamping.addActionListener(new MainFrame_jMICamping_actionAdapter(this));
    jMIInfo.setText(res.getString("info"));
    jMIInfo.addActionListener(new MainFrame_jMIInfo_actionAdapter(this));
    jMIStulz.setText("Stulz"); //$NON-NLS-1$
    jMIStulz.addActionListener(new MainFrame_jMIStulz_actionAdapter(this));
    jMIUrbana.setText("Urbana");
    jMIUrbana.addActionListener(new MainFrame_jMIUrbana_actionAdapter(this));
    jMILight.setText("Light");
    jMILight.addActionListener(new MainFrame_jMILight_actionAdapter(this));
    jMIEABoxTest.setText("EABoxTest"); //$NON-NLS-1$
    jMIEABoxTest.addActionListener(new MainFrame_jMIEABoxTest_actionAdapter(this));
    jMByteTime.setText("Byte-Zeit"); //$NON-NLS-1$
    jMByteTime.addActionListener(new MainFrame_jMByteTime_actionAdapter(this));
    jMIPeakControl.setText("PeakControl"); //$NON-NLS-1$
    jMIPeakControl.addActionListener(new MainFrame_jMIPeakControl_actionAdapter(this));
    jMIPowerLine.setText("PowerLine"); //$NON-NLS-1$
    jMIPowerLine.addActionListener(new MainFrame_jMIPowerLine_actionAdapter(this));
    jMILog.setText(res.getString("ueberwachung"));
    jMILog.addActionListener(new MainFrame_jMILog_actionAdapter(this));
    jMenuBar1.add(jMenuFile);
    jMenuBar1.add(jMenu1);
    jMenuBar1.add(jMService);
    // The JSON service menu always exists, but initSpezial hides it except for the JSON type.
    jMenuBar1.add(mJSon);
    miStartJSonService.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent arg0) {
        startJSonService();
      }
    });
    mJSon.add(miStartJSonService);
    miStopJSonService.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        stopJSonService();
      }
    });
    mJSon.add(miStopJSonService);
    jMenuBar1.add(jMOptions);
    jMenuBar1.add(jMExtras);
    // getTableMenu also creates the print, copy and save entries. The reset in initSpezial hides
    // the menu.
    jMenuBar1.add(getTableMenu());
    jMenuBar1.add(jMIntern);
    jMenuFile.add(jMIInfo);
    jMenuFile.add(getImportMenuItem());
    jMenuFile.add(getExportMenuItem());
    jMenuFile.add(getJMIUpdate());
    miBackup.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent arg0) {
        backup();
      }
    });
    jMenuFile.add(miBackup);
    jMenuFile.add(jMenuFileExit);
    jMenu1.add(jMIModem);
    jMenu1.add(jMIDeviceAddress);
    jMenu1.add(jMIDevices);
    jMenu1.add(jMICamping);
    jMenu1.add(getMiDeviceList());
    contentPane.add(jPMain, BorderLayout.CENTER);
    jMService.add(jMIStartService);
    jMService.add(jMIStopService);
    jMService.add(jMIOptions);
    miShowLog.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent arg0) {
        showLog();
      }
    });
    jMService.add(miShowLog);
    jMOptions.add(jMIGerman);
    jMOptions.add(jMIEnglish);
    jMOptions.add(jMIFrance);
    jMOptions.add(jMIItaly);
    jMOptions.add(jMIHungary);
    // The Dutch entry switches language in place. It stores the locale, makes it the JVM default
    // so getBundle resolves the Dutch resources, refreshes the component tree and retitles the
    // menus through reload. Unlike changeLanguage, it does not reload the input panels' resources,
    // close ports or restart.
    jMINiederlaendisch.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent arg0) {
        Locale l = new Locale("NL");
        Main.setLocale("NL");
        Locale.setDefault(l);
        res = ResourceBundle.getBundle("res.Gui.Res");
        SwingUtilities.updateComponentTreeUI(MainFrame.this);
        MainFrame.this.invalidate();
        reload();
        MainFrame.this.validate();
      }
    });
    jMOptions.add(jMINiederlaendisch);
    jMOptions.add(jMISpain);
    jMOptions.add(jMIPortugal);
    jMOptions.add(jMIPoland);
    jMOptions.add(getMiEinstellungen());
    jMExtras.add(jMIAddressbook);
    jMExtras.add(jMIPassword);
    jMExtras.add(jMILog);
    jMExtras.add(jMITerminal);
    miMSL3LightCodeGenerator.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        openMSL3CodeGeneratorDialog();
      }
    });
    jMExtras.add(miMSL3LightCodeGenerator);
    jMExtras.add(getPwmboxjobMenuItem());
    jMExtras.add(getSv9updateMenuItem());
    jMExtras.add(getWebserverupdateMenuItem());
    miDeviceFromDB.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent arg0) {
        restoreDeviceFromDB();
      }
    });
    jMExtras.add(miDeviceFromDB);
    this.miArbergen.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        importArbergen();
      }
    });
    jMExtras.add(miArbergen);
    this.miBorgfeld.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent arg0) {
        importBorgfeld();
      }
    });
    jMExtras.add(miBorgfeld);
    jMIntern.add(jMIDefaultType);
    jMIntern.add(getMITypeBroetje());
    jMIntern.add(jMICampingType);
    jMIntern.add(jMICynoxType);
    jMIntern.add(jMIComServerGMCType);
    jMIntern.add(jMIComServerGMCJsonType);
    jMIntern.add(jMIEBoxType);
    miEcon.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent arg0) {
        Main.setInternType(Main.COMSERVER_ECON_OPTOLOG);
        initSpezial();
      }
    });
    jMIntern.add(miEcon);
    jMIntern.add(jMIEWEType);
    jMIntern.add(jMILight);
    jMIntern.add(jMIServerType);
    jMIntern.add(jMISMS2Type);
    jMIntern.add(jMIStulzSerialType);
    jMIntern.add(getMiHansa());
    jMIntern.add(jMIVidaType);
    jMIntern.add(jMIWebType);
    jMIntern.add(jMIPeakControl);
    jMIntern.add(getNewItemMenuItem());
    jMIntern.add(jMIStulz);
    jMIntern.add(jMIUrbana);
    jMIntern.add(jMIEABoxTest);
    jMIntern.add(jMByteTime);
    jMIntern.add(getFrakoMenuItem());
    jMIntern.add(getMiNowSMS());
    jMIntern.add(getMiNowSMSAgro());
    jMIntern.add(getMiTHI());
    jMIntern.add(getSequencerMenuItem());
    jMIntern.add(getSequencerTCPMenuItem());
    jMIntern.add(getMITypeWolf());
    jMIntern.add(jMIPowerLine);
    // Installs the bar. Entries added to it later, such as the help menu here or the spacer and
    // logo in initSpezial, appear after those already present.
    this.setJMenuBar(jMenuBar1);
    // A JMenu with no items fires no action event, so a mouse click on the help menu opens the
    // file directly.
    mnHilfe.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent arg0) {
        openHelp();
      }
    });

    jMenuBar1.add(mnHilfe);
  }

  /**
   * Desktop.open hands the PDF to the program the system links with that file type. When that
   * fails with an IOException, the user is told a PDF reader is needed.
   */
  public void openHelp() {
    if (helpFile != null) {
      try {
        Desktop.getDesktop().open(helpFile);
      } catch (IOException e) {
        // Gibts nicht
        e.printStackTrace();
        JOptionPane.showMessageDialog(this, "Sie benötigen einen PDF-Reader um die Hilfe zu öffnen.");
      }
    }
  }

  /**
   * Closes ports on a separate thread and gives it a fixed second. System.exit then ends the
   * process whether or not closePorts has finished. The sleep runs on the event thread, so the
   * window does not respond during that second.
   */
  void jMenuFileExit_actionPerformed(ActionEvent actionEvent) {
    Thread t = new Thread() {
      public void run() {
        closePorts();
      }
    };
    t.start();
    try {
      Thread.sleep(1000);
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
    System.exit(0);
  }

  /**
   * The intro panel is started before it is swapped in.
   */
  public void loadIntroPanel() {
    Intro p = new Intro();
    p.start();
    changePanel(p);
  }

  /**
   * Clears jPMain, adds the new panel at CENTER and validates, so it is laid out at once without
   * waiting for a repaint. Then the table provider is set from whether the panel implements
   * IHasTable, which also shows or hides the table menu. The removed panel gets no other call from
   * here.
   */
  private void changePanel(JPanel p) {
    jPMain.removeAll();
    jPMain.invalidate();
    jPMain.add(p, BorderLayout.CENTER);
    jPMain.validate();
    if (p instanceof IHasTable) {
      this.setTable( (IHasTable) p);
    } else {
      this.setTable(null);
    }

  }

  /**
   * Built once until initSpezial sets logoPanel to null. The maximum size of 100 by 100 keeps the
   * logo from stretching in the menu bar. The label sits at the east edge on a white background.
   */
  public JPanel getLogoPanel() {
    if (logoPanel == null) {
      logoPanel = new JPanel();
      logoPanel.setMaximumSize(new Dimension(100, 100));
      logoPanel.setLayout(new BorderLayout());
      JLabel label = new JLabel(Loader.getDefault().loadJPGIcon("toplogogmc"));
      label.setHorizontalAlignment(JLabel.RIGHT);
      label.setBackground(Color.white);
      logoPanel.setBackground(Color.white);
      logoPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
      logoPanel.add(label, BorderLayout.EAST);
    }
    return logoPanel;
  }

  /**
   * Closes every modem except those in mode MODE_CLOSED, then all serial ports, passing this frame as
   * owner. A failure on one modem is printed and the loop goes on with the next. When
   * Serial.getDefault() is null, only the modems are closed.
   */
  public void closePorts() {
    for (final Modem modem : Modem.list()) {
      try {
        if (modem.getMode() != Modem.MODE_CLOSED) {
          modem.close(this);
        }
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
    try {
      if (Serial.getDefault() != null)
      {
        Serial.getDefault().closeAll(this);
      };
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * A new terminal frame is built on every click. pack makes it displayable, then setBounds
   * replaces the packed size with a fixed 700 by 600, placed 100 px right and 20 px below the
   * frame.
   */
  public void jMIManuell_actionPerformed(ActionEvent e) {
    try {
      TerminalFrame terminalFrame = new TerminalFrame();
      terminalFrame.pack();
      terminalFrame.setBounds(getX() + 100, getY() + 20, 700, 600);
      terminalFrame.setVisible(true);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * A new modem panel is built on every call, so no state is kept from an earlier view.
   */
  public void jMIModem_actionPerformed(ActionEvent e) {
    ModemMainPanel p = new ModemMainPanel(this);
    changePanel(p);
  }

  /**
   * Builds a new address device panel on each call, unlike the cached device list.
   */
  public void jMIDevice_actionPerformed(ActionEvent e) {
    AddressDeviceMainPanel p = new AddressDeviceMainPanel(this);
    changePanel(p);
  }

  /**
   * Each panel loader builds a fresh logo or center panel around an image fetched by key from
   * Loader and swaps it in through changePanel. A background colour is passed only where it is
   * given.
   */
  public void loadCenterPanel() {
    LogoPanel p = new LogoPanel(Loader.getDefault().loadJPGImage("logofo"), Color.WHITE);
    changePanel(p);
  }

  public void loadComServerWebPanel() {
    LogoPanel p = new LogoPanel(Loader.getDefault().loadJPGImage("logocom"), Color.WHITE);
    changePanel(p);
  }

  public void loadComServerGMCPanel() {
    LogoPanel p = new LogoPanel(Loader.getDefault().loadPngImage("smartlogger"), Color.WHITE);
    changePanel(p);
  }

  public void loadSMSCenterPanel() {
    CenterPanel p = new CenterPanel(Loader.getDefault().loadJPGImage("smsnn"));
    changePanel(p);
  }

  public void loadFrakoPanel() {
    LogoPanel p = new LogoPanel(Loader.getDefault().loadJPGImage("logofrako"), Color.WHITE);
    changePanel(p);
  }

  public void loadTHIPanel() {
    CenterPanel p = new CenterPanel(Loader.getDefault().loadPngImage("logothi"));
    changePanel(p);
  }

  public void loadProenergyPanel() {
    CenterPanel p = new CenterPanel(Loader.getDefault().loadJPGImage("proenergy"));
    changePanel(p);
  }

  public void loadSMS22NoNamePanel() {
    CenterPanel p = new CenterPanel(Loader.getDefault().loadJPGImage("smsnn"));
    changePanel(p);
  }

  public void loadSMS22HansaPanel() {
    LogoPanel p = new LogoPanel(Loader.getDefault().loadJPGImage("smshansa"));
    changePanel(p);
  }

  public void loadCampingPanel() {
    CenterPanel p = new CenterPanel(Loader.getDefault().loadJPGImage("camping"));
    changePanel(p);
  }

  public void loadStulzLogoPanel() {
    LogoPanel p = new LogoPanel(Loader.getDefault().loadJPGImage("logostulz"), Color.white);
    changePanel(p);
  }

  public void loadBrotjePanel() {
    LogoPanel p = new LogoPanel(Loader.getDefault().loadJPGImage("broetje"));
    changePanel(p);
  }

  public void loadNowSMSPanel() {
    CenterPanel p = new CenterPanel(Loader.getDefault().loadJPGImage("nowsms"));
    changePanel(p);
  }

  public void loadWolfPanel() {
    LogoPanel p = new LogoPanel(Loader.getDefault().loadJPGImage("wolf"), Color.white);
    changePanel(p);
  }

  public void loadNowSMSAgroPanel() {
    LogoPanel p = new LogoPanel(Loader.getDefault().loadJPGImage("nowsmsagro"));
    changePanel(p);
  }

  /**
   * Uses the same image key as the camping loader.
   */
  public void loadCynoxPanel() {
    CenterPanel p = new CenterPanel(Loader.getDefault().loadJPGImage("camping"));
    changePanel(p);
  }

  public void loadOptoLogPanel() {
    CenterPanel p = new CenterPanel(Loader.getDefault().loadJPGImage("logooptolog"));
    changePanel(p);
  }

  public void loadEconPanel() {
    LogoPanel p = new LogoPanel(Loader.getDefault().loadJPGImage("logoecon"), Color.white);
    changePanel(p);
  }

  /**
   * Ports are closed before the bounds are saved. An exception in either step is caught inside
   * that method, so the other step and the exit still happen.
   */
  public void this_windowClosing(WindowEvent e) {
    closePorts();
    saveSize();
  }

  /**
   * The argument true opens the service frame in start mode. The stop handler passes false. pack
   * is followed by fixed bounds of 500 by 350.
   */
  public void jMIStartService_actionPerformed(ActionEvent e) {
    try {
      ServiceFrame serviceFrame = new ServiceFrame(true);
      serviceFrame.pack();
      serviceFrame.setBounds(getX() + 100, getY() + 20, 500, 350);
      serviceFrame.setVisible(true);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Same flow as the service start, but for the JSON service frame: true opens it for starting,
   * false for stopping.
   */
  public void startJSonService() {
    try {
      JSonServiceFrame serviceFrame = new JSonServiceFrame(true);
      serviceFrame.pack();
      serviceFrame.setBounds(getX() + 100, getY() + 20, 500, 350);
      serviceFrame.setVisible(true);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public void stopJSonService() {
    try {
      JSonServiceFrame serviceFrame = new JSonServiceFrame(false);
      serviceFrame.pack();
      serviceFrame.setBounds(getX() + 100, getY() + 20, 500, 350);
      serviceFrame.setVisible(true);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Stop counterpart of jMIStartService_actionPerformed. It opens the service frame with false.
   */
  public void jMenuItem2_actionPerformed(ActionEvent e) {
    try {
      ServiceFrame serviceFrame = new ServiceFrame(false);
      serviceFrame.pack();
      serviceFrame.setBounds(getX() + 100, getY() + 20, 500, 350);
      serviceFrame.setVisible(true);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * The dialog title is read from the current bundle on every click, so it follows the last
   * language loaded.
   */
  public void jMIOptions_actionPerformed(ActionEvent e) {
    try {
      ServiceConfigDialog dialog = new ServiceConfigDialog(this, res.getString("einstellungen"), false);
      dialog.pack();
      dialog.setBounds(getX() + 100, getY() + 20, 400, 310);
      dialog.setVisible(true);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public void openMSL3CodeGeneratorDialog() {
    MSL3LightCodeDialog dialog = new MSL3LightCodeDialog(this);
    dialog.pack();
    dialog.setBounds(getX() + 100, getY() + 20, 400, 310);
    dialog.setVisible(true);
  }

  /**
   * The language entries wired through jbInit all go through changeLanguage with a two-letter
   * code. The Dutch entry uses its own in-place listener.
   */
  public void jMIEnglish_actionPerformed(ActionEvent e) {
    changeLanguage("EN");
  }

  public void jMIHungary_actionPerformed(ActionEvent e) {
    changeLanguage("HU");
  }

  public void jMIItaly_actionPerformed(ActionEvent e) {
    changeLanguage("IT");
  }

  /**
   * Ressourcen neu laden
   */
  public  void reloadResource() {
    MSL3InputPanel.reloadResource();
    DeviceInputPanel.reloadResource();
    res = ResourceBundle.getBundle("res.Gui.Res");
    SwingUtilities.updateComponentTreeUI(this);
  }

  /**
   * Retitles only the entries listed here from the reloaded bundle. Entries whose text was set
   * once elsewhere keep it.
   */
  private void reload() {
    jMenuFile.setText(res.getString("datei"));
    jMenuFileExit.setText(res.getString("beenden"));
    jMenu1.setText(res.getString("verbindung"));
    jMITerminal.setText(res.getString("manuell"));
    jMIModem.setText(res.getString("modem"));
    jMIDeviceAddress.setText(res.getString("geraet"));
    jMService.setText(res.getString("dienst"));
    jMIStartService.setText(res.getString("starten"));
    jMIStopService.setText(res.getString("stoppen"));
    jMIOptions.setText(res.getString("optionen"));
    jMOptions.setText(res.getString("optionen"));
    jMIEnglish.setText(res.getString("englisch"));
    jMIGerman.setText(res.getString("deutsch"));
    jMISpain.setText(res.getString("spanisch"));
    jMIPortugal.setText(res.getString("portugiesisch"));
    jMIPoland.setText(res.getString("polnisch"));
    jMIFrance.setText(res.getString("franzoesisch"));
    jMIItaly.setText(res.getString("italienisch"));
  }

  /**
   * Reloads the address and device lists before building the panel, so the new panel shows freshly
   * loaded data.
   */
  public void reloadAddressDevice() {
    Address.reloadList();
    BasicDevice.relodedList();
    AddressDeviceMainPanel p = new AddressDeviceMainPanel(this);
    changePanel(p);
  }

  /**
   * find is called before changePanel, so the panel is positioned on the named device before it
   * becomes visible.
   */
  public void reloadAddressDevice(String deviceName) {
    Address.reloadList();
    BasicDevice.relodedList();
    AddressDeviceMainPanel p = new AddressDeviceMainPanel(this);
    p.find(deviceName);
    changePanel(p);
  }

  public void jMIGerman_actionPerformed(ActionEvent e) {
    changeLanguage("DE");
  }

  /**
   * Order: store and apply the locale, reload resources and menu texts, show the restart notice in
   * the new language, close ports, write the batch file, then run it through cmd /c and exit. If
   * exec throws, the error is printed and the program keeps running with its ports already closed.
   */
  public void changeLanguage(String lang) {
    Locale l = new Locale(lang);
    Main.setLocale(lang);
    Locale.setDefault(l);
    reloadResource();
    invalidate();
    reload();
    validate();
    JOptionPane.showMessageDialog(MainFrame.getDefault(),
                                  res.getString("neustart"), "Hinweis",
                                  JOptionPane.INFORMATION_MESSAGE);
    closePorts();
    createRestartFile();
    try {
      String cmd = "cmd /c restartcomserver.bat";
      Runtime myRuntime = Runtime.getRuntime();
      myRuntime.exec(cmd);
      System.exit(0);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Overwrites restartcomserver.bat in the working directory. If a "jre" folder exists there, the
   * bundled javaw starts TorroNex.jar, otherwise the javaw found on the path. "start" lets the
   * batch finish without waiting for Java. Errors are only printed, so a failed write leaves an
   * older file or none at all.
   */
  public static void createRestartFile() {
    try {
      File file = new File("restartcomserver.bat");
      File fr = new File("jre");
      String cmd = null;
      if (fr.exists()) {
        cmd = "start jre\\bin\\javaw -jar TorroNex.jar";
      } else {
        cmd = "start javaw -jar TorroNex.jar" + "\r\n";
      }
      // The second FileWriter argument false truncates any existing file instead of appending to
      // it.
      BufferedWriter f = new BufferedWriter(new FileWriter(file, false));
      f.write("@echo off" + "\r\n");
      f.write(cmd + "\r\n");
      f.close();
    } catch (Exception ex) {
      ex.printStackTrace();
    }

  }

  public void jMISpain_actionPerformed(ActionEvent e) {
    changeLanguage("ES");
  }

  public void jMIPortugal_actionPerformed(ActionEvent e) {
    changeLanguage("PT");
  }

  public void jMIPoland_actionPerformed(ActionEvent e) {
    changeLanguage("PL");
  }

  public void jMIFrance_actionPerformed(ActionEvent e) {
    changeLanguage("FR");
  }

  /**
   * Same as the device address view: a new address device panel on each click.
   */
  public void jMIAddress_actionPerformed(ActionEvent e) {
    changeToAddressDeviceMainPanel();
  }

  public void changeToAddressDeviceMainPanel() {
    AddressDeviceMainPanel p = new AddressDeviceMainPanel(this);
    changePanel(p);
  }

  /**
   * Both dialogs are created without an owner, so they are not tied to this frame. Each gets fixed
   * bounds relative to it.
   */
  public void jMIAddressbook_actionPerformed(ActionEvent e) {
    PETelephoneDialog dialog = new PETelephoneDialog();
    dialog.setBounds(getX() + 100, getY() + 20, 500, 450);
    dialog.setVisible(true);
  }

  public void jMIPassword_actionPerformed(ActionEvent e) {
    ProEnergyPasswordDialog dialog = new ProEnergyPasswordDialog();
    dialog.setBounds(getX() + 100, getY() + 20, 500, 450);
    dialog.setVisible(true);
  }

  /**
   * The type handlers wired through the adapter classes follow one pattern: store the internal
   * type, then rebuild everything through initSpezial.
   */
  public void jMIEBoxType_actionPerformed(ActionEvent e) {
    Main.setInternType(Main.COMSERVER_COFELY);
    initSpezial();
  }

  public void jMIDefaultType_actionPerformed(ActionEvent e) {
    Main.setInternType(Main.COMSERVER_DEFAULT);
    initSpezial();
  }

  public void jMIStulzType_actionPerformed(ActionEvent e) {
    Main.setInternType(Main.COMSERVER_STULZ_SERIAL);
    initSpezial();
  }

  /**
   * Created by jbInit inside the extras menu. initSpezial hides it in its reset at the top.
   */
  protected JMenuItem getWebserverupdateMenuItem() {
    if (jMIWebServerUpdate == null) {
      jMIWebServerUpdate = new JMenuItem();
      jMIWebServerUpdate.addActionListener(new MainFrame_jMIWebServerConfig_actionAdapter(this));
      jMIWebServerUpdate.setText("WebServer-Update"); //$NON-NLS-1$
    }
    return jMIWebServerUpdate;
  }

  public void jMIWebServerUpdate_actionPerformed(ActionEvent e) {
    try {
      WebServerFrame frame = new WebServerFrame();
      frame.pack();
      frame.setBounds(getX() + 100, getY() + 20, 500, 350);
      frame.setVisible(true);
    } catch (Exception ex) {
      ex.printStackTrace();
    }

  }

  /**
   * The database factory comes from DBHandler's shared instance. Any failure, including a missing
   * handler, is only printed, and no dialog appears.
   */
  public void restoreDeviceFromDB() {
    try {
      RestoreDialog dialog = new RestoreDialog(this, DBHandler.getDefault().
                                               getDBFactory());

      dialog.pack();
      dialog.setBounds(getX() + 100, getY() + 20, 500, 350);
      dialog.setVisible(true);

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void jMISMS2Type_actionPerformed(ActionEvent e) {
    Main.setInternType(Main.COMSERVER_SMS2);
    initSpezial();
  }

  public void jMIWebType_actionPerformed(ActionEvent e) {
    Main.setInternType(Main.COMSERVER_WEB);
    initSpezial();
  }

  public void jMICynoxType_actionPerformed(ActionEvent e) {
    Main.setInternType(Main.COMSERVER_CYNOX);
    initSpezial();
  }

  public void jMIServerType_actionPerformed(ActionEvent e) {
    Main.setInternType(Main.COMSERVER_FO);
    initSpezial();
  }

  public void jMIEWEType_actionPerformed(ActionEvent e) {
    Main.setInternType(Main.COMSERVER_EWE);
    initSpezial();
  }

  public void jMIVidaType_actionPerformed(ActionEvent e) {
    Main.setInternType(Main.COMSERVER_VIDA);
    initSpezial();
  }

  public void jMICampingType_actionPerformed(ActionEvent e) {
    Main.setInternType(Main.COMSERVER_CAMPING);
    initSpezial();
  }

  public void jMIComServerGMCType_actionPerformed(ActionEvent e) {
    Main.setInternType(Main.COMSERVER_GMC);
    initSpezial();
  }

  public void jMIComServerGMCJSonType_actionPerformed(ActionEvent e) {
    Main.setInternType(Main.COMSERVER_GMC_JSON);
    initSpezial();
  }

  /**
   * Releases every modem and serial port before the camping frame opens. Only the stored width is
   * tested. When it is missing, the frame gets 850 by 600 placed 20 px right and 100 px below this
   * frame. Otherwise height, x and y are read and unboxed, so all four values are expected to be
   * stored together.
   */
  public void jMICamping_actionPerformed(ActionEvent e) {
    closePorts();
    CampingFrame frame = new CampingFrame(this);
    DefaultOption d = DefaultOption.getDefault();
    Integer w = d.getIntValue(DefaultOption.CF_W);
    Integer h = null;
    Integer x = null;
    Integer y = null;
    if (w == null) {
      w = new Integer(850);
      h = new Integer(600);
      x = getX() + 20;
      y = getY() + 100;
    } else {
      h = d.getIntValue(DefaultOption.CF_H);
      x = d.getIntValue(DefaultOption.CF_X);
      y = d.getIntValue(DefaultOption.CF_Y);
    }
    frame.setBounds(x.intValue(), y.intValue(), w.intValue(), h.intValue());
    frame.setVisible(true);
  }

  /**
   * Copies the current bounds into DefaultOption under the main frame keys and writes them out.
   * Any exception is only printed, so closing goes on.
   */
  public void saveSize() {
    try {
      DefaultOption d = DefaultOption.getDefault();
      d.setValue(DefaultOption.MF_X, getBounds().x);
      d.setValue(DefaultOption.MF_Y, getBounds().y);
      d.setValue(DefaultOption.MF_W, getBounds().width);
      d.setValue(DefaultOption.MF_H, getBounds().height);
      d.write();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * The third constructor argument is true, which for a JDialog-style constructor marks the dialog
   * as modal.
   */
  public void jMIInfo_actionPerformed(ActionEvent e) {
    VersionDialog dialog = new VersionDialog(this, "info", true);
    dialog.setBounds(getX() + 100, getY() + 20, 300, 170);
    dialog.setVisible(true);
  }

  public void jMIStulz_actionPerformed(ActionEvent e) {
    Main.setInternType(Main.COMSERVER_STULZ);
    initSpezial();
  }

  public void jMIUrbana_actionPerformed(ActionEvent e) {
    Main.setInternType(Main.COMSERVER_URBANA);
    initSpezial();
  }

  public void jMILight_actionPerformed(ActionEvent e) {
    Main.setInternType(Main.COMSERVER_LIGHT);
    initSpezial();
  }

  public void jMIEABoxTest_actionPerformed(ActionEvent e) {
    testEABox();
  }

  /**
   * Picks the device for the test dialog. It prefers the first device of type 6 named EABoxRelais,
   * ignoring case, then falls back to the first device of type 6. If none exists, it passes null
   * to the dialog. Devices of type 6 are cast to EABoxDevice. The title names EABoxRelais even
   * when the fallback device is chosen.
   */
  public void testEABox() {
    EABoxDevice device = null;
    for (BasicDevice d : BasicDevice.list()) {
      if (d.getDeviceType() == 6) {
        if (d.getName().equalsIgnoreCase("EABoxRelais")) {
          device = (EABoxDevice) d;
          break;
        }
      }
    }
    if (device == null) {
      for (BasicDevice d : BasicDevice.list()) {
        if (d.getDeviceType() == 6) {
          device = (EABoxDevice) d;
          break;
        }
      }

    }
    EATestDialog dialog = new EATestDialog(this,
                                           "Relais Test Gerät:EABoxRelais",
                                           false,
                                           device);
    dialog.setBounds(getX() + 100, getY() + 20, 500, 410);
    dialog.setVisible(true);
  }

  /**
   * Same pattern as the other tool frames: a new frame on every click, packed and then given fixed
   * bounds of 350 by 300.
   */
  public void jMByteTime_actionPerformed(ActionEvent e) {
    try {
      ByteTimeFrame byteTimeFrame = new ByteTimeFrame();
      byteTimeFrame.pack();
      byteTimeFrame.setBounds(getX() + 100, getY() + 20, 350, 300);
      byteTimeFrame.setVisible(true);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Worker that the component listener notifies on every move and resize. getSaveThread replaces
   * it once isActive reports false.
   */
  SaveThread saveThread = null;

  /**
   * Starts a new thread when none exists or the previous one is no longer active, and reuses the
   * running one otherwise. A burst of resize events therefore reaches one thread.
   */
  public SaveThread getSaveThread() {
    if (saveThread == null) {
      saveThread = new SaveThread(this);
      saveThread.start();
    } else {
      if (!saveThread.isActive()) {
        saveThread = new SaveThread(this);
        saveThread.start();
      }
    }
    return saveThread;

  }

  private class ThisComponentListener extends ComponentAdapter {
    public void componentMoved(ComponentEvent arg0) {
      getSaveThread().setCountDown();
    }

    public void componentResized(ComponentEvent arg0) {
      getSaveThread().setCountDown();
    }
  }

  /**
   * The entry labelled with a product name sets the opto-log type constant, and initSpezial lays
   * out that branch.
   */
  public void jMIPeakControl_actionPerformed(ActionEvent e) {
    Main.setInternType(Main.COMSERVER_OPTOLOG);
    initSpezial();
  }

  /**
   * Stores the type and swaps in the power line panel directly, without initSpezial, so menus and
   * title stay as they were.
   */
  public void jMIPowerLine_actionPerformed(ActionEvent e) {
    Main.setInternType(Main.COMSERVER_POWERLINE);
    loadPowerLinePanel();
  }

  public void loadPowerLinePanel() {
    PowerLinePanel p = new PowerLinePanel(this);
    changePanel(p);
  }

  /**
   * Static, so at most one monitoring frame is kept across all MainFrame instances.
   */
  static LogFrame logFrame = null;

  private final JMenuItem miShowLog = new JMenuItem("Log-Datei");

  private final JMenuItem miDeviceFromDB = new JMenuItem("Geräte aus DB wiederherstellen");

  /**
   * An open monitoring frame is disposed before a new one is built, so repeated clicks leave only
   * one open. The new one always gets fixed screen bounds, not bounds relative to this frame.
   */
  public void jMILog_actionPerformed(ActionEvent e) {
    try {
      if (logFrame != null) {
        logFrame.dispose();
        logFrame = null;
        System.gc();
      }
      logFrame = new LogFrame();
      logFrame.setTitle("Monitoring");
      logFrame.pack();
      logFrame.setBounds(100, 50, 900, 800);
      logFrame.setVisible(true);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * A new log viewer dialog is built on every click, with no owner, placed relative to this frame.
   */
  public void showLog() {
    LogViewerDialog dialog = new LogViewerDialog();
    dialog.setBounds(getX() + 100, getY() + 20, 900, 650);
    dialog.setVisible(true);
  }

  /**
   * Internal type entry. Its listener stores the type and reruns initSpezial like the others.
   */
  protected JMenuItem getFrakoMenuItem() {
    if (jMIFrako == null) {
      jMIFrako = new JMenuItem();
      jMIFrako.addActionListener(new FrakoMenuItemActionListener());
      jMIFrako.setText("FRAKO"); //$NON-NLS-1$
    }
    return jMIFrako;
  }

  private class FrakoMenuItemActionListener implements ActionListener {
    public void actionPerformed(ActionEvent arg0) {
      Main.setInternType(Main.COMSERVER_FRAKO);
      initSpezial();
    }
  }

  /**
   * The two sequencer entries lead to the same initSpezial branch, which picks their title from
   * the type.
   */
  protected JMenuItem getSequencerMenuItem() {
    if (jMISequencer == null) {
      jMISequencer = new JMenuItem();
      jMISequencer.addActionListener(new SequencerMenuItemActionListener());
      jMISequencer.setText("Vario4"); //$NON-NLS-1$
    }
    return jMISequencer;
  }

  private class SequencerMenuItemActionListener implements ActionListener {
    public void actionPerformed(ActionEvent arg0) {
      Main.setInternType(Main.COMSERVER_SEQUENCER);
      initSpezial();
    }
  }

  protected JMenuItem getSequencerTCPMenuItem() {
    if (jMISequencerTCP == null) {
      jMISequencerTCP = new JMenuItem();
      jMISequencerTCP.addActionListener(new SequencerTCPMenuItemActionListener());
      jMISequencerTCP.setText("Vario4 TCP"); //$NON-NLS-1$
    }
    return jMISequencerTCP;
  }

  private class SequencerTCPMenuItemActionListener implements ActionListener {
    public void actionPerformed(ActionEvent arg0) {
      Main.setInternType(Main.COMSERVER_SEQUENCER_TCP);
      initSpezial();
    }
  }

  /**
   * Created by getPwmboxjobMenuItem from jbInit. The constructor and several initSpezial branches
   * hide it.
   */
  private JMenuItem jMIPWMBoxjob;

  protected JMenuItem getPwmboxjobMenuItem() {
    if (jMIPWMBoxjob == null) {
      jMIPWMBoxjob = new JMenuItem();
      jMIPWMBoxjob.addActionListener(new PwmboxjobMenuItemActionListener());
      jMIPWMBoxjob.setText("PWMBox-Job"); //$NON-NLS-1$
    }
    return jMIPWMBoxjob;
  }

  /**
   * A new PWM job frame is opened on every click. Exceptions while building it are only printed.
   */
  private class PwmboxjobMenuItemActionListener implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      try {
        PWMJobFrame pwmJobFrame = new PWMJobFrame();
        pwmJobFrame.setTitle("PWMBox");
        pwmJobFrame.pack();
        pwmJobFrame.setBounds(getX() + 100, getY() + 20, 700, 600);
        pwmJobFrame.setVisible(true);
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
  }

  /**
   * Field initializers run before the constructor body, so this entry already exists when jbInit
   * sets its text and the initSpezial branches set its visibility.
   */
  private final JMenuItem jMINiederlaendisch = new JMenuItem(res.getString("niederlaendisch"));

  /**
   * The JSON service menu and its two entries take their labels from the bundle when the frame is
   * built.
   */
  protected final JMenu mJSon = new JMenu(res.getString("json_dienst")); //$NON-NLS-1$

  protected final JMenuItem miStartJSonService = new JMenuItem(res.getString("dienst_starten")); //$NON-NLS-1$

  protected final JMenuItem miStopJSonService = new JMenuItem(res.getString("dienst_stoppen")); //$NON-NLS-1$

  protected final JMenuItem miArbergen = new JMenuItem("Import Wohnungsliste Arbergen"); //$NON-NLS-1$

  protected final JMenuItem miBorgfeld = new JMenuItem("Import Wohnungsliste Borgfeld"); //$NON-NLS-1$

  /**
   * Help menu with no items. It is opened by the mouse listener from jbInit, and checkHelp
   * controls its visibility.
   */
  protected final JMenu mnHilfe = new JMenu("Hilfe"); //$NON-NLS-1$

  protected final JMenuItem miMSL3LightCodeGenerator = new JMenuItem("MSL3-Light Code-Generator");

  protected final JMenuItem miEcon = new JMenuItem("ECon"); //$NON-NLS-1$

  /**
   * DISPOSE_ON_CLOSE frees the dialog when it is closed. Errors while building it are only
   * printed.
   */
  public void importArbergen() {
    try {
      ArbergenDialog dialog = new ArbergenDialog(this);
      dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
      dialog.setVisible(true);
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  /**
   * Same flow as the other list import, using its own dialog class.
   */
  public void importBorgfeld() {
    try {
      BorgfeldDialog dialog = new BorgfeldDialog(this);
      dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
      dialog.setVisible(true);
    } catch (Exception e) {
      e.printStackTrace();
    }

  }}

/**
 * Each top-level adapter below holds the frame and forwards its one event to a single handler
 * method of it. The handler is named after the menu entry.
 */
class MainFrame_jMenuFileExit_ActionAdapter
    implements java.awt.event.ActionListener {
  MainFrame adaptee;

  MainFrame_jMenuFileExit_ActionAdapter(MainFrame adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jMenuFileExit_actionPerformed(e);
  }
}

/**
 * Only windowClosing is forwarded. All other window events keep the empty defaults of
 * WindowAdapter.
 */
class MainFrame_this_windowAdapter
    extends java.awt.event.WindowAdapter {
  MainFrame adaptee;

  MainFrame_this_windowAdapter(MainFrame adaptee) {
    this.adaptee = adaptee;
  }

  public void windowClosing(WindowEvent e) {
    adaptee.this_windowClosing(e);
  }
}

class MainFrame_jMIManuell_actionAdapter
    implements java.awt.event.ActionListener {
  MainFrame adaptee;

  MainFrame_jMIManuell_actionAdapter(MainFrame adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jMIManuell_actionPerformed(e);
  }
}

class MainFrame_jMIModem_actionAdapter
    implements java.awt.event.ActionListener {
  MainFrame adaptee;

  MainFrame_jMIModem_actionAdapter(MainFrame adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jMIModem_actionPerformed(e);
  }
}

class MainFrame_jMIDevice_actionAdapter
    implements java.awt.event.ActionListener {
  MainFrame adaptee;

  MainFrame_jMIDevice_actionAdapter(MainFrame adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jMIDevice_actionPerformed(e);
  }
}

class MainFrame_jMIStartService_actionAdapter
    implements java.awt.event.ActionListener {
  MainFrame adaptee;

  MainFrame_jMIStartService_actionAdapter(MainFrame adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jMIStartService_actionPerformed(e);
  }
}

/**
 * Forwards the stop-service entry to jMenuItem2_actionPerformed.
 */
class MainFrame_jMenuItem2_actionAdapter
    implements java.awt.event.ActionListener {
  MainFrame adaptee;

  MainFrame_jMenuItem2_actionAdapter(MainFrame adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jMenuItem2_actionPerformed(e);
  }
}

class MainFrame_jMIOptions_actionAdapter
    implements java.awt.event.ActionListener {
  MainFrame adaptee;

  MainFrame_jMIOptions_actionAdapter(MainFrame adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jMIOptions_actionPerformed(e);
  }
}

class MainFrame_jMIEnglish_actionAdapter
    implements java.awt.event.ActionListener {
  MainFrame adaptee;

  MainFrame_jMIEnglish_actionAdapter(MainFrame adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jMIEnglish_actionPerformed(e);
  }
}

class MainFrame_jMIHungary_actionAdapter
    implements java.awt.event.ActionListener {
  MainFrame adaptee;

  MainFrame_jMIHungary_actionAdapter(MainFrame adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jMIHungary_actionPerformed(e);
  }
}

class MainFrame_jMIGerman_actionAdapter
    implements java.awt.event.ActionListener {
  MainFrame adaptee;

  MainFrame_jMIGerman_actionAdapter(MainFrame adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jMIGerman_actionPerformed(e);
  }
}

class MainFrame_jMISpain_actionAdapter
    implements java.awt.event.ActionListener {
  MainFrame adaptee;

  MainFrame_jMISpain_actionAdapter(MainFrame adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jMISpain_actionPerformed(e);
  }
}

class MainFrame_jMIPortugal_actionAdapter
    implements java.awt.event.ActionListener {
  MainFrame adaptee;

  MainFrame_jMIPortugal_actionAdapter(MainFrame adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jMIPortugal_actionPerformed(e);
  }
}

class MainFrame_jMIPoland_actionAdapter
    implements java.awt.event.ActionListener {
  MainFrame adaptee;

  MainFrame_jMIPoland_actionAdapter(MainFrame adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jMIPoland_actionPerformed(e);
  }
}

class MainFrame_jMIFrance_actionAdapter
    implements java.awt.event.ActionListener {
  MainFrame adaptee;

  MainFrame_jMIFrance_actionAdapter(MainFrame adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jMIFrance_actionPerformed(e);
  }
}

class MainFrame_jMIItaly_actionAdapter
    implements java.awt.event.ActionListener {
  MainFrame adaptee;

  MainFrame_jMIItaly_actionAdapter(MainFrame adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jMIItaly_actionPerformed(e);
  }
}

class MainFrame_jMIAddress_actionAdapter
    implements java.awt.event.ActionListener {
  MainFrame adaptee;

  MainFrame_jMIAddress_actionAdapter(MainFrame adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jMIAddress_actionPerformed(e);
  }
}

class MainFrame_jMIAddressbook_actionAdapter
    implements java.awt.event.ActionListener {
  MainFrame adaptee;

  MainFrame_jMIAddressbook_actionAdapter(MainFrame adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jMIAddressbook_actionPerformed(e);
  }
}

class MainFrame_jMIPassword_actionAdapter
    implements java.awt.event.ActionListener {
  MainFrame adaptee;

  MainFrame_jMIPassword_actionAdapter(MainFrame adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jMIPassword_actionPerformed(e);
  }
}

class MainFrame_jMIEBoxType_actionAdapter
    implements java.awt.event.ActionListener {
  MainFrame adaptee;

  MainFrame_jMIEBoxType_actionAdapter(MainFrame adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jMIEBoxType_actionPerformed(e);
  }
}

class MainFrame_jMIDefaultType_actionAdapter
    implements java.awt.event.ActionListener {
  MainFrame adaptee;

  MainFrame_jMIDefaultType_actionAdapter(MainFrame adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jMIDefaultType_actionPerformed(e);
  }
}

class MainFrame_jMIStulzType_actionAdapter
    implements java.awt.event.ActionListener {
  MainFrame adaptee;

  MainFrame_jMIStulzType_actionAdapter(MainFrame adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jMIStulzType_actionPerformed(e);
  }
}

/**
 * Forwards to jMIWebServerUpdate_actionPerformed, which opens the web server frame.
 */
class MainFrame_jMIWebServerConfig_actionAdapter
    implements java.awt.event.ActionListener {

  MainFrame adaptee;

  MainFrame_jMIWebServerConfig_actionAdapter(MainFrame adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jMIWebServerUpdate_actionPerformed(e);
  }
}

class MainFrame_jMISMS2Type_actionAdapter
    implements java.awt.event.ActionListener {
  MainFrame adaptee;

  MainFrame_jMISMS2Type_actionAdapter(MainFrame adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jMISMS2Type_actionPerformed(e);
  }
}

class MainFrame_jMIWebType_actionAdapter
    implements java.awt.event.ActionListener {
  MainFrame adaptee;

  MainFrame_jMIWebType_actionAdapter(MainFrame adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jMIWebType_actionPerformed(e);
  }
}

class MainFrame_jMICynoxType_actionAdapter
    implements java.awt.event.ActionListener {
  MainFrame adaptee;

  MainFrame_jMICynoxType_actionAdapter(MainFrame adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jMICynoxType_actionPerformed(e);
  }
}

class MainFrame_jMIServerType_actionAdapter
    implements java.awt.event.ActionListener {
  MainFrame adaptee;

  MainFrame_jMIServerType_actionAdapter(MainFrame adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jMIServerType_actionPerformed(e);
  }
}

class MainFrame_jMIEWEType_actionAdapter
    implements java.awt.event.ActionListener {
  MainFrame adaptee;

  MainFrame_jMIEWEType_actionAdapter(MainFrame adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jMIEWEType_actionPerformed(e);
  }
}

class MainFrame_jMIVidaType_actionAdapter
    implements java.awt.event.ActionListener {
  MainFrame adaptee;

  MainFrame_jMIVidaType_actionAdapter(MainFrame adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jMIVidaType_actionPerformed(e);
  }
}

class MainFrame_jMICampingType_actionAdapter
    implements java.awt.event.ActionListener {
  MainFrame adaptee;

  MainFrame_jMICampingType_actionAdapter(MainFrame adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jMICampingType_actionPerformed(e);
  }
}

class MainFrame_jMIComServerGMCType_actionAdapter
    implements java.awt.event.ActionListener {
  MainFrame adaptee;

  MainFrame_jMIComServerGMCType_actionAdapter(MainFrame adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jMIComServerGMCType_actionPerformed(e);
  }
}

class MainFrame_jMIComServerGMCJSonType_actionAdapter
    implements java.awt.event.ActionListener {
  MainFrame adaptee;

  MainFrame_jMIComServerGMCJSonType_actionAdapter(MainFrame adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jMIComServerGMCJSonType_actionPerformed(e);
  }
}

class MainFrame_jMICamping_actionAdapter
    implements java.awt.event.ActionListener {
  MainFrame adaptee;

  MainFrame_jMICamping_actionAdapter(MainFrame adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jMICamping_actionPerformed(e);
  }
}

class MainFrame_jMIInfo_actionAdapter
    implements java.awt.event.ActionListener {
  MainFrame adaptee;

  MainFrame_jMIInfo_actionAdapter(MainFrame adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jMIInfo_actionPerformed(e);
  }
}

class MainFrame_jMIStulz_actionAdapter
    implements java.awt.event.ActionListener {
  MainFrame adaptee;

  MainFrame_jMIStulz_actionAdapter(MainFrame adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jMIStulz_actionPerformed(e);
  }
}

class MainFrame_jMIUrbana_actionAdapter
    implements java.awt.event.ActionListener {
  MainFrame adaptee;

  MainFrame_jMIUrbana_actionAdapter(MainFrame adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jMIUrbana_actionPerformed(e);
  }
}

class MainFrame_jMILight_actionAdapter
    implements java.awt.event.ActionListener {
  MainFrame adaptee;

  MainFrame_jMILight_actionAdapter(MainFrame adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jMILight_actionPerformed(e);
  }
}

class MainFrame_jMIEABoxTest_actionAdapter
    implements java.awt.event.ActionListener {
  MainFrame adaptee;

  MainFrame_jMIEABoxTest_actionAdapter(MainFrame adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jMIEABoxTest_actionPerformed(e);
  }
}

class MainFrame_jMByteTime_actionAdapter
    implements java.awt.event.ActionListener {
  MainFrame adaptee;

  MainFrame_jMByteTime_actionAdapter(MainFrame adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jMByteTime_actionPerformed(e);
  }
}

class MainFrame_jMIPeakControl_actionAdapter
    implements java.awt.event.ActionListener {
  MainFrame adaptee;

  MainFrame_jMIPeakControl_actionAdapter(MainFrame adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jMIPeakControl_actionPerformed(e);
  }
}

class MainFrame_jMIPowerLine_actionAdapter
    implements java.awt.event.ActionListener {
  MainFrame adaptee;

  MainFrame_jMIPowerLine_actionAdapter(MainFrame adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jMIPowerLine_actionPerformed(e);
  }
}

/**
 * Forwards the monitoring entry to jMILog_actionPerformed, which keeps at most one monitoring
 * frame open.
 */
class MainFrame_jMILog_actionAdapter
    implements java.awt.event.ActionListener {
  MainFrame adaptee;

  MainFrame_jMILog_actionAdapter(MainFrame adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jMILog_actionPerformed(e);
  }
}
