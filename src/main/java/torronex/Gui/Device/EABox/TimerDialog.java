/*
 * A modal dialog that reads a device's timer programs into a table, imports them from a CSV file
 * and writes them to the device, or exports the table to a file. Reading runs on a background
 * thread that requests positions 0 to 254 one by one and waits for dataChanged to set received
 * before moving on. active is the shared stop flag cleared by Cancel, Close and dispose. Status
 * text from readers and writers is appended to the message area below the table. Only the
 * constructor taking a device sets device and model, which the read, import and write paths use.
 */
package torronex.Gui.Device.EABox;

import torronex.Device.Common.BasicReader;
import torronex.Device.EABox.EABoxDevice;
import torronex.Device.EABox.ProgramFileReader;
import torronex.Device.EABox.Reader.EABoxTimerReader;
import torronex.Device.EABox.TimerData;
import torronex.Device.EABox.Writer.EABoxTimerWriter;
import torronex.Gui.Common.MyTextArea;
import torronex.Gui.MainFrame;
import torronex.IPortReader;
import torronex.Tools.CSVFileFilter;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.ReadyListener;
import torronex.Tools.ReceiveListener;
import torronex.Tools.WriteListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.text.BadLocationException;

public class TimerDialog extends JDialog implements 
	ErrorListener,
	WriteListener,
	ReceiveListener,
	DataChangeListener,
	ReadyListener
{

	private static final long serialVersionUID = -7572985213572714612L;

	JPanel panel1 = new JPanel();
    BorderLayout borderLayout1 = new BorderLayout();
    JPanel jPanel1 = new JPanel();
    JScrollPane jScrollPane1 = new JScrollPane();
    JButton jBRead = new JButton();
    JButton jBClose = new JButton();
	TimerTable jTable1 = new TimerTable();
	EABoxDevice device = null;
	JScrollPane jScrollPane2 = new JScrollPane();
	MyTextArea jTAMessage = new MyTextArea();
	/**
	 * Stop flag for the read loop; setting it false ends the loop at its next check.
	 */
	boolean active = true;
	/**
	 * Set by dataChanged and cleared before each request, so the loop knows when a position has
	 * answered.
	 */
	boolean received = false;
	TimerTableModel model = null;
	/**
	 * Backing list handed to the table model in the device constructor.
	 */
	ArrayList<TimerData> list = new ArrayList<TimerData>();
	JButton jBCancel = new JButton();
	private JButton bImport;
	protected final JButton bExport = new JButton("Export");

	public TimerDialog(Frame parent,String title, boolean modal) {
		super(parent, title, modal);
		try {
			this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			jbInit();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	public TimerDialog(MainFrame parent, EABoxDevice device) {
		super(parent, "Zeitschaltprogramme", true);
		try {
			this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			this.device = device;
			this.model = new TimerTableModel(this.list);
			// The table is replaced before jbInit runs, so the scroll pane shows this instance
			// with the model attached.
			this.jTable1 = new TimerTable(true);
			this.jTable1.setModel(this.model);
			// Registered here and removed by dispose(), so by the Close button and the close box.
			this.device.addChangeListener(this);
			jbInit();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	public TimerDialog() {
		// Leaves device and model null; only the device constructor sets them.
		this(new Frame(), "TimerDialog", false);
	}

	private void jbInit() throws Exception {
		panel1.setLayout(borderLayout1);
        this.jPanel1.setBorder(BorderFactory.createEtchedBorder());
        this.jPanel1.setMinimumSize(new Dimension(10, 60));
        this.jPanel1.setPreferredSize(new Dimension(14, 50));
        // Null layout, so each button is placed by its own bounds.
        this.jPanel1.setLayout(null);
        this.jBRead.setBounds(new Rectangle(16, 14, 100, 19));
        this.jBRead.setText("Lesen");
        this.jBRead.addActionListener(new TimerDialog_jBRead_actionAdapter(this));
        this.jBClose.setBounds(new Rectangle(272, 14, 91, 19));
        this.jBClose.setText("Beenden");
        this.jBClose.addActionListener(new TimerDialog_jBClose_actionAdapter(this));
        this.jScrollPane2.setMinimumSize(new Dimension(23, 80));
        this.jScrollPane2.setPreferredSize(new Dimension(2, 80));
        jBCancel.setBounds(new Rectangle(156, 14, 106, 19));
        jBCancel.setText("Abbrechen");
        jBCancel.addActionListener(new TimerDialog_jBCancel_actionAdapter(this));
        this.getContentPane().add(panel1);
        this.jPanel1.add(jBRead);
        this.jPanel1.add(jBClose);
        this.jPanel1.add(jBCancel);
        this.panel1.add(jScrollPane1, BorderLayout.CENTER);
        this.jScrollPane1.setViewportView(jTable1);
        
          
        this.panel1.add(this.jScrollPane2, BorderLayout.SOUTH);
        this.jScrollPane2.setViewportView(this.jTAMessage);
        this.panel1.add(this.jPanel1, BorderLayout.NORTH);
        jPanel1.add(getBImport());
        bExport.addActionListener(new ActionListener() {
        	public void actionPerformed(ActionEvent e) {
        		exportFile();
        	}
        });
        bExport.setBounds(497, 12, 89, 23);
        jPanel1.add(bExport);
	}

	public void dataChanged(Object source, int type) {
		// 26: timer data received from the device
		if (type == 26){
			this.model.addRow(this.device.getTimerData());
		}
		// Any change type counts as an answer, not only type 26, and releases the wait in the read
		// loop.
		this.received=true;
	}


	/**
	 * The close box disposes the dialog without the Close button: this ends the read loop and
	 * leaves the device too.
	 */
	public void dispose() {
		// Clearing active first lets a running read loop stop; the null check covers dialogs built
		// without a device.
		this.active = false;
		if (this.device != null)
			this.device.removeChangeListener(this);
		super.dispose();
	}

    public void jBClose_actionPerformed(ActionEvent e) {
        this.active = false;
		this.device.removeChangeListener(this);
        this.dispose();
        return;
    }

	/**
	 * Clears earlier rows before a new pass; active is set again in case Cancel cleared it.
	 */
	public void jBRead_actionPerformed(ActionEvent e) {
		this.active=true;
		
		this.model.values().clear();
		this.read();
		
	}

	/**
	 * Each position waits at most 20 sleeps of 500 ms, 10 seconds, for an answer, so a full pass
	 * with no answers takes about 255 × 10 s. The method returns at once while the thread keeps
	 * running.
	 */
	public void read(){
		Thread t = new Thread() {
			public void run() {
				for (int i = 0; (i < 255)&& active ; i++) {
					received = false;
					read(i);
					int count = 0;
					while ((received == false)&& active && count <20){
						count++;
						try {
							sleep(500);
						} catch (InterruptedException e) {}
					}
				}
			}
		};
		t.start();
	}

	/**
	 * Starts one reader for the given position, with this dialog receiving its output and errors.
	 */
	public void read(int pos){
		EABoxTimerReader eaBoxTimerReader = new EABoxTimerReader(device,pos);
		BasicReader.startReader(this,this,eaBoxTimerReader);
	}

	/**
	 * Bytes are decoded with the platform default charset.
	 */
	public void receive(byte[] data) { 
		write(this, new String(data)); 
	}
	
	public void writeError(Object source, int type, String text) {
		write(this, type + " "+ text + "\r\n");
	}
	
	/**
	 * Text from port readers is not shown, but the panel is scrolled in every case.
	 */
	public void write(Object source, String s) {
		if (!(source instanceof IPortReader)) {
				try {
					jTAMessage.getDocument().insertString(jTAMessage.getDocument().getLength(), s, null);
				} catch (BadLocationException ex) {
					ex.printStackTrace();
				}
		}
		this.refreshPanel();
	}

	public void refreshPanel(){
		this.jScrollPane2.invalidate();
		// The fixed value 1000 moves the scroll bar toward the end without reading its maximum.
		this.jScrollPane2.getVerticalScrollBar().setValue(1000);
		this.jScrollPane2.validate();
		this.refreshPanelOut();
	}
	
	public void refreshPanelOut(){
		// Keeps the distance between view height and view top, then aims at the text area's full
		// height, e.g. a view at y 0 with height 80 over a 300-pixel text area gives a target at y
		// 220, bringing the end into view.
		Rectangle rect = this.jScrollPane2.getViewport().getViewRect(); 
		int delta = rect.height - rect.y;
		rect.height = this.jTAMessage.getHeight();    
		rect.y = rect.height - delta;
		
		try {
			this.jTAMessage.scrollRectToVisible(rect); 
		} catch (Exception e) {
			e.printStackTrace();
			// If scrolling fails, the dialog is repainted directly.
			this.update(this.getGraphics());
		} 
		this.jScrollPane2.validate();

	}

	/**
	 * Only stops the read loop; a request already sent still finishes and can still add a row.
	 */
	public void jBCancel_actionPerformed(ActionEvent e) {
		this.active=false;
	}
	/**
	 * Built on the first call; the same button is returned afterwards.
	 */
	protected JButton getBImport() {
		if (bImport == null) {
			bImport = new JButton("Import");
			bImport.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					startImport();
				}
			});
			bImport.setBounds(398, 12, 89, 23);
		}
		return bImport;
	}
	
	/**
	 * On approval, the chosen file's entries replace the table contents and are written straight
	 * to the device; a cancelled chooser changes nothing.
	 */
	public void startImport(){
		try {
			String ret = "";
			JFileChooser chooser = new JFileChooser();
			chooser.setCurrentDirectory(new File("" + File.separator));
			chooser.setDialogTitle("Datei wählen");
			chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
			chooser.addChoosableFileFilter(new CSVFileFilter());
			chooser.setDialogType(JFileChooser.OPEN_DIALOG);
			int returnVal = chooser.showOpenDialog(this);
			if (returnVal == JFileChooser.APPROVE_OPTION) {
				ret = chooser.getSelectedFile().getAbsolutePath();
				if (ret != null) {
					ArrayList<TimerData> list = 
						ProgramFileReader.readFile(chooser.getSelectedFile());
					this.model.reload(list);
					this.write(list);
				}
			}
			chooser.setVisible(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * One writer per entry, all handed together to BasicReader with this dialog as their
	 * listeners.
	 */
	public void write(ArrayList<TimerData> list){
		ArrayList<BasicReader> doDoList = new ArrayList<BasicReader>();
		EABoxTimerWriter eaBoxTimerWriter = null;
		for (TimerData timerData : list) {
			eaBoxTimerWriter = new EABoxTimerWriter(this.device,timerData);
			doDoList.add(eaBoxTimerWriter);
		}
		BasicReader.startReader(this,this,this,doDoList);
	}

	public void isReady(Object object) throws Exception {
	}
	
	/**
	 * Uses an open dialog to pick the target; the table writes itself to the chosen path.
	 */
	public void exportFile() {
		try {
			String ret = "";
			JFileChooser chooser = new JFileChooser();
			chooser.setCurrentDirectory(new File("" + File.separator));
			chooser.setDialogTitle("Datei wählen");
			chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
			chooser.addChoosableFileFilter(new CSVFileFilter());
			chooser.setDialogType(JFileChooser.OPEN_DIALOG);
			int returnVal = chooser.showOpenDialog(this);
			if (returnVal == JFileChooser.APPROVE_OPTION) {
				ret = chooser.getSelectedFile().getAbsolutePath();
				if (ret != null) {
					this.jTable1.writeFile(ret);
				}
			}
			chooser.setVisible(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
