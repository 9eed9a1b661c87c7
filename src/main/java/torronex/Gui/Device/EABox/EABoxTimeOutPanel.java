/*
 * Shows and edits four timeout values of an EABox device, labelled start, data, max and update,
 * each in milliseconds. initComponents builds an absolute layout, fills the fields through init
 * and registers the panel for device change notifications, after which dataChanged reloads the
 * fields on every notification. save copies all four field values back through the device setters.
 * The panel starts no reads itself, and its receive and writeError only reactivate the main panel;
 * write discards messages.
 */
package torronex.Gui.Device.EABox;

import torronex.Device.EABox.EABoxDevice;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.RTIntField;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.MainFrame;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.ReceiveListener;
import torronex.Tools.WriteListener;

import java.awt.Rectangle;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class EABoxTimeOutPanel extends DeviceSubPanel implements DataChangeListener, ErrorListener, WriteListener, ReceiveListener {

	private JLabel msLabel_3;
	private JLabel msLabel_2;
	private JLabel msLabel_1;
	private JLabel msLabel;

	static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.EABox.Res");

    /**
     * Set only by the three-argument constructor; the no-argument constructor leaves it null.
     */
    EABoxDevice device = null;


    /**
	 * Defaultkonstruktor
	 */
    public EABoxTimeOutPanel() {
        try {
            jbInit();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds no components; initComponents has to be called afterwards.
     */
    public EABoxTimeOutPanel(MainFrame frame, BasicMainPanel panel, EABoxDevice device) {
        super(frame,panel,device);
        this.device = device;
    }

    public void initComponents() {
        try {

        	titledBorder1.setTitle("Timeout Einstellungen");
            titledBorder1.setTitleJustification(TitledBorder.CENTER);
            jbInit();
            init();
        } catch(Exception e) {
            e.printStackTrace();
        }
        // Outside the try, so the panel is registered even if building the layout threw.
        device.addChangeListener(this);
    }


    public String getPanelName() {
        return "Timeout";
    }

    /**
     * Rows are 30 px apart at y 41, 71, 101 and 131, with labels at x 12, fields at x 115, and
     * "ms" labels at x 201, 3 px lower.
     */
    private void jbInit() throws Exception {
        this.setLayout(null);
        jPanel1.setLayout(null);
        jPanel1.setBorder(titledBorder1);
        jPanel1.setBounds(new Rectangle(22, 36, 347, 293));


        jLNr1.setText("Start: ");
        jLNr1.setBounds(new Rectangle(12, 41, 84, 21));
        jLNr2.setText("Daten:");
        jLNr2.setBounds(new Rectangle(12, 71, 97, 21));
        jLNr3.setText("Max:");
        jLNr3.setBounds(new Rectangle(12, 101, 97, 21));
        jLNr4.setText("Update:");
        jLNr4.setBounds(new Rectangle(12, 131, 97, 21));

        jTFUpdateTimeOut.setBounds(new Rectangle(115, 131, 71, 21));

        jTFMaxTimeOut.setBounds(new Rectangle(115, 101, 71, 21));

        jTFDataTimeOut.setBounds(new Rectangle(115, 71, 71, 21));

        jTFStartTimeOut.setBounds(new Rectangle(115, 41, 71, 21));
        this.add(jPanel1, null);
        jPanel1.add(jTFStartTimeOut);
        jPanel1.add(jTFDataTimeOut);
        jPanel1.add(jTFMaxTimeOut);
        jPanel1.add(jTFUpdateTimeOut);
        jPanel1.add(jLNr4);
        jPanel1.add(jLNr3);
        jPanel1.add(jLNr2);
        jPanel1.add(jLNr1);
        jPanel1.add(getMsLabel());
        jPanel1.add(getMsLabel_1());
        jPanel1.add(getMsLabel_2());
        jPanel1.add(getMsLabel_3());
    }

    /**
     * Zeigt die Timeout-Werte des Geraets
     * in den Textfeldern an
     */
    public void init() {
    	// Each getter result is narrowed with an int cast before it goes into its field.
    	jTFStartTimeOut.setValue((int) device.getStartTimeOut());
    	jTFDataTimeOut.setValue((int) device.getDataTimeOut());
    	jTFMaxTimeOut.setValue((int) device.getMaxTimeOut());
    	jTFUpdateTimeOut.setValue((int) device.getUpdateTimeOut());
    	this.validate();
    }

    /**
     * All four device timeouts are overwritten, including unchanged ones, in the order start,
     * data, max, update.
     */
    public void save() {
    	device.setStartTimeOut(jTFStartTimeOut.getInt());
    	device.setDataTimeOut(jTFDataTimeOut.getInt());
    	device.setMaxTimeOut(jTFMaxTimeOut.getInt());
    	device.setUpdateTimeOut(jTFUpdateTimeOut.getInt());
    }

    /**
     * Meldet das Panel als Listener
     * am Geraet ab
     */
    public void removeListener() {
        if(device!=null)
            device.removeChangeListener(this);
    }

    /**
     * Updatet das Panel,
     * also die TF vom Reader
     */
    public synchronized void dataChanged(Object source,int type) {
        // Synchronized, so overlapping notifications refill the four fields one after the other.
        isReceived = true;
        init();
        panel.setActive();
        // invalidate before validate forces the whole panel to be laid out again.
        invalidate();
        validate();
    }

    /**
     * Bei einem Fehler wird das Hauptpanel wieder aktiviert
     */
    public void writeError(Object source,int type, String text) {
        // The text is dropped; only the main panel is reactivated so it does not stay disabled.
        panel.setActive();
    }

    int toogle = 0;


    JPanel jPanel1 = new JPanel();
    TitledBorder titledBorder1 = new TitledBorder("");

    JLabel jLNr1 = new JLabel();
    JLabel jLNr2 = new JLabel();
    JLabel jLNr3 = new JLabel();
    JLabel jLNr4 = new JLabel();

    public boolean isReceived = false;

    /**
     * Each field is created with the arguments 0 and 99999999.
     */
    RTIntField jTFUpdateTimeOut = new RTIntField(0,99999999);
    RTIntField jTFMaxTimeOut  = new RTIntField(0,99999999);
    RTIntField jTFDataTimeOut  = new RTIntField(0,99999999);
    RTIntField jTFStartTimeOut  = new RTIntField(0,99999999);


	/**
	 * Rückmeldung der Ports,
	 * wird in diesem Panel nicht angezeigt
	 */
	public void write(Object source, String text) {
	}


	/**
	 * Empfangene Pakete
	 *
	 * Meldet einen Fehler, wenn keine Daten
	 * empfangen wurden.
	 */
	public void receive(byte[] comData0) {
		try {
			// Only a null packet triggers an error, which reactivates the main panel; data itself
			// is not evaluated here.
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
	 * This method initializes msLabel
	 *
	 * @return javax.swing.JLabel
	 */
	protected JLabel getMsLabel() {
		// Created on first call; jbInit calls each of the four getters once, placing the labels at
		// x 201, 3 px below their row.
		if(msLabel==null) {
			msLabel = new JLabel();
			msLabel.setText("ms");
			msLabel.setBounds(201, 44, 54, 14);
		}
		return msLabel;
	}

	/**
	 * This method initializes msLabel_1
	 *
	 * @return javax.swing.JLabel
	 */
	protected JLabel getMsLabel_1() {
		if(msLabel_1==null) {
			msLabel_1 = new JLabel();
			msLabel_1.setText("ms");
			msLabel_1.setBounds(201, 74, 54, 14);
		}
		return msLabel_1;
	}

	/**
	 * This method initializes msLabel_2
	 *
	 * @return javax.swing.JLabel
	 */
	protected JLabel getMsLabel_2() {
		if(msLabel_2==null) {
			msLabel_2 = new JLabel();
			msLabel_2.setText("ms");
			msLabel_2.setBounds(201, 104, 54, 14);
		}
		return msLabel_2;
	}

	/**
	 * This method initializes msLabel_3
	 *
	 * @return javax.swing.JLabel
	 */
	protected JLabel getMsLabel_3() {
		if(msLabel_3==null) {
			msLabel_3 = new JLabel();
			msLabel_3.setText("ms");
			msLabel_3.setBounds(201, 134, 54, 14);
		}
		return msLabel_3;
	}
}
