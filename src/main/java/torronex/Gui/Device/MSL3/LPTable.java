/*
 * JTable for MSL3 measurement rows with a right-click menu to copy, save, or export in FO format.
 * initPopup wires the menu items to actionPerformed through action commands. The FO export asks
 * for a target file, remembers its folder in InitPara, and hands the current model to an
 * ExportFOData thread. initColumnSizes sizes only the columns that exist when it is called.
 */
package torronex.Gui.Device.MSL3;

import torronex.Device.MSL3.MSL3Device;
import torronex.Gui.Common.FOFFileFilter;
import torronex.Gui.Common.SaveableJTable;
import torronex.Tools.InitPara;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.table.TableColumn;

public class LPTable extends SaveableJTable{
	MSL3Device device = null;

	private static final long serialVersionUID = -6993236158147369380L;

	public LPTable(MSL3Device device) {
		this.device = device;

	}

	public LPTable(MSL3Device device, boolean t){
		super(t);
		this.device = device;
	}
	
	public  void  initColumnSizes()
    {
        	// Resizing is off, so each column keeps its width and wide tables can scroll
        	// horizontally; the 35-pixel header height leaves room for two-line HTML headers.
        	setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        	JLabel   l=(JLabel)getTableHeader().getDefaultRenderer();
        	l.setPreferredSize(new Dimension(0,35));
            TableColumn   column   =   null;
            
            column = getColumnModel().getColumn(0);
            column.setPreferredWidth(120);
            column.setMinWidth(120);
           
            for (int i=1;i<getColumnModel().getColumnCount();i++){
                column = getColumnModel().getColumn(i);
                column.setPreferredWidth(80);
            }
        }
	
	public   void  initPopup(){
		popUpMenu = new JPopupMenu();
        JMenuItem m1 = new JMenuItem("Kopieren");
        m1.setActionCommand("copy");
        m1.addActionListener(this);
        JMenuItem m2 = new JMenuItem("Speichern");
        m2.addActionListener(this);
        m2.setActionCommand("save");
        JMenuItem m3 = new JMenuItem("Speichern im FO-Format");
        m3.addActionListener(this);
        m3.setActionCommand("savefo");
        popUpMenu.add(m1);
        popUpMenu.add(m2);
        popUpMenu.add(m3);
        (this).add(popUpMenu);
        
        addMouseListener(new MouseAdapter(){
            public  void  mousePressed(MouseEvent e){
                // Only a pressed right button (BUTTON3) opens the menu, at the click position.
                if((e.getModifiers() & InputEvent.BUTTON3_MASK)==InputEvent.BUTTON3_MASK)
                    popUpMenu.show((Component)e.getSource(),e.getX(),e.getY());
            }
        });
        
    }
    
    /**
     * Dispatches on the action commands set in initPopup; copy and save use the inherited
     * SaveableJTable methods.
     */
    public void actionPerformed(ActionEvent e){
        String s=e.getActionCommand();
        
        if(s.equals("copy")){
            copyToClipboard();
        }
        else if(s.equals("save")){
            saveToFile(); 
        }
        else if(s.equals("savefo"))
        {
            saveFOFile();
        }
    }
	
    public void saveFOFile(){
    	String root=".";
        // The chooser starts in the folder stored under SAVE_FILE_ROOT and falls back to the
        // current directory when there is no setting or no value.
        InitPara p = InitPara.getInitPara(getClass().getCanonicalName());
        if(p!=null)
        {
            root = p.getString("SAVE_FILE_ROOT");
            if(root==null) root=".";
        }
        
        JFileChooser chooser = new JFileChooser(root);
        chooser.setDialogTitle("Speichern");
        
        FOFFileFilter filter = new FOFFileFilter();
        chooser.setFileFilter(filter);
        int returnVal = chooser.showSaveDialog(this);

        if(returnVal == JFileChooser.APPROVE_OPTION)
        {
            // Any failure while storing the chosen folder is only printed, and the export still
            // runs.
            try{
                if(chooser.getSelectedFile().getParent()!=null)
                {
                    p.setValue("SAVE_FILE_ROOT",chooser.getSelectedFile().getParent());
                    p.save();
                }
            }
            catch(Exception e){
            	e.printStackTrace();
            }

            // The check looks for a dot anywhere in the path: "/data/run1" becomes
            // "/data/run1.fof", but "/data.v2/run1" is used as is.
            if (chooser.getSelectedFile().getAbsolutePath().toLowerCase().indexOf('.')<0){
            	writeFOFile(chooser.getSelectedFile().getAbsolutePath()+".fof");
            }
            else{
            	writeFOFile(chooser.getSelectedFile().getAbsolutePath());
            }
        }
    }
    
    /**
     * Returns at once, and the export reads the live model from its own thread.
     */
    public void writeFOFile(String fileName)
	{
        File file = new File(fileName);
        ExportFOData exportFOData = new ExportFOData(device, getModel(), file);
        exportFOData.start();
	}	
}
