/*
 * Swing panel that edits the Modbus devices configured on an MSL3 device, with one tab per device,
 * and runs BasicReader jobs that read and write that configuration. When the panel gains focus it
 * either starts a first read or builds the tabs at once from the model. The panel itself receives
 * the change, error, write and ready callbacks of those jobs, and isReady rebuilds, saves and
 * refreshes the tabs when a job ends. oldLog holds a snapshot of all channel addresses, and
 * writeData compares it with the current addresses to decide whether to ask about deleting the
 * load profile. The buttons, tabs and info panel exist only after jbInit has run, through the
 * no-argument constructor or through initComponents, which initSub calls when the tabs are
 * missing.
 */
package torronex.Gui.Device.MSL3.ModBus;

import torronex.Config;
import torronex.Device.Common.BasicReader;
import torronex.Device.MSL3.MSL3Device;
import torronex.Device.MSL3.MSL3ModbusChannel;
import torronex.Device.MSL3.MSL3ModbusDevice;
import torronex.Device.MSL3.Reader.MSL3ChannelConfigModbusReader;
import torronex.Device.MSL3.Reader.MSL3ModbusChannelReader;
import torronex.Device.MSL3.Writer.MSL3ChannelConfigModbusWriter;
import torronex.Device.MSL3.Writer.MSL3ChannelConfigPeriodWriter;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.Device.MSL3.Analog.MSL3AnalogTablePanel;
import torronex.Gui.Device.MSL3.Digital.MSL3DigitalTablePanel;
import torronex.Gui.Device.MSL3.MSL3InputPanel;
import torronex.Gui.Device.MSL3.MSL3MBusPanel;
import torronex.Gui.MainFrame;
import torronex.IPortReader;
import torronex.Log.ComLogWriter;
import torronex.Main;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.ReadyListener;
import torronex.Tools.WriteListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Acts as its own data change, error, write and ready listener, so every job started here reports
 * back into write, writeError, dataChanged and isReady of this instance.
 */
@SuppressWarnings("serial")
public class MSL3ModbusPanel extends DeviceSubPanel implements 
        DataChangeListener, ErrorListener, WriteListener, ReadyListener {

    private JButton abbrechenButton;

    private JButton entfernenButton;

    private JButton neuButton;

    private JInfoPanel infoPanel;

    private JPanel eastPanel;

    private JPanel westPanel;

    private JPanel northPanel;

    private JTabbedPane tabbedPane;

    private JPanel tabPanel;

    private JButton lesenButton;

    private JButton schreibenButton;

    private JPanel buttonPanel;

    private JSplitPane splitPane;

    private JPanel southPanel;

    private JPanel centerPanel;
    
    /**
     * Shares the resource bundle of MSL3InputPanel, so all button labels and the panel name come
     * from that bundle.
     */
    public static ResourceBundle res = MSL3InputPanel.res;

    /**
     * Set only by the three-argument constructor and stays null with the no-argument constructor.
     */
    MainFrame frame = null;

    /**
     * Model whose Modbus configuration the tabs edit; the methods that read or save configuration
     * need it to be set through the three-argument constructor.
     */
    MSL3Device device = null;

    /**
     * save() pushes the edits of every panel in this list into the model; initSub adds each tab
     * panel it creates.
     */
    ArrayList<MSL3ModbusSubPanel> subPanels = new ArrayList<MSL3ModbusSubPanel>();

    MSL3InputPanel msl3InputPanel = null;

    ArrayList<Integer> oldTypeValues = null;

    /**
     * Channel addresses of all Modbus devices, in the order the devices and their channels are
     * iterated, taken after the first read, after a config or period write and after change type
     * 3300.
     */
    ArrayList<Integer> oldLog = new ArrayList<Integer>();

    /**
     * Builds the components at once, with no frame or device, so no change listener is registered.
     */
    public MSL3ModbusPanel() {
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the device and frame but builds no components; initSub calls initComponents the first
     * time it finds no tab pane.
     */
    public MSL3ModbusPanel(MainFrame frame, BasicMainPanel panel,
            MSL3Device device) {
        super(frame, panel, device);
        this.device = device;
        this.frame = frame;
    }

    /**
     * Initialisiert die Komponenten.
     */
    public void initComponents() {
        try {
            // The listener is registered before the components exist, so a change that arrives
            // during jbInit can reach dataChanged before tabbedPane is set.
            device.addChangeListener(this);
            jbInit();
            this.schreibenButton.setToolTipText("Bitte zunächst alle Daten lesen.");
            // The write button starts disabled until a read has finished; setActive or enableWrite
            // turn it on again, while the tooltip set here stays.
            this.schreibenButton.setEnabled(false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    boolean hasFocus = false;

    /**
     * Wird aufgerufen, wenn der Benutzer die Seite aufruft
     */
    public void panelGetFocus() {
        // A first read starts only when no dontread.bin file exists, the Modbus configuration has
        // not been read yet and the device is open; in every other case the tabs are rebuilt from
        // the model as it is.
        boolean dontRead = dontRead();
        if (!dontRead && !device.hasReadModbus() && !device.isClosed()) {
            this.initFirst();
        } else {
            this.initSub();
        }
        // dataChanged saves to disk only while this flag is true.
        hasFocus = true;
    }

    /**
     * Prüft, ob das Lesen auf dem Gerät verhindert werden soll
     *
     * @return boolean, ob das Lesen auf dem Gerät verhindert werden soll
     */
    public boolean dontRead() {
        // The relative path is resolved against the working directory, and only the file's
        // presence counts, not its content.
        return new File("dontread.bin").exists();
    }

    public void panelLostFocus() {
        // Only clears the flag; jobs that are already running go on.
        hasFocus = false;
    }

    public String getPanelName() {
        return res.getString("modbus_geraete");
    }

    /**
     * Initialisiert die Panels mit den vorhandenen Geräten
     *
     * @return Anzahl der Geräte
     */
    public int initSub() {
        int count = 0;
        try {
            // The first call builds the components, which also registers this panel as a change
            // listener on the device.
            if (this.tabbedPane == null) {
                this.initComponents();
            }
            MSL3ModbusSubPanel p = null;
            // All old tabs are dropped first, so the tab count always equals the number of devices
            // in the configuration; with three devices, three tabs are built and 3 is returned.
            this.tabbedPane.removeAll();

            for (MSL3ModbusDevice mBusDevice : device.getModbusConfig().modbusDevices()) {
                p = new MSL3ModbusSubPanel(frame, this, device, mBusDevice);
                this.tabbedPane.add(p, mBusDevice.getName());
                this.subPanels.add(p);
                count++;
            }
            // The proportional divider position is set again here, because the split pane may have
            // had no size when jbInit first set it.
            splitPane.setDividerLocation(0.9);
        } catch (Exception e) {
            // On an exception the count of tabs built so far is returned.
            e.printStackTrace();
        }
        if (!device.isClosed()) {
            // Buttons are re-enabled only for an open device; for a closed one they keep their
            // current state.
            setActive();
        }
        return count;
    }

    /**
     * setzt den Titel bei einem Tab
     *
     * @param index int
     * @param title String
     */
    public void setSubPanelTitle(int index, String title) {
        this.invalidate();
        // A null, empty or whitespace-only title falls back to a 1-based default, so index 0 gets
        // "Modbus 1".
        if (title != null && title.trim().length() > 0) {
            this.tabbedPane.setTitleAt(index, title);
        } else {
            this.tabbedPane.setTitleAt(index, "Modbus " + (index + 1));
        }
        // invalidate and validate around the title change let the tab row lay out again for the
        // new title width.
        this.validate();
    }

    /**
     * Component initialization.
     *
     */
    private void jbInit() throws Exception {
        this.setMinimumSize(new Dimension(0, 0));
        // Layout: an info panel 120 pixels high at the bottom, and above it a vertical split with
        // the tabs on top and the button bar below.
        this.setLayout(new BorderLayout());
        this.setPreferredSize(new Dimension(784, 414));

        centerPanel = new JPanel();
        centerPanel.setLayout(new BorderLayout());
        this.add(centerPanel, BorderLayout.CENTER);

        southPanel = new JPanel();
        southPanel.setLayout(new BorderLayout());
        southPanel.setPreferredSize(new Dimension(0, 120));
        centerPanel.add(southPanel, BorderLayout.SOUTH);

        infoPanel = JInfoPanel.create();
        southPanel.add(infoPanel, BorderLayout.CENTER);

        splitPane = new JSplitPane();
        splitPane.setDividerSize(3);
        splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
        splitPane.setDividerLocation(0.9d);
        centerPanel.add(splitPane, BorderLayout.CENTER);

        buttonPanel = new JPanel();
        buttonPanel.setMaximumSize(new Dimension(0, 50));
        buttonPanel.setMinimumSize(new Dimension(0, 50));
        buttonPanel.setPreferredSize(new Dimension(0, 30));
        // With a null layout the buttons sit at fixed pixel positions; each starts 10 pixels after
        // the one before it, for example 10 + 93 + 10 = 113 for the read button.
        buttonPanel.setLayout(null);
        splitPane.setRightComponent(buttonPanel);

        schreibenButton = new JButton();
        schreibenButton.addActionListener(new SchreibenButtonActionListener());
        schreibenButton.setText(res.getString("schreiben"));
        schreibenButton.setBounds(10, 10, 93, 23);
        buttonPanel.add(schreibenButton);

        lesenButton = new JButton();
        lesenButton.addActionListener(new LesenButtonActionListener());
        lesenButton.setText(res.getString("lesen"));
        lesenButton.setBounds(113, 10, 93, 23);
        buttonPanel.add(lesenButton);

        neuButton = new JButton();
        neuButton.addActionListener(new NeuButtonActionListener());
        neuButton.setText(res.getString("neu"));
        neuButton.setBounds(216, 10, 67, 23);
        buttonPanel.add(neuButton);

        entfernenButton = new JButton();
        entfernenButton.addActionListener(new EntfernenButtonActionListener());
        entfernenButton.setText(res.getString("geraet_entfernen"));
        entfernenButton.setBounds(293, 10, 139, 23);
        buttonPanel.add(entfernenButton);

        abbrechenButton = new JButton();
        abbrechenButton.addActionListener(new AbbrechenButtonActionListener());
        abbrechenButton.setText(res.getString("abbrechen"));
        abbrechenButton.setBounds(442, 8, 106, 26);
        buttonPanel.add(abbrechenButton);

        JButton jBCopy = new JButton(res.getString("kopieren"));
        jBCopy.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent arg0) {
                copy();
            }
        });
        jBCopy.setBounds(568, 10, 89, 23);
        buttonPanel.add(jBCopy);

        jBPaste = new JButton(res.getString("einfuegen"));
        jBPaste.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent arg0) {
                paste();
            }
        });
        // Paste stays disabled until copy has stored a device.
        jBPaste.setEnabled(false);
        jBPaste.setBounds(667, 10, 105, 23);
        buttonPanel.add(jBPaste);

        tabPanel = new JPanel();
        tabPanel.setPreferredSize(new Dimension(0, 350));
        tabPanel.setLayout(new BorderLayout());
        splitPane.setLeftComponent(tabPanel);

        tabbedPane = new JTabbedPane();
        // Any change of the selected tab, including the one JTabbedPane makes when tabs are added
        // or removed, runs tabChanged and may start a read.
        tabbedPane.addChangeListener(new TabbedPaneChangeListener());
        tabPanel.add(tabbedPane);

        northPanel = new JPanel();
        // The empty north, west and east panels only add 10-pixel margins around the tab pane.
        northPanel.setPreferredSize(new Dimension(0, 10));
        tabPanel.add(northPanel, BorderLayout.NORTH);

        westPanel = new JPanel();
        westPanel.setPreferredSize(new Dimension(10, 0));
        tabPanel.add(westPanel, BorderLayout.WEST);

        eastPanel = new JPanel();
        eastPanel.setPreferredSize(new Dimension(10, 0));
        tabPanel.add(eastPanel, BorderLayout.EAST);
    }

    /**
     * True from the start of the first read in initFirst until the next isReady, which then builds
     * the tabs and takes the first address snapshot.
     */
    boolean initMode = false;

    private JButton jBPaste;

    /**
     * fügt die Reader zusammen
     *
     * @param device {@link MSL3Device}
     * @return ArrayList<BasicReader>
     */
    public static ArrayList<BasicReader> readList(MSL3Device device) {
        ArrayList<BasicReader> list = new ArrayList<BasicReader>();
        // Devices of subtype MSL3_MBUS or MSL3_MRE get no Modbus config reader, so the list is
        // empty for them; the method is static so initFirst can combine it with the lists of the
        // other panels.
        if (device.getSubType() != MSL3Device.SUBTYPE_MSL3_MBUS && device.getSubType() != MSL3Device.SUBTYPE_MSL3_MRE) {
            MSL3ChannelConfigModbusReader configReader = new MSL3ChannelConfigModbusReader(
                    device);
            list.add(configReader);
        }
        return list;
    }

    /**
     * Initialisiert das panel
     *
     * Liest die Modbus-Konfiguration und, falls automatisches Lesen aktiviert ist, noch nicht gelesene analoge und
     * digitale Eingangskanäle sowie MBusgeräte. Nach dem Lesen wird in isReady initSub aufgerufen.
     */
    public void initFirst() {
        // Buttons stay disabled until isReady runs. Nothing is read when the intern type is 99,
        // so in that case the tabs are built directly.
        initMode = true;
        this.setInActive();
        if (Main.getInternType() != 99) {
            ArrayList<BasicReader> list = new ArrayList<BasicReader>();

            // Reader order: the Modbus configuration first, then analog, digital and M-Bus
            // readers, each added only when automatic config reading is on and that part has not
            // been read yet.
            list.addAll(readList(device));

            if (Config.getDefault().isMsl3AutoReadConfig() && !device.hasReadAnalog()) {
                list.addAll(MSL3AnalogTablePanel.readList(device));
            }
            if (Config.getDefault().isMsl3AutoReadConfig() && !device.hasReadDigital()) {
                list.addAll(MSL3DigitalTablePanel.readList(device));
            }
            if (Config.getDefault().isMsl3AutoReadConfig() && !device.hasReadMBus()) {
                list.addAll(MSL3MBusPanel.readList(device));
            }

            // This panel is passed as all three listener arguments, so progress, errors and the
            // final ready call come back here.
            BasicReader.startReader(this, this, this, list);
        } else {
            initMode = false;
            this.initSub();
        }
    }

    /**
     * Deaktiviert die Buttons Lesen und Schreiben
     */
    public void setInActive() {
        // Needs the buttons from jbInit; unlike setActive it does not check for null.
        lesenButton.setEnabled(false);
        schreibenButton.setEnabled(false);
    }

    /**
     * Aktiviert die Buttons Lesen und Schreiben
     */
    public void setActive() {
        // The null check covers the case where jbInit has not run yet.
        if (lesenButton != null) {
            lesenButton.setEnabled(true);
            schreibenButton.setEnabled(true);
        }
    }

    public void removeListener() {
        if (device != null) {
            // Counterpart of the registration in initComponents.
            device.removeChangeListener(this);
        }
    }

    /**
     * Initialisiert bei Datenänderungen das selektierte Panel neu; nach dem Lesen der Modbus-Konfiguration wird
     * zusätzlich gespeichert
     *
     * @param source Object
     * @param type int
     */
    public void dataChanged(Object source, int type) {
        // Only the two type codes 11111 and 3300 are handled; every other change is ignored.
        if (type == 11111 || type == 3300) {
            // The selected tab is re-initialized on a separate thread so the caller is not blocked
            // by it.
            Thread t = new Thread() {
                public void run() {
                    initCurrentSubPanel();
                }
            };
            t.start();
            if (type == 3300) {
                try {
                    // For 3300 the caller waits at most 5000 ms for that thread and then goes on
                    // even if it is still running.
                    t.join(5000);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
                // Marks the Modbus data as read, takes a new address snapshot for writeData and
                // asks the input panel to check write access; msl3InputPanel must have been set
                // through setMsl3InputPanel by then.
                device.setHasReadModbus(true);
                takeOldLog();
                msl3InputPanel.checkWriteEnable();
                if (hasFocus) {
                    // Edits are saved to disk only while the panel has focus.
                    save();
                    try {
                        device.save();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }    
            }
        }
    }

    /**
     * Initialisiert das Selectierte panel
     *
     */
    public void initCurrentSubPanel() {
        int i = tabbedPane.getSelectedIndex();
        // getSelectedIndex is -1 when there are no tabs, so nothing happens.
        if (i >= 0) {
            MSL3ModbusSubPanel p = (MSL3ModbusSubPanel) tabbedPane.getComponentAt(i);
            p.init();
        }
    }

    /**
     * Schreibt die Fehlermeldung in das Infopanel
     *
     * @param source Object
     * @param type int
     * @param text String
     */
    public void writeError(Object source, int type, String text) {
        // The error type is ignored, and errors go through the same filter as normal messages.
        write(source, text);
    }

    /**
     * Schreibt die Text in das Infopanel
     *
     * @param source Object
     * @param text String
     */
    public void write(Object source, String text) {
        // Text from an IPortReader source is kept out of the info panel; text from any other
        // source is appended.
        if (!(source instanceof IPortReader)) {
            infoPanel.write(text);
        }
    }

    public void tabChanged() {
        int i = tabbedPane.getSelectedIndex();
        if (i >= 0) {
            MSL3ModbusSubPanel p = (MSL3ModbusSubPanel) tabbedPane.getComponentAt(i);
            MSL3ModbusDevice m = p.getMSL3ModbusDevice();
            // Selecting a device that has no channels yet starts a read for the selected tab.
            if (m != null && m.modbusChannel().size() == 0) {
                this.readData();
            }
        }

    }

    /**
     * Liest die Kanäle des selektierten Modbus-Geräts
     */
    public void readData() {
        // Buttons are disabled first; isReady enables the main panel again when the job ends.
        this.setInActive();
        int i = tabbedPane.getSelectedIndex();

        if (i >= 0) {
            MSL3ModbusSubPanel p = (MSL3ModbusSubPanel) tabbedPane.getComponentAt(i);
            // The selected tab's edits go into the model first, so the readers are built from the
            // channels as the user left them.
            p.save();
            MSL3ModbusDevice d = p.getMSL3ModbusDevice();
            ArrayList<BasicReader> list = new ArrayList<BasicReader>();
            MSL3ModbusChannelReader mBusReader = null;
            for (MSL3ModbusChannel c : d.modbusChannel()) {
                mBusReader = new MSL3ModbusChannelReader(c);
                // Each channel gets its own reader with two tries and a pause value of 1000.
                mBusReader.setTryCount(2);
                list.add(mBusReader);
                mBusReader.setPause(1000);
            }
            // Every tab and the device are saved before the read starts, so the file on disk
            // matches the model the readers work on.
            this.save();
            try {
                device.save();
            } catch (Exception e) {
                e.printStackTrace();
            }
            BasicReader.startReader(this, this, this, list);
            return;
        }

    }

    public void isReady(Object object) {
        // initMode is set only by initFirst, so this block runs once, after the first read. The
        // address snapshot it takes is the first baseline that writeData compares against.
        if (initMode) {
            initMode = false;
            this.initSub();
            if (device != null) {
                try {
                    this.save();
                    device.save();
                    oldLog.clear();
                    for (MSL3ModbusDevice m : device.getModbusConfig().modbusDevices()) {
                        for (MSL3ModbusChannel c : m.modbusChannel()) {
                            oldLog.add(c.getAddress());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // After a config or period write the snapshot is taken again, so the next writeData
        // compares against what was just written and not against the last read.
        if (object instanceof MSL3ChannelConfigModbusWriter || object instanceof MSL3ChannelConfigPeriodWriter) {
            this.save();
            takeOldLog();
            try {
                device.save();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Steps that run for every finished job: enable the main panel, reload the table of every
        // tab and report READY.
        panel.setActive();
        MSL3ModbusSubPanel p = null;
        for (int i = 0; i < tabbedPane.getComponentCount(); i++) {
            p = (MSL3ModbusSubPanel) tabbedPane.getComponentAt(i);
            p.reloadTable();
        }
        write(object, "READY\r\n");
        // A background thread waits 500 ms and then lays out and repaints the panel again.
        Thread t = new Thread() {
            public void run() {
                try {
                    sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                MSL3ModbusPanel.this.invalidate();
                MSL3ModbusPanel.this.paint(getGraphics());
                MSL3ModbusPanel.this.validate();
            }
        };
        t.start();

    }

    /**
     * Schreibt die Modbus-Konfiguration
     *
     * Hat sich die Kanalbelegung seit dem Lesen geändert, wird gefragt, ob das Lastprofil gelöscht werden soll.
     */
    public void writeData() {
        // The selected tab is saved first so its edits are part of the addresses being compared.
        int index = this.tabbedPane.getSelectedIndex();
        if (index >= 0) {
            MSL3ModbusSubPanel p = (MSL3ModbusSubPanel) this.tabbedPane.getComponentAt(index);
            p.save();
        }
        boolean change = false;
        ArrayList<Integer> l = new ArrayList<Integer>();

        for (MSL3ModbusDevice m : device.getModbusConfig().modbusDevices()) {
            for (MSL3ModbusChannel c : m.modbusChannel()) {
                l.add(c.getAddress());
            }
        }

        // Compares the channel addresses with the snapshot taken after the last read or write.
        // A different count, or the same addresses in a different order, counts as a change in the
        // layout of the load profile.
        change = l.size() != oldLog.size();

        // Example: oldLog [1, 2, 3] and current [1, 3, 2] have the same size, but position 1 holds
        // 3 instead of 2, so change becomes true.
        if (!change) {
            int i = 0;
            for (Integer b : l) {
                if (!b.equals(oldLog.get(i))) {
                    change = true;
                    break;
                }
                i++;
            }
        }
      // Three choices: the first writes and deletes the load profile, the second writes without
      // deleting, and the third or closing the dialog writes nothing.
      if (change && Main.getType() == Main.COMSERVER_DEFAULT) {
            Object[] options = { "Lastprofil löschen", "Lastprofil nicht löschen", "Abbrechen" };
            int response = JOptionPane.showOptionDialog(frame, "Konfiguration speichern ", "Lastprofil ändern",
                    JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[2]);
            if (response == JOptionPane.YES_OPTION) {
                realWriteData(true);
            } else if (response == JOptionPane.NO_OPTION) {
                realWriteData(false);
            }
        } else if (change && Main.getType() != Main.COMSERVER_DEFAULT) {
            // Only two choices: yes writes and deletes the load profile, while no or closing the
            // dialog writes nothing.
            int response = JOptionPane
                    .showConfirmDialog(
                            this,
                            new String[] {
                                    "Das Schreiben der Daten bewirkt eine Änderung im Aufbau des Lastprofils.\r\nAlle Daten des Lastprofils werden gelöscht.\r\nFortfahren?" },
                            "Lastprofil ändern", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
            if (response == JOptionPane.YES_OPTION) {
                realWriteData(true);
            }
        } else {
            // With the same addresses in the same order the configuration is written without
            // deleting the load profile.
            realWriteData(false);
        }
    }

    private void takeOldLog() {
        // Same snapshot as in the first-read block of isReady: every channel address, device by
        // device.
        oldLog.clear();
        for (MSL3ModbusDevice m : device.getModbusConfig().modbusDevices()) {
            for (MSL3ModbusChannel c : m.modbusChannel()) {
                oldLog.add(c.getAddress());
            }
        }
    }

    public void realWriteData(boolean toDelete) {
        ArrayList<BasicReader> list = new ArrayList<BasicReader>();
        MSL3ChannelConfigModbusWriter msl3ChannelConfigWriter = null;

        // The config writer always comes first, and the period writer is added after it only when
        // the load profile is to be deleted.
        msl3ChannelConfigWriter = new MSL3ChannelConfigModbusWriter(device);
        list.add(msl3ChannelConfigWriter);
        if (toDelete) {
            MSL3ChannelConfigPeriodWriter delPeriodWriter = new MSL3ChannelConfigPeriodWriter(device);
            list.add(delPeriodWriter);
        }
        // When these writers finish, isReady saves the panel and takes a new address snapshot.
        BasicReader.startReader(this, this, this, list);
    }

    /**
     * Brecht den Reader ab
     */
    public void cancel() {
        // The static stopReader call takes no list, so it is not tied to the jobs this panel
        // started.
        BasicReader.stopReader();
    }

    /**
     * ButtonActionListener für den "Schreiben"-Button
     *
     * @see #writeData()
     */
    private class SchreibenButtonActionListener implements ActionListener {
        public void actionPerformed(ActionEvent arg0) {

            // If not all data has been read, a confirmation comes first; yes logs the forced write
            // with the device name and then writes, and no does nothing.
            if (!device.hasAllRead()) {

                int response = JOptionPane
                        .showConfirmDialog(
                                frame,
                                new String[] { "Es wurden nicht alle Daten aus dem Gerät gelesen!\r\nDennoch schreiben?" },
                                "Schreiben", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
                if (response == JOptionPane.YES_OPTION) {
                    ComLogWriter.getDefault();
                    ComLogWriter.writeLog("write device but no reading: " + device.getName());
                    writeData();
                }
            } else {
                writeData();
            }
        }
    }

    /**
     * ButtonActionListener für den "Lesen"-Button
     *
     * @see #readData()
     */
    private class LesenButtonActionListener implements ActionListener {
        public void actionPerformed(ActionEvent arg0) {
            // Reads the channels of the selected tab only, not the whole configuration.
            readData();
        }
    }

    /**
     * ButtonActionListener für den "Abbrechen"-Button
     *
     * @see #cancel()
     */
    private class AbbrechenButtonActionListener implements ActionListener {
        public void actionPerformed(ActionEvent arg0) {
            cancel();
        }
    }

    /**
     * ButtonActionListener für den "Neu"-Button
     *
     * @see #createModbus()
     */
    private class NeuButtonActionListener implements ActionListener {
        public void actionPerformed(ActionEvent arg0) {
            createModbus();
        }
    }

    /**
     * ActionListener für den EntfernenButton
     *
     * @see #deleteModbus()
     */
    private class EntfernenButtonActionListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            deleteModbus();
        }
    }

    /**
     * ChangeListner für den TabbedPane
     *
     * @see #tabChanged()
     */
    private class TabbedPaneChangeListener implements ChangeListener {

        public void stateChanged(ChangeEvent e) {
            // Runs for every selection change, whether the user or the tab pane caused it.
            tabChanged();
        }
    }

    /**
     * Erzeugt ein MSL3ModbusDevice mit dem ersten freien Index und selektiert dessen Tab
     */
    public void createModbus() {
        // The new device gets the lowest unused index, and its default name uses that index plus
        // one, so index 2 gives "Modbus-Gerät 3".
        int index = freeModbusIndex();

        String name = "Modbus-Gerät " + (index + 1);

        MSL3ModbusDevice d = device.getModbusConfig().createMSL3ModbusDevice(name, index);
        // Block length 100 is the default for a new device, the same as paste uses.
        d.setBlockLenght(100);
        initSub();
        // The tabs are rebuilt and the last tab is selected.
        this.tabbedPane.setSelectedIndex(tabbedPane.getComponentCount() - 1);
    }

    /**
     * Löscht den selektierten Modbus
     */
    public void deleteModbus() {
        int i = tabbedPane.getSelectedIndex();

        if (i >= 0) {
            // The device of the selected tab is removed from the model; with no tab selected
            // nothing is removed.
            MSL3ModbusDevice d = ((MSL3ModbusSubPanel) tabbedPane.getComponentAt(i)).getMSL3ModbusDevice();
            device.getModbusConfig().removeMSL3ModbusDevice(d);
        }
        // The tabs are rebuilt in either case.
        this.initSub();
    }

    public void save() {
        for (MSL3ModbusSubPanel p : subPanels) {
            // Every sub panel writes its edits into the model before the channel configuration is
            // built again from it.
            p.save();
        }
        device.getChannelConfig().initConfig();
    }

    public void init() {
    }

    // Für Modbuskopieren
    MSL3ModbusDevice copyModbusDevice = null;


    public void copy() {
        // Only the selected device is stored; paste reads its values when paste runs, not when
        // copy runs.
        int i = tabbedPane.getSelectedIndex();
        if (i >= 0) {
            MSL3ModbusSubPanel p = (MSL3ModbusSubPanel) tabbedPane.getComponentAt(i);
            copyModbusDevice = p.getMSL3ModbusDevice();
            jBPaste.setEnabled(true);
        }
    }

    private int freeModbusIndex() {
        int index = 0;
        boolean error = false;
        // The scan starts over each time an index is taken. Example with device indices 0, 1 and
        // 3: 0 is taken, so 1; 1 is taken, so 2; no device has 2, so 2 is returned. With no
        // devices the result is 0.
        do {
            error = false;
            for (MSL3ModbusDevice m : device.getModbusConfig().modbusDevices()) {
                if (m.getIndex() == index) {
                    index++;
                    error = true;
                    break;
                }
            }
        } while (error);
        return index;
    }

    public void paste() {
        // Pasting creates a device whose index and name come from the same free-index search that
        // createModbus uses. It takes the copied device's address plus one, the same period and
        // start address, and a new channel for each copied channel with the same name, address,
        // data type, input flag, factor, log flag and unit.
        if (copyModbusDevice != null) {
            int index = freeModbusIndex();
            String name = "Modbus-Gerät " + (index + 1);
            
            MSL3ModbusDevice d = device.getModbusConfig().createMSL3ModbusDevice(name, index);
            d.setAddress(copyModbusDevice.getAddress() + 1);
            d.setPeriod(copyModbusDevice.getPeriod());
            d.setStartAddress(copyModbusDevice.getStartAddress());
            MSL3ModbusChannel c = null;
            for (MSL3ModbusChannel m: copyModbusDevice.modbusChannel()) {
                c = d.createMSL3ModbusChannel(m.getName(), m.getAddress(), m.getModbusDataType(), m.isInput());
                c.setFactor(m.getFactor());
                c.setLogData(m.isLogData());
                c.setUnit(m.getUnit());
            }
            d.setBlockLenght(100);
            // The tabs are rebuilt to show the new device, and then the last tab is selected, as
            // in createModbus.
            initSub();
            this.tabbedPane.setSelectedIndex(tabbedPane.getComponentCount() - 1);
        }
    }

    public MSL3InputPanel getMsl3InputPanel() {
        // The input panel that dataChanged asks to check write access after change type 3300.
        return msl3InputPanel;
    }

    public void setMsl3InputPanel(MSL3InputPanel msl3InputPanel) {
        // Must be called before a change of type 3300 reaches dataChanged.
        this.msl3InputPanel = msl3InputPanel;
    }
    
    public void enableWrite() {
        // Enables only the write button; the read button keeps its state.
        this.schreibenButton.setEnabled(true);
    }

}
