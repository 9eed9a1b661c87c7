/*
 * Shows an MSL3 device's program rows in an editable table, loads them from a program file, and
 * reads them from or writes them to the device. After construction, initComponents must run: it
 * builds the widgets, attaches a ProgramTableModel over device.programRows(), loads the stored
 * program file and registers the panel as a device change listener. Transfers run through
 * BasicReader, which calls back isReady, writeError and write. The Lesen and Schreiben buttons are
 * disabled while a transfer runs and re-enabled by those callbacks or by dataChanged. Enter, focus
 * loss and the Auswahl dialog each store the path field as the device's program file and reload
 * the table from it.
 */
package torronex.Gui.Device.MSL3.MRE;

import torronex.Device.Common.BasicReader;
import torronex.Device.MSL3.MSL3Device;
import torronex.Device.MSL3.Reader.MSL3ProgramDataReader;
import torronex.Device.MSL3.Writer.MSL3ProgramDataWriter;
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

public class MSL3ProgramPanel extends DeviceSubPanel implements DataChangeListener,ErrorListener,WriteListener,ReadyListener{
    
    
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
    MSL3Device device = null;
    ProgramTable table = null;
    
    /**
     * Path of the file most recently read into the device; focus loss compares the field against
     * it, ignoring case, so leaving the field does not re-read the same file.
     */
    String lastFileName = "";
    
    /**
     * Builds only the widget layout; device and table stay null here, so nothing that touches them
     * is ready.
     */
    public MSL3ProgramPanel() {
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    
    /**
     * Stores the device but builds no widgets; initComponents has to be called before the panel is
     * shown or used.
     */
    public MSL3ProgramPanel(MainFrame frame,BasicMainPanel parent,MSL3Device device){
    	super(frame,parent,device);
    	this.device=device;
    
    }
    
    
    
    /**
     * Order matters: jbInit creates scrollPane_1 and jTFFile, which initTable and init use. An
     * exception is only printed and skips the later steps, including the listener registration.
     */
    public void initComponents(){
        try {
            jbInit();
            
            initTable();
            init();
            device.addChangeListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    
    /**
     * The model keeps the list returned by device.programRows() and reads its rows from that list.
     */
    public void initTable(){
        ProgramTableModel model = new ProgramTableModel(device);
        table = new ProgramTable();
        table.setModel(model);
        scrollPane_1.getViewport().add(table);
    }
    
    public String getPanelName(){
        return "Programmdaten";
    }
    
    
    /**
     * A null stored file name becomes an empty field. The program is read only when the file
     * exists, but the table is reloaded either way. lastFileName is set before the read, so a
     * failing read still counts as the last file.
     */
    public void init(){
        String name = device.getProgramFile();
        if(name==null)
            name="";
        jTFFile.setText(name);
        if(name.length()>0 && new File(name).exists()){
            try {
                lastFileName = name;
                device.readProgram();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        table.reload();
        validate();
    }
    
    
    /**
     * Copies the path field into the device's settings and persists them; any exception is only
     * printed.
     */
    public void save(){
        try {
            device.setProgramFile(jTFFile.getText());
            device.save();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Undoes the listener registration made in initComponents; a null device is skipped.
     */
    public void removeListener(){
        if(device!=null)
            device.removeChangeListener(this);
    }
    
    /**
     * Every event re-enables the Lesen and Schreiben buttons, including the error event and types
     * that are otherwise ignored.
     */
    public void dataChanged(Object source,int type){
        // 9999: error message, 3433: program data read
        if(type==9999){
            // The error marker reaches the info panel only when the source is not an IPortReader
            // (see write).
            write(source,"\r\nERROR");
        }else
            if(type==MSL3Device.CHANGE_PROGRAM_DATA){
                table.reload();
                this.validate();
            }
        setActive();
    }
    
    
    /**
     * Layout: the info panel goes south (100 px high), the table scroll pane in the centre, and a
     * button strip north.
     */
    private void jbInit() throws Exception {
        this.setPreferredSize(new Dimension(668, 400));
        this.setLayout(new BorderLayout());
        this.setMinimumSize(new Dimension(0, 0));
        panel = new JPanel();
        panel.setLayout(new BorderLayout());
        panel.setPreferredSize(new Dimension(0, 100));
        this.add(panel, BorderLayout.SOUTH);
        infoPanel = JInfoPanel.create();
        panel.add(infoPanel, BorderLayout.CENTER);
        panel_1 = new JPanel();
        panel_1.setLayout(new BorderLayout());
        this.add(panel_1, BorderLayout.CENTER);
        scrollPane_1 = new JScrollPane();
        panel_1.add(scrollPane_1, BorderLayout.CENTER);
        panel_2 = new JPanel();
        panel_2.setPreferredSize(new Dimension(0, 100));
        // With a null layout, each child needs setBounds or it gets zero size and stays invisible.
        panel_2.setLayout(null);
        this.add(panel_2, BorderLayout.NORTH);
        lesenButton = new JButton();
        lesenButton.setBounds(321,67,93,23);
        panel_2.add(lesenButton);
        lesenButton.addActionListener(new DataLesenButtonActionListener());
        lesenButton.setText("Lesen");
        schreibenButton = new JButton();
        schreibenButton.setBounds(430,67,93,23);
        panel_2.add(schreibenButton);
        schreibenButton.addActionListener(new DataSchreibenButtonActionListener());
        schreibenButton.setText("Schreiben");
        dateiLabel = new JLabel();
        dateiLabel.setText("Datei:");
        dateiLabel.setBounds(10,7,104,14);
        panel_2.add(dateiLabel);
        jTFFile = new MyTextField();
        jTFFile.addKeyListener(new JTFFileKeyListener());
        jTFFile.addFocusListener(new JTFFileFocusListener());
        jTFFile.setBounds(58,5,356,19);
        panel_2.add(jTFFile);
        auswahlButton = new JButton();
        auswahlButton.addActionListener(new AuswahlButtonActionListener());
        auswahlButton.setText("Auswahl");
        auswahlButton.setBounds(430,3,93,23);
        panel_2.add(auswahlButton);
        dateiSchreibenButton = new JButton();
        dateiSchreibenButton.addActionListener(new DateiSchreibenButtonActionListener());
        dateiSchreibenButton.setText("Datei Schreiben"); 
        dateiSchreibenButton.setBounds(10,33,163,23);
        panel_2.add(dateiSchreibenButton);
        entfernenButton = new JButton();
        entfernenButton.addActionListener(new EntfernenButtonActionListener());
        entfernenButton.setText("Entfernen");
        entfernenButton.setBounds(137,67,93,23);
        panel_2.add(entfernenButton);
    }
    
    /**
     * Disables only the device transfer buttons; the file and remove buttons stay usable during a
     * transfer.
     */
    public void setInActive(){
        lesenButton.setEnabled(false);
        schreibenButton.setEnabled(false);
    }
    
    public void setActive(){
        lesenButton.setEnabled(true);
        schreibenButton.setEnabled(true);
    }
    
    
    
    
    /**
     * The buttons are disabled before the reader starts; isReady or writeError enables them again.
     */
    public void readData(){
        setInActive();
        MSL3ProgramDataReader reader = new MSL3ProgramDataReader(device);
        BasicReader.startReader(this,this,reader);
    }
    
    /**
     * Saves the path first, then creates writers at row offsets 0, 20, 40 and so on. For example,
     * 45 rows give three writers, starting at 0, 20 and 40. With no rows nothing starts, and the
     * buttons stay enabled.
     */
    public void writeData(){
    	save();
        ArrayList<BasicReader> ls = new ArrayList<BasicReader>();
        MSL3ProgramDataWriter writer = null;
        // one writer per block of 20 program rows
        for(int i=0;i<device.programRows().size();){
            writer = new MSL3ProgramDataWriter(device,i);
            i+=20;
            ls.add(writer);
        }
        if(ls.size()>0){
            BasicReader.startReader(this,this,this,ls);
            setInActive();
        }
    }
    
    
    
    /**
     * Completion callback: re-enables the transfer buttons and logs READY.
     */
    public void isReady(Object source){
        setActive();
        write(source,"READY\r\n");
    }
    
    public void writeError(Object source,int type,String message) {
        write(source,message);
        setActive();
    }

    /**
     * Text from IPortReader sources is dropped; text from any other source goes to the info panel.
     */
    public void write(Object source,String text){
        if(!(source instanceof IPortReader))
            infoPanel.write(text);
    }
    
    
    /**
     * The chooser opens in the folder of the current path if that file exists, else in ".". A name
     * with no dot anywhere gets ".txt" appended, so "prog" becomes "prog.txt". A cancelled or
     * empty choice changes nothing; otherwise the file is read into the device and the table
     * reloaded.
     */
    public void selectFile(){
        String root = ".";
        if(jTFFile.getText()!=null && jTFFile.getText().length()>0){
            File r = new File(jTFFile.getText());
            if(r.exists())
                root = r.getAbsoluteFile().getParentFile().getAbsolutePath();
        }
        String name = Toolbox.selectFile(frame,root);
        if(name!=null && name.length()>0){
            if(name.indexOf(".")<0)
                name+=".txt";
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
     * A non-empty path is stored as an absolute path and the settings saved. saveProgram runs even
     * when the field is empty, using whatever program file the device already holds.
     */
    public void saveFile(){
        try {
            if(jTFFile.getText()!=null && jTFFile.getText().length()>0){
                File r = new File(jTFFile.getText());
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
    
    private class EntfernenButtonActionListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            // Removes the selected rows from the model only; the device gets them again only
            // through Schreiben.
            table.remove();
        }
    }
    
    private class JTFFileKeyListener extends KeyAdapter {
        public void keyReleased(KeyEvent e) {
            // Enter reads the file without checking that it exists, unlike focus loss; a failed
            // read is only printed, and the table is reloaded anyway.
            if (e.getKeyCode()==KeyEvent.VK_ENTER && jTFFile.getText().length()>0) {
                device.setProgramFile(jTFFile.getText());
                try {
                    lastFileName = jTFFile.getText();
                    device.readProgram();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                table.reload();
            }
        }
    }
    
    private class JTFFileFocusListener extends FocusAdapter {
        public void focusLost(FocusEvent e) {
            // Re-reads only when the path is non-empty, differs from lastFileName ignoring case,
            // and names an existing file.
            if(jTFFile.getText().length()>0 && !jTFFile.getText().equalsIgnoreCase(lastFileName) && new File(jTFFile.getText()).exists()){
                device.setProgramFile(jTFFile.getText());
                try {
                    lastFileName = jTFFile.getText();
                    device.readProgram();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                table.reload();
            }
        }
    }
}
