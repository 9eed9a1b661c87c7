/*
 * Swing panel for an MSL3 device that shows internal and external relay on/off flags and four
 * relay trigger choices, and sends reads and writes for them. Each button builds one or more
 * readers or writers and hands them to BasicReader.startReader, passing this panel three times as
 * its listener. Device change notifications arrive in dataChanged, which copies device values back
 * into the controls by running init on a new thread. The panel adds itself as a device change
 * listener in initComponents and panelGetFocus, and removes itself in panelLostFocus and
 * removeListener.
 */
package torronex.Gui.Device.MSL3.Relais;

import torronex.Device.Common.BasicReader;
import torronex.Device.MSL3.MSL3Device;
import torronex.Device.MSL3.Reader.MSL3RelaisReader;
import torronex.Device.MSL3.Reader.MSL3RelaisTriggerReader;
import torronex.Device.MSL3.Writer.MSL3ExternRelaisWriter;
import torronex.Device.MSL3.Writer.MSL3RelaisTriggerWriter;
import torronex.Device.MSL3.Writer.MSL3RelaisWriter;
import torronex.Device.MSL3.Writer.MSL3ResetBoxWriter;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.Device.MSL3.MSL3InputPanel;
import torronex.Gui.Device.MSL3.OnOffPanel;
import torronex.Gui.MainFrame;
import torronex.IPortReader;
import torronex.Main;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.ReadyListener;
import torronex.Tools.ReceiveListener;
import torronex.Tools.WriteListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

/**
 * Implements the listener interfaces so the same instance can be given as every listener argument
 * of BasicReader.startReader.
 */
public class MSL3RelaisPanel extends DeviceSubPanel implements DataChangeListener, ErrorListener, WriteListener, ReceiveListener, ReadyListener {

	private OnOffPanel onOffPanelExtern;
	private OnOffPanel onOffPanelIntern;
	private JButton resetBoxButton;
	private JPanel mainPanel = new JPanel();
	private JCheckBox switchAlertRelais1Box;
	private JCheckBox switchtAlertRelais2Box;

	private JInfoPanel infoPanel;

    /**
     * Set only by the three-argument constructor; every init, read and write path dereferences it,
     * so the no-argument constructor builds a layout that cannot talk to a device.
     */
    MSL3Device device = null;
    /**
     * This class only ever sets it to true, on relay, data-write or trigger change notifications.
     */
    public boolean isReceived = false;
    JButton jBReadRelais = new JButton();
    Component component1 = Box.createHorizontalStrut(8);
    JButton jBWriteRelais = new JButton();
	JPanel jPInput = new JPanel();
	TitledBorder titledBorderInput = new TitledBorder("");
	BorderLayout borderLayout2 = new BorderLayout();
	JPanel jPanel2 = new JPanel();
	JToggleButton jTBActive = new JToggleButton();
	TitledBorder titledBorderSynchron = new TitledBorder("");

	public static ResourceBundle res = MSL3InputPanel.res;

	/**
	 * Builds the layout at once without a device; layout exceptions are printed, not thrown.
	 */
	public MSL3RelaisPanel() {
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds no controls; initComponents must run afterwards to lay out the panel and fill it from
	 * the device.
	 */
	public MSL3RelaisPanel(MainFrame frame, BasicMainPanel parent,
			MSL3Device device) {
		super(frame, parent, device);

		this.device = device;
	}

	@Override
	public void initComponents() {

		try {

			// Any positive internal type colours the switch button red before the layout is built.
			if (Main.getInternType() > 0) {
				jBWriteRelais.setBackground(Color.RED);
			}

			// jbInit must run before init, because init fills the controls that jbInit creates and
			// adds.
			jbInit();

			init();
			
			// Marking both panels as changed makes the first switch press send both writers even
			// if the user touched nothing.
			getOnOffPanelIntern().setHasChanged(true);
			getOnOffPanelExtern().setHasChanged(true);
			
			// Any non-zero subtype hides the external panel and clears its changed flag, so the
			// switch button then queues only the internal writer.
			if (device.getSubType() != 0) {
				getOnOffPanelExtern().setVisible(false);
				getOnOffPanelExtern().setHasChanged(false);
			}
			
			device.addChangeListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void panelGetFocus() {
		// Adds itself again on every focus gain, since panelLostFocus removes it; a closed device
		// skips the read.
		device.addChangeListener(this);
		
		if (!device.isClosed()) {
			readAll();
		}
	}

	@Override
	public void panelLostFocus() {
		device.removeChangeListener(this);
	}

	@Override
	public String getPanelName() {
		return res.getString("relais_eingaenge");
	}

	/**
	 * mainPanel uses no layout manager, so every child added to it needs explicit bounds; the info
	 * panel sits at the bottom of the outer BorderLayout.
	 */
	private void jbInit() throws Exception {

		setLayout(borderLayout2);

		mainPanel.setLayout(null);

		add(mainPanel, BorderLayout.CENTER);
		add(getInfoPanel(), BorderLayout.SOUTH);

		mainPanel.add(getResetBoxButton());

		jBReadRelais.setText(res.getString("lesen"));
		jBReadRelais.setBounds(21, 219, 69, 26);
		mainPanel.add(jBReadRelais);
		jBReadRelais.addActionListener(new SequencerRelaisPanel2_jBReadRelais_actionAdapter(this));
		
		jBWriteRelais.setText(res.getString("schalten"));
		jBWriteRelais.setBounds(148, 219, 84, 26);
		mainPanel.add(jBWriteRelais);

		jBWriteRelais.addActionListener(new SequencerRelaisPanel2_jBWriteRelais_actionAdapter(this));

		mainPanel.add(getOnOffPanelIntern());
		mainPanel.add(getOnOffPanelExtern());
		mainPanel.add(getPanel_1());
	}

	/**
	 * Shares this panel's lock with dataChanged; it is called both from initComponents and from
	 * threads started in dataChanged. A trigger id that matches no list entry leaves that selector
	 * unchanged.
	 */
	@Override
	public synchronized void init() {

		getOnOffPanelIntern().setFlags(device.getRelaisFlags());
		getOnOffPanelExtern().setFlags(device.getExternRelaisFlags());
		
		getSelectRelaisTrigger1().select(device.getRelaisTrigger1());
		getSelectRelaisTrigger2().select(device.getRelaisTrigger2());
		getSelectRelaisTrigger3().select(device.getRelaisTrigger3());
		getSelectRelaisTrigger4().select(device.getRelaisTrigger4());

		validate();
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
	public synchronized void dataChanged(Object source, int type) {
		
		if (source instanceof MSL3RelaisWriter) {
			MSL3RelaisWriter w = (MSL3RelaisWriter) source;
			
			// Any positive last error from a relay writer shows the "kein_reset" message.
			if ( w.getLastError() > 0) {
				JOptionPane.showMessageDialog(frame, res.getString("kein_reset"));
			}
		}
		
		// A finished box reset re-enables the buttons that resetBox disabled.
		if (type == MSL3Device.CHANGE_RESET_BOX) {
			setActive();
		}
		else
		if (type == MSL3Device.CHANGE_RELAIS || type == MSL3Device.CHANGE_DATA_WRITE) {
			isReceived = true;

			Thread t = new Thread() {
				@Override
				public void run() {
					MSL3RelaisPanel.this.init();
				}
			};
			t.start();
		} else
		if (type == MSL3Device.CHANGE_RELAIS_TRIGGER) {
			isReceived = true;

			Thread t = new Thread() {
				@Override
				public void run() {
					MSL3RelaisPanel.this.init();
					// A trigger change also forces an immediate repaint and re-validation once the
					// selectors are filled.
					MSL3RelaisPanel.this.paint(MSL3RelaisPanel.this.getGraphics());
					MSL3RelaisPanel.this.validate();
				}
			};
			t.start();
		}
	}

	@Override
	public void writeError(Object source, int type, String text) {
		write(source, text);
	}

	int toogle = 0;
	private JPanel panel_1;
	private SelectRelaisTrigger selectRelaisTrigger1;
	private JLabel lblNewLabel_1;
	private JButton bWriteRelaisTrigger;
	private JButton bReadRelaisTrigger;
	private JLabel lblTriggerFrRelais;
	private SelectRelaisTrigger selectRelaisTrigger2;
	private JLabel lblTriggerFrRelais_1;
	private SelectRelaisTrigger selectRelaisTrigger3;
	private JLabel lblTriggerFrRelais_2;
	private SelectRelaisTrigger selectRelaisTrigger4;

	/**
	 * Messages from IPortReader sources are dropped; all others go to the info panel, which jbInit
	 * must already have created.
	 */
	@Override
	public void write(Object source, String text) {
		if ( !(source instanceof IPortReader) )
			infoPanel.write(text);
	}

	@Override
	public void receive(byte[] data) {
		try {
			if (data == null)
				writeError(this, 0, "no data");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Needs jbInit to have run, since resetBoxButton is created there; the trigger buttons are not
	 * disabled here.
	 */
	@Override
	public void setInActive() {

		jBReadRelais.setEnabled(false);
		jBWriteRelais.setEnabled(false);
		jTBActive.setEnabled(false);
		resetBoxButton.setEnabled(false);
	}

	@Override
	public void setActive() {

		jBReadRelais.setEnabled(true);
		// The switch button is enabled only when Main allows writing relays or writing in general.
		jBWriteRelais.setEnabled(Main.canWriteRelais() || Main.canWrite());
		jTBActive.setEnabled(true);
		resetBoxButton.setEnabled(true);

	}

	/**
	 * Copies both panels' flags into the device before creating the writers, which are built from
	 * the device. Only panels whose changed flag is set get a writer. For example, with a non-zero
	 * subtype and a changed internal panel, the list holds just an MSL3RelaisWriter. An empty list
	 * starts nothing.
	 */
	public void jBWriteRelais_actionPerformed(ActionEvent e) {
		
		device.setRelaisFlags(getOnOffPanelIntern().getFlags());
		device.setExternRelaisFlags(getOnOffPanelExtern().getFlags());
		
		infoPanel.reset();
		
		ArrayList<BasicReader> list = new ArrayList<BasicReader>();
		
		if (onOffPanelIntern.isHasChanged()) {
			MSL3RelaisWriter relaisWriter = new MSL3RelaisWriter(device);
			list.add(relaisWriter);
		}
	
		if (onOffPanelExtern.isHasChanged()) {
			MSL3ExternRelaisWriter externRelaisWriter = new MSL3ExternRelaisWriter(device);
			list.add(externRelaisWriter);
		}

		if (list.size() > 0)
			BasicReader.startReader(this, this, this, list);
	}

	public void jBReadRelais_actionPerformed(ActionEvent e) {
		readRelais();
	}
	
	/**
	 * Clears the info panel and starts a single relay reader.
	 */
	public void readRelais() {
		
		infoPanel.reset();
		
		MSL3RelaisReader sequencerRelaisReader = new MSL3RelaisReader(device);
		BasicReader.startReader(this, this, this, sequencerRelaisReader);
	}
	
	/**
	 * Starts the same relay reader as readRelais, passed as a list and without clearing the info
	 * panel.
	 */
	public void readAll() {
		
		ArrayList<BasicReader> list = new ArrayList<BasicReader>();
		
		// Relaisdaten lesen
		MSL3RelaisReader sequencerRelaisReader = new MSL3RelaisReader(device);
		list.add(sequencerRelaisReader);

		BasicReader.startReader(this, this, this, list);
	}

	private class ResetBoxButtonActionListener implements ActionListener {
		@Override
		public void actionPerformed(java.awt.event.ActionEvent e) {
			resetBox();
		}
	}
	
	/**
	 * Buttons stay disabled until a CHANGE_RESET_BOX notification reaches dataChanged and calls
	 * setActive.
	 */
	public void resetBox() {
		setInActive();		
		MSL3ResetBoxWriter writer = new MSL3ResetBoxWriter(device);
		BasicReader.startReader(this, this, this, writer);
	}
	
	/**
	 * Stores the four selected ids in the device before the writer is built. A selector with no
	 * selection falls back to index 0, which is id 0.
	 */
	public void writeRelaisTrigger() {
		setInActive();
		
		device.setRelaisTrigger1(getSelectRelaisTrigger1().getSelected().getID());
		device.setRelaisTrigger2(getSelectRelaisTrigger2().getSelected().getID());
		device.setRelaisTrigger3(getSelectRelaisTrigger3().getSelected().getID());
		device.setRelaisTrigger4(getSelectRelaisTrigger4().getSelected().getID());

		MSL3RelaisTriggerWriter writer = new MSL3RelaisTriggerWriter(device);
		BasicReader.startReader(this, this, this, writer);
	}
	
	public void readRelaisTrigger() {
		setInActive();
		
		MSL3RelaisTriggerReader writer = new MSL3RelaisTriggerReader(device);
		BasicReader.startReader(this, this, this, writer);
	}

	@Override
	public void isReady(Object object) throws Exception {
		write(object, "READY\r\n");
	}

	/**
	 * Created lazily and once; as the south component of a BorderLayout its height comes from the
	 * preferred height of 120.
	 */
	protected JInfoPanel getInfoPanel() {
		if (infoPanel == null) {
			infoPanel = JInfoPanel.create();
			infoPanel.setPreferredSize(new Dimension(0, 120));
			infoPanel.setBounds(23, 354, 502, 120);
		}
		return infoPanel;
	}

	protected JButton getResetBoxButton() {
		if (resetBoxButton == null) {
			resetBoxButton = new JButton();
			resetBoxButton.addActionListener(new ResetBoxButtonActionListener());
			resetBoxButton.setText(res.getString("geraete_reset"));
			resetBoxButton.setBounds(21, 276, 140, 26);
		}
		return resetBoxButton;
	}

	protected OnOffPanel getOnOffPanelIntern() {
		if (onOffPanelIntern == null) {
			onOffPanelIntern = new OnOffPanel(4, false);
			onOffPanelIntern.setBorder(new TitledBorder(null, res.getString("intern"), TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
			onOffPanelIntern.setBounds(21, 13, 222, 170);
		}
		return onOffPanelIntern;
	}
	protected OnOffPanel getOnOffPanelExtern() {
		if (onOffPanelExtern == null) {
			onOffPanelExtern = new OnOffPanel(8, false);
			onOffPanelExtern.setBorder(new TitledBorder(null, res.getString("extern"), TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
			onOffPanelExtern.setBounds(268, 13, 222, 302);
		}
		return onOffPanelExtern;
	}

	
	/**
	 * Uses no layout manager; the four label and selector pairs are stacked about 51 to 56 pixels
	 * apart, with the write and read trigger buttons below them.
	 */
	protected JPanel getPanel_1() {
		if (panel_1 == null) {
			panel_1 = new JPanel();
			panel_1.setBorder(new TitledBorder(UIManager.getBorder("TitledBorder.border"), "Relais schalten", TitledBorder.LEADING, TitledBorder.TOP, null, new Color(0, 0, 0)));
			panel_1.setBounds(521, 13, 227, 302);
			panel_1.setLayout(null);
			panel_1.add(getSelectRelaisTrigger1());
			panel_1.add(getLblNewLabel_1());
			panel_1.add(getBWriteRelaisTrigger());
			panel_1.add(getBReadRelaisTrigger());
			panel_1.add(getLblTriggerFrRelais());
			panel_1.add(getSelectRelaisTrigger2());
			panel_1.add(getLblTriggerFrRelais_1());
			panel_1.add(getSelectRelaisTrigger3());
			panel_1.add(getLblTriggerFrRelais_2());
			panel_1.add(getSelectRelaisTrigger4());
		}
		return panel_1;
	}
	/**
	 * Every selector is filled from the shared RelaisTrigger list when it is constructed.
	 */
	protected SelectRelaisTrigger getSelectRelaisTrigger1() {
		if (selectRelaisTrigger1 == null) {
			selectRelaisTrigger1 = new SelectRelaisTrigger();
			selectRelaisTrigger1.setBounds(8, 40, 207, 25);
		}
		return selectRelaisTrigger1;
	}
	protected JLabel getLblNewLabel_1() {
		if (lblNewLabel_1 == null) {
			lblNewLabel_1 = new JLabel("Trigger für Relais 1:");
			lblNewLabel_1.setBounds(8, 25, 125, 14);
		}
		return lblNewLabel_1;
	}
	protected JButton getBWriteRelaisTrigger() {
		if (bWriteRelaisTrigger == null) {
			bWriteRelaisTrigger = new JButton("Schreiben");
			bWriteRelaisTrigger.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent arg0) {
					writeRelaisTrigger();
				}
			});
			bWriteRelaisTrigger.setBounds(10, 234, 205, 23);
		}
		return bWriteRelaisTrigger;
	}
	protected JButton getBReadRelaisTrigger() {
		if (bReadRelaisTrigger == null) {
			bReadRelaisTrigger = new JButton("Lesen");
			bReadRelaisTrigger.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent arg0) {
					readRelaisTrigger();		
				}
			});
			bReadRelaisTrigger.setBounds(8, 268, 207, 23);
		}
		return bReadRelaisTrigger;
	}
	protected JLabel getLblTriggerFrRelais() {
		if (lblTriggerFrRelais == null) {
			lblTriggerFrRelais = new JLabel("Trigger für Relais 2:");
			lblTriggerFrRelais.setBounds(8, 76, 125, 14);
		}
		return lblTriggerFrRelais;
	}
	protected SelectRelaisTrigger getSelectRelaisTrigger2() {
		if (selectRelaisTrigger2 == null) {
			selectRelaisTrigger2 = new SelectRelaisTrigger();
			selectRelaisTrigger2.setBounds(8, 91, 207, 25);
		}
		return selectRelaisTrigger2;
	}
	protected JLabel getLblTriggerFrRelais_1() {
		if (lblTriggerFrRelais_1 == null) {
			lblTriggerFrRelais_1 = new JLabel("Trigger für Relais 3:");
			lblTriggerFrRelais_1.setBounds(8, 132, 125, 14);
		}
		return lblTriggerFrRelais_1;
	}
	protected SelectRelaisTrigger getSelectRelaisTrigger3() {
		if (selectRelaisTrigger3 == null) {
			selectRelaisTrigger3 = new SelectRelaisTrigger();
			selectRelaisTrigger3.setBounds(8, 147, 207, 25);
		}
		return selectRelaisTrigger3;
	}
	protected JLabel getLblTriggerFrRelais_2() {
		if (lblTriggerFrRelais_2 == null) {
			lblTriggerFrRelais_2 = new JLabel("Trigger für Relais 4:");
			lblTriggerFrRelais_2.setBounds(8, 183, 125, 14);
		}
		return lblTriggerFrRelais_2;
	}
	protected SelectRelaisTrigger getSelectRelaisTrigger4() {
		if (selectRelaisTrigger4 == null) {
			selectRelaisTrigger4 = new SelectRelaisTrigger();
			selectRelaisTrigger4.setBounds(8, 198, 207, 25);
		}
		return selectRelaisTrigger4;
	}
}
