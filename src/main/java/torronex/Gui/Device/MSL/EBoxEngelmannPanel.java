/*
 * A Swing panel that reads an Engelmann meter through an MSL device and shows the result. The
 * start button creates an MSLEngelMannReader for the address typed in the address field and starts
 * it through BasicReader. When the device reports a CHANGE_ENGELMANN change, the panel copies the
 * reader's reference date, reference value, monthly values and raw hex blocks into its fields,
 * table and text area. Progress and error text goes to the info panel in the bottom half of the
 * split pane. The UI exists only after initComponents (or the no-argument constructor) has run
 * jbInit, because write and the start handler use infoPanel directly.
 */
package torronex.Gui.Device.MSL;

import torronex.Debug;
import torronex.Device.Common.BasicReader;
import torronex.Device.MSL.MSLDevice;
import torronex.Device.MSL.Reader.MSLEngelMannReader;
import torronex.Device.MSL.Reader.MonthValue;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Common.RTIntField;
import torronex.Gui.Device.AddressDeviceMainPanel;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.MainFrame;
import torronex.IPortReader;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.FOFormat;
import torronex.Tools.ReceiveListener;
import torronex.Tools.StateListener;
import torronex.Tools.Toolbox;
import torronex.Tools.WriteListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class EBoxEngelmannPanel extends DeviceSubPanel implements
		StateListener, DataChangeListener, ErrorListener, WriteListener, ReceiveListener {

	
	private JInfoPanel infoPanel;

	/**
	 * Replaced on every read; initData reads from whichever reader was started last, so it must
	 * not run before the first read.
	 */
	MSLEngelMannReader reader = null;
	MonthValueTableModel model = null;
	MSLDevice device = null;
	
	static ResourceBundle res = java.util.ResourceBundle
			.getBundle("res.Gui.Device.MSL.Res");

	/**
	 * Starts empty, so the table is empty until initData swaps in the reader's list.
	 */
	ArrayList<MonthValue> monthValues = new ArrayList<MonthValue>();
	
	public EBoxEngelmannPanel() 
	{
		try {
			jbInit();
		} catch (Exception ex) 
		{
			ex.printStackTrace();
		}
	}

	public EBoxEngelmannPanel(MainFrame f, BasicMainPanel p, MSLDevice device) {
		super(f, p, device);
		this.device = device;
	}

	/**
	 * The change listener is added after the try block, so it is registered even if building the
	 * UI throws.
	 */
	public void initComponents() {
		try {

			initList();

			titledBorder1.setTitle(res.getString("werte"));
			titledBorder1.setTitleJustification(TitledBorder.CENTER);
			jbInit();
			init();
			jSplitPane1.setDividerLocation(0.7);
			AddressDeviceMainPanel.getDefault().addStateListener(this);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		device.addChangeListener(this);
	}

	public void initList() 
	{
		
	}

	public String getPanelName() {
		return "Engelmann";
	}

	/**
	 * jPMain has a null layout, so every child placed on it needs the absolute bounds set in its
	 * getter or it will not show.
	 */
	private void jbInit() throws Exception {
		this.setLayout(borderLayout1);
		jPMain.setLayout(null);
		jBStart.setBounds(new Rectangle(221, 13, 125, 25));
		jBStart.setText("Daten lesen");
		jBStart
				.addActionListener(new EBoxEngelmannPanel_jBStart_actionAdapter(
						this));
		jSplitPane1.setOrientation(JSplitPane.VERTICAL_SPLIT);
		jPMain.setPreferredSize(new Dimension(1, 400));
		jPanel1.setLayout(new BorderLayout(0, 0));
		// Creates infoPanel through its lazy getter; write and jBStart_actionPerformed rely on it
		// being set here.
		jPanel1.add(getInfoPanel(), BorderLayout.CENTER);
		jPMain.add(jBStart);
		jPMain.add(getLblNewLabel());
		jPMain.add(getRtPrimary());
		
		this.add(jSplitPane1, BorderLayout.CENTER);
		jSplitPane1.add(jPMain, JSplitPane.TOP);
		jPMain.add(getScrollPane());
		jPMain.add(getLblNewLabel_1());
		jPMain.add(getJTFStichtag());
		jPMain.add(getLblNewLabel_2());
		jPMain.add(getJTFStichtagswert());
		jPMain.add(getLblNewLabel_3());
		jPMain.add(getScrollPane_1());
		jSplitPane1.add(jPanel1, JSplitPane.BOTTOM);

	}

	/**
	 * Builds a new table model over the current monthValues list each time, so calling it again
	 * drops the old model.
	 */
	public void init() 
	{
		model=new MonthValueTableModel();
		model.setMonthValues(monthValues);
		getTable().setModel(model);
		validate();
	}

	public void save() 
	{
	}

	public void removeListener() 
	{
		if (device != null) 
		{
			device.removeChangeListener(this);
		}
	}


	/**
	 * Engelmann data is copied into the UI on a new thread; any other change rebuilds the model
	 * and re-enables the main panel. isReceived is set in both cases.
	 */
	public synchronized void dataChanged(Object source, int dataChangeType) {
		if ((dataChangeType == MSLDevice.CHANGE_ENGELMANN)) 
		{
			Thread t=new Thread()
			{
				public void run()
				{
					initData();
				}
			};
			t.start();
		}
		else
		{
			init();
			panel.setActive();
		}
		isReceived = true;
	}
	
	/**
	 * Depends on reader and model both being set, that is, on readEngelmann and init having run.
	 */
	public void initData()
	{
		getJTFStichtag().setText(Toolbox.getTimeString("dd.MM.yyyy", reader.getStichTag()));
		getJTFStichtagswert().setText(FOFormat.formatNumber(reader.getStichtagsWert(),3));
		monthValues=reader.monthValues();
		model.setMonthValues(monthValues);
		
		String text="";
		// The second and third hex blocks are only added when the first exists, each after a blank
		// line; with only the second block present the text stays empty.
		if(reader.getEngelMannData()!=null)
		{
			text+=reader.getEngelMannData().getDataHex();
			if(reader.getEngelMannData2()!=null)
			{
				text+="\r\n\r\n"+reader.getEngelMannData2().getDataHex();
			}
			if(reader.getEngelMannData3()!=null)
			{
				text+="\r\n\r\n"+reader.getEngelMannData3().getDataHex();
			}
		}
		getTextArea().setText(text);
		validate();
	}

	/**
	 * Prefixes the identifier, so (5, "timeout") is written as "5 timeout".
	 */
	public void writeError(Object source, int errorIdentifier, String s) {
		write(source, errorIdentifier + " " + s);
	}

	/**
	 * Messages from port readers and the two fixed status prefixes go only to the debug output;
	 * all other text goes to the info panel.
	 */
	public void write(Object source, String s) {
		if (source instanceof IPortReader
				|| s.startsWith("Send sequence. Wait...(max 12sec)")
				|| s.startsWith("OK")) {
			Debug.pe(source + " " + s);
		} else {
			infoPanel.write(s);
		}
	}

	int toogle = 0;
	TitledBorder titledBorder1 = new TitledBorder("");
	public boolean isReceived = false;
	BorderLayout borderLayout1 = new BorderLayout();
	JPanel jPanel1 = new JPanel();
	JPanel jPMain = new JPanel();
	JButton jBStart = new JButton();
	JSplitPane jSplitPane1 = new JSplitPane();
	private JLabel lblNewLabel;
	private RTIntField rtPrimary;
	private JScrollPane scrollPane;
	private JTextArea textArea;
	private JLabel lblNewLabel_1;
	private JTextField jTFStichtag;
	private JLabel lblNewLabel_2;
	private JTextField jTFStichtagswert;
	private JLabel lblNewLabel_3;
	private JScrollPane scrollPane_1;
	private JTable table;

	/**
	 * Only a null array is acted on, reported as "0 no data"; received bytes are not shown here.
	 */
	public void receive(byte[] b) {
		try {
			if (b == null) {
				writeError(this, 0, "no data");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	public void setInActive() {
	}

	public void setActive() {
	}

	/**
	 * Clears the previous hex dump and info text before a new read starts.
	 */
	public void jBStart_actionPerformed(ActionEvent ae) 
	{
		getTextArea().setText("");
		infoPanel.reset();
		readEngelmann();
	}
	
	public void stopReading()
	{
		
	}
	
	
	
	public void readEngelmann()  {
		
		// Stops a running reader and waits 200 ms before the new one is created.
		if(reader!=null){
			reader.stopIt();
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
        
		// Defaults to 254, the text set in getRtPrimary.
		int primaryAddress=getRtPrimary().getInt();

		reader=new MSLEngelMannReader (device, primaryAddress);
		write(this, "READ...\n");
			
		// Passes this panel twice as the reader's listeners, then disables the main panel while
		// the read runs.
		BasicReader.startReader(this,this, reader);
		panel.setInActive();
	
	 
		
		
	}

	public void stateChanged(int id) {
		stopReading();
	}

	protected JInfoPanel getInfoPanel() {
		if (infoPanel == null) {
			infoPanel = JInfoPanel.create();
		}
		return infoPanel;
	}
	
	
	
	protected JLabel getLblNewLabel() {
		if (lblNewLabel == null) {
			lblNewLabel = new JLabel("Prim\u00E4radresse:");
			lblNewLabel.setBounds(10, 18, 92, 14);
		}
		return lblNewLabel;
	}
	
	
	/**
	 * Lazily created with "254" as its start text.
	 */
	protected RTIntField getRtPrimary() {
		if (rtPrimary == null) {
			rtPrimary = new RTIntField();
			rtPrimary.setText("254");
			rtPrimary.setBounds(112, 13, 40, 25);
		}
		return rtPrimary;
	}
	/**
	 * Placed below the table's scroll pane at y 322 and holds the hex dump text area.
	 */
	protected JScrollPane getScrollPane() {
		if (scrollPane == null) {
			scrollPane = new JScrollPane();
			scrollPane.setBounds(10, 322, 888, 100);
			scrollPane.setViewportView(getTextArea());
		}
		return scrollPane;
	}
	protected JTextArea getTextArea() {
		if (textArea == null) {
			textArea = new JTextArea();
		}
		return textArea;
	}
	protected JLabel getLblNewLabel_1() {
		if (lblNewLabel_1 == null) 
		{
			lblNewLabel_1 = new JLabel("Stichtag:");
			lblNewLabel_1.setBounds(10, 62, 54, 14);
		}
		return lblNewLabel_1;
	}
	protected JTextField getJTFStichtag() {
		if (jTFStichtag == null) {
			jTFStichtag = new JTextField();
			jTFStichtag.setEditable(false);
			jTFStichtag.setBounds(63, 59, 107, 20);
			jTFStichtag.setColumns(10);
		}
		return jTFStichtag;
	}
	protected JLabel getLblNewLabel_2() {
		if (lblNewLabel_2 == null) {
			lblNewLabel_2 = new JLabel("Wert:");
			lblNewLabel_2.setBounds(197, 65, 46, 14);
		}
		return lblNewLabel_2;
	}
	protected JTextField getJTFStichtagswert() {
		if (jTFStichtagswert == null) {
			jTFStichtagswert = new JTextField();
			jTFStichtagswert.setEditable(false);
			jTFStichtagswert.setBounds(250, 62, 97, 20);
			jTFStichtagswert.setColumns(10);
		}
		return jTFStichtagswert;
	}
	protected JLabel getLblNewLabel_3() {
		if (lblNewLabel_3 == null) {
			lblNewLabel_3 = new JLabel("Daten:");
			lblNewLabel_3.setBounds(10, 305, 46, 14);
		}
		return lblNewLabel_3;
	}
	/**
	 * Holds the month value table; its model is attached in init.
	 */
	protected JScrollPane getScrollPane_1() {
		if (scrollPane_1 == null) {
			scrollPane_1 = new JScrollPane();
			scrollPane_1.setBounds(10, 90, 336, 193);
			scrollPane_1.setViewportView(getTable());
		}
		return scrollPane_1;
	}
	protected JTable getTable() {
		if (table == null) {
			table = new JTable();
		}
		return table;
	}
}
