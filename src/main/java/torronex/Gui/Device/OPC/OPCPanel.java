/*
 * Shows an OPC device's channels in a table and lets the user read values, add channels picked in
 * a path dialog, delete the selected channel and open a manual dialog. The three-argument
 * constructor only stores the device. initComponents must then run: it registers the panel as
 * change listener, builds the widgets in jbInit and only then binds a table model in init, which
 * needs the table to exist. Reads go through BasicReader, which calls back into this panel as
 * listener. isReady refreshes the table, and messages from sources other than port readers go to
 * the info panel.
 */
package torronex.Gui.Device.OPC;

import torronex.Device.Common.BasicReader;
import torronex.Device.OPC.OPCChannel;
import torronex.Device.OPC.OPCDataType;
import torronex.Device.OPC.OPCDevice;
import torronex.Device.OPC.OPCPath;
import torronex.Device.OPC.Reader.OPCChannelValueReader;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.MainFrame;
import torronex.IPortReader;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.ReadyListener;
import torronex.Tools.WriteListener;

import frontoffice.Database.Communication.Channel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

@SuppressWarnings("serial")
public class OPCPanel extends DeviceSubPanel implements
		DataChangeListener, ErrorListener, WriteListener, ReadyListener {

	
	private JButton deleteButton;
	private JButton neuerKanalButton;
	private OPCChannelTable opcChannelTable;
	private OPCChannelTableModel model = null;
	private JScrollPane scrollPane;
	private JPanel panel;
	private JButton lesenButton;
	private JInfoPanel infoPanel;
	
	
	private JPanel panel_1;
	private JPanel panel_7;
	
	static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.ModBus.Res");
	MainFrame frame = null;
	OPCDevice device = null;
	OPCInputPanel opcInputPanel = null;
	/**
	 * Create the panel.
	 */
	public OPCPanel() {
		// Builds only the widgets; no device is stored and no table model is set.
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Only stores the device here; the widgets are created by initComponents, which must run
	 * before any method that uses the table, model or buttons.
	 */
	public OPCPanel(MainFrame frame, BasicMainPanel mainPanel, OPCDevice device) {
		super(frame, mainPanel, device);
		this.device = device;
	}
	
	
	public void init() {
		
		// Binds the table to a new model over the device; opcChannelTable must already have been
		// created by jbInit.
		model = new OPCChannelTableModel(device);
		opcChannelTable.setModel(model);
		
	}
	
	public void initComponents() {
		try {
			
			// The panel stays registered with the device until removeListener is called.
			device.addChangeListener(this);
			jbInit();
			init();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	boolean hasFocus = false;
	
	
	@Override
    public void panelGetFocus() {
		hasFocus = true;
    }
	
	@Override
    public void panelLostFocus() {
		hasFocus = false;
    }
	
	@Override
	public String getPanelName()
	{
		return "Konfiguration";
	}
	
	
	/**
	 * An outer BorderLayout holds panel_7. Its north is a 50-pixel button bar, its centre is the
	 * channel table in a scroll pane, and its south is a 120-pixel info panel.
	 */
	private void jbInit() throws Exception {
		
		setLayout(new BorderLayout());
		
		
		panel_7 = new JPanel();
		panel_7.setLayout(new BorderLayout());
		add(panel_7, BorderLayout.CENTER);
		
		
		panel_1 = new JPanel();
		panel_1.setLayout(new BorderLayout());
		panel_1.setPreferredSize(new Dimension(0, 120));
		panel_7.add(panel_1, BorderLayout.SOUTH);
		infoPanel = JInfoPanel.create();
		panel_1.add(infoPanel, BorderLayout.CENTER);
		
		panel = new JPanel();
		panel.setPreferredSize(new Dimension(0, 50));
		// With a null layout each button appears only through its setBounds call.
		panel.setLayout(null);
		
		lesenButton = new JButton();
		lesenButton.addActionListener(new LesenButtonActionListener());
		lesenButton.setBounds(63, 10, 93, 23);
		panel.add(lesenButton);
		lesenButton.setText("Lesen");
		
		neuerKanalButton = new JButton();
		neuerKanalButton.addActionListener(new NeuerKanalButtonActionListener());
		neuerKanalButton.setText("Neuer Kanal");
		neuerKanalButton.setBounds(224, 8, 106, 26);
		panel.add(neuerKanalButton);
		
		deleteButton = new JButton();
		deleteButton.addActionListener(new DeleteButtonActionListener());
		deleteButton.setText("Kanal löschen");
		deleteButton.setBounds(366, 8, 147, 26);
		panel.add(deleteButton);
		panel_7.add(panel, BorderLayout.NORTH);
		
		mManuell = new JButton("Manuell");
		mManuell.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				openManuellDialog();
			}
		});
		mManuell.setBounds(568, 10, 89, 23);
		panel.add(mManuell);
		
		
		scrollPane = new JScrollPane();
		panel_7.add(scrollPane, BorderLayout.CENTER);
		opcChannelTable = new OPCChannelTable(true);
		scrollPane.setViewportView(opcChannelTable);
		
	}
	
	boolean initMode = false;
	protected JButton mManuell;
	
	public static ArrayList<BasicReader> readList(OPCDevice device) {
		
		return new ArrayList<BasicReader>();
	}
	
	
	/**
	 * Disables only the read button; creating, deleting and the manual dialog stay enabled.
	 */
	public void setInActive() {
		lesenButton.setEnabled(false);
	}
	
	public void setActive() {
		// The null check lets this be called before jbInit has created the buttons.
		if(lesenButton != null) {
			lesenButton.setEnabled(true);
		}
	}
	
	/**
	 * Undoes the registration made in initComponents.
	 */
	public void removeListener()
	{
		if(device != null) {
			device.removeChangeListener(this);
		}
	}
	
	public void dataChanged(Object source,int type) {
		
	}
	
	/**
	 * Errors take the same route as plain messages, so the error type is not used.
	 */
	public void writeError(Object source,int type, String text) {
		write(source,text);
	}
	
	/**
	 * Text whose source is an IPortReader is dropped; only other sources reach the info panel.
	 */
	public void write(Object source, String text) {
		if(!(source instanceof IPortReader)) {
			infoPanel.write(text);
		}
		
	}
	
	/**
	 * Redraws the whole table so that values delivered by the reader become visible.
	 */
	public void isReady(Object object)
	{
		model.fireTableDataChanged();
	}
	
	/**
	 * Delegates to BasicReader's static stop and holds no reference to the list started in
	 * readData.
	 */
	public void cancel() {
		BasicReader.stopReader();
	}
	
	public void writeData() {
		
	}
	
	/**
	 * Builds a one-item list with a value reader for the whole device, allowing two tries. It
	 * hands that list to BasicReader with this panel passed for all three listener roles, so
	 * results come back through isReady and writeError.
	 */
	public void readData() {
		
		ArrayList<BasicReader> list = new ArrayList<BasicReader>();
		
		OPCChannelValueReader mBusReader = null;
		
		mBusReader = new OPCChannelValueReader(device);
		mBusReader.setTryCount(2);
		
		list.add(mBusReader);
		
		BasicReader.startReader(this, this,this, list);
		
	}
	
	private class EntfernenButtonActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
		}
	}
	
	private class LesenButtonActionListener implements ActionListener {
		public void actionPerformed(ActionEvent arg0) {
			readData();
		}
	}
	
	private class NeuerKanalButtonActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			createChannel();
		}
	}
	
	private class DeleteButtonActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			deleteChannel();
		}
	}
	
	public void save() {
		
	}
	
	/**
	 * With no selected row nothing happens; otherwise the channel is removed from the device's own
	 * list and the table is refreshed.
	 */
	public void deleteChannel() {
		
		OPCChannel c = opcChannelTable.getOPCChannel();
		if(c != null){
			
			device.opcChannel().remove(c);
			model.fireTableDataChanged();
		
		}
		
	}
	
	/**
	 * Paths are read after setVisible returns; an empty selection adds nothing. New numbers start
	 * one above the highest existing one. Example: local channels 3 and 7 and a DB maximum of 5
	 * give a start of 7, so two new paths become 8 and 9, unless a name is already known to the DB
	 * device. Every new channel gets OPCDataType.get(14).
	 */
	public void createChannel() {
		
		OPCChannelDialog dialog = new OPCChannelDialog(frame,device);
		dialog.setVisible(true);
		
		if(dialog.opcPath().size() > 0)
		{
			OPCDataType opcDataType = OPCDataType.get(14);
			// Starts at 0, so on a device with no channels the first new channel gets number 1.
			int channelNr = 0;
			for(OPCChannel c: device.opcChannel())
			{
				if(c.getChannelNr() > channelNr)
				{
					channelNr = c.getChannelNr();
				}
			}
			
			if(device.getDBDevice() != null)
			{
				try
				{
					// When a DB device exists, the higher of its maximum and the local maximum is
					// used. If the lookup fails, the local maximum is kept.
					channelNr = Math.max(channelNr, device.getDBDevice().getMaxChannelNr());
				}catch(Exception e)
				{
					e.printStackTrace();
				}
			}
			Channel c;
			for(OPCPath p: dialog.opcPath())
			{
				// Incremented even when a path reuses a DB number, so that path still uses up one
				// number in the sequence.
				channelNr++;
				int nr = channelNr;
				if(device.getDBDevice() != null)
				{
					try
					{
						// A name already known to the DB device reuses that channel's number.
						// Later paths count on from the running maximum.
						c = device.getDBDevice().getChannel(p.getName());
						if(c != null)
						{
							nr = c.getChannelNr();
						}
					}catch(Exception e)
					{
						e.printStackTrace();
					}
				}
				device.createOPCChannel(p.getPath(), p.getName(),nr,opcDataType);
			}
			model.fireTableDataChanged();
		}
		
	}

	public OPCInputPanel getOPCInputPanel() {
		return opcInputPanel;
	}

	public void setMsl3InputPanel(OPCInputPanel opcInputPanel) {
		this.opcInputPanel = opcInputPanel;
	}
	
	public void openManuellDialog()  {
		
		try
		{
			ManuelDialog dialog = new ManuelDialog(frame,device);
			dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			dialog.setVisible(true);
			
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		// Runs after the dialog returns, and also when opening it threw.
		model.fireTableDataChanged();
	}

	
	public void enableWrite() {
		
	}
	
}
