/*
 * Modal dialog that loads address and device rows from the first sheet of an Excel workbook, shows
 * them in a table and imports them in the background. readFile runs when a path is chosen in the
 * file chooser, when a typed path is followed by Enter, or when focus leaves the path field. It
 * builds a new ImportTableModel and enables the import button. startImport hands the selected
 * rows, or all rows, to an ImportThread, which reports back through setProgress and clearProgress.
 * The last chosen folder is kept in InitPara for the next chooser.
 */
package torronex.Gui.Device.Import;

import torronex.Gui.Common.MyTextField;
import torronex.Gui.Common.RTFileFilter;
import torronex.Gui.MainFrame;
import torronex.Tools.InitPara;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;

import jxl.Sheet;
import jxl.Workbook;
import jxl.WorkbookSettings;

public class ImportDialog extends JDialog {
	private JButton beendenButton;
	private JProgressBar progressBar;
	private JPanel panel_1;
	private JButton importierenButton;
	private ImportTable table;
	private JLabel dateiLabel;
	private JButton auswahlButton;
	private MyTextField jTFFile;
	private JScrollPane scrollPane;
	private JPanel panel;
	
	/**
	 * Replaced by each successful read and stays null until a workbook has been read; the import
	 * button is enabled only while it is non-null, so startImport can rely on it.
	 */
	ImportTableModel model = null;
	/**
	 * Holds the last folder chosen in the file chooser under FOLDER_NAME; it is loaded by class
	 * name in the constructor and stays null if loading fails.
	 */
	InitPara initPara = null;
	
	MainFrame owner = null;
	
	/**
	 * Set once an import thread has been started; hasImport() exposes it to callers.
	 */
	boolean hasImport = false;
	
	
	static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.Import.Res");
	
	/**
	 * Create the dialog
	 */
	public ImportDialog(MainFrame owner) {
		super(owner);
		this.owner = owner;
		// Modal, so showing the dialog blocks the caller until it is closed.
		setModal(true);
		jbInit();
		
		try {
			initPara = InitPara.getInitPara(getClass().getCanonicalName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		
		
		// Import stays off until readFile has built a table model.
		importierenButton.setEnabled(false);
	}

	private void jbInit() {
		panel = new JPanel();
		panel.setPreferredSize(new Dimension(0, 100));
		// Null layout: every child below is placed with absolute bounds inside this 100-pixel-high
		// top panel.
		panel.setLayout(null);
		getContentPane().add(panel, BorderLayout.NORTH);
		

		jTFFile = new MyTextField();
		jTFFile.addFocusListener(new JTFFileFocusListener());
		jTFFile.addKeyListener(new JTFFileKeyListener());
		jTFFile.setBounds(10, 33, 331, 20);
		panel.add(jTFFile);

		auswahlButton = new JButton();
		auswahlButton.addActionListener(new AuswahlButtonActionListener());
		auswahlButton.setText(res.getString("auswahl")); //$NON-NLS-1$
		auswahlButton.setBounds(347, 33, 106, 20);
		panel.add(auswahlButton);

		dateiLabel = new JLabel();
		dateiLabel.setText(res.getString("datei_")); //$NON-NLS-1$
		dateiLabel.setBounds(10, 11, 66, 16);
		panel.add(dateiLabel);

		importierenButton = new JButton();
		importierenButton.addActionListener(new ImportierenButtonActionListener());
		importierenButton.setText(res.getString("importieren")); //$NON-NLS-1$
		importierenButton.setBounds(10, 65, 106, 20);
		panel.add(importierenButton);		

		beendenButton = new JButton();
		beendenButton.addActionListener(new BeendenButtonActionListener());
		beendenButton.setText(res.getString("beenden")); //$NON-NLS-1$
		beendenButton.setBounds(347, 65, 106, 20);
		panel.add(beendenButton);

		scrollPane = new JScrollPane();
		getContentPane().add(scrollPane, BorderLayout.CENTER);

		table = new ImportTable();
		scrollPane.setViewportView(table);

		panel_1 = new JPanel();
		getContentPane().add(panel_1, BorderLayout.SOUTH);

		progressBar = new JProgressBar();
		panel_1.add(progressBar);
	}

	
	private class AuswahlButtonActionListener implements ActionListener {
		public void actionPerformed(final ActionEvent e) {
			selectFile();
		}
	}
	private class ImportierenButtonActionListener implements ActionListener {
		public void actionPerformed(final ActionEvent e) {
			startImport();
		}
	}
	private class BeendenButtonActionListener implements ActionListener {
		public void actionPerformed(final ActionEvent e) {
			dispose();
		}
	}
	private class JTFFileKeyListener extends KeyAdapter {
		public void keyTyped(KeyEvent e) {
			// keyTyped events carry no key code, only the typed character
			if((e.getKeyChar() == KeyEvent.VK_ENTER)&&(jTFFile.getText().length() > 0)) {
				// Enter in a non-empty field loads the workbook from whatever path is typed there.
				readFile();
			}
		}
	}

	private class JTFFileFocusListener extends FocusAdapter {
		public void focusLost(FocusEvent e) {
			// Each focus loss with a non-empty field reads the file again, even if the path is
			// unchanged, and replaces the table model.
			if(jTFFile.getText().length() > 0) {
				readFile();
			}
		}
		
	}

	public void selectFile() {
		// The chooser starts in the remembered folder, or at the file separator when none is
		// stored.
		String fileName = initPara.getString("FOLDER_NAME"); //$NON-NLS-1$
		if((fileName == null)||(fileName.length() == 0)) {
			fileName = File.separator;
		}
		
		JFileChooser chooser = new JFileChooser(fileName);
		chooser.setDialogTitle(res.getString("import_datei"));  //$NON-NLS-1$
		RTFileFilter filter = new RTFileFilter("xls");  //$NON-NLS-1$
		chooser.setFileFilter(filter);
		int returnVal = chooser.showSaveDialog(this);
		if(returnVal == JFileChooser.APPROVE_OPTION) {
			fileName = chooser.getSelectedFile().getAbsolutePath();
		}
		
		// Only an approved selection that is not a directory is shown and loaded; its parent
		// folder becomes the next start folder.
		if((returnVal == JFileChooser.APPROVE_OPTION)&&(fileName != null)&&(fileName.length() > 0)&&(!chooser.getSelectedFile().isDirectory())) {
			jTFFile.setText(fileName);
			readFile(fileName);
			try {
				initPara.setValue("FOLDER_NAME", chooser.getSelectedFile().getParentFile().getCanonicalPath()); //$NON-NLS-1$
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
	}

	public void readFile() {
		readFile(jTFFile.getText());
	}
	
	/**
	 * Reads the first sheet with Cp1252 text encoding and skips row 0 as a header, keeping only
	 * rows that ImportData reports valid; for a sheet of 5 rows, rows 1 to 4 are checked. Any
	 * failure is printed and leaves the previous model in place.
	 */
	public void readFile(String fileName) {
		ArrayList<ImportData> list = new ArrayList<ImportData>();
		try {
			ImportData row = null;
			WorkbookSettings ws = new WorkbookSettings();
			ws.setEncoding("Cp1252");  //$NON-NLS-1$
			Workbook workbook = Workbook.getWorkbook(new File(fileName),ws);
			Sheet sheet = workbook.getSheet(0);
			for(int r=1;r<sheet.getRows();r++) {
				row = new ImportData(sheet.getRow(r));
				if(row.isValid()) {
					list.add(row);
				}
			}
			initTable(list);
		} catch (Exception e) {
			e.printStackTrace();
		}	
		// Follows whatever model now exists, so a failed read after a good one keeps the earlier
		// table importable.
		importierenButton.setEnabled(model != null);
	}


	/**
	 * Each call builds a fresh model, and that model keeps this list as its own rows.
	 */
	public void initTable(ArrayList<ImportData> list) {
		table.invalidate();
		model = new ImportTableModel(list);
		table.setModel(model);
		table.validate();
	}

	/**
	 * setzt den Prozentwert welcher eingelesen wurde
	 * @param value
	 * @param max
	 */
	public void setProgress(int value, int max) {
		// Called from ImportThread after each row with max set to the total row count, so the bar
		// fills as value approaches max.
		progressBar.setMinimum(0);
		progressBar.setMaximum(max);
		progressBar.setValue(value);
	}

	/**
	 * löscht die Progressbar
	 */
	public void clearProgress() {
		progressBar.setValue(0);
	}
	
	/**
	 * startet den Import der einzelnen Adressen
	 */
	public void startImport() {
		ArrayList<ImportData> list = null;
		
		// With no table selection every row is imported; otherwise only the selected rows are, and
		// their indices are passed to the model unchanged.
		int[] selected = table.getSelectedRows();
		
		if(selected == null) {
			list = model.values();
		} else if(selected.length == 0) {
			list = model.values();
		} else {
			list = new ArrayList<ImportData>();
			for(int i=0;i<selected.length;i++) {
				list.add(model.getRow(selected[i]));
			}
		}
		
		// The thread copies the list and runs on its own, so this method returns at once while
		// progress comes back through setProgress.
		ImportThread t = new ImportThread(this,list);
		
		t.start();
		
		// Set as soon as the thread starts, not when it finishes.
		hasImport = true;
	}

	public boolean hasImport() {
		return hasImport;
	}

}
