/*
 * Edits a free-text command and a target folder for a U1600 device, runs that command once through
 * a reader or as a job, and schedules it as a recurring special job. The panel listens to the
 * device for changes and to readers and jobs for output, which it sends to an info panel. The
 * build order matters: initComponents registers the change listener, lays out the components, then
 * calls init to fill them from the device. save writes the values back and updates the job
 * schedule.
 */
package torronex.Gui.Device.U1600;

import torronex.Device.Common.BasicReader;
import torronex.Device.U1600.ChannelName;
import torronex.Device.U1600.U1600CommandReader;
import torronex.Device.U1600.U1600Device;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Common.MyTextField;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.MainFrame;
import torronex.Gui.SpecialJob.JobConfigPanel;
import torronex.Main;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.ReadyListener;
import torronex.Tools.ReceiveListener;
import torronex.Tools.Toolbox;
import torronex.Tools.WriteListener;
import torronex.job.Special.SpecialJob;
import torronex.job.Special.SpecialJobMain;
import torronex.job.Special.U1600CommandJob;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.border.EtchedBorder;

public class U1600CommandPanel extends DeviceSubPanel implements ReadyListener, ErrorListener,
		WriteListener, ReceiveListener, DataChangeListener {

	private JButton jobStartenButton;
	private JobConfigPanel jobConfigPanel;
	private JButton auswahlButton;
	private MyTextField jTFFolder;
	private JLabel ordnerLabel;
	private JLabel befehlLabel;
	private JEditorPane jECommand;
	private JInfoPanel infoPanel;

	static ResourceBundle res = ResourceBundle
			.getBundle("res.Gui.Device.U1600.Res");
	MainFrame frame = null;
	U1600Device device = null;

	JButton jBRead = new JButton();

	ArrayList<ChannelName> list = new ArrayList<ChannelName>();

	ChannelTableModel model = null;

	public U1600CommandPanel() {
		try {
			jbInit();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	public U1600CommandPanel(MainFrame frame, BasicMainPanel panel,
			U1600Device device) {
		super(frame, panel, device);
		this.device = device;
	}

	@Override
	public void initComponents() {
		device.addChangeListener(this);
		try {
			// jbInit must run before init, because init reads jECommand, jTFFolder and
			// jobStartenButton directly, and these stay null until jbInit has called the lazy
			// getters.
			jbInit();
			init();
			model = new ChannelTableModel(device.allChannelNames());
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	@Override
	public String getPanelName() {
		return "Spezieller Job";
	}

	@Override
	public void init() {
		jECommand.setText(device.getCommand());
		jTFFolder.setText(device.getCommandFolder());

		// Starting a job needs a folder, so the button starts disabled when the stored folder is
		// null or empty; the folder chooser or typing in the folder field can enable it later.
		boolean enabled = true;
		if (device.getCommandFolder() == null
				|| device.getCommandFolder().length() <= 0)
			enabled = false;
		jobStartenButton.setEnabled(enabled);

		// Looks up the job stored for this device under key 1, the same key that save uses. If one
		// exists, its timing is copied into the config panel and the panel is marked active;
		// otherwise the config panel keeps its own defaults.
		SpecialJob job = SpecialJobMain.getDefault().get(device, 1);
		if (job != null) {
			getJobConfigPanel().setPeriod(job.getPeriod());
			getJobConfigPanel().setDay(job.getDay());
			getJobConfigPanel().setHour(job.getHour());
			getJobConfigPanel().setMinute(job.getMinute());
			getJobConfigPanel().setActive(true);
		}

		validate();
	}

	@Override
	public void save() {
		try {
			device.setCommand(jECommand.getText());
			device.setCommandFolder(jTFFolder.getText());

			// device.save() runs before the schedule update, so if it throws, the catch below also
			// skips the job change. An inactive config removes the key-1 job; an active one
			// creates or updates it with the panel's period, day, hour and minute.
			device.save();

			if (!getJobConfigPanel().isActive())
				SpecialJobMain.getDefault().remove(device, 1);
			else
				SpecialJobMain.getDefault().addOrChange(
						device,
						1,
						getJobConfigPanel().getPeriod(),
						getJobConfigPanel().getDay(),
						getJobConfigPanel().getHour(),
						getJobConfigPanel().getMinute());

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void removeListener() {
		if (device != null)
			device.removeChangeListener(this);
	}

	@Override
	public void dataChanged(Object source, int type) {
		// Every change notification reactivates the main panel; only a command change also writes
		// the device's answer, re-enables the read button and persists the device.
		panel.setActive();

		// command answer read
		if (type == U1600Device.CHANGE_COMMAND) {
			write(this, device.getCommandAnswer());
			jBRead.setEnabled(true);
			try {
				device.save();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	public void receive(byte[] data) {
		write(this, new String(data));
	}

	public void writeError(Object source, int type, String text) {
		write(this, type + " " + text);
	}

	/**
	 * Replaces character code 0x02 with a line break and code 26 with a space before output. A
	 * null text raises a NullPointerException, which the catch prints and drops.
	 */
	public void write(Object source, String text) {
		try {
			String t = text.replace((char) 0x02, '\n').replace('\n', '\n')
					.replace((char) 26, ' ');
			infoPanel.write(t);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Only the read button follows the main panel's active state; the job start button is driven
	 * by the folder text and by the job's ready callback.
	 */
	@Override
	public void setInActive() {

		jBRead.setEnabled(false);
	}

	@Override
	public void setActive() {
		jBRead.setEnabled(true);
	}

	/**
	 * The layout is null, so every component carries fixed bounds. Adding the components through
	 * the lazy getters here is what makes their fields non-null for init and write.
	 */
	private void jbInit() throws Exception {
		setLayout(null);
		jBRead.setBounds(new Rectangle(36, 259, 121, 19));
		jBRead.setText(res.getString("lesen"));
		jBRead.addActionListener(new U1600CommandPanel_jBRead_actionAdapter(
				this));
		add(jBRead);
		add(getInfoPanel());
		add(getJECommand());
		add(getBefehlLabel());
		add(getOrdnerLabel());
		add(getJTFFolder());
		add(getAuswahlButton());
		add(getJobConfigPanel());
		add(getJobStartenButton());
	}

	/**
	 * Saves first so the reader runs with the command and folder now shown. It then hands a new
	 * U1600CommandReader to BasicReader, with this panel passed as both listener arguments.
	 */
	public void jBRead_actionPerformed(ActionEvent e) {
		save();
		U1600CommandReader r = new U1600CommandReader(device);
		BasicReader.startReader(this, this, r);
	}

	/**
	 * Like the other getters below, it creates its component on the first call with fixed bounds
	 * and returns that same instance afterwards.
	 */
	protected JInfoPanel getInfoPanel() {
		if (infoPanel == null) {
			infoPanel = JInfoPanel.create();
			infoPanel.setBounds(10, 333, 559, 115);
		}
		return infoPanel;
	}

	protected JEditorPane getJECommand() {
		if (jECommand == null) {
			jECommand = new JEditorPane();
			jECommand.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
			jECommand.setBounds(10, 35, 575, 45);
		}
		return jECommand;
	}

	protected JLabel getBefehlLabel() {
		if (befehlLabel == null) {
			befehlLabel = new JLabel();
			befehlLabel.setText("Befehl:");
			befehlLabel.setBounds(10, 13, 121, 16);
		}
		return befehlLabel;
	}

	protected JLabel getOrdnerLabel() {
		if (ordnerLabel == null) {
			ordnerLabel = new JLabel();
			ordnerLabel.setText("Ordner:");
			ordnerLabel.setBounds(10, 86, 66, 16);
		}
		return ordnerLabel;
	}

	protected MyTextField getJTFFolder() {
		if (jTFFolder == null) {
			jTFFolder = new MyTextField();
			jTFFolder.addKeyListener(new JTFFolderKeyListener());
			jTFFolder.setBounds(10, 108, 451, 20);
		}
		return jTFFolder;
	}

	protected JButton getAuswahlButton() {
		if (auswahlButton == null) {
			auswahlButton = new JButton();
			auswahlButton.addActionListener(new AuswahlButtonActionListener());
			auswahlButton.setText("Auswahl");
			auswahlButton.setBounds(479, 105, 106, 26);
		}
		return auswahlButton;
	}

	private class AuswahlButtonActionListener implements ActionListener {
		public void actionPerformed(ActionEvent evt) {
			String startPath = Main.getStartPath(device);

			// The chosen directory replaces the folder text only when it is non-null and
			// non-empty, so cancelling the chooser leaves the field and the button state
			// unchanged.
			String dir = Toolbox.selectDir(frame, startPath);
			if (dir != null && dir.length() > 0) {
				jTFFolder.setText(dir);
				jobStartenButton.setEnabled(true);
			}
		}
	}

	private class JTFFolderKeyListener extends KeyAdapter {
		@Override
		public void keyReleased(KeyEvent evt) {
			// Re-evaluated on each key release: a two-character text such as "C:" disables the
			// button, and a three-character text enables it.
			jobStartenButton.setEnabled(jTFFolder.getText().length() > 2);
		}
	}

	private class JobStartenButtonActionListener implements ActionListener {
		public void actionPerformed(ActionEvent evt) {
			// Both buttons stay disabled while the job runs; isReady turns them back on when a
			// U1600CommandJob reports ready.
			getJobStartenButton().setEnabled(false);
			jBRead.setEnabled(false);
			// Saves first so the job runs with the command and folder currently in the panel.
			save();
			U1600CommandJob job = new U1600CommandJob(device);
			job.setListener(U1600CommandPanel.this);
			job.setReadyListener(U1600CommandPanel.this);
			job.start();
		}
	}

	protected JobConfigPanel getJobConfigPanel() {
		if (jobConfigPanel == null) {
			jobConfigPanel = new JobConfigPanel();
			jobConfigPanel.setBounds(296, 145, 289, 182);
		}
		return jobConfigPanel;
	}

	protected JButton getJobStartenButton() {
		if (jobStartenButton == null) {
			jobStartenButton = new JButton();
			jobStartenButton.addActionListener(new JobStartenButtonActionListener());
			jobStartenButton.setText("Job starten");
			jobStartenButton.setBounds(36, 156, 121, 19);
		}
		return jobStartenButton;
	}

	/**
	 * Only a U1600CommandJob restores the two buttons; any other ready notification leaves them as
	 * they are.
	 */
	public void isReady(Object o) throws Exception {
		if(o instanceof U1600CommandJob) {
			getJobStartenButton().setEnabled(true);
			jBRead.setEnabled(true);
		}	
	}
}
