/*
 * Edits eight channels, each with a name and a numeric factor, backed by the arrays that the
 * device returns from meterNames() and meterFactors(). initComponents fills the two field lists in
 * channel order, lays out a grid, and then copies the array values into the fields through init.
 * save assigns the field texts back into the same arrays by index. A device change notification
 * reloads the fields and re-enables the owning panel. init and save index positions 0 to 7, so
 * each array must hold at least eight entries.
 */
package torronex.Gui.Device.EABox;

import torronex.Device.EABox.EABoxDevice;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.MyTextField;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.MainFrame;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.ReceiveListener;
import torronex.Tools.WriteListener;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class EABoxMeterNamePanel extends DeviceSubPanel implements DataChangeListener, ErrorListener, WriteListener, ReceiveListener
{
    /**
     * Loaded once per class; supplies the border title and the column headings.
     */
    static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.EABox.Res");
    EABoxDevice device = null;
    /**
     * Name fields in channel order: position i is read from and written to meterNames()[i]. Filled
     * by initList.
     */
    ArrayList<MyTextField> listName = new ArrayList<>();
    /**
     * Factor fields in channel order: position i maps to meterFactors()[i].
     */
    ArrayList<MyTextField> listFactor = new ArrayList<>();
    int pause=1;

    public EABoxMeterNamePanel()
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
     * Only stores references; initComponents must run before the panel is used.
     */
    public EABoxMeterNamePanel(MainFrame frame, BasicMainPanel panel, EABoxDevice device)
    {
        super(frame, panel, device);
        this.device = device;
    }

    /**
     * initList must precede init, or both loops find empty lists and no field is filled. Run this
     * only once, because a second call appends the eight fields again and the lists grow to
     * sixteen. The change listener is registered even if layout throws.
     */
    public void initComponents()
    {
        try
        {

            initList();
            titledBorder1.setTitle(" "+res.getString("werte")+" ");
            titledBorder1.setTitleJustification(TitledBorder.CENTER);
            jbInit();
            init();
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
        device.addChangeListener(this);
    }

        /**
         * The order of adding defines the channel index, so field 1 must come first and field 8
         * last.
         */
        public void initList()
        {
            listName.add(jTFValue1);
            listName.add(jTFValue2);
            listName.add(jTFValue3);
            listName.add(jTFValue4);
            listName.add(jTFValue5);
            listName.add(jTFValue6);
            listName.add(jTFValue7);
            listName.add(jTFValue8);

            listFactor.add(jTFFactor1);
            listFactor.add(jTFFactor2);
            listFactor.add(jTFFactor3);
            listFactor.add(jTFFactor4);
            listFactor.add(jTFFactor5);
            listFactor.add(jTFFactor6);
            listFactor.add(jTFFactor7);
            listFactor.add(jTFFactor8);
        }

    public String getPanelName()
    {
        return res.getString("zaehlereinstellungen");
    }

    /**
     * The outer panel has a null layout and places jPanel1 by bounds; inside it, a GridBagLayout
     * puts headings on row 0 and channels on rows 1 to 8. Column 0 holds the labels and has no
     * weight, while columns 1 and 2 have weightx 1.0, so they share any extra width equally.
     */
    private void jbInit() throws Exception
    {
        this.setLayout(null);
        jPanel1.setLayout(gridBagLayout1);
        jPanel1.setBorder(titledBorder1);
        jPanel1.setBounds(new Rectangle(22, 36, 347, 293));
        jLNr1.setText("Nr. 1: ");
        jLNr2.setText("Nr. 2:");
        jLNr3.setText("Nr. 3:");
        jLNr4.setText("Nr. 4:");
        jLNr5.setText("Nr. 5:");
        jLNr6.setText("Nr. 6:");
        jLNr7.setText("Nr. 7:");
        jLNr8.setText("Nr. 8:");
        jLabel1.setText(res.getString("bezeichnung"));
        jLabel2.setText(res.getString("faktor"));
        // The add order does not matter: each cell comes from gridx and gridy, which is why Value8
        // can be added first. Only row 8 has a bottom inset of 5, which leaves a margin above the
        // border.
        jPanel1.add(jTFValue8, new GridBagConstraints(1, 8, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(9, 7, 5, 0), 98, 1));
        jPanel1.add(jTFValue1, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 7, 0, 0), 98, 1));
        jPanel1.add(jLNr2, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(9, 4, 0, 0), 20, 6));
        jPanel1.add(jTFValue2, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(9, 7, 0, 0), 98, 1));
        jPanel1.add(jLNr3, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(9, 4, 0, 0), 20, 6));
        jPanel1.add(jTFValue3, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(9, 7, 0, 0), 98, 1));
        jPanel1.add(jLNr4, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(9, 4, 0, 0), 20, 6));
        jPanel1.add(jTFValue4, new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(9, 7, 0, 0), 98, 1));
        jPanel1.add(jLNr5, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8, 4, 0, 0), 20, 6));
        jPanel1.add(jTFValue5, new GridBagConstraints(1, 5, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(8, 7, 0, 0), 98, 1));
        jPanel1.add(jLNr6, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(9, 4, 0, 0), 20, 6));
        jPanel1.add(jTFValue6, new GridBagConstraints(1, 6, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(9, 7, 0, 0), 98, 1));
        jPanel1.add(jLNr7, new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(9, 4, 0, 0), 20, 6));
        jPanel1.add(jTFValue7, new GridBagConstraints(1, 7, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(9, 7, 0, 0), 98, 1));
        jPanel1.add(jLNr8, new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(9, 4, 5, 0), 20, 6));
        jPanel1.add(jLabel1, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 8, 0, 0), 46, 6));
        jPanel1.add(jLNr1, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 4, 0, 0), 17, 6));
        jPanel1.add(jLabel2, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 29, 0, 30), 79, 6));
        jPanel1.add(jTFFactor1, new GridBagConstraints(2, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 30, 0, 30), 98, 1));
        jPanel1.add(jTFFactor8, new GridBagConstraints(2, 8, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(9, 30, 5, 30), 98, 1));
        jPanel1.add(jTFFactor2, new GridBagConstraints(2, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(9, 30, 0, 30), 98, 1));
        jPanel1.add(jTFFactor3, new GridBagConstraints(2, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(9, 30, 0, 30), 98, 1));
        jPanel1.add(jTFFactor4, new GridBagConstraints(2, 4, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(9, 30, 0, 30), 98, 1));
        jPanel1.add(jTFFactor5, new GridBagConstraints(2, 5, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(8, 30, 0, 30), 98, 1));
        jPanel1.add(jTFFactor6, new GridBagConstraints(2, 6, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(9, 30, 0, 30), 98, 1));
        jPanel1.add(jTFFactor7, new GridBagConstraints(2, 7, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(9, 30, 0, 30), 98, 1));
        this.add(jPanel1, null);
    }

    /**
     * Uses string concatenation, so a null name shows as the text "null" and a factor of 2.5 shows
     * as 2.5. Any unsaved edits in the fields are overwritten.
     */
    public void init()
    {
        int i=0;
        for (MyTextField t : listName) {
            t.setText(""+device.meterNames()[i]);
            i++;
        }
        i=0;
        for (MyTextField t : listFactor) {
            t.setText(""+device.meterFactors()[i]);
            i++;
        }
        validate();
    }

    /**
     * Names are stored exactly as typed, without trimming. For factors, "2,5" becomes "2.5" and is
     * stored as 2.5, and " 3 " becomes 3.0. Empty text or "abc" falls back to 1.0, and so does
     * "1.000,5", because it turns into "1.000.5", which cannot be parsed.
     */
    public void save()
    {
        int i=0;
        for (MyTextField t : listName) {
            device.meterNames()[i] = t.getText();
            i++;
        }
        i=0;
        for (MyTextField t : listFactor) {
            try {
                device.meterFactors()[i] = Double.parseDouble(t.getText().trim().replace(",","."));
            } catch (NumberFormatException ex) {
                device.meterFactors()[i] = 1.0;
            }
            i++;
        }
    }

    public void removeListener()
    {
        if (device != null)
        {
            device.removeChangeListener(this);
        }
    }

    /**
     * Marks that data arrived and reloads every field from the device, replacing edits not yet
     * saved.
     */
    public void dataChanged(Object source, int type)
    {
            isReceived = true;
            init();
            panel.setActive();
            invalidate();
            validate();
    }

    /**
     * Text from the device is discarded on this panel.
     */
    public void write(Object source, String text)
    {}

    /**
     * The error type and text are discarded; only the owning panel is re-enabled so the user can
     * continue.
     */
    public void writeError(Object source, int type, String text)
    {
        panel.setActive();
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
    MyTextField jTFValue1 = new MyTextField();
    MyTextField jTFValue2 = new MyTextField();
    MyTextField jTFValue3 = new MyTextField();
    MyTextField jTFValue4 = new MyTextField();
    MyTextField jTFValue5 = new MyTextField();
    MyTextField jTFValue6 = new MyTextField();
    MyTextField jTFValue7 = new MyTextField();
    MyTextField jTFValue8 = new MyTextField();
    /**
     * Set by the first change notification; nothing shown here resets it.
     */
    public boolean isReceived = false;
    JLabel jLabel1 = new JLabel();
    MyTextField jTFFactor1 = new MyTextField();
    JLabel jLabel2 = new JLabel();
    MyTextField jTFFactor2 = new MyTextField();
    MyTextField jTFFactor3 = new MyTextField();
    MyTextField jTFFactor4 = new MyTextField();
    MyTextField jTFFactor5 = new MyTextField();
    MyTextField jTFFactor6 = new MyTextField();
    MyTextField jTFFactor7 = new MyTextField();
    MyTextField jTFFactor8 = new MyTextField();
    GridBagLayout gridBagLayout1 = new GridBagLayout();

    /**
     * Only null data has an effect: it is reported as an error of type 0, which re-enables the
     * owning panel. Non-null data is ignored.
     */
    public void receive(byte[] data)
    {
        try
        {
            if (data == null) writeError(this,0,"no data");

        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
    /**
     * The panel has no controls of its own to disable or enable during a read, so both methods are
     * empty.
     */
    public void setInActive()
    {
    }

    public void setActive()
    {
    }

}
