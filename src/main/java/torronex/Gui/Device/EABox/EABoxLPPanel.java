/*
 * Displays the device's data rows in a table with a text log below it, in a vertical split, and
 * starts reads on the device. The "read" button passes the from/till dates as epoch milliseconds
 * to device.readLP, and the "block read" button calls the overload without a range. Both register
 * this panel as the device's write and error listener and then disable the owning panel. The
 * device answers through dataChanged with a type code: type 10 rebuilds the table from
 * device.eaBoxData(), and type 14 appends device.lastEABoxData() to the existing model. The
 * three-argument constructor builds nothing, so initComponents must be called before the panel is
 * shown.
 */
package torronex.Gui.Device.EABox;

import torronex.DataRow;
import torronex.Device.EABox.EABoxDevice;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.IHasTable;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Common.MyCalendar.MyDateField;
import torronex.Gui.Common.SaveableJTable;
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
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

public class EABoxLPPanel extends DeviceSubPanel implements IHasTable, ErrorListener, WriteListener, ReceiveListener, DataChangeListener
{

    /**
     * Loaded once per class and shared by all instances; supplies every label except the cancel
     * button's.
     */
    static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.EABox.Res");

    MainFrame frame = null;
    EABoxDevice device = null;
    JScrollPane jScrollPane1 = new JScrollPane();

    private JInfoPanel infoPanel;
    /**
     * Replaced by new LPTable(true) in initComponents before jbInit adds it, so this default
     * instance is laid out only by the no-argument constructor.
     */
    LPTable jTable1 = new LPTable();
    JButton jBRead = new JButton();

    ArrayList<DataRow> list = new ArrayList<>();
    /**
     * Stays null until the first type 10 or 14 notification; dataChanged uses that null check to
     * choose between building the table and appending to it.
     */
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
    MyDateField jFTFrom = new MyDateField();
    MyDateField jFTTill = new MyDateField();
    JLabel jLabel1 = new JLabel();
    JLabel jLabel2 = new JLabel();
    JButton jBReadBlock = new JButton();
    /**
     * Set when a block read starts and cleared at the end of every dataChanged call, whatever the
     * type.
     */
    public boolean readBlock = false;

    /**
     * Builds the layout at once but leaves device unset, so nothing that calls the device can run
     * on an instance made this way.
     */
    public EABoxLPPanel()
    {
        try
        {
            jbInit();
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
    }

    /**
     * Only stores references; the components are created and laid out later by initComponents.
     */
    public EABoxLPPanel(MainFrame frame, BasicMainPanel panel, EABoxDevice device)
    {
        super(frame, panel, device);
        this.device = device;
    }

    /**
     * The table and date fields are recreated with their configured constructors before jbInit, so
     * jbInit adds these instances and not the field defaults. The change listener is registered
     * even if layout throws.
     */
    public void initComponents()
    {
        jTable1 = new LPTable(true);
        jFTFrom = new MyDateField(3);
        jFTTill = new MyDateField(3, true);
        try
        {
            jbInit();
            initTime();
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
        device.addChangeListener(this);
    }


    public String getPanelName()
    {
        return res.getString("lastprofil");
    }

    /**
     * Presets the range from yesterday's midnight to now: at 14:35 the fields get 00:00:00 of the
     * previous day and 14:35 today. Milliseconds are not cleared. The scroll bar maximum of 1000
     * matches the setValue(1000) in createTable.
     */
    public void initTime()
    {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.SECOND,0);
        c.set(Calendar.MINUTE,0);
        c.set(Calendar.HOUR_OF_DAY,0);
        c.add(Calendar.DAY_OF_YEAR,-1);
        jFTFrom.setDate(c.getTime());
        jFTTill.setDate(new Date(System.currentTimeMillis()));
        jScrollPane1.getVerticalScrollBar().setMaximum(1000);
        validate();
    }

    public void init()
    {
    }

    public void save()
    {

    }

    public void removeListener()
    {
        if (device != null)
        {
            device.removeChangeListener(this);
        }
    }

    /**
     * With no model yet, type 10 or 14 builds the table; afterwards, 14 appends and 10 rebuilds.
     * Any other type only re-enables the owning panel, which a read start disabled.
     */
    public void dataChanged(Object source, int type)
    {
        init();
        panel.setActive();
        if ((model == null) && ((type == 10) || (type == 14)))
        {
            createTable();
        }
        else if (type == 14)
        {
            model.addRows(device.lastEABoxData());
        }
        else if (type == 10)
        {
            createTable();
        }
        readBlock = false;
    }

    /**
     * Replaces the model wholesale with the device's current list and scrolls to the bottom. It
     * also re-enables the read button.
     */
    protected void createTable()
    {
        list = device.eaBoxData();
        model = new LPTableModel(list);
        jTable1.invalidate();
        jTable1.setModel(model);
        jTable1.initColumnSizes();
        jTable1.validate();
        jBRead.setEnabled(true);
        jScrollPane1.getVerticalScrollBar().setValue(1000);
    }

    /**
     * Bytes are decoded with the platform default charset and written to the log.
     */
    public void receive(byte[] data)
    {
        write(this, new String(data));
    }

    public void writeError(Object source, int type, String text)
    {
        write(this, type + " " + text + "\r\n");
    }

    /**
     * Text whose source is an IPortReader is dropped; text from any other source goes to the info
     * panel, and exceptions from the panel are only printed.
     */
    public void write(Object source, String text)
    {
        if (source instanceof IPortReader)
        {}
        else
        {
            try
            {
                infoPanel.write(text);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Covers only the two read buttons; the cancel button stays enabled so a running read can be
     * stopped.
     */
    public void setInActive()
    {
        jBRead.setEnabled(false);
        jBReadBlock.setEnabled(false);
    }

    public void setActive()
    {
        jBRead.setEnabled(true);
        jBReadBlock.setEnabled(true);
    }

    /**
     * jPanel1 has a null layout, so each of its controls needs explicit bounds; together they span
     * x 5 to 784 in a 28-pixel-high strip. The divider starts at 400 pixels until the first
     * resize.
     */
    private void jbInit() throws Exception
    {
        setLayout(borderLayout4);
        jBRead.setBounds(new Rectangle(392, 7, 121, 19));
        jBRead.setText(res.getString("lesen"));
        jBRead.addActionListener(new MSLLPPanel_jBRead_actionAdapter(this));
        jPanel1.setLayout(null);
        jPanel1.setBorder(BorderFactory.createEtchedBorder());
        jPanel1.setPreferredSize(new Dimension(1,28));
        jPanel2.setBorder(BorderFactory.createEtchedBorder());
        jPanel2.setLayout(borderLayout1);
        jPanel3.setLayout(borderLayout2);
        jPanel4.setLayout(borderLayout3);
        jSplitPane1.setOrientation(JSplitPane.VERTICAL_SPLIT);
        addComponentListener(new EABoxLPPanel_this_componentAdapter(this));
        jLabel1.setText(res.getString("von"));
        jLabel1.setBounds(new Rectangle(5, 9, 43, 14));
        jLabel2.setText(res.getString("bis"));
        jLabel2.setBounds(new Rectangle(192, 8, 36, 16));
        jBReadBlock.setBounds(new Rectangle(539, 7, 127, 19));
        jBReadBlock.setText(res.getString("block_lesen"));
        jBReadBlock.addActionListener(new EABoxLPPanel_jBReadBlock_actionAdapter(this));
        jFTTill.setBounds(new Rectangle(230, 7, 139, 18));
        jFTFrom.setBounds(new Rectangle(47, 7, 139, 18));
        jPanel4.add(jPanel1, BorderLayout.NORTH);
        jPanel2.add(jScrollPane1, BorderLayout.CENTER);
        jScrollPane1.setViewportView(jTable1);
        add(jSplitPane1, BorderLayout.CENTER);
        jSplitPane1.add(jPanel3, JSplitPane.BOTTOM);

        infoPanel = JInfoPanel.create();

        jPanel3.add(infoPanel, BorderLayout.CENTER);
        jSplitPane1.add(jPanel4,JSplitPane.TOP);
        jPanel4.add(jPanel2, BorderLayout.CENTER);
        jPanel1.add(jLabel1, null);
        jPanel1.add(jFTFrom, null);
        jPanel1.add(jLabel2, null);
        jPanel1.add(jFTTill, null);
        jPanel1.add(jBRead, null);
        jPanel1.add(jBReadBlock);

        abbrechenButton = new JButton();
        abbrechenButton.addActionListener(new AbbrechenButtonActionListener());
        abbrechenButton.setText("Abbrechen");
        abbrechenButton.setBounds(691,7,93,19);
        jPanel1.add(abbrechenButton);
        jSplitPane1.setDividerLocation(400);
    }

    /**
     * Both date fields must return a non-null Date. Listeners are set before readLP so output
     * produced during the read reaches this panel.
     */
    public void jBRead_actionPerformed(ActionEvent e)
    {
        Date date = null;
        long from = 0;
        long till = 0;
        date = jFTFrom.getDate();
        from = date.getTime();
        date = jFTTill.getDate();
        till = date.getTime();
        device.setWriteListener(this);
        device.setErrorListener(this);
        device.readLP(from, till, this, this);
        panel.setInActive();
    }

    /**
     * Every resize moves the divider to 80% of the split height, so the table keeps the larger
     * share.
     */
    public void this_componentResized(ComponentEvent e)
    {
        jSplitPane1.setDividerLocation(0.8);
    }

    /**
     * Starts a read without a date range and sets readBlock until the next dataChanged.
     */
    public void jBReadBlock_actionPerformed(ActionEvent e)
    {
        readBlock = true;
        device.setWriteListener(this);
        device.setErrorListener(this);
        device.readLP(this, this);
        panel.setInActive();
    }

    /**
     * Invoked by the cancel button; the device decides how a running read stops.
     */
    public void breakReading()
    {
        device.breakReading();
    }

    /**
     * Created and positioned in jbInit at x 691, to the right of the block-read button.
     */
    private JButton abbrechenButton;

    @Override
    public SaveableJTable getSaveableJTable() {
        return jTable1;
    }

    private class AbbrechenButtonActionListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            breakReading();
        }
    }
}
