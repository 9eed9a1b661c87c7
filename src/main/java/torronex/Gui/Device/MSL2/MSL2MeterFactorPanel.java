/*
 * Swing sub-panel for eight numeric meter factors held in the array returned by
 * device.meterFactors(). init copies the array into eight text fields, and save parses the fields
 * back into the same slots, using list position as the index. dataChanged reloads the fields on
 * any device change and re-enables the main panel, and a null receive also re-enables it.
 * initComponents must run once, after the device constructor, before init or save are used.
 */
package torronex.Gui.Device.MSL2;

import torronex.Device.MSL2.MSL2Device;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.MyTextField;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.MainFrame;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.ReceiveListener;
import torronex.Tools.WriteListener;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class MSL2MeterFactorPanel extends DeviceSubPanel implements DataChangeListener, ErrorListener, WriteListener, ReceiveListener {

    static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.MSL2.Res");

    MSL2Device device = null;
    ArrayList<MyTextField> listName = new ArrayList<MyTextField>();
    ArrayList<MyTextField> listFactor = new ArrayList<MyTextField>();
    /**
     * Not read by any code in this class.
     */
    int pause = 1;

    public MSL2MeterFactorPanel() {
        try {
            jbInit();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }


    public MSL2MeterFactorPanel(MainFrame frame, BasicMainPanel panel, MSL2Device device) {
        super(frame, panel, device);
        this.device = device;
    }


    /**
     * initList must come before init, which walks listFactor; the border title is set before
     * jbInit attaches the border to jPanel1. Each call appends the eight fields to listFactor
     * again, so this is meant to run once.
     */
    public void initComponents() {

        try {
            initList();
            titledBorder1.setTitle(res.getString("werte"));
            titledBorder1.setTitleJustification(TitledBorder.CENTER);
            jbInit();
            init();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        device.addChangeListener(this);
    }


    /**
     * Insertion order sets the index mapping: jTFFactor1 edits meterFactors()[0], jTFFactor8 edits
     * meterFactors()[7].
     */
    public void initList() {
        listFactor.add(jTFFactor1);
        listFactor.add(jTFFactor2);
        listFactor.add(jTFFactor3);
        listFactor.add(jTFFactor4);
        listFactor.add(jTFFactor5);
        listFactor.add(jTFFactor6);
        listFactor.add(jTFFactor7);
        listFactor.add(jTFFactor8);
    }


    public String getPanelName() {
        return res.getString("zaehlerfaktor");
    }

    /**
     * Null layouts throughout: the eight label/field rows sit at fixed y positions about 30 px
     * apart inside the titled jPanel1.
     */
    private void jbInit() throws Exception {
        this.setLayout(null);
        jPanel1.setLayout(null);
        jPanel1.setBorder(titledBorder1);
        jPanel1.setBounds(new Rectangle(22, 36, 347, 293));
        jLNr1.setText("Nr. 1: ");
        jLNr1.setBounds(new Rectangle(12, 41, 46, 21));
        jLNr2.setText("Nr. 2:");
        jLNr2.setBounds(new Rectangle(12, 71, 46, 21));
        jLNr3.setText("Nr. 3:");
        jLNr3.setBounds(new Rectangle(12, 101, 46, 21));
        jLNr4.setText("Nr. 4:");
        jLNr4.setBounds(new Rectangle(12, 131, 46, 21));
        jLNr5.setText("Nr. 5:");
        jLNr5.setBounds(new Rectangle(12, 160, 46, 21));
        jLNr6.setText("Nr. 6:");
        jLNr6.setBounds(new Rectangle(12, 190, 46, 21));
        jLNr7.setText("Nr. 7:");
        jLNr7.setBounds(new Rectangle(12, 220, 46, 21));
        jLNr8.setText("Nr. 8:");
        jLNr8.setBounds(new Rectangle(12, 250, 46, 21));
        jLabel2.setText(res.getString("faktor"));
        jLabel2.setBounds(new Rectangle(75, 19, 109, 21));
        jTFFactor8.setBounds(new Rectangle(76, 249, 109, 21));
        jTFFactor7.setBounds(new Rectangle(76, 219, 109, 21));
        jTFFactor6.setBounds(new Rectangle(76, 189, 109, 21));
        jTFFactor5.setBounds(new Rectangle(76, 159, 109, 21));
        jTFFactor4.setBounds(new Rectangle(76, 130, 109, 21));
        jTFFactor3.setBounds(new Rectangle(76, 100, 109, 21));
        jTFFactor2.setBounds(new Rectangle(76, 70, 109, 21));
        jTFFactor1.setBounds(new Rectangle(76, 40, 109, 21));
        add(jPanel1, null);
        jPanel1.add(jLNr8, null);
        jPanel1.add(jTFFactor8, null);
        jPanel1.add(jLabel2, null);
        jPanel1.add(jTFFactor1, null);
        jPanel1.add(jTFFactor2, null);
        jPanel1.add(jTFFactor3, null);
        jPanel1.add(jTFFactor4, null);
        jPanel1.add(jTFFactor5, null);
        jPanel1.add(jTFFactor6, null);
        jPanel1.add(jTFFactor7, null);
        jPanel1.add(jLNr7, null);
        jPanel1.add(jLNr6, null);
        jPanel1.add(jLNr5, null);
        jPanel1.add(jLNr4, null);
        jPanel1.add(jLNr3, null);
        jPanel1.add(jLNr2, null);
        jPanel1.add(jLNr1, null);
    }


    /**
     * Shows each factor with Java's default double text, so 1.0 appears as "1.0". The device array
     * must hold at least as many entries as listFactor.
     */
    public void init() {
        int i = 0;
        for (MyTextField t: listFactor) {
            t.setText("" + device.meterFactors()[i]);
            i++;
        }
        validate();
    }


    /**
     * Trims each field and turns a comma decimal into a dot, so " 2,5 " stores 2.5. Empty or
     * unparsable text stores 1.0 instead of keeping the old value.
     */
    public void save() {
        int i = 0;
        for (MyTextField t: listFactor) {
            try{
            device.meterFactors()[i] = Double.parseDouble(t.getText().trim().replace(",", "."));
            }
            catch(NumberFormatException ex)
            {
            	device.meterFactors()[i] = 1.0;
            }
            i++;
        }
    }


    public void removeListener() {
        if (device != null) {
            device.removeChangeListener(this);
        }
    }


    /**
     * Reacts to every change type: it flags that data arrived, reloads all eight fields from the
     * device and re-enables the main panel.
     */
    synchronized public void dataChanged(Object source, int type) {
        isReceived = true;
        init();
        panel.setActive();
        invalidate();
        validate();
    }


    /**
     * Text output is discarded; this panel has no log area.
     */
    public void write(Object source, String text) {
    }


    /**
     * Only a null payload has an effect: it is routed to writeError, which re-enables the main
     * panel. Non-null data is ignored.
     */
    public void receive(byte[] data) {
        try {
            if (data == null) {
                writeError(this, 0, "no data");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    public void writeError(Object source, int type, String text) {
        panel.setActive();
    }


    /**
     * Empty because this panel has no controls that need enabling or disabling during device
     * operations.
     */
    public void setInActive() {

    }


    public void setActive() {

    }

    int toogle = 0;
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
    /**
     * Public flag that this class only sets, to true, in dataChanged.
     */
    public boolean isReceived = false;
    MyTextField jTFFactor1 = new MyTextField();
    JLabel jLabel2 = new JLabel();
    MyTextField jTFFactor2 = new MyTextField();
    MyTextField jTFFactor3 = new MyTextField();
    MyTextField jTFFactor4 = new MyTextField();
    MyTextField jTFFactor5 = new MyTextField();
    MyTextField jTFFactor6 = new MyTextField();
    MyTextField jTFFactor7 = new MyTextField();
    MyTextField jTFFactor8 = new MyTextField();
}
