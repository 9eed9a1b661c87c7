/*
 * Base panel for exporting data from a group of panels to the clipboard, an Excel workbook or a
 * text or CSV file. All instances share one static list, and every export walks that list in
 * insertion order, asking each panel for its data. The format is signalled by setting the fields
 * type, delemiter1 and delemiter2 before getAllData is called. getAllData returns an empty string
 * here. A right-click popup started by initPopup sends the copy and save commands through
 * actionPerformed. Status text goes to write, which prints it to standard output.
 */
package torronex.Gui.Device.OptoLog;

import torronex.Device.OptoLog.OptoLogDevice;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.RTFileFilter;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.MainFrame;
import torronex.Tools.InitPara;

import torronex.Tools.Toolbox;

import java.awt.Component;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

import jxl.Workbook;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

public class SaveValuesPanel extends DeviceSubPanel implements ClipboardOwner,ActionListener {
    public static final int STR = 1;
    public static final int EXCEL = 2;

    /**
     * Per-panel export state. paraToString and writeExcelFile set these before calling getAllData,
     * so getAllData can tell which format is being asked for.
     */
    String text = "", delemiter1 = "", delemiter2 = "";
    int type = 0;
    /**
     * Static, so one workbook is shared by every panel. saveToFile creates it before
     * writeExcelFile runs, which lets each panel's EXCEL pass reach the same file.
     */
    static WritableWorkbook workbook = null;
    static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.OptoLog.Res");
    public JPopupMenu popUpMenu=null;
	/**
	 * Shared by all instances and filled only through addPanelToList. Its order sets the order of
	 * blocks in every export.
	 */
	public static ArrayList<SaveValuesPanel> list=new ArrayList<SaveValuesPanel>();

    public SaveValuesPanel(MainFrame frame, BasicMainPanel parentPanel, OptoLogDevice device) {
        super(frame, parentPanel, device);
    }
    /**
     * The constructor does not call this, so a panel has no popup until initPopup is called.
     */
    public void initPopup(){
    	popUpMenu=new JPopupMenu();
		JMenuItem m1=new JMenuItem("Kopieren");
		m1.setActionCommand("copy");
		m1.addActionListener(this);
		JMenuItem m2=new JMenuItem("Speichern");
		m2.addActionListener(this);
		m2.setActionCommand("save");

		popUpMenu.add(m1);
		popUpMenu.add(m2);
		this.add(popUpMenu);

		this.addMouseListener(new MouseAdapter(){
			public void mousePressed(MouseEvent e) {
				// Only presses that include the right mouse button open the menu; other buttons
				// are ignored.
				if ((e.getModifiers()&MouseEvent.BUTTON3_MASK)==MouseEvent.BUTTON3_MASK){
					//<<rechte Maustaste>>
					popUpMenu.show((Component)e.getSource(),e.getX(),e.getY());
				}
			}
		});
    }
    @Override
    public String getPanelName() {
        return null;
    }

    @Override
    public void init() {
    }

    @Override
    public void initComponents() {
    }

    @Override
    public void removeListener() {
    }

    @Override
    public void save() {
    }

    @Override
    public void setActive() {
    }

    @Override
    public void setInActive() {
    }

    @Override
    public void dataChanged(Object source, int type) {
    }

	public void write(Object source,String text){
		System.out.println(text);
	}
    /**
     * Tells every listed panel that saving has started, opens a save dialog at the directory
     * remembered in InitPara, stores the chosen directory back, and then picks the writer from the
     * file name.
     */
    public void saveToFile() {

		for (SaveValuesPanel panel : list){
			panel.write(this,"Daten werden gespeichert ...\n");
		}
		String root=".";
		InitPara p=InitPara.getInitPara(getClass().getCanonicalName());
		// Without an InitPara, or without the key, the dialog starts in the working directory ".".
		if (p!=null){
			root=p.getString("SAVE_FILE_ROOT");
			if (root==null)
				root=".";
		}
		JFileChooser chooser = new JFileChooser(root);
		chooser.setDialogTitle("Speichern");
		RTFileFilter filter = new RTFileFilter();
		chooser.setFileFilter(filter);

		int returnVal = chooser.showSaveDialog(this);
		if(returnVal == JFileChooser.APPROVE_OPTION) {
			// p is used here even when no InitPara was found; the resulting exception is caught so
			// the export itself still runs.
			try {
				if (chooser.getSelectedFile().getParent()!=null){
					p.setValue("SAVE_FILE_ROOT",chooser.getSelectedFile().getParent());
					p.save();
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			try {
				// Tests for a dot anywhere in the whole path, not just in the file name:
				// "/home/u/data" gets ".xls" appended, but "/d.v1/data" goes to the other branch
				// and ends up as "/d.v1/data.csv" through writeFile.
				if (chooser.getSelectedFile().getAbsolutePath().toLowerCase().indexOf('.')<0){
					workbook = Workbook.createWorkbook(new File(chooser.getSelectedFile().getAbsolutePath()+".xls"));
					writeExcelFile();
					// The workbook must be written before it is closed, and only after
					// writeExcelFile has let every panel fill it.
					workbook.write();
					workbook.close();
				}else {
					if (chooser.getSelectedFile().getAbsolutePath().toLowerCase().endsWith(".xls")){
						workbook = Workbook.createWorkbook(new File(chooser.getSelectedFile().getAbsolutePath()));
						writeExcelFile();
						workbook.write();
						workbook.close();
					} else{
						writeFile(chooser.getSelectedFile().getAbsolutePath());
					}
				}
			} catch (WriteException e) {
				e.printStackTrace();
				JOptionPane.showMessageDialog(this, e.getMessage(), "Fehler", JOptionPane.ERROR_MESSAGE);
				return;
			} catch (IOException e) {
				e.printStackTrace();
				JOptionPane.showMessageDialog(this, e.getMessage(), "Fehler", JOptionPane.ERROR_MESSAGE);
				return;
			}
			// Sent only when writing did not throw; a failure is shown as an error instead.
			for (SaveValuesPanel panel : list){
				panel.write(this,"Daten gespeichert\n");
			}
		}
    }

	/**
	 * Forces the name to end in .csv unless it already ends in .csv or .txt. An existing extension
	 * is cut only if its dot comes after the last separator, so "out.dat" becomes "out.csv" and
	 * "a.b/out" becomes "a.b/out.csv". CSV uses ";" between fields and TXT uses a tab; rows end
	 * with "\r\n", and each panel's block is followed by one more "\r\n".
	 */
	protected void writeFile(String fileName) throws IOException {
		try {
	    	OutputStreamWriter f=null;
	    	String text = "";
	    	String t=null;
	    	String delemiter1 = "\t", delemiter2 = "\r\n";
	    	if(!fileName.toLowerCase().endsWith(".csv") && !fileName.toLowerCase().endsWith(".txt")){
	    		int i = fileName.lastIndexOf(".");
				if(i > 0 && i > fileName.lastIndexOf(File.separatorChar))
				fileName = fileName.substring(0, i );
				fileName = fileName+".csv";
	    	}
	    	f=Toolbox.getFileWriter(fileName);
	    	if(fileName.toLowerCase().endsWith(".csv") || fileName.toLowerCase().endsWith(".csv")){
	    		delemiter1 = ";";
	    	}
	    	for (SaveValuesPanel panel : list){
	    		f.write(panel.paraToString(delemiter1, delemiter2));
	    		f.write(delemiter2);
	    	}
	    	f.flush();
	    	f.close();
		} catch (Exception e) {
			// Rethrown unchanged, so an IOException reaches saveToFile's error dialog.
			throw e;
		}
	}
    /**
     * Stores the delimiters and the STR type on this panel, then keeps the result of getAllData in
     * text as well as returning it.
     */
    public String paraToString(String delemiter1,String delemiter2) {
        this.delemiter1 = delemiter1;
        this.delemiter2 = delemiter2;
        type = STR;
        text = getAllData();
        return text;
    }
    /**
     * Uses a tab between fields and "\n" between lines, with an extra "\n" after each panel's
     * block; this panel registers as clipboard owner.
     */
    public void copyToClipboard() {
        String text = "";
        Clipboard c = this.getToolkit().getSystemClipboard();
        for (SaveValuesPanel panel : list) {
        	text += panel.paraToString("\t", "\n");
        	text += "\n";
        }
        StringSelection s = new StringSelection(text);
        c.setContents(s, this);
    }
    /**
     * The return value of getAllData is ignored. In EXCEL mode the panels are expected to write
     * into the static workbook, so this must run between createWorkbook and workbook.write.
     */
    public void writeExcelFile() {

	    for (SaveValuesPanel panel : list) {
			panel.type = EXCEL;
			panel.getAllData();
		}

    }

    public String getAllData() {
        return "";
    }

    @Override
	public void lostOwnership(Clipboard clipboard, Transferable contents) {
	}
	/**
	 * No duplicate check: a panel added twice is exported twice.
	 */
	public void addPanelToList(SaveValuesPanel panel){
		list.add(panel);
	}
	@Override
	public void actionPerformed(ActionEvent e) {
		// The commands compared here are the action commands set in initPopup.
		String s=e.getActionCommand();
		if (s.equals("copy")){
			copyToClipboard();
		}else if (s.equals("save")){
			saveToFile();
		}
	}
}
