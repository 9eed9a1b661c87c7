/*
 * A Swing panel for an AD44 device's program data, with a file path field, a table of program
 * rows, buttons and an info area. A program file is loaded into the device through
 * device.readProgram when it is chosen in the dialog, confirmed with Enter, or named by the field
 * when it loses focus, and the table is reloaded after each load. Reads and writes to the device
 * go through reader and writer objects passed to BasicReader.startReader. The Lesen and Schreiben
 * buttons are disabled while a transfer runs and are re-enabled by isReady, writeError or
 * dataChanged.
 */
package torronex.Gui.Device.AD44;

import torronex.Device.AD44.AD44Device;
import torronex.Device.AD44.Reader.AD44ProgramDataReader;
import torronex.Device.AD44.Writer.AD44ProgramDataWriter;
import torronex.Device.Common.BasicReader;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Common.MyTextField;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.MainFrame;
import torronex.IPortReader;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.ReadyListener;
import torronex.Tools.Toolbox;
import torronex.Tools.WriteListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class AD44ProgramPanel extends DeviceSubPanel implements DataChangeListener, ErrorListener, WriteListener, ReadyListener {
	private JInfoPanel infoPanel;
	private JButton entfernenButton;
	private JButton dateiSchreibenButton;
	private JButton auswahlButton;
	private MyTextField jTFFile;
	private JLabel dateiLabel;
	private JScrollPane scrollPane_1;
	private JPanel panel_2;
	private JButton schreibenButton;
	private JButton lesenButton;
	private JPanel panel_1;
	private JPanel panel;

	static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.SMS2.Res");
	MainFrame frame = null;
	AD44Device device = null;
	ProgramTable table = null;

	/**
	 * Path of the program file most recently loaded. focusLost compares the field against it,
	 * ignoring case, so leaving the field with the same name does not reload. It starts empty, so
	 * on the first focus loss any non-empty existing path loads.
	 */
	String lastFileName = "";
	
	public AD44ProgramPanel() {
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores only the device. initComponents must run before any other method touches the widget
	 * fields.
	 */
	public AD44ProgramPanel(MainFrame frame, BasicMainPanel mainPanel, AD44Device device) {
		super(frame, mainPanel, device);
		this.device = device;
	}

	/**
	 * Order matters: jbInit creates scrollPane_1 and jTFFile, initTable puts the table into that
	 * scroll pane, and init fills jTFFile and reloads the table. The change listener is registered
	 * only after all three succeed, so an exception skips the registration.
	 */
	public void initComponents() {
		try {
			jbInit();
			initTable();
			init();
			this.device.addChangeListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void initTable() {
		ProgramTableModel model = new ProgramTableModel(device);
		table = new ProgramTable();
		table.setModel(model);
		scrollPane_1.getViewport().add(table);
	}

	public String getPanelName() {
		return "Programmdaten";
	}

	/**
	 * A null program file is treated as empty. The file is read only when the path is non-empty
	 * and exists on disk, but the table is reloaded in every case and shows whatever rows the
	 * device already holds. A failed read is printed and otherwise ignored.
	 */
	public void init() {
		String name = device.getProgramFile();
		if (name == null) {
			name = "";
		}
		jTFFile.setText(name);
		if (name.length() > 0) {
			if (new File(name).exists()) {
				try {
					lastFileName = name;
					device.readProgram();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		table.reload();
		validate();
	}

	/**
	 * The field text is stored as the program file before device.save(), so a path that was typed
	 * but never confirmed is also kept.
	 */
	public void save() {
		try {
			device.setProgramFile(jTFFile.getText());
			device.save();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void removeListener() {
		if (this.device != null) {
			this.device.removeChangeListener(this);
		}
	}

	/**
	 * Event 9999 writes ERROR to the info panel and event 591 reloads the table. Every event,
	 * including any other number, re-enables both transfer buttons.
	 */
	public void dataChanged(Object source, int event) {
		if (event == 9999) {
			write(source, "\r\nERROR");
		} else if (event == 591) {
			table.reload();
			validate();
		}
		setActive();
	}

	private void jbInit() throws Exception {
		setPreferredSize(new Dimension(668, 400));
		setLayout(new BorderLayout());
		setMinimumSize(new Dimension(0, 0));
		panel = new JPanel();
		panel.setLayout(new BorderLayout());
		panel.setPreferredSize(new Dimension(0, 100));
		add(panel, BorderLayout.SOUTH);
		infoPanel = JInfoPanel.create();
		panel.add(infoPanel, BorderLayout.CENTER);
		panel_1 = new JPanel();
		panel_1.setLayout(new BorderLayout());
		add(panel_1, BorderLayout.CENTER);
		scrollPane_1 = new JScrollPane();
		panel_1.add(scrollPane_1, BorderLayout.CENTER);
		panel_2 = new JPanel();
		panel_2.setPreferredSize(new Dimension(0, 100));
		// With a null layout, the controls in this top strip are placed by the absolute bounds set
		// below.
		panel_2.setLayout(null);
		add(panel_2, BorderLayout.NORTH);
		lesenButton = new JButton();
		lesenButton.setBounds(321, 67, 93, 23);
		panel_2.add(lesenButton);
		lesenButton.addActionListener(new DataLesenButtonActionListener());
		lesenButton.setText("Lesen");
		schreibenButton = new JButton();
		schreibenButton.setBounds(430, 67, 93, 23);
		panel_2.add(schreibenButton);
		schreibenButton.addActionListener(new DataSchreibenButtonActionListener());
		schreibenButton.setText("Schreiben");
		dateiLabel = new JLabel();
		dateiLabel.setText("Datei:");
		dateiLabel.setBounds(10, 7, 104, 14);
		panel_2.add(dateiLabel);
		jTFFile = new MyTextField();
		jTFFile.addKeyListener(new JTFFileKeyListener());
		jTFFile.addFocusListener(new JTFFileFocusListener());
		jTFFile.setBounds(58, 5, 356, 19);
		panel_2.add(jTFFile);
		auswahlButton = new JButton();
		auswahlButton.addActionListener(new AuswahlButtonActionListener());
		auswahlButton.setText("Auswahl");
		auswahlButton.setBounds(430, 3, 93, 23);
		panel_2.add(auswahlButton);
		dateiSchreibenButton = new JButton();
		dateiSchreibenButton.addActionListener(new DateiSchreibenButtonActionListener());
		dateiSchreibenButton.setText("Datei Schreiben");
		dateiSchreibenButton.setBounds(10, 33, 163, 23);
		panel_2.add(dateiSchreibenButton);
		entfernenButton = new JButton();
		entfernenButton.addActionListener(new EntfernenButtonActionListener());
		entfernenButton.setText("Entfernen");
		entfernenButton.setBounds(137, 67, 93, 23);
		panel_2.add(entfernenButton);
	}

	public void setInActive() {
		this.lesenButton.setEnabled(false);
		this.schreibenButton.setEnabled(false);
	}

	public void setActive() {
		this.lesenButton.setEnabled(true);
		this.schreibenButton.setEnabled(true);
	}

	/**
	 * The buttons are disabled before the reader starts and come back through isReady, writeError
	 * or dataChanged.
	 */
	public void readData() {
		setInActive();
		AD44ProgramDataReader reader = new AD44ProgramDataReader(device);
		BasicReader.startReader(this, this, reader);
	}

	/**
	 * save() runs first so the device holds the current file path. For example, 45 program rows
	 * give writers starting at 0, 20 and 40. With no rows the list stays empty, nothing is started
	 * and the buttons stay enabled.
	 */
	public void writeData() {
		save();
		ArrayList<BasicReader> list = new ArrayList<BasicReader>();
		AD44ProgramDataWriter writer = null;
		int idx=0;
		// one writer for each block of 20 program rows
		while (idx < device.programRows().size()) {
			writer = new AD44ProgramDataWriter(device,idx);
			idx += 20;
			list.add(writer);
		}
		if (list.size()>0) {
			BasicReader.startReader(this,this,this,list);
			setInActive();
		}
	}

	public void isReady(Object source) {
		setActive();
		write(source, "READY\r\n");
	}

	public void writeError(Object source, int error, String errorText) {
		write(source, errorText);
		setActive();
	}

	/**
	 * Text whose source is an IPortReader is dropped; everything else goes to the info panel.
	 */
	public void write(Object source, String text) {
		if (!(source instanceof IPortReader)) {
			infoPanel.write(text);
		}
	}

	/**
	 * The chooser opens in the parent directory of the current path when that file exists,
	 * otherwise in the working directory. A returned name with no dot anywhere in it gets .txt, so
	 * prog becomes prog.txt, while a path with a dot in any folder name gets nothing added. Cancel
	 * or an empty name changes nothing.
	 */
	public void selectFile() {
		String path = ".";
		if (this.jTFFile.getText() != null && this.jTFFile.getText().length() > 0) {
			File r = new File(this.jTFFile.getText());
			if (r.exists()) {
				path = r.getAbsoluteFile().getParentFile().getAbsolutePath();
			}
		}
		String name = Toolbox.selectFile(this.frame, path);
		if (name != null && name.length() > 0) {
			if (name.indexOf(".") < 0) {
				name += ".txt";
			}
			jTFFile.setText(name);
			device.setProgramFile(name);
			try {
				lastFileName = name;
				device.readProgram();
			} catch (Exception e) {
				e.printStackTrace();
			}
			table.reload();
		}
	}

	/**
	 * A non-empty field is stored as an absolute path and the device settings are saved.
	 * saveProgram runs either way, so with an empty field it uses whatever program file the device
	 * already holds.
	 */
	public void saveFile() {
		try {
			if (jTFFile.getText() != null && jTFFile.getText().length() > 0) {
				File r = new File(this.jTFFile.getText());
				device.setProgramFile(r.getAbsolutePath());
				device.save();
			} 
			device.saveProgram();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private class DataLesenButtonActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			readData();
		}
	}

	private class DataSchreibenButtonActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			writeData();
		}
	}

	private class AuswahlButtonActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			selectFile();
		}
	}

	private class DateiSchreibenButtonActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			saveFile();
		}
	}
	
	/**
	 * Reloads only when the text is non-empty, differs from lastFileName ignoring case, and names
	 * an existing file.
	 */
	private class JTFFileFocusListener extends FocusAdapter {
		public void focusLost(FocusEvent e) {
			if (jTFFile.getText().length() > 0 
					&& !jTFFile.getText().equalsIgnoreCase(lastFileName)) {
				if (new File(jTFFile.getText()).exists()) {
					device.setProgramFile(jTFFile.getText());
					try {
						lastFileName = jTFFile.getText();
						device.readProgram();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					table.reload();
				}
			}
		}
	}

	/**
	 * Unlike focus loss, Enter reloads even when the name is unchanged and does not check that the
	 * file exists. A failing read is printed and the table is still reloaded.
	 */
	private class JTFFileKeyListener extends KeyAdapter {
		public void keyReleased(KeyEvent e) {
			if (e.getKeyCode() == KeyEvent.VK_ENTER) {
				if (jTFFile.getText().length() > 0) {
					device.setProgramFile(jTFFile.getText());
					try {
						lastFileName = jTFFile.getText();
						device.readProgram();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					table.reload();
				}
			}
		}
	}

	/**
	 * Removal is left to the table's remove(); nothing is sent to the device here.
	 */
	private class EntfernenButtonActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			table.remove();
		}
	}


}
