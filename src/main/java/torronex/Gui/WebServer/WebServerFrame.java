/*
 * Window for writing a web-server update to a device at a typed IP address. Version directories
 * under a fixed base path, or a directory the user picks, fill one combo box; choosing a version
 * lists its customer subdirectories in the second. versionPath and kundePath are rebuilt by the
 * combo listeners and handed, with the IP, to a WriteUpdate thread. That thread reports back
 * through write, which drives the progress bar and status label and re-enables Schreiben when the
 * run finishes or fails.
 */
package torronex.Gui.WebServer;

import torronex.Device.Common.BitTool;
import torronex.Tools.Toolbox;
import torronex.Tools.WriteListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.io.File;
import java.net.UnknownHostException;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;

/**
 * Oberfläche für Update des WebServers.
 * 
 */
public class WebServerFrame extends JFrame implements WriteListener {

	/**
	 * Base directory for version folders and the substring a folder path must contain to be
	 * offered as a version.
	 */
	static final String PATH = "N:\\Software\\"; //$NON-NLS-1$
	static final String PART = "WebServer"; //$NON-NLS-1$

	BorderLayout borderLayout1 = new BorderLayout();
	JPanel jPMain = new JPanel();
	JLabel jLIP = new JLabel();
	JTextField jTFIP = new JTextField();
	JButton jBWrite = new JButton();
	JButton jBCancel = new JButton();
	JLabel jLText = new JLabel();
	String host = "192.168.0.123"; //$NON-NLS-1$

	/**
	 * Thread für Update
	 */
	WriteUpdate w;

	/**
	 * Full paths of the selected version and customer directories, passed to WriteUpdate when
	 * writing starts.
	 */
	String versionPath = ""; //$NON-NLS-1$
	String kundePath = ""; //$NON-NLS-1$
	private JComboBox comboBox_Version;
	private JComboBox comboBox_Kunde;
	private JProgressBar progressBar;
	private JLabel jLMac_1;
	private JLabel jLMac_2;

	/**
	 * Prefix put in front of the selected version item; it is emptied when the user picks a
	 * directory because the item is then already a full path.
	 */
	String defaultPath = ""; //$NON-NLS-1$

	/**
	 * Constructor
	 */
	public WebServerFrame() {
		try {
			// The inner catch lets the window still be built when the local address cannot be
			// found; host then stays empty.
			try {
				host = ""; //$NON-NLS-1$
				// The loop stops one byte short, so for a four-byte address host gets the first
				// three parts each followed by a dot, and the user types only the last part.
				byte[] b = Toolbox.getHost().getAddress();
				for (int i = 0; i < b.length - 1; i++) {
					host += BitTool.uInt(b[i]) + "."; //$NON-NLS-1$
				}
			}
			catch (UnknownHostException ex) {
				ex.printStackTrace();
			}
			setTitle("WebServer - Update"); //$NON-NLS-1$
			// Components must exist before init and initVersion fill them.
			jbInit();
			init();
			initVersion();
		}
		catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Component initialization.
	 * 
	 * @throws Exception
	 */
	private void jbInit() throws Exception {
		getContentPane().setLayout(borderLayout1);
		jPMain.setLayout(null);
		jLIP.setText("IP:"); //$NON-NLS-1$
		jLIP.setBounds(new Rectangle(37, 103, 262, 22));
		jBWrite.setBounds(new Rectangle(35, 165, 141, 28));
		jBWrite.setText("Schreiben"); //$NON-NLS-1$
		jBWrite.addActionListener(new WebServerFrame_jBWrite_actionAdapter(this));
		jBCancel.setBounds(new Rectangle(210, 165, 141, 28));
		jBCancel.setText("Ende"); //$NON-NLS-1$
		jBCancel.addActionListener(new WebServerFrame_jBCancel_actionAdapter(this));
		jLText.setBorder(BorderFactory.createEtchedBorder());
		jLText.setBounds(new Rectangle(37, 239, 413, 27));
		jTFIP.addFocusListener(new WebServerFrame_jTFIP_focusAdapter(this));
		jTFIP.setBounds(new Rectangle(37, 126, 141, 25));
		getContentPane().add(jPMain, BorderLayout.CENTER);
		jPMain.add(jLIP);
		jPMain.add(jBWrite);
		jPMain.add(jTFIP);
		jPMain.add(jBCancel);
		jPMain.add(jLText);

		progressBar = new JProgressBar();
		progressBar.setBounds(37, 272, 413, 8);
		jPMain.add(progressBar);

		jLMac_1 = new JLabel();
		jLMac_1.setText("Version:"); //$NON-NLS-1$
		jLMac_1.setBounds(35, 40, 141, 18);
		jPMain.add(jLMac_1);

		jLMac_2 = new JLabel();
		jLMac_2.setText("Kunde:"); //$NON-NLS-1$
		jLMac_2.setBounds(210, 40, 141, 18);
		jPMain.add(jLMac_2);

		comboBox_Version = new JComboBox();
		comboBox_Version.addActionListener(new ComboBox_VersionActionListener());
		comboBox_Version.setBounds(35, 60, 141, 25);
		jPMain.add(comboBox_Version);

		comboBox_Kunde = new JComboBox();
		comboBox_Kunde.addActionListener(new ComboBox_KundeActionListener());
		comboBox_Kunde.setBounds(210, 60, 141, 25);
		jPMain.add(comboBox_Kunde);
	}

	/**
	 * Platzhalter für die IP setzen und Schreiben sperren.
	 */
	public void init() {
		jTFIP.setText("192.168.0.XXX"); //$NON-NLS-1$
		jBWrite.setEnabled(false);
	}

	/**
	 * Versionsverzeichnisse einlesen
	 */
	public void initVersion() {
		// If the base path exists, matching subdirectories are listed; otherwise the user is asked
		// to pick a directory repeatedly until a non-empty path comes back.
		defaultPath = PATH;
		File file = null;
		file = new File(defaultPath);
		if (file.exists() == false) {
			String path = ""; //$NON-NLS-1$
			while (path.length() == 0) {
				path = Toolbox.selectDir(this, "C:"); //$NON-NLS-1$
			}
			if (path.length() > 0) {
				defaultPath = ""; //$NON-NLS-1$
				versionPath = path;
				comboBox_Version.addItem(path);
			}
			else {
				write(null, "Bitte Verzeichnis auswählen"); //$NON-NLS-1$
			}
		}
		else {
			FileList list = new FileList();

			// The first addItem selects that item and fires ComboBox_VersionActionListener, which
			// already fills the customer list.
			for (File f : list.getDirs(defaultPath, PART)) {
				comboBox_Version.addItem(f.getName());
			}

			versionPath = defaultPath + comboBox_Version.getSelectedItem().toString();
		}
	}

	/**
	 * Kundenverzeichnisse einlesen
	 */
	public void initKunde() {
		// removeAllItems fires action events on the customer box while it empties, which is why
		// its listener checks the item count.
		comboBox_Kunde.removeAllItems();

		String path = versionPath;

		FileList list = new FileList();

		for (File f : list.getDirs(path)) {
			comboBox_Kunde.addItem(f.getName());
		}

		if (comboBox_Kunde.getItemCount() > 0) {
			// Example: versionPath "N:\Software\WebServer2" and item "A" give
			// "N:\Software\WebServer2\A".
			kundePath = versionPath + "\\" + comboBox_Kunde.getSelectedItem().toString(); //$NON-NLS-1$
		}
	}

	/**
	 * Testmöglichkeit für WebServerFrame
	 * 
	 * @param args
	 *            Commandline parameters
	 */
	public static void main(String[] args) {
		WebServerFrame frame = new WebServerFrame();

		// Centres the window, first clamping its size to the screen; a 400x400 frame on a
		// 1920x1080 screen lands at (760, 340).
		frame.pack();
		frame.setSize(400, 400);
		// Center the window
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension frameSize = frame.getSize();
		if (frameSize.height > screenSize.height) {
			frameSize.height = screenSize.height;
		}
		if (frameSize.width > screenSize.width) {
			frameSize.width = screenSize.width;
		}
		frame.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
		frame.setVisible(true);
	}

	/**
	 * Start schreiben.
	 * 
	 * @param e
	 */
	public void jBWrite_actionPerformed(ActionEvent e) {
		// Syntax-Check
		StringTokenizer t = new StringTokenizer(jTFIP.getText(), "."); //$NON-NLS-1$
		// Only the shape is checked: exactly four dot-separated tokens, each parseable as an
		// integer; "192.168.0" fails the count.
		if (t.countTokens() != 4) {
			write(null, "ungültige IP!"); //$NON-NLS-1$
			return;
		}
		while (t.hasMoreTokens()) {
			try {
				new Integer(t.nextToken());
			}
			catch (NumberFormatException e1) {
				write(null, "ungültige IP!"); //$NON-NLS-1$
				return;
			}
		}

		// The label switches back to Ende when write receives "Fertig" or a message starting with
		// "Fehler:".
		jBCancel.setText("Abbrechen"); //$NON-NLS-1$
		w = new WriteUpdate(this, versionPath, kundePath, jTFIP.getText());
		w.start();
		// Disabled so a second thread cannot start until write re-enables it at the end of a run.
		jBWrite.setEnabled(false);
	}

	/**
	 * Stop schreiben.
	 * 
	 * @param e
	 */
	public void jBCancel_actionPerformed(ActionEvent e) {
		// w is null when writing was never started.
		if (w != null) {
			w.stopIt();
		}
		dispose();
	}

	/**
	 * Text ausgeben
	 * 
	 * @param text
	 *            aktueller Fortschritt
	 */
	public void write(Object source, String text) {
		// The source is needed only for "init" and "step"; messages from this class pass null and
		// take the plain-text branch.
		WriteUpdate w = (WriteUpdate)source;
		if (text.equals("init")) { //$NON-NLS-1$
			progressBar.setMaximum(w.getAnzSteps());
		}
		else if (text.equals("step")) { //$NON-NLS-1$
			progressBar.setValue(w.getStep());
		}
		else {
			jLText.setText(text);
			if (text.equals("Fertig") || text.startsWith("Fehler:")) { //$NON-NLS-1$ //$NON-NLS-2$
				jBWrite.setEnabled(true);
				jBCancel.setText("Ende"); //$NON-NLS-1$
				progressBar.setValue(0);
			}
		}
	}

	/**
	 * The first focus on the IP field replaces the placeholder with the local network prefix and
	 * is the only place Schreiben becomes enabled before a run.
	 */
	boolean firstTime = true;

	/**
	 * Netzanteil der eigenen IP vorbelegen
	 * 
	 * @param e
	 */
	public void jTFIP_focusGained(FocusEvent e) {
		if (firstTime) {
			jTFIP.setText(host);
			firstTime = false;
			jBWrite.setEnabled(true);
		}
	}

	boolean first = true;

	private class ComboBox_VersionActionListener implements ActionListener {
		public void actionPerformed(ActionEvent arg0) {
			// With the base path present this makes e.g. "N:\Software\" + "WebServer2"; in the
			// picked-directory case defaultPath is empty and the item is the path itself.
			versionPath = defaultPath + comboBox_Version.getSelectedItem().toString();
			initKunde();
		}
	}

	private class ComboBox_KundeActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// Guards against events fired while initKunde empties the box, when there is no
			// selected item.
			if (comboBox_Kunde.getItemCount() > 0) {
				kundePath = versionPath + "\\" + comboBox_Kunde.getSelectedItem().toString(); //$NON-NLS-1$
			}
		}
	}

}
