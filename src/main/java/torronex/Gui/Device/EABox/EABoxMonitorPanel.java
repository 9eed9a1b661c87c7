/*
 * Edits eight minimum and eight maximum meter-count limits for an EABox device, plus a flag that
 * switches monitoring on. initComponents builds an absolute layout, collects the text fields into
 * two ordered lists and fills them from the device's arrays. save walks the same lists in the same
 * order and hands new arrays back to the device, so list position i is row "Nr. i+1" and array
 * index i. Messages reaching write or writeError go to the info panel unless their source is a
 * port reader.
 */
package torronex.Gui.Device.EABox;

import torronex.Device.EABox.EABoxDevice;
import torronex.Device.EABox.Reader.EABoxTempReader;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Common.MyTextField;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.MainFrame;
import torronex.IPortReader;
import torronex.Tools.ErrorListener;
import torronex.Tools.ReceiveListener;
import torronex.Tools.WriteListener;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class EABoxMonitorPanel extends DeviceSubPanel implements ErrorListener, WriteListener, ReceiveListener{

    private JInfoPanel infoPanel;
    private JCheckBox monitoringAktivCheckBox;
    private MyTextField jTFValueMax8;
    private MyTextField jTFValueMax7;
    private MyTextField jTFValueMax6;
    private MyTextField jTFValueMax5;
    private MyTextField jTFValueMax4;
    private MyTextField jTFValueMax3;
    private MyTextField jTFValueMax2;
    private MyTextField jTFValueMax1;
    static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.EABox.Res");
    /**
     * Source and target of the limit values: init reads them from it and save writes them back.
     * Only the three-argument constructor sets it.
     */
    EABoxDevice device = null;
    /**
     * Filled by initList in row order, so index 0 is row "Nr. 1" and matches index 0 of the
     * device's min and max arrays.
     */
    ArrayList<MyTextField>listMin = new ArrayList<MyTextField>();
    ArrayList<MyTextField>listMax = new ArrayList<MyTextField>();

    EABoxTempReader tempReader = null;
    int pause = 1;
    /**
     * Builds the layout only; no device is set and no values are loaded.
     */
    public EABoxMonitorPanel() {
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Only stores the device; layout and values come later, when initComponents runs.
     */
    public EABoxMonitorPanel(MainFrame main, BasicMainPanel panel,EABoxDevice _device) {
        super(main,panel,_device);
        this.device = _device;

    }

    @Override
    public void initComponents()
    {
        try {
            // The title is set before jbInit attaches this border to jPanel1.
            titledBorder1.setTitle("Min-Max Werte");
            titledBorder1.setTitleJustification(TitledBorder.CENTER);
            // The order matters: the max fields are created lazily by their getters inside jbInit,
            // so running initList first would put nulls into listMax, and init needs both lists
            // already filled.
            jbInit();
            initList();
            init();
        } catch (Exception e) {
                e.printStackTrace();
        }
    }

    @Override
    public void dataChanged(Object source, int id)
    {
        
    }

    /**
     * With the null layout a component without bounds has zero size, so the min fields become
     * visible only once their bounds are set here; the max fields get their bounds in their
     * getters.
     */
    public void initList()
    {
        listMin.add(jTFValueMin1);
        jTFValueMin1.setBounds(67, 24, 55, 21);
        listMin.add(jTFValueMin2);
        jTFValueMin2.setBounds(67, 55, 55, 21);
        listMin.add(jTFValueMin3);
        jTFValueMin3.setBounds(67, 85, 55, 21);
        listMin.add(jTFValueMin4);
        jTFValueMin4.setBounds(67, 116, 55, 21);
        listMin.add(jTFValueMin5);
        jTFValueMin5.setBounds(67, 146, 55, 21);
        listMin.add(jTFValueMin6);
        jTFValueMin6.setBounds(67, 177, 55, 21);
        listMin.add(jTFValueMin7);
        jTFValueMin7.setBounds(67, 207, 55, 21);
        listMin.add(jTFValueMin8);
        jTFValueMin8.setBounds(67, 238, 55, 21);

        listMax.add(jTFValueMax1);
        listMax.add(jTFValueMax2);
        listMax.add(jTFValueMax3);
        listMax.add(jTFValueMax4);
        listMax.add(jTFValueMax5);
        listMax.add(jTFValueMax6);
        listMax.add(jTFValueMax7);
        listMax.add(jTFValueMax8);
    }

    @Override
    public String getPanelName()
    {
        return "Monitoring";
    }





    private void jbInit() throws Exception {
        // Absolute positioning: every child needs explicit bounds to appear.
        this.setLayout(null);
        jPanel1.setBorder(titledBorder1);
        jPanel1.setLayout(null);
        jPanel1.setBounds(new Rectangle(22, 25, 257, 282));
        jLNr1.setText("Nr. 1: ");
        jLNr1.setBounds(12, 24, 48, 20);
        jLNr2.setText("Nr. 2:");
        jLNr2.setBounds(12, 55, 48, 20);
        jLNr3.setText("Nr. 3:");
        jLNr3.setBounds(12, 85, 48, 20);
        jLNr4.setText("Nr. 4:");
        jLNr4.setBounds(12, 116, 48, 20);
        jLNr5.setText("Nr. 5:");
        jLNr5.setBounds(12, 146, 48, 20);
        jLNr6.setText("Nr. 6:");
        jLNr6.setBounds(12, 177, 48, 20);
        jLNr7.setText("Nr. 7:");
        jLNr7.setBounds(12, 207, 48, 20);
        jLNr8.setText("Nr. 8:");
        jLNr8.setBounds(12, 238, 48, 20);
        // Adding order has no effect on placement, which comes from the bounds alone.
        jPanel1.add(jLNr1, null);
        jPanel1.add(jLNr8, null);
        jPanel1.add(jLNr2, null);
        jPanel1.add(jLNr3, null);
        jPanel1.add(jLNr4, null);
        jPanel1.add(jLNr5, null);
        jPanel1.add(jLNr6, null);
        jPanel1.add(jLNr7, null);


        jPanel1.add(jTFValueMin1, null);
        jPanel1.add(jTFValueMin2, null);
        jPanel1.add(jTFValueMin3, null);
        jPanel1.add(jTFValueMin4, null);
        jPanel1.add(jTFValueMin5, null);
        jPanel1.add(jTFValueMin6, null);
        jPanel1.add(jTFValueMin7, null);
        jPanel1.add(jTFValueMin8, null);
        this.add(jPanel1, null);
        jPanel1.add(getJTFValueMax1(), null);
        jPanel1.add(getJTFValueMax2(), null);
        jPanel1.add(getJTFValueMax3(), null);
        jPanel1.add(getJTFValueMax4(), null);
        jPanel1.add(getJTFValueMax5(), null);
        jPanel1.add(getJTFValueMax6(), null);
        jPanel1.add(getJTFValueMax7(), null);
        jPanel1.add(getJTFValueMax8(), null);
        this.add(getMonitoringAktivCheckBox(), null);
        this.add(getInfoPanel(), null);
    }

    /**
     * Shows each device value as decimal text: a min array starting {5, 9} puts "5" in row 1 and
     * "9" in row 2. Both device arrays need at least eight entries, or indexing throws
     * ArrayIndexOutOfBoundsException.
     */
    public void init()
    {
        int i = 0;

        for(MyTextField t : listMin)
        {
            t.setText(""+device.getMeterCountMin()[i]);
            i++;
        }
        i = 0;

        for(MyTextField t : listMax)
        {
            t.setText(""+device.getMeterCountMax()[i]);
            i++;
        }

        getMonitoringAktivCheckBox().setSelected(device.isMonitorMeterCount());
        // Lays out the panel again after its field contents have changed.
        this.validate();
    }

    /**
     * Any text that does not parse is stored as 0: fields "10", "" and "x" give 10, 0, 0. The
     * arrays hold eight entries, the same count as each list.
     */
    public void save()
    {
        int i = 0;
        int[] meterCount = new int[8];

        for(MyTextField t : listMin)
        {
            meterCount[i] = getInt(t.getText());
            i++;
        }

        device.setMeterCountMin(meterCount);

        i = 0;
        // A fresh array, so the one already passed to setMeterCountMin is not overwritten with the
        // max values.
        meterCount = new int[8];
        for(MyTextField t : listMax)
        {
            meterCount[i] = getInt(t.getText());
            i++;
        }

        device.setMeterCountMax(meterCount);
        device.setMonitorMeterCount(getMonitoringAktivCheckBox().isSelected());
    }

    /**
     * Any exception gives 0. That covers null, "", "3.5", " 12" (parseInt does not trim) and
     * "3000000000", which is out of int range. "-4" and "+4" parse normally.
     */
    public int getInt(String s)
    {
        int ret = 0;

        try
        {
            ret = Integer.parseInt(s);
        }catch(Exception exp)
        {

        }

        return ret;
    }

    @Override
    public void removeListener()
    {
    }

    /**
     * The type is ignored. The text goes through write, so port-reader sources are filtered out,
     * and then the owning panel is reactivated.
     */
    public void writeError(Object source, int type, String text)
    {
        write(source,text);
        panel.setActive();
    }


    int toogle = 0;
    /**
     * These initializers run during construction, right after super(...) returns and before the
     * constructor body, so jbInit finds them ready even though they are declared late in the
     * class.
     */
    JPanel jPanel1 = new JPanel();
    TitledBorder titledBorder1 = new TitledBorder("");
    JLabel jLNr1 = new JLabel();
    JLabel jLNr2 = new JLabel();
    JLabel jLNr3 = new JLabel();
    JLabel jLNr4 = new JLabel();
    JLabel jLNr5 = new JLabel();
    JLabel jLNr6 = new JLabel();
    JLabel jLNr7 = new JLabel();
    JLabel jLNr8 = new JLabel();
    MyTextField jTFValueMin1 = new MyTextField();
    MyTextField jTFValueMin2 = new MyTextField();
    MyTextField jTFValueMin3 = new MyTextField();
    MyTextField jTFValueMin4 = new MyTextField();
    MyTextField jTFValueMin5 = new MyTextField();
    MyTextField jTFValueMin6 = new MyTextField();
    MyTextField jTFValueMin7 = new MyTextField();
    MyTextField jTFValueMin8 = new MyTextField();

    public boolean isReceived = false;
    /**
     * Text from an IPortReader source is dropped. infoPanel is created by getInfoPanel inside
     * jbInit and must exist before this is called.
     */
    public void write(Object obj, String text) {
        if (!(obj instanceof IPortReader)) {
            infoPanel.write(text);
        }
    }

    /**
     * Incoming bytes are ignored; the fields change only through init or user input.
     */
    public void receive(byte[] data) {

    }

    public void setInActive() {

    }

    public void setActive() {

    }

    /**
     * This method initializes jTFValueMax1
     *
     * @return MyTextField
     */
    protected MyTextField getJTFValueMax1() {
        // Creates the field once, so jbInit and initList refer to the same instance. Max fields
        // sit at x 150, right of the min column at x 67, and one pixel higher (y 23 against 24).
        if (jTFValueMax1 == null) {
            jTFValueMax1 = new MyTextField();
            jTFValueMax1.setBounds(150, 23, 55, 21);
        }
        return jTFValueMax1;
    }

    /**
     * This method initializes jTFValueMax2
     *
     * @return MyTextField
     */
    protected MyTextField getJTFValueMax2() {
        if (jTFValueMax2 == null) {
            jTFValueMax2 = new MyTextField();

            jTFValueMax2.setBounds(150, 54, 55, 21);
        }
        return jTFValueMax2;
    }

    /**
     * This method initializes jTFValueMax3
     *
     * @return MyTextField
     */
    protected MyTextField getJTFValueMax3() {
        if (jTFValueMax3 == null) {
            jTFValueMax3 = new MyTextField();
            jTFValueMax3.setBounds(150, 84, 55, 21);
        }
        return jTFValueMax3;
    }

    /**
     * This method initializes jTFValueMax4
     *
     * @return MyTextField
     */
    protected MyTextField getJTFValueMax4() {
        if (jTFValueMax4 == null) {
            jTFValueMax4 = new MyTextField();
            jTFValueMax4.setBounds(150, 115, 55, 21);
        }
        return jTFValueMax4;
    }

    /**
     * This method initializes jTFValueMax5
     *
     * @return MyTextField
     */
    protected MyTextField getJTFValueMax5() {
        if (jTFValueMax5 == null) {
            jTFValueMax5 = new MyTextField();
            jTFValueMax5.setBounds(150, 145, 55, 21);
        }
        return jTFValueMax5;
    }

    /**
     * This method initializes jTFValueMax6
     *
     * @return MyTextField
     */
    protected MyTextField getJTFValueMax6() {
        if (jTFValueMax6 == null) {
            jTFValueMax6 = new MyTextField();
            jTFValueMax6.setBounds(150, 176, 55, 21);
        }
        return jTFValueMax6;
    }

    /**
     * This method initializes jTFValueMax7
     *
     * @return MyTextField
     */
    protected MyTextField getJTFValueMax7() {
        if (jTFValueMax7 == null) {
            jTFValueMax7 = new MyTextField();
            jTFValueMax7.setBounds(150, 206, 55, 21);
        }
        return jTFValueMax7;
    }

    /**
     * This method initializes jTFValueMax8
     *
     * @return MyTextField
     */
    protected MyTextField getJTFValueMax8() {
        if (jTFValueMax8 == null) {
            jTFValueMax8 = new MyTextField();
            jTFValueMax8.setBounds(150, 237, 55, 21);
        }
        return jTFValueMax8;
    }

    /**
     * This method initializes monitoringAktivCheckBox
     *
     * @return javax.swing.JCheckBox
     */
    protected JCheckBox getMonitoringAktivCheckBox() {
        // Placed right of the titled panel, which spans x 22 to 279, so the check box starts at
        // 297.
        if (monitoringAktivCheckBox == null) {
            monitoringAktivCheckBox = new JCheckBox();
            monitoringAktivCheckBox.setText("Monitoring aktiv");
            monitoringAktivCheckBox.setBounds(297, 36, 136, 23);
        }
        return monitoringAktivCheckBox;
    }

    /**
     * This method initializes infoPanel
     *
     * @return JInfoPanel
     */
    protected JInfoPanel getInfoPanel() {
        // Placed under the titled panel, which ends at y 25 + 282 = 307. The width 411 puts its
        // right edge at 433, level with the check box's right edge (297 + 136).
        if (infoPanel == null) {
            infoPanel = JInfoPanel.create();
            infoPanel.setBounds(22, 313, 411, 85);
        }
        return infoPanel;
    }


}
