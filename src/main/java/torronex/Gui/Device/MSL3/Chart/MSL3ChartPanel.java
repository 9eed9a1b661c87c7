/*
 * Builds the device's "Online" view, with a channel tree on the left and a chart tab and a table
 * tab on the right that both read one ChartSourceHandler. Choosing an analog or power channel in
 * the tree adds it to the handler for all times up to now. The start toggle launches a polling
 * thread that alternately starts a power reader and an analog value reader, waiting between them
 * for the device's change events through isReceived. It also starts a ReloadThread built with this
 * panel. Reader messages not from an IPortReader go to the info panel.
 */
package torronex.Gui.Device.MSL3.Chart;

import torronex.Device.Common.BasicReader;
import torronex.Device.MSL3.MSL3AnalogChannel;
import torronex.Device.MSL3.MSL3Device;
import torronex.Device.MSL3.MSL3PowerChannel;
import torronex.Device.MSL3.Reader.MSL3AnalogValueReader;
import torronex.Device.MSL3.Reader.MSL3PowerReader;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Common.RTIntField;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.MainFrame;
import torronex.Gui.SimpleTree.MSL3TreePanel;
import torronex.Gui.SimpleTree.SimpleTreeListener;
import torronex.IPortReader;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.ReadyListener;
import torronex.Tools.WriteListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;

public class MSL3ChartPanel extends DeviceSubPanel implements DataChangeListener, ErrorListener, WriteListener, ReadyListener, SimpleTreeListener {
    static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.MSL3.Res");
    private JLabel intervallLabel;
    private RTIntField jTFSecond;
    private JToggleButton startenToggleButton;
    private JInfoPanel infoPanel;
    private JButton entfernenButton;
    private JButton saveTableButton;
    private JPanel panel;
    private JPanel chartPanel;
    private MSL3TreePanel treePanel;
    private JSplitPane splitPane;
    MainFrame frame = null;
    MSL3Device device = null;
    JScrollPane jScrollPane1 = new JScrollPane();


    ChartSourceHandler chartSourceHandler = null;
    MSL3PowerReader mslMeterPowerReader = null;
    MSL3AnalogValueReader msl3AnalogValueReader = null;
    ChartLPTable table = null;
    /**
     * Seconds slept between analog checks; read from jTFSecond when reading starts.
     */
    int pause = 1;
    /**
     * Set by dataChanged when power or analog data arrives and cleared before each reader starts;
     * the polling loop waits on it.
     */
    public boolean isReceived = false;
    /**
     * The reading thread started last. An older reading thread ends when it is no longer this one.
     */
    volatile Thread readingThread = null;
    static long PERIOD = 5000;
    JTabbedPane tabPane = null;
    /**
     * Static, so a new panel's constructor deactivates the previous reload thread, and startReload
     * deactivates and replaces it.
     */
    static ReloadThread reloadThread = null;


    /**
     * The widgets are built at once; init then runs on its own thread to add the chart, the table
     * and the device listener.
     */
    public MSL3ChartPanel(MainFrame frame, BasicMainPanel panel, MSL3Device device) {
        super(frame, panel, device);
        this.frame = frame;
        this.device = device;
        chartSourceHandler = new ChartSourceHandler();
        jbInit();
        Thread t = new Thread() {
            @Override
            public void run() {
                init();
            }
        };
        t.start();
        if (reloadThread != null) {
            reloadThread.setActive(false);
        }
    }


    @Override
    public String getPanelName() {
        return "Online";
    }


    public void startReload() {
        if (reloadThread != null) {
            reloadThread.setActive(false);
        }
        reloadThread = new ReloadThread(this, PERIOD);
        reloadThread.start();

    }


    /**
     * Binds both tabs to chartSourceHandler, so one source change updates chart and table alike,
     * and sets the default interval of 2 s. The device listener is registered last, after the tabs
     * exist.
     */
    @Override
    public synchronized void init() {
        chartPanel.invalidate();

        DateValueChart c = new DateValueChart(true, res.getString("chart"));
        c.setMinMaxEnabled(false);
        c.setChartSourceHandler(chartSourceHandler);

        tabPane = new JTabbedPane();
        tabPane.add(c, "Chart", 0);


        table = new ChartLPTable(true);
        ChartLPTableModel model = new ChartLPTableModel(table);
        model.setChartSourceHandler(chartSourceHandler);
        table.setModel(model);
        table.initColumnSizes();
        jScrollPane1.getViewport().add(table);

        tabPane.add(jScrollPane1, res.getString("tabelle"), 1);


        chartPanel.add(tabPane, BorderLayout.CENTER);
        chartPanel.validate();


        splitPane.setDividerLocation(200);
        jTFSecond.setText("2");
        device.addChangeListener(this);
    }


    private void jbInit() {

        setLayout(new BorderLayout());

        splitPane = new JSplitPane();
        add(splitPane);

        treePanel = new MSL3TreePanel(device);
        treePanel.addListener(this);
        splitPane.setLeftComponent(treePanel);


        chartPanel = new JPanel();
        chartPanel.setLayout(new BorderLayout());
        splitPane.setRightComponent(chartPanel);

        panel = new JPanel();
        panel.setPreferredSize(new Dimension(0, 30));
        // With a null layout, the toolbar children are placed only by the absolute bounds below.
        panel.setLayout(null);
        chartPanel.add(panel, BorderLayout.NORTH);

        entfernenButton = new JButton();
        entfernenButton.addActionListener(new EntfernenButtonActionListener());
        entfernenButton.setText(res.getString("entfernen"));
        entfernenButton.setBounds(10, 10, 106, 16);
        panel.add(entfernenButton);

        saveTableButton = new JButton();
        saveTableButton.addActionListener(new SaveTableButtonActionListener());
        saveTableButton.setText(res.getString("tabelle_speichern"));
        saveTableButton.setBounds(450, 10, 106, 16);
        saveTableButton.setVisible(false);
        panel.add(saveTableButton);

        startenToggleButton = new JToggleButton();
        startenToggleButton.addActionListener(new StartenToggleButtonActionListener());
        startenToggleButton.setText(res.getString("starten"));
        startenToggleButton.setBounds(148, 10, 116, 16);
        panel.add(startenToggleButton);


        jTFSecond = new RTIntField(2, 3600);
        jTFSecond.setBounds(354, 8, 55, 20);
        panel.add(jTFSecond);

        intervallLabel = new JLabel();
        intervallLabel.setText(res.getString("intervall_"));
        intervallLabel.setBounds(285, 10, 66, 16);
        panel.add(intervallLabel);


        infoPanel = JInfoPanel.create();
        infoPanel.setPreferredSize(new Dimension(0, 120));
        infoPanel.setMinimumSize(new Dimension(0, 100));
        add(infoPanel, BorderLayout.SOUTH);


    }


    @Override
    public void initComponents() {

    }

    @Override
    public void removeListener() {

    }

    @Override
    public void save() {

    }

    @Override
    public void simpleTreeDoubleClick(MouseEvent e, Object o) {

    }

    @Override
    public void simpleTreeRightMouse(MouseEvent e, Object o) {


    }

    /**
     * Only analog and power channels are added; other tree objects are ignored. The range from 1
     * ms to now covers every stored time, and the channel's name and unit are passed along with
     * the time label.
     */
    @Override
    public void simpleTreeValueChanged(Object source) {
        if (source instanceof MSL3AnalogChannel) {
            MSL3AnalogChannel c = (MSL3AnalogChannel) source;

            long from = 1, till = System.currentTimeMillis();
            chartSourceHandler.add(c, from, till, c.getName(), res.getString("zeit"), c.getUnit());
        } else if (source instanceof MSL3PowerChannel) {
            MSL3PowerChannel c = (MSL3PowerChannel) source;

            long from = 1, till = System.currentTimeMillis();
            chartSourceHandler.add(c, from, till, c.getName(), res.getString("zeit"), c.getUnit());

        }

    }


    public void reload() {

        // Asks the handler to switch to the range from 1 ms to the current time.
        long from = 1, till = System.currentTimeMillis();
        chartSourceHandler.changeTime(from, till);
    }


    public void clear() {
        chartSourceHandler.clear();
    }


    private class EntfernenButtonActionListener implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent event) {
            clear();
        }
    }


    private class SaveTableButtonActionListener implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent event) {
        }
    }


    private class StartenToggleButtonActionListener implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent event) {
            startReading();
        }
    }


    /**
     * Power and analog events set isReceived, which ends the current wait in the polling loop;
     * other event types are ignored.
     */
    @Override
    public void dataChanged(Object o, int eventType) {
        if (eventType == MSL3Device.CHANGE_POWER || eventType == MSL3Device.CHANGE_ANALOG_VALUE) {
            isReceived = true;
            validate();
        }

    }


    @Override
    public void setActive() {

    }

    @Override
    public void setInActive() {

    }

    @Override
    public void writeError(Object o, int eventType, String s) {
        write(o, s);
    }

    /**
     * Messages from IPortReader sources are dropped and all others go to the info panel;
     * writeError routes here too.
     */
    @Override
    public void write(Object o, String s) {

        if (!(o instanceof IPortReader)) {
            infoPanel.write(s);
        }

    }

    @Override
    public void isReady(Object o) throws Exception {

    }

    /**
     * Selecting the toggle starts a new polling thread. Deselecting only resets the label, and the
     * running loop exits on its next check of the button.
     */
    public void startReading() {
        if (startenToggleButton.isSelected()) {
            startenToggleButton.setText(res.getString("stopp"));
            // Read once per start, so a later change to the field applies only after reading is
            // restarted.
            pause = Integer.parseInt(jTFSecond.getText());
            Thread t = new Thread() {
                @Override
                public void run() {
                    startReload();
                    // Each round stops any previous readers and starts a power reader. It then
                    // waits up to 20 × 500 ms = 10 s for data, starts an analog reader, and sleeps
                    // pause seconds per check until data arrives. Every wait also ends when this
                    // thread is no longer readingThread or the button is released.
                    while (readingThread == this && startenToggleButton.isSelected()) {
                        if (mslMeterPowerReader != null) {
                            mslMeterPowerReader.stopIt();
                        }
                        if (msl3AnalogValueReader != null) {
                            msl3AnalogValueReader.stopIt();
                        }

                        mslMeterPowerReader = new MSL3PowerReader(device);

                        isReceived = false;
                        BasicReader.startReader(MSL3ChartPanel.this, MSL3ChartPanel.this, mslMeterPowerReader);
                        int x = 0;
                        while (!isReceived && x++ < 20 && readingThread == this && startenToggleButton.isSelected()) {
                            try {
                                sleep(500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }


                        if (readingThread == this && startenToggleButton.isSelected()) {
                            msl3AnalogValueReader = new MSL3AnalogValueReader(device);

                            isReceived = false;
                            BasicReader.startReader(MSL3ChartPanel.this, MSL3ChartPanel.this, msl3AnalogValueReader);
                            do {
                                try {
                                    sleep(1000L * pause);
                                } catch (InterruptedException e) {
                                }
                                // A closed device stops reading from inside the loop; stopReading
                                // releases the button, which fails the loop conditions.
                                if (device.isClosed()) {
                                    stopReading();
                                }

                            }
                            while (!isReceived && readingThread == this && startenToggleButton.isSelected());

                        }
                    }
                }
            };

            // Set before start so that the new thread's readingThread == this checks pass at once.
            // An older thread sees the change and leaves its loop.
            readingThread = t;
            t.start();
        } else {
            startenToggleButton.setText(res.getString("start"));
        }

    }

    /**
     * Setting isReceived ends any wait for data, and releasing the toggle ends the polling loop.
     * The power reader and the reload thread are stopped as well.
     */
    public void stopReading() {
        isReceived = true;
        startenToggleButton.setSelected(false);
        if (mslMeterPowerReader != null) {
            mslMeterPowerReader.stopIt();
        }
        if (reloadThread != null) {
            reloadThread.setActive(false);
        }

    }
}
