/*
 * Shows eight temperature readings of an EABox device and reads them either once or repeatedly.
 * initComponents must run before anything else: it fills the field list, builds the layout, shows
 * the device's current values and registers the panel for device change notifications. Both read
 * paths create an EABoxTempReader and start it through BasicReader, with this panel as write and
 * error listener. A change notification then lands in dataChanged, which sets isReceived, redraws
 * the fields from device.getTemperature() and reactivates the main panel. The Start toggle runs a
 * background thread that repeats reads until the toggle is cleared.
 */
package torronex.Gui.Device.EABox;

import torronex.Device.Common.BasicReader;
import torronex.Device.EABox.EABoxDevice;
import torronex.Device.EABox.Reader.EABoxTempReader;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Common.MyTextField;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.MainFrame;
import torronex.IPortReader;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.ReceiveListener;
import torronex.Tools.WriteListener;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.border.TitledBorder;

/**
 * EABoxTempPanel zeigt die Temperaturen
 * der EABox an
 *
 */
public class EABoxTempPanel extends DeviceSubPanel implements DataChangeListener, ErrorListener, WriteListener, ReceiveListener {
	
	/**
	 * Created on demand by getInfoPanel, which jbInit calls, so write and jBRead_actionPerformed
	 * depend on jbInit having run.
	 */
	private JInfoPanel infoPanel;

    static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.EABox.Res");

    /**
     * Set only by the three-argument constructor; the no-argument constructor leaves it null, and
     * the methods that use the device need a device.
     */
    EABoxDevice device = null;

    /**
     * List position i shows device.getTemperature()[i], so the order in initList fixes which field
     * shows which sensor.
     */
    ArrayList<MyTextField> list = new ArrayList<MyTextField>();

    /**
     * Last reader started by either read path; it is shared with the cyclic thread, which stops it
     * before replacing it.
     */
    EABoxTempReader tempReader = null;
    
    /**
	 * Defaultkonstruktor
	 */
    public EABoxTempPanel() {
        // Builds only the layout; the list stays empty and no device is attached.
        try {
            jbInit();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds no components; initComponents has to be called afterwards.
     */
    public EABoxTempPanel(MainFrame frame,BasicMainPanel panel,EABoxDevice device) {
        super(frame,panel,device);
        this.device = device;
    }

    public void initComponents() {
        try {
            // Must precede init, which walks the list; a second call to initComponents would
            // append the eight fields again, and init would then read indexes 8 to 15.
            initList();
            titledBorder1.setTitle("Werte in °C");
            titledBorder1.setTitleJustification(TitledBorder.CENTER);
            jbInit();
            // Overrides the "0" that jbInit puts into the field, so cyclic reading starts with a
            // 2-second wait.
            jTFSecond.setText("2");
            init();
        } catch(Exception e) {
            e.printStackTrace();
        }
        // Outside the try, so the panel is registered even if building the layout threw.
        device.addChangeListener(this);
    }

    public void initList() {
        list.add(jTFValue1);
        list.add(jTFValue2);
        list.add(jTFValue3);
        list.add(jTFValue4);
        list.add(jTFValue5);
        list.add(jTFValue6);
        list.add(jTFValue7);
        list.add(jTFValue8);
    }

    public String getPanelName() {
        return "Temperaturen";
    }

    /**
     * The outer panel and jPanel2 use absolute bounds; jPanel1 uses a GridBagLayout with eight
     * label/field rows, and the info panel goes below both.
     */
    private void jbInit() throws Exception {
        this.setLayout(null);
        jPanel1.setLayout(gridBagLayout1);
        jPanel1.setBorder(titledBorder1);
        jPanel1.setBounds(new Rectangle(22, 25, 185, 282));
        jBRead.setBounds(new Rectangle(44, 41, 121, 24));
        jBRead.setText("Lesen");
        jBRead.addActionListener(new EABoxTempPanel_jBRead_actionAdapter(this));
        jLabel1.setText("Alle ");
        jLabel1.setBounds(new Rectangle(44, 89, 32, 18));
        jTFSecond.setText("0");
        jTFSecond.setBounds(new Rectangle(73, 89, 32, 18));
        jLabel2.setText("sec. lesen");
        jLabel2.setBounds(new Rectangle(109, 89, 95, 18));
        jTStart.setText("Start");
        jTStart.setBounds(new Rectangle(44, 118, 121, 24));
        jTStart.addActionListener(new EABoxTempPanel_jTStart_actionAdapter(this));
        jLNr1.setText("Nr. 1: ");
        jLNr2.setText("Nr. 2:");
        jLNr3.setText("Nr. 3:");
        jLNr4.setText("Nr. 4:");
        jLNr5.setText("Nr. 5:");
        jLNr6.setText("Nr. 6:");
        jLNr7.setText("Nr. 7:");
        jLNr8.setText("Nr. 8:");
        jPanel2.setLayout(null);
        jPanel2.setBounds(new Rectangle(219, 29, 189, 177));
        // Labels sit in column 0, rows 0 to 7; the first row gets top inset 11 and the last row
        // bottom inset 24 to keep clear of the titled border.
        jPanel1.add(jLNr1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                                  , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(11, 4, 0, 0), 17, 6));
        jPanel1.add(jLNr8, new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0
                                                  , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 4, 24, 0), 20, 6));
        jPanel1.add(jLNr2, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                                                  , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 4, 0, 0), 20, 6));
        jPanel1.add(jLNr3, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                                                  , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(9, 4, 0, 0), 20, 6));
        jPanel1.add(jLNr4, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
                                                  , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 4, 0, 0), 20, 6));
        jPanel1.add(jLNr5, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
                                                  , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(9, 4, 0, 0), 20, 6));
        jPanel1.add(jLNr6, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
                                                  , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 4, 0, 0), 20, 6));
        jPanel1.add(jLNr7, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0
                                                  , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(9, 4, 0, 0), 20, 6));
        // Weight 1.0 gives any spare width to the value column.
        jPanel1.add(jTFValue1, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
                                                      , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(11, 7, 0, 33), 71, 1));
        jPanel1.add(jTFValue2, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
                                                      , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 7, 0, 33), 71, 1));
        jPanel1.add(jTFValue3, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
                                                      , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(9, 7, 0, 33), 71, 1));
        jPanel1.add(jTFValue4, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0
                                                      , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 7, 0, 33), 71, 1));
        jPanel1.add(jTFValue5, new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0
                                                      , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(9, 7, 0, 33), 71, 1));
        jPanel1.add(jTFValue6, new GridBagConstraints(1, 5, 1, 1, 1.0, 0.0
                                                      , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 7, 0, 33), 71, 1));
        jPanel1.add(jTFValue7, new GridBagConstraints(1, 6, 1, 1, 1.0, 0.0
                                                      , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(9, 7, 0, 33), 71, 1));
        jPanel1.add(jTFValue8, new GridBagConstraints(1, 7, 1, 1, 1.0, 0.0
                                                      , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 7, 24, 33), 71, 1));
        this.add(jPanel1, null);
        this.add(jPanel2, null);
        jPanel2.add(jTFSecond, null);
        jPanel2.add(jLabel2, null);
        jPanel2.add(jLabel1, null);
        jPanel2.add(jTStart, null);
        jPanel2.add(jBRead, null);
        this.add(getInfoPanel());
    }

    /**
     * Zeigt die Temperaturwerte des Geraets
     * in den Textfeldern an
     */
    public void init() {
        int i = 0;
        for (MyTextField t : list) {
            // Each raw value is halved and shown as a double, e.g. raw 45 gives "22.5" and raw 40
            // gives "20.0"; the array needs at least as many entries as the list.
            t.setText(""+(device.getTemperature()[i++]/2.0d));
        }
        this.validate();
    }

    /**
     * "Daten Speichern" hat keine Funktion, da dieses Formular
     * nur Werte anzeigt
     */
    public void save() {
        // this Panel don't need save function
        // all values are controlable with init function
    }

    /**
     * Meldet das Panel als Listener
     * am Geraet ab
     */
    public void removeListener() {
        // The null check lets a panel built with the no-argument constructor be removed without
        // error.
        if(device!=null)
            device.removeChangeListener(this);
    }

    /**
     * Updatet das Panel,
     * also die TF vom Reader
     */
    public void dataChanged(Object source,int type) {
        // Set before redrawing; the cyclic thread polls this flag after each sleep to learn that
        // its read was answered.
        isReceived = true;
        init();
        // Re-enables the main panel that jBRead_actionPerformed disabled.
        panel.setActive();
    }

    /**
     * Fehlerausgabe
     */
    public void writeError(Object source,int type, String text) {
        // The text goes through write, which drops messages from IPortReader sources; then the
        // main panel is reactivated so a failed read does not leave it disabled.
        write(source,text);
        panel.setActive();
    }

    int toogle = 0;

    JPanel jPanel1 = new JPanel();
    TitledBorder titledBorder1 = new TitledBorder("");
    JButton jBRead = new JButton();
    JLabel jLabel1 = new JLabel();
    MyTextField jTFSecond = new MyTextField();
    JLabel jLabel2 = new JLabel();
    JToggleButton jTStart = new JToggleButton();
    JLabel jLNr1 = new JLabel();
    JLabel jLNr2 = new JLabel();
    JLabel jLNr3 = new JLabel();
    JLabel jLNr4 = new JLabel();
    JLabel jLNr5 = new JLabel();
    JLabel jLNr6 = new JLabel();
    JLabel jLNr7 = new JLabel();
    JLabel jLNr8 = new JLabel();
    MyTextField jTFValue1 = new MyTextField();
    MyTextField jTFValue2 = new MyTextField();
    MyTextField jTFValue3 = new MyTextField();
    MyTextField jTFValue4 = new MyTextField();
    MyTextField jTFValue5 = new MyTextField();
    MyTextField jTFValue6 = new MyTextField();
    MyTextField jTFValue7 = new MyTextField();
    MyTextField jTFValue8 = new MyTextField();
    JPanel jPanel2 = new JPanel();
    GridBagLayout gridBagLayout1 = new GridBagLayout();

    /**
     * Written by dataChanged and cleared by the cyclic thread before each read.
     */
    public boolean isReceived = false;

	public void write(Object source, String text) {
		// Messages from IPortReader sources are not shown; all others, including the "no data"
		// from receive, go to the info panel.
		if(!(source instanceof IPortReader)) {
			infoPanel.write(text);
		}
	}

	public void receive(byte[] comData0) {
		try {
			// Only a null packet is reported; values come in through dataChanged, not here.
			if(comData0==null) {
				writeError(this, 0, "no data");
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	public void setInActive() {
	}

	public void setActive() {
	}

    /**
     * Liest die Temperaturen einmalig aus
     * @param e
     */
    public void jBRead_actionPerformed(ActionEvent e) {
    	// Clears messages from the previous read; each click creates a new reader, and the main
    	// panel stays disabled until dataChanged or writeError reactivates it.
    	infoPanel.reset();
        tempReader = new EABoxTempReader(device);
        device.setWriteListener(this);
        device.setErrorListener(this);
        BasicReader.startReader(this,this,tempReader);
        panel.setInActive();
    }

    /**
     * Startet bzw. stoppt das zyklische Lesen
     * der Temperaturen
     * @param e
     */
    public void jTStart_actionPerformed(ActionEvent e) {
        // Listeners are set on both toggle transitions, before the state is checked.
        device.setWriteListener(this);
        device.setErrorListener(this);
        if(jTStart.isSelected()) {
            jTStart.setText("Stop");
            // Seconds between reads, e.g. "2" gives sleep(2000); text that is not a number throws
            // here on the event thread, before any thread starts, leaving the toggle selected and
            // labelled "Stop".
            pause = Integer.parseInt(jTFSecond.getText());
            Thread t = new Thread() {
                public void run() {
                    // The toggle is checked after a reply and after each wait, so Stop takes
                    // effect even when the current read never answers.
                    while(jTStart.isSelected()) {
                        // Stops the previous reader, including one started by the read button, so
                        // at most one cyclic reader runs.
                        if(tempReader!=null) tempReader.stopIt();
                        tempReader = new EABoxTempReader(device);
                        // Cleared before the start so the inner loop waits for the reply to this
                        // read.
                        isReceived = false;
                        BasicReader.startReader(EABoxTempPanel.this,EABoxTempPanel.this,tempReader);
                        // Waits in whole pause steps, so with pause 2 a reply after 300 ms still
                        // leaves a 2000 ms wait; with 0 it polls without waiting.
                        while(true) {
                            try {
                                sleep(1000L*pause);
                            } catch (InterruptedException e) {
                            }
                            // An interrupt only ends the current sleep early; the loop then checks
                            // the same conditions.
                            if(isReceived || !jTStart.isSelected()) break;
                        }
                    }
                }
            };
            t.start();
        } else {
            // Only the label changes here; the thread notices the cleared toggle after its current
            // sleep, up to pause seconds later, and stops no reader.
            jTStart.setText("Start");
        }
    }
    
    /**
     * Seconds; set from jTFSecond on each Start and read by the cyclic thread.
     */
    int pause = 1;

	/**
	 * Created once and placed at 22,313, below both panels.
	 */
	protected JInfoPanel getInfoPanel() {
		if(infoPanel==null) {
			infoPanel = JInfoPanel.create();
			infoPanel.setBounds(22, 313, 386, 74);
		}
		return infoPanel;
	}
}
