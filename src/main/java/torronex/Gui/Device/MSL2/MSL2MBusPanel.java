/*
 * Swing sub-panel that reads M-Bus meter data through an MSL2Device and shows the resulting rows
 * in a table, with an address field, serial settings (baud, parity, bits) and an info log. Each
 * button reads the address from the field into the device, starts a reader or writer through
 * BasicReader.startReader and disables the main panel. Results come back through dataChanged,
 * which reloads the serial settings, re-enables the main panel and, for load-profile or M-Bus
 * changes, rebuilds the table model from every MBusData block. Text from the reader path lands in
 * the info panel through write, except when the source is an IPortReader. When the device port is
 * a TCPPort, the Read button stays disabled.
 */
package torronex.Gui.Device.MSL2;

import torronex.DataRow;
import torronex.Device.Common.BasicReader;
import torronex.Device.Common.MBus.MBusData;
import torronex.Device.MSL2.MSL2Device;
import torronex.Device.MSL2.Reader.MSL2MBusDirectReader;
import torronex.Device.MSL2.Reader.MSL2MBusInitReader;
import torronex.Device.MSL2.Reader.MSL2MBusReader;
import torronex.Device.MSL2.Writer.MSL2PrimaryWriter;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.IHasTable;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Common.RTIntField;
import torronex.Gui.Common.SaveableJTable;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.MainFrame;
import torronex.IPortReader;
import torronex.TCPPort;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.WriteListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class MSL2MBusPanel extends DeviceSubPanel implements IHasTable, ErrorListener, WriteListener, DataChangeListener {
    private JInfoPanel infoPanel;
    private JButton button;
    private SelectBit cbBit;
    private JLabel bitrateLabel;
    private JLabel label;
    private SelectParity cbParity;
    private SelectBaud cbBaud;
    private JLabel baudrateLabel;

    /**
     * Resource bundle shared by all instances; it supplies the panel name and the Read button
     * label.
     */
    static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.MSL2.Res");

    MainFrame frame = null;
    MSL2Device device = null;

    JScrollPane jScrollPane1 = new JScrollPane();
    MBusTable jTableMbus = new MBusTable();
    JButton jBRead = new JButton();
    /**
     * Row list for the first, empty model built in initComponents; dataChanged fills a new local
     * list instead of this field.
     */
    ArrayList<DataRow> list = new ArrayList<DataRow>();
    MBusTableModel model = null;
    JPanel jPanel1 = new JPanel();
    JPanel jPanel2 = new JPanel();
    JPanel jPanel3 = new JPanel();
    BorderLayout borderLayout1 = new BorderLayout();
    BorderLayout borderLayout2 = new BorderLayout();
    JLabel jLPrimary = new JLabel();
    RTIntField jTFPrimary = new RTIntField();
    JButton jBPrimary = new JButton();
    JButton jBInit = new JButton();


    /**
     * Builds the layout at once; there is no device, so initComponents, init and save cannot be
     * used with an instance made this way.
     */
    public MSL2MBusPanel() {
        try {
            jbInit();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }


    /**
     * Only stores the device; components are built later by initComponents.
     */
    public MSL2MBusPanel(MainFrame frame, BasicMainPanel panel, MSL2Device device) {
        super(frame, panel, device);
        this.device = device;
    }


    /**
     * The table is replaced before jbInit so that the scroll pane's viewport shows the new
     * instance. The order matters: jbInit creates the selectors and the info panel, and only then
     * can init fill the selectors from the device config.
     */
    public void initComponents() {
        jTableMbus = new MBusTable(true);
        jBPrimary.setText("1");
        try {
            jbInit();
            init();
            model = new MBusTableModel(list);
            jTableMbus.setModel(model);
            jTableMbus.initColumnSizes();
            // A TCP port cannot do this read, so the button is disabled and relabelled; setActive
            // keeps it disabled later.
            if(device.getPort() instanceof TCPPort)
            {
            	jBRead.setEnabled(false);
            	jBRead.setText("not for TCP");
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        // Placed outside the try, so the panel still registers for device changes even if the
        // layout throws.
        device.addChangeListener(this);
    }


    public String getPanelName() {
        return res.getString("mbus_daten");
    }


    public SaveableJTable getSaveableJTable() {
        return jTableMbus;
    }


    /**
     * Copies baud, parity and bit settings from the device's transparent-mode config into the
     * three selectors; save does the reverse.
     */
    public void init() {
        jScrollPane1.getVerticalScrollBar().setMaximum(1000);
        getCbBaud().select(device.getTranzConfig().getBaud());
        getCbParity().select(device.getTranzConfig().getParityAsChar());
        getCbBit().select(device.getTranzConfig().getBitAsChar());
        validate();
    }


    /**
     * Writes the selector choices back into the device config; jBPrimary_actionPerformed calls
     * this before the direct read so that the reader uses them.
     */
    public void save() {
    	device.getTranzConfig().setBaud(getCbBaud().getSelected());
    	device.getTranzConfig().setParity(getCbParity().getSelected());
    	device.getTranzConfig().setBit(getCbBit().getSelected());
    }


    public void removeListener() {
        if (device != null) {
            device.removeChangeListener(this);
        }
    }


    /**
     * Fires for every device change. Changes that only add an SMS or an event are ignored; any
     * other type reloads the serial settings and re-enables the main panel.
     */
    synchronized public void dataChanged(Object source, int type) {
        if (type == MSL2Device.CHANGE_ADD_SMS || type == MSL2Device.CHANGE_ADD_EVENT) {
            return;
        }
        init();
        panel.setActive();
        // Concatenates the rows of all M-Bus blocks in order: with two blocks of 3 and 2 rows, the
        // table shows 5 rows. The address field takes the header address of the first block only.
        if (type == MSL2Device.CHANGE_LP || type == MSL2Device.CHANGE_MBUS) {
            ArrayList<DataRow> list = new ArrayList<DataRow>();
            if (device.mBusData() != null) {
                boolean first = true;
                for (MBusData d: device.mBusData()) {
                    list.addAll(d.mBusDataList());
                    if(first){
                    	jTFPrimary.setValue(d.getMBusHeader().getAddress());
                    	first = false;
                    }
                }
            }
            // A new model is set rather than mutating the old one; the column widths are reset
            // because setModel may rebuild the columns.
            model = new MBusTableModel(list);
            jTableMbus.invalidate();
            jTableMbus.setModel(model);
            jTableMbus.initColumnSizes();
            jTableMbus.validate();
            setActive();
        }
    }


    /**
     * Bytes are turned into text with the platform default charset and logged with this panel as
     * the source.
     */
    public void receive(byte[] data) {
        write(this, new String(data));
    }


    /**
     * Formats the error as type, space, text and CRLF; type 3 with "timeout" logs "3 timeout\r\n".
     */
    public void writeError(Object source, int type, String text) {
        write(source, type + " " + text + "\r\n");
    }


    /**
     * Output whose source is an IPortReader is dropped. infoPanel is created in jbInit, so this
     * method must not run before the layout is built.
     */
    public void write(Object source, String s) {
        if (!(source instanceof IPortReader)) {
            infoPanel.write(s);
        }
    }


    public void setInActive() {
        jBRead.setEnabled(false);
        jBInit.setEnabled(false);
        getButton().setEnabled(false);
        jBInit.setEnabled(false);
        jBPrimary.setEnabled(false);
    }


    /**
     * Init and Primary and the write-address button are always re-enabled; Read only when the port
     * is not TCP.
     */
    public void setActive() {
    	if(!(device.getPort() instanceof TCPPort))
    	{
            jBInit.setEnabled(true);
            jBRead.setEnabled(true);
    		
    	}
        getButton().setEnabled(true);
        jBInit.setEnabled(true);
        jBPrimary.setEnabled(true);
    }


    /**
     * The top strip (jPanel2) has a null layout, so every control in it, including the lazily
     * built selectors and labels, sits at fixed pixel bounds. The table fills the centre, and the
     * info log sits at the bottom with a preferred height of 100.
     */
    private void jbInit() throws Exception {
        setLayout(borderLayout2);
        jBRead.setBounds(new Rectangle(307, 8, 119, 19));
        jBRead.setText(res.getString("lesen"));
        jBRead.addActionListener(new MSLMBusPanel_jBRead_actionAdapter(this));
        jPanel1.setBorder(BorderFactory.createEtchedBorder());
        jPanel1.setLayout(new BorderLayout());
        jPanel1.setPreferredSize(new Dimension(563, 100));
        jPanel2.setLayout(null);
        jPanel3.setLayout(borderLayout1);
        jPanel2.setMaximumSize(new Dimension(32767, 100));
        jPanel2.setPreferredSize(new Dimension(321, 55));
        jPanel2.setToolTipText("");
        this.setMinimumSize(new Dimension(200, 209));
        jLPrimary.setText("Adresse:");
        jLPrimary.setBounds(new Rectangle(6, 9, 56, 16));
        jTFPrimary.setText("0");
        jTFPrimary.setBounds(new Rectangle(82, 9, 31, 16));
        jBPrimary.setBounds(new Rectangle(307, 31, 119, 19));
        jBPrimary.setText("Direkt");
        jBPrimary.addActionListener(new MSLMBusPanel_jBPrimary_actionAdapter(this));
        jBInit.setBounds(new Rectangle(455, 8, 86, 18));
        jBInit.setText("Init");
        jBInit.addActionListener(new MSLMBusPanel_jBInit_actionAdapter(this));
        jPanel3.add(jScrollPane1, BorderLayout.CENTER);
        jScrollPane1.setViewportView(jTableMbus);
        this.add(jPanel2, BorderLayout.NORTH);
        this.add(jPanel3, BorderLayout.CENTER);
        this.add(jPanel1, BorderLayout.SOUTH);
        jPanel1.add(getInfoPanel(), BorderLayout.CENTER);
        jPanel2.add(jLPrimary);
        jPanel2.add(jTFPrimary);
        jPanel2.add(jBPrimary);
        jPanel2.add(jBRead);
        jPanel2.add(jBInit);
        jPanel2.add(getBaudrateLabel());
        jPanel2.add(getCbBaud());
        jPanel2.add(getCbParity());
        jPanel2.add(getLabel());
        jPanel2.add(getBitrateLabel());
        jPanel2.add(getCbBit());
        jPanel2.add(getButton());

    }


    /**
     * Clears the device's stored M-Bus data first, so the table refresh after this read holds only
     * its results. The main panel stays disabled until dataChanged or an error path calls
     * setActive on it.
     */
    public void jBRead_actionPerformed(ActionEvent e) {
        device.mBusData().clear();
        device.setPrimaryAddress(jTFPrimary.getInt());
        MSL2MBusReader reader = new MSL2MBusReader(device);
        BasicReader.startReader(this, this, reader);
        panel.setInActive();
    }

    /**
     * Unlike Read, this keeps the existing M-Bus data and first saves the selected serial
     * settings, so the direct reader runs with the settings shown on screen.
     */
    public void jBPrimary_actionPerformed(ActionEvent e) {
        device.setPrimaryAddress(jTFPrimary.getInt());
        save();
        MSL2MBusDirectReader reader = new MSL2MBusDirectReader(device);
        BasicReader.startReader(this, this, reader);
        panel.setInActive();
    }

    /**
     * Starts the init reader with the current address; it neither clears the data nor saves the
     * serial settings.
     */
    public void jBInit_actionPerformed(ActionEvent e) {
        device.setPrimaryAddress(jTFPrimary.getInt());
        MSL2MBusInitReader r = new MSL2MBusInitReader(device);
        BasicReader.startReader(this, this, r);
        panel.setInActive();
    }

	/**
	 * Each lazy getter below creates its control once, places it at fixed bounds in the
	 * null-layout top strip and returns the same instance afterwards; init and save depend on
	 * getting that instance.
	 */
	protected JLabel getBaudrateLabel() {
		if (baudrateLabel == null) {
			baudrateLabel = new JLabel();
			baudrateLabel.setText("Baudrate:");
			baudrateLabel.setBounds(6, 33, 62, 14);
		}
		return baudrateLabel;
	}

	protected SelectBaud getCbBaud() {
		if (cbBaud == null) {
			cbBaud = new SelectBaud();
			cbBaud.setBounds(82, 31, 62, 18);
		}
		return cbBaud;
	}

	protected SelectParity getCbParity() {
		if (cbParity == null) {
			cbParity = new SelectParity();
			cbParity.setBounds(221, 8, 75, 18);
		}
		return cbParity;
	}

	protected JLabel getLabel() {
		if (label == null) {
			label = new JLabel();
			label.setText("Parität:");
			label.setBounds(155, 10, 54, 14);
		}
		return label;
	}

	protected JLabel getBitrateLabel() {
		if (bitrateLabel == null) {
			bitrateLabel = new JLabel();
			bitrateLabel.setText("Bitrate:");
			bitrateLabel.setBounds(155, 33, 54, 14);
		}
		return bitrateLabel;
	}

	protected SelectBit getCbBit() {
		if (cbBit == null) {
			cbBit = new SelectBit();
			cbBit.setBounds(221, 31, 75, 18);
		}
		return cbBit;
	}
	
	
	/**
	 * Asks for confirmation first; any answer other than Yes, including closing the dialog, leaves
	 * the device untouched. On Yes the address in the field is written by MSL2PrimaryWriter,
	 * started through the same BasicReader path as the readers.
	 */
	public void writePrimaer(){

		int response = JOptionPane.showConfirmDialog(this, new String[]{"Primäradresse schreiben?"}, "Schreiben",
		        JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
		if (response == JOptionPane.YES_OPTION) {
		    device.setPrimaryAddress(jTFPrimary.getInt());
	        MSL2PrimaryWriter r = new MSL2PrimaryWriter(device);
	        BasicReader.startReader(this, this, r);
	        panel.setInActive();
		}
	
	}

	protected JButton getButton() {
		if (button == null) {
			button = new JButton();
			button.addActionListener(new ButtonActionListener());
			button.setText("Primäradresse schreiben");
			button.setBounds(455, 31, 185, 19);
		}
		return button;
	}
	private class ButtonActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			writePrimaer();
		}
	}

	/**
	 * Created through JInfoPanel.create on the first call; jbInit makes that call, which is why
	 * write works once the layout exists.
	 */
	protected JInfoPanel getInfoPanel() {
		if (infoPanel == null) {
			infoPanel = JInfoPanel.create();
		}
		return infoPanel;
	}
}
