/*
 * Load-profile sub-panel where the user picks a start time and presses read, and the device then
 * reads the profile from that time on. When the device later reports a change of type CHANGE_LP,
 * the table is rebuilt from device.zemData(). The layout is a vertical split pane: the top holds a
 * control bar (read button, start field) above a scrolling table, and the bottom holds an info
 * panel for messages. The panel registers as the device's change listener in initComponents. It
 * registers as the write and error listener only when a read starts.
 */
package torronex.Gui.Device.ZEM;

import torronex.Device.ZEM.ZEMData;
import torronex.Device.ZEM.ZEMDevice;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.MainFrame;
import torronex.IPortReader;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.ReceiveListener;
import torronex.Tools.WriteListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.text.DateFormatter;

public class ZEMLPPanel extends DeviceSubPanel implements ErrorListener, WriteListener, ReceiveListener, DataChangeListener {
    private JInfoPanel infoPanel;
    MainFrame frame = null;
    ZEMDevice device = null;
    JScrollPane jScrollPane1 = new JScrollPane();
    /**
     * Replaced by LPTable(true) in initComponents before jbInit places it in the scroll pane.
     */
    LPTable jTableLP = new LPTable();
    JButton jBRead = new JButton();
    ArrayList<ZEMData> list = new ArrayList<ZEMData>();
    LPTableModel model = null;
    JPanel jPanel1 = new JPanel();
    JPanel jPanel2 = new JPanel();
    BorderLayout borderLayout1 = new BorderLayout();
    JPanel jPanel3 = new JPanel();
    BorderLayout borderLayout2 = new BorderLayout();
    JPanel jPanel4 = new JPanel();
    BorderLayout borderLayout3 = new BorderLayout();
    JSplitPane jSplitPane1 = new JSplitPane();
    BorderLayout borderLayout4 = new BorderLayout();
    /**
     * Also replaced in initComponents, by a field whose formatter uses day.month.year hour:minute
     * with no seconds.
     */
    JFormattedTextField jFTFrom = new JFormattedTextField();
    JLabel jLabel1 = new JLabel();
    static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.ZEM.Res");
    /**
     * When true, write also shows messages whose source is an IPortReader.
     */
    public boolean readBlock = false;

    //Construct the panel
    public ZEMLPPanel() {
        try { jbInit(); } catch (Exception e) { e.printStackTrace(); }
    }

    public ZEMLPPanel(MainFrame frame, BasicMainPanel panel, ZEMDevice device) {
        super(frame, panel, device);
        this.device = device;
    }

    public void initComponents(){
        // Table and start field are replaced first, because jbInit adds whichever instances the
        // fields hold at that moment.
        jTableLP = new LPTable(true);
        device = device;
        DateFormat format = new SimpleDateFormat("dd.MM.yyyy HH:mm");
        DateFormatter df = new DateFormatter(format);
        jFTFrom = new JFormattedTextField (df);
        try {
            jbInit();
            initTime();
            // The listener is added after the layout and start time are ready, so a CHANGE_LP
            // event finds a built table.
            device.addChangeListener(this);
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    public String getPanelName(){
        return res.getString("lastprofil");
    }

    public void initTime(){
        // Moves to midnight at the start of the previous day: if it is now 14:30 on day N, the
        // start becomes 00:00 on day N-1.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.SECOND,0);
        c.set(Calendar.MINUTE,0);
        c.set(Calendar.HOUR_OF_DAY,0);
        c.add(Calendar.DAY_OF_YEAR,-1);
        jFTFrom.setValue(c.getTime());
        // createTable and createEmtyTable later set the vertical scroll value to 1000 to move the
        // view toward the last rows.
        jScrollPane1.getVerticalScrollBar().setMaximum(1000);
        validate();
    }

    /**
     * There is nothing to reload or store here; the table changes only through createTable.
     */
    public void init(){
    }

    public void save(){
    }

    public void removeListener(){
        if(device != null)
            device.removeChangeListener(this);
    }

    public void dataChanged(Object source, int type) {
        init();
        // The parent panel is re-enabled for every change type, but only CHANGE_LP rebuilds the
        // table.
        panel.setActive();
        if(type == ZEMDevice.CHANGE_LP)
            createTable();
    }

    protected void createTable(){
        // A new model wraps whatever list the device now holds, replacing the previous rows.
        list = device.zemData();
        model = new LPTableModel(list);
        jTableLP.invalidate();
        jTableLP.setModel(model);
        // Column sizes are applied after setModel so that they act on the columns of the new
        // model.
        jTableLP.initColumnSizes();
        jTableLP.validate();
        jBRead.setEnabled(true);
        jScrollPane1.getVerticalScrollBar().setValue(1000);
    }

    protected void createEmtyTable(){
        // Same steps as createTable, but with a new empty list, so the table shows no rows.
        list = new ArrayList<ZEMData>();
        model = new LPTableModel(list);
        jTableLP.invalidate();
        jTableLP.setModel(model);
        jTableLP.initColumnSizes();
        jTableLP.validate();
        jBRead.setEnabled(true);
        jScrollPane1.getVerticalScrollBar().setValue(1000);
    }

    public void receive(byte[] data) {

        // The received bytes are decoded with the platform default charset and written with this
        // panel as source, so they pass the write filter.
        write(this, new String(data));
    }

    public void writeError(Object source, int type, String text) {
        // Formats the message as the type, a space, the text and CRLF; for example, type 3 with
        // text "timeout" becomes "3 timeout\r\n".
        write(this, type + " " + text + "\r\n");
    }

    public void write(Object source, String s){
        // A message is shown when readBlock is set or its source is not an IPortReader; errors
        // from the info panel are printed, not passed on.
        if(readBlock || source instanceof IPortReader == false)
            try{
                infoPanel.write(s);
            }
            catch(Exception ex){
                ex.printStackTrace();
            }

    }


    public void setInActive(){
        jBRead.setEnabled(false);
    }

    public void setActive(){
        jBRead.setEnabled(true);
    }

    private void jbInit() throws Exception {
        // The start field and label in the control bar use fixed pixel bounds because that bar has
        // a null layout and a fixed height of 30.
        this.setLayout(borderLayout4);
        jBRead.setBounds(new Rectangle(197, 6, 121, 19));
        jBRead.setText(res.getString("lesen"));
        jBRead.addActionListener(new ZEMLPPanel_jBRead_actionAdapter(this));
        jPanel1.setLayout(null);
        jPanel1.setBorder(BorderFactory.createEtchedBorder());
        jPanel1.setPreferredSize(new Dimension(1, 30));
        jPanel2.setBorder(BorderFactory.createEtchedBorder());
        jPanel2.setLayout(borderLayout1);
        jPanel3.setLayout(borderLayout2);
        jPanel4.setLayout(borderLayout3);
        jSplitPane1.setOrientation(JSplitPane.VERTICAL_SPLIT);
        // On each resize the split divider is reset to 80% of the height.
        this.addComponentListener(new ZEMLPPanel_this_componentAdapter(this));
        jLabel1.setText(res.getString("ab"));
        jLabel1.setBounds(new Rectangle(29, 8, 32, 14));
        jFTFrom.setBounds(new Rectangle(67, 6, 105, 18));
        jPanel4.add(jPanel1, BorderLayout.NORTH);
        jPanel2.add(jScrollPane1, BorderLayout.CENTER);
        jScrollPane1.getViewport().add(jTableLP);
        this.add(jSplitPane1,BorderLayout.CENTER);
        jSplitPane1.add(jPanel3, "bottom");
        infoPanel = JInfoPanel.create();
        jPanel3.add(infoPanel,BorderLayout.CENTER);
        jSplitPane1.add(jPanel4,"top");
        jPanel4.add(jPanel2,BorderLayout.CENTER);
        jPanel1.add(jBRead, null);
        jPanel1.add(jFTFrom, null);
        jPanel1.add(jLabel1, null);

        // This 400-pixel divider position holds only until the first resize event.
        jSplitPane1.setDividerLocation(400);
    }

    public void jBRead_actionPerformed(ActionEvent e) {
        model = null;
        Date d = null;
        // The start time is read from the formatted field's current value as a Date.
        d = (Date)jFTFrom.getValue();
        long from = d.getTime();
        // Both listeners are set before readLP, so progress and error messages from the read reach
        // this panel's info area.
        device.setWriteListener(this);
        device.setErrorListener(this);
        device.readLP(from);
        // The parent panel stays disabled until a change event re-enables it.
        panel.setInActive();
    }

    public void this_componentResized(ComponentEvent e) {
        // A proportional divider location only works once the split pane has a size, which is the
        // case inside a resize event.
        jSplitPane1.setDividerLocation(0.8);
    }

}
