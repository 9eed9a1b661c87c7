/*
 * Runs a firmware update for an M-Bus device from a Swing panel: the user picks a file, and
 * startUpdate builds an ordered list of writers (switch to 9600 baud, start the bootloader, a
 * start writer, the firmware writers, then a switch back to the saved baud) and hands it to
 * BasicReader.startReader, passing this panel for each listener argument. Each writer's completion
 * reaches dataChanged, which sets the local port's baud or parity for the next step and advances a
 * step counter shown as a percentage. A firmware write error goes through writeError into
 * dataChanged with the panel itself as source, and after a 5 s delay doIfFail restores even parity
 * and the old baud. The progress counters and oldBaud are shared by these callbacks and reset at
 * each run.
 */
package torronex.Gui.Device.MBusSocomec;

import torronex.Debug;
import torronex.Device.Common.BasicReader;
import torronex.Device.MBusSocmec.MBusSocomecDevice;
import torronex.Device.MBusSocmec.Writer.FirmwareWriter;
import torronex.Device.MBusSocmec.Writer.MBusBaudWriter;
import torronex.Device.MBusSocmec.Writer.StartBootWriter;
import torronex.Device.MBusSocmec.Writer.StartWriter;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.MainFrame;
import torronex.IPortReader;
import torronex.Main;
import torronex.Serial;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.ReadyListener;
import torronex.Tools.Toolbox;
import torronex.Tools.WriteListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;

public class MBusFirmwarePanel extends DeviceSubPanel implements ErrorListener, WriteListener ,DataChangeListener, ReadyListener{

	private static final long serialVersionUID = 9020095845670888524L;
	static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.MBusSocomec.Res");
	
	MainFrame frame = null;
	MBusSocomecDevice device = null;

	BorderLayout borderLayout3 = new BorderLayout();
	JPanel jPanel1 = new JPanel();
	JLabel jLabel1 = new JLabel();

	JButton jBWrite = new JButton();
	private JInfoPanel infoPanel;
	private JTextField jTFFirmware;
	private JButton bSelectFirmware;
	private JProgressBar progressBar;
	
	/**
	 * Percentage from 0 to 100 shown by the bar, derived in dataChanged from the two counters
	 * below.
	 */
	int currentProgress = 0;
	/**
	 * Number of writers in the current run; 0 before a run or after a failure, which keeps
	 * dataChanged from computing a percentage.
	 */
	int maxProgress = 0;
	int startProgress = 0;
	
	/**
	 * Baud rate to return to after the update; read from the device at each startUpdate, 2400
	 * until then.
	 */
	int oldBaud = 2400;
	private JLabel lWait;
	
	/**
	 * Builds the layout at once; the three-argument constructor leaves that to initComponents.
	 */
	public MBusFirmwarePanel() {
		super();
		try {
			jbInit();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	public MBusFirmwarePanel(MainFrame frame,BasicMainPanel panel, MBusSocomecDevice rs485Device) {
		super(frame,panel,rs485Device);

		this.device=rs485Device;
		
	}

	/**
	 * The path field is prefilled only when the device's stored update path names a file that
	 * exists; the change listener added here is removed again by removeListener.
	 */
	public void initComponents() {
		
		try {
			jbInit();
			
			init();
			
			File f = null;
			if (device.getUpdateFile() != null && device.getUpdateFile().length() > 0)
				f = new File(device.getUpdateFile());
			if (f != null && f.exists())
				jTFFirmware.setText(f.getAbsolutePath());
			
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		this.device.addChangeListener(this);
	}

	@Override
	public String getPanelName() {
		return res.getString("firmware_update");
	}
	
	@Override
	public void init() {

		this.invalidate();
		this.validate();
	}

	@Override
	public void save() {
		try {

			device.setUpdateFile(jTFFirmware.getText());
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}

	@Override
	public void removeListener() {
		if (device != null)
			device.removeChangeListener(this);
	}

	public void receive(byte[] b) {
		write(this, new String(b));
	}

	@Override
	public void writeError(Object source, int type, String c) {
		// Only errors from a FirmwareWriter abort the run: passing this panel as source makes
		// dataChanged treat the call as a failure.
		write(source, type + " " + c);
		if (source instanceof FirmwareWriter)
			dataChanged(this, type);
	}

	@Override
	public void write(Object source, String c) {
		// Output from IPortReader sources is dropped; the rest goes to the info panel, which
		// exists only once jbInit has run.
		if ((!(source instanceof IPortReader))) {

			infoPanel.write(c);
		}
	}

	@Override
	public void setInActive() {
		jBWrite.setEnabled(false);
	}

	@Override
	public void setActive() {
		jBWrite.setEnabled(true);
	}

	private void jbInit() throws Exception {
		this.setLayout(borderLayout3);
		// Null layout: every child is placed by the absolute bounds set on it.
		jPanel1.setLayout(null);
		jLabel1.setText(res.getString("datei_"));
		jLabel1.setBounds(new Rectangle(9, 13, 133, 20));
		jBWrite.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				startUpdate();
			}
		});
		jBWrite.setBounds(new Rectangle(9, 165, 128, 25));
		jBWrite.setText(res.getString("update_starten"));
		this.add(jPanel1, BorderLayout.CENTER);
		jPanel1.add(jLabel1);
		jPanel1.add(jBWrite);
		jPanel1.add(getJTFFirmware());
		jPanel1.add(getBSelectFirmware());
		jPanel1.add(getProgressBar());
		jPanel1.add(getLWait());
		this.add(getInfoPanel(), BorderLayout.SOUTH);
	}

	
	protected JInfoPanel getInfoPanel() {
		if (infoPanel == null) {
			infoPanel = JInfoPanel.create();
			infoPanel.setPreferredSize(new Dimension(0, 90));
			
		}
		
		return infoPanel;
	}
	
	protected JTextField getJTFFirmware() {
		if (jTFFirmware == null) {
			jTFFirmware = new JTextField();
			jTFFirmware.setBounds(9, 44, 693, 25);
			jTFFirmware.setColumns(10);
		}
		return jTFFirmware;
	}
	
	protected JButton getBSelectFirmware() {
		if (bSelectFirmware == null) {
			bSelectFirmware = new JButton("Auswahl");
			bSelectFirmware.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent arg0) {
					selectFirmware();
				}
			});
			bSelectFirmware.setBounds(10, 75, 132, 25);
		}
		return bSelectFirmware;
	}

	public void selectFirmware() {
		
		// A cancelled or empty selection leaves the field and the write button unchanged.
		String p = Main.getStartPath(this.device);

		String name = Toolbox.selectFile(frame, p);

		if((name!=null)&&(name.length()>0)) {
			jTFFirmware.setText(name);
			
			jBWrite.setEnabled(Main.canWrite());
		}
		
	}
	@Override
	public void dataChanged(Object source, int type) {

		// The panel is none of the writer types below, so an error call skips all three branches,
		// only recomputes progress and starts the failure path.
		boolean error = (source == this);
		
		if(source instanceof MBusBaudWriter) {
			getLWait().setText("");
			
			MBusBaudWriter w = (MBusBaudWriter) source;
			// Only a baud writer whose isChange is false switches the local port to its baud and
			// counts as a step.
			if (!w.isChange()) {
				
				Debug.p("changeBaud:"+w.getBaud());
				this.device.getPort().changeBaud(w.getBaud());
				
				startProgress++;
			}
		} else if(source instanceof StartBootWriter) {
			
			// the bootloader talks without parity
			Debug.p("changeParity NONE:");
			this.device.getPort().changeParity(Serial.PARITY_NONE);
			
			
			startProgress++;
			getLWait().setText("Wait 10s");
			
		} else if(source instanceof FirmwareWriter) {
			
			FirmwareWriter f = (FirmwareWriter) source;
			getLWait().setText("");
			
			// In the list startUpdate builds, the last firmware writer carries a 10000 ms pause; a
			// writer with a pause returns the port to even parity and the label shows the matching
			// wait.
			if (f.getPause() > 0) {
				Debug.p("source:"+f+" "+f.getPause());
				
				Debug.p("changeParity EVEN:");
				this.device.getPort().changeParity(Serial.PARITY_EVEN);
				
				
				getLWait().setText("Wait 10s");
			}
			
			
			startProgress++;
		}		
		
		if (maxProgress > 0) {
			// The double cast keeps the division from truncating to 0; with 5 firmware writers
			// maxProgress is 9, and after 3 steps 3/9*100 = 33.3 gives 33.
			currentProgress = (int)((double)startProgress / maxProgress*100);
			
			updateProgress();
		}
		
		if (error) {
			
			// A background thread stops the reader, waits 5 s, then runs doIfFail.
			Thread t = new Thread() {
				
				public void run() {
					
					BasicReader.stopReader();
					
					try {
						sleep(5000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					doIfFail();
				}
			};
			t.start();
			
			
		}
	}
	public void startUpdate() {
		// Saved first so both the final writer and doIfFail can restore it.
		oldBaud = device.getBaud();
		
		startProgress = 0;
		currentProgress = 0;
		maxProgress = 0;
		getLWait().setText("");
		updateProgress();
		
		write(this, "START UPDATE...\n");

		
		
		try {
			// Stores the text field's path on the device before FirmwareWriter.getList(device) is
			// asked for the writers.
			save();
			
			setInActive();
			
			// switch to 9600 baud, start the bootloader, send the firmware, restore the old baud rate
			ArrayList<BasicReader> startReader = new ArrayList<BasicReader>();

			
			MBusBaudWriter w1 = new MBusBaudWriter(device,false,9600); 
			startReader.add(w1);
			w1.setPause(1000);
			
			StartBootWriter sboot = new StartBootWriter(device);
			// Matches the "Wait 10s" label that dataChanged shows after the bootloader start.
			sboot.setPause(10000);
			startReader.add(sboot);
			
			
			StartWriter wDummy = new StartWriter(device);
			startReader.add(wDummy);
			
			
			
			FirmwareWriter lastF = null;
			for (FirmwareWriter f : FirmwareWriter.getList(device)) {
				startReader.add(f);
				lastF = f;
			}
			
			// With an empty firmware list no pause is set and the run has 4 steps.
			if (lastF != null) {
				
				lastF.setPause(10000);
			}
			
			MBusBaudWriter w3 = new MBusBaudWriter(device,false, oldBaud); 
			startReader.add(w3);
			
			// Three setup writers, n firmware writers and one restore writer.
			maxProgress = startReader.size();
			
			
			BasicReader.startReader(this, this, this, startReader);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Recovery after a failed firmware write: clearing the counters makes later callbacks leave
	 * the bar alone, then a single baud writer brings the port back to oldBaud.
	 */
	public void doIfFail() {
		setActive();
		getLWait().setText("");
		startProgress = 0;
		currentProgress = 0;
		maxProgress = 0;
		
		this.device.getPort().changeParity(Serial.PARITY_EVEN);
		
		MBusBaudWriter w3 = new MBusBaudWriter(device,false,oldBaud); 
		
		BasicReader.startReader(this,this,this,w3);
		
		
	}

	@Override
	public void isReady(Object source) throws Exception {
		this.setActive();
		write(this, "\r\nREADY");
		currentProgress = 0;
		updateProgress();
		getLWait().setText("");
		
	}

	public void updateProgress() {
		this.getProgressBar().setValue(currentProgress);
	}

	protected JProgressBar getProgressBar() {
		if (progressBar == null) {
			progressBar = new JProgressBar();
			progressBar.setStringPainted(true);
			progressBar.setBounds(9, 215, 693, 25);
			progressBar.setMinimum(0);
			progressBar.setMaximum(100);
		}
		return progressBar;
	}
	protected JLabel getLWait() {
		if (lWait == null) {
			lWait = new JLabel("");
			lWait.setBounds(326, 201, 55, 16);
		}
		return lWait;
	}
	
}
