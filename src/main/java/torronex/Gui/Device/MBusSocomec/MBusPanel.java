/*
 * Shows M-Bus data read from a device: a table of values and read-only header fields filled from
 * the data's MBusHeader. Clicking the read button, through MBusPanel_jBRead_actionAdapter,
 * registers the panel as write, change and error listener on the device, starts an MBusReader via
 * BasicReader.startReader and disables the parent panel. Results come back through dataChanged,
 * which on every call re-enables the parent panel and refreshes the header, and for type 12 also
 * rebuilds the table model from the device's current M-Bus data. Messages and errors are printed
 * into an info panel at the bottom.
 */
package torronex.Gui.Device.MBusSocomec;

import torronex.Device.Common.BasicReader;
import torronex.Device.Common.MBus.MBusHeader;
import torronex.Device.MBusSocmec.MBusSocomecDevice;
import torronex.Device.MBusSocmec.Reader.MBusReader;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Common.MyTextField;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.MainFrame;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.WriteListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class MBusPanel extends DeviceSubPanel implements ErrorListener, WriteListener, DataChangeListener{
	private JInfoPanel infoPanel;
	private static final long serialVersionUID = 6946823044551966612L;
	static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.MBusSocomec.Res");
	
	MainFrame frame = null;
	MBusSocomecDevice device = null;
	
	JScrollPane jScrollPane1 = new JScrollPane();
	MBusTable jTableMbus = new MBusTable();
	JButton jBRead = new JButton();
	
	MBusTableModel model = null;
	
	
	JPanel jPanel1 = new JPanel();
	JPanel jPanel2 = new JPanel();
	JPanel jPanel3 = new JPanel();
	BorderLayout borderLayout1 = new BorderLayout();
	BorderLayout borderLayout2 = new BorderLayout();
	private JLabel label;
	private MyTextField jTFId;
	private JLabel label_1;
	private MyTextField jTFManufactor;
	private JLabel label_2;
	private MyTextField jTFGeneration;
	private JLabel label_3;
	private MyTextField jTFMedium;

	/**
	 * Builds the layout at once; the three-argument constructor leaves that to initComponents.
	 */
	public MBusPanel() {
		super();
		try {
			jbInit();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}


	public MBusPanel(MainFrame frame, BasicMainPanel panel, MBusSocomecDevice mBusCA200Device) {
		super(frame,panel,mBusCA200Device);

		this.device=mBusCA200Device;
		
	}

	public void initComponents() {
		
		// Replaced before jbInit so the scroll pane wraps this table rather than the one created
		// with the field.
		jTableMbus = new MBusTable(true);
		
		try {
			jbInit();
			
			
			init();
			
			// initColumnSizes runs after setModel so it sizes the new model's columns.
			model = new MBusTableModel(device.getMBusData());
			jTableMbus.setModel(model);
			jTableMbus.initColumnSizes();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		this.device.addChangeListener(this);
	}

	@Override
	public String getPanelName() {
		return res.getString("mbus_daten");
	}
	
	@Override
	public void init() {
		this.jScrollPane1.getVerticalScrollBar().setMaximum(1000);
		
		
		initHeader();
		this.validate();
	}
		
	@Override
	public void save() {
		
	}
	
	@Override
	public void removeListener() {
		if (device != null)
			device.removeChangeListener(this);
		
	}
	
	@Override
	public void dataChanged(Object source, int type) {
		
		// Every change event refreshes the header and re-enables the parent panel, whatever its
		// type.
		this.init();

		panel.setActive();

		// 12: new M-Bus data has been read
		if (type==12) {
			
			// Without data the previous model is set again.
			if (device.getMBusData() != null)
				model = new MBusTableModel(device.getMBusData());
			
			jTableMbus.invalidate();
			
			jTableMbus.setModel(model);
			jTableMbus.initColumnSizes();
			
			
			jTableMbus.validate();
			
			setActive();
			
			initHeader();
		}	
	}
	
	public void initHeader() {
		
		// Without data the fields keep their previous text; the "" + concatenation turns a null
		// value into the text null.
		if ((device.getMBusData()) != null) {
			MBusHeader h = device.getMBusData().getMBusHeader();
			
			jTFGeneration.setText(""+h.getGeneration());
			jTFId.setText(""+h.getSerialNr());
			jTFManufactor.setText(""+h.getManufacturerText());
			jTFMedium.setText(""+h.getMediumText());
		}
	}
	
	
	
	
	
	public void receive(byte[] b) {
		write(this, new String(b));
	}

	public void writeError(Object source, int type, String c)//interface ErrorListener
	{
		// Unlike plain messages, errors get a line break appended.
		write(source, type + " " + c + "\r\n");
		
	}

	public void write(Object source,String c){
		// A failure here, such as the info panel not existing before jbInit, is only printed.
		try {
			infoPanel.write(c);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
        
    }
	
	
	
	public void setInActive() {
		jBRead.setEnabled(false);
	}

	public void setActive() {
		jBRead.setEnabled(true);
	}
	

	/**
	 * The top panel places the button and header fields by absolute bounds; the table fills the
	 * centre and the info panel the bottom.
	 */
	private void jbInit() throws Exception {
		this.setLayout(borderLayout2);
		jBRead.setBounds(new Rectangle(20, 21, 108, 28));
		jBRead.setText(res.getString("lesen"));
		jBRead.addActionListener(new MBusPanel_jBRead_actionAdapter(this));
		jPanel1.setBorder(BorderFactory.createEtchedBorder());
		jPanel1.setLayout(new BorderLayout());
		jPanel1.setPreferredSize(new Dimension(563, 100));
		jPanel3.setLayout(borderLayout1);
		jPanel2.setMaximumSize(new Dimension(32767, 100));
		jPanel2.setPreferredSize(new Dimension(321, 80));
		jPanel2.setToolTipText("");
		this.setMinimumSize(new Dimension(200, 209));
		jPanel2.setLayout(null);
		jPanel2.add(jBRead);
		jPanel3.add(jScrollPane1, BorderLayout.CENTER);
		jScrollPane1.setViewportView(jTableMbus);
		this.add(jPanel2, BorderLayout.NORTH);
		jPanel2.add(getLabel());
		jPanel2.add(getJTFId());
		jPanel2.add(getLabel_1());
		jPanel2.add(getJTFManufactor());
		jPanel2.add(getLabel_2());
		jPanel2.add(getJTFGeneration());
		jPanel2.add(getLabel_3());
		jPanel2.add(getJTFMedium());
		this.add(jPanel3, BorderLayout.CENTER);
		this.add(jPanel1, BorderLayout.SOUTH);
		
		jPanel1.add(getInfoPanel(), BorderLayout.CENTER);
	}

	public void jBRead_actionPerformed(ActionEvent e) {
		// The panel registers for write, change and error events before the reader starts, so the
		// device can report the read's output and completion to it.
		this.device.setWriteListener(this);
		this.device.addChangeListener(this);
		this.device.setErrorListener(this);
		
		MBusReader r = new MBusReader(this.device);
		BasicReader.startReader(this,this, r);
		// The parent panel stays disabled until dataChanged calls panel.setActive.
		panel.setInActive();
	}
	
	
	protected JInfoPanel getInfoPanel() {
		if (infoPanel == null) {
			infoPanel = JInfoPanel.create();
		}
		return infoPanel;
	}
	protected JLabel getLabel() {
		if (label == null) {
			label = new JLabel();
			label.setText("Ger\u00e4te ID:");
			label.setBounds(new Rectangle(9, 13, 93, 20));
			// Only the last setBounds call decides the position; in each getter below the
			// Rectangle call is replaced by the one after it.
			label.setBounds(174, 16, 93, 25);
		}
		return label;
	}
	protected MyTextField getJTFId() {
		if (jTFId == null) {
			jTFId = new MyTextField();
			jTFId.setEditable(false);
			jTFId.setBounds(new Rectangle(119, 13, 125, 20));
			jTFId.setBounds(284, 16, 125, 25);
		}
		return jTFId;
	}
	protected JLabel getLabel_1() {
		if (label_1 == null) {
			label_1 = new JLabel();
			label_1.setToolTipText("");
			label_1.setText("Hersteller:");
			label_1.setBounds(new Rectangle(7, 44, 108, 20));
			label_1.setBounds(438, 16, 108, 25);
		}
		return label_1;
	}
	protected MyTextField getJTFManufactor() {
		if (jTFManufactor == null) {
			jTFManufactor = new MyTextField();
			jTFManufactor.setEditable(false);
			jTFManufactor.setBounds(new Rectangle(119, 44, 125, 20));
			jTFManufactor.setBounds(550, 16, 125, 25);
		}
		return jTFManufactor;
	}
	protected JLabel getLabel_2() {
		if (label_2 == null) {
			label_2 = new JLabel();
			label_2.setText("Generation:");
			label_2.setBounds(new Rectangle(6, 78, 97, 20));
			label_2.setBounds(171, 39, 97, 25);
		}
		return label_2;
	}
	protected MyTextField getJTFGeneration() {
		if (jTFGeneration == null) {
			jTFGeneration = new MyTextField();
			jTFGeneration.setEditable(false);
			jTFGeneration.setBounds(new Rectangle(119, 78, 125, 20));
			jTFGeneration.setBounds(284, 39, 125, 25);
		}
		return jTFGeneration;
	}
	protected JLabel getLabel_3() {
		if (label_3 == null) {
			label_3 = new JLabel();
			label_3.setText("Medium:");
			label_3.setBounds(new Rectangle(9, 111, 103, 20));
			label_3.setBounds(440, 39, 103, 25);
		}
		return label_3;
	}
	protected MyTextField getJTFMedium() {
		if (jTFMedium == null) {
			jTFMedium = new MyTextField();
			jTFMedium.setEditable(false);
			jTFMedium.setBounds(new Rectangle(119, 111, 125, 20));
			jTFMedium.setBounds(550, 39, 125, 25);
		}
		return jTFMedium;
	}

}
