/*
 * Lets the user switch the device's transparent mode on or off at a chosen baud rate and shows the
 * resulting messages. Each button builds a fresh MSL2TranzWriter from the device, the on/off flag
 * and the selected baud. It starts that writer through BasicReader, passing this panel twice, and
 * disables the main panel. The main panel is enabled again when a change of type 36 arrives or
 * when an error is reported. A type 36 change also reloads the baud selection from the device's
 * transparent configuration. Messages from IPortReader sources are dropped; all others go to the
 * info panel.
 */
package torronex.Gui.Device.MSL2;

import torronex.Device.Common.BasicReader;
import torronex.Device.MSL2.MSL2Device;
import torronex.Device.MSL2.Writer.MSL2TranzWriter;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Common.MyTextField;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.MainFrame;
import torronex.IPortReader;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.ReceiveListener;
import torronex.Tools.WriteListener;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class MSL2TranzparentPanel extends DeviceSubPanel
                                   implements DataChangeListener,ErrorListener,WriteListener,ReceiveListener
{
    MSL2Device device=null;
    ArrayList<MyTextField> list=new ArrayList<MyTextField>();
    ArrayList<JLabel> unitList=new ArrayList<JLabel>();
    MSL2TranzWriter tranzparentWriter=null;
    static ResourceBundle res;
    static {res = ResourceBundle.getBundle("res.Gui.Device.MSL2.Res");};
    JButton jBOff = new JButton();
    JButton jTOn = new JButton();
    JPanel jPanel2 = new JPanel();
    public boolean isReceived=false;
    private JInfoPanel infoPanel;
    private SelectBaud selectBaud;
    private JLabel lblNewLabel;
    /**
     * Only lays out the widgets. device stays null, so init and both switch buttons need the
     * three-argument constructor.
     */
    public MSL2TranzparentPanel()
    {
        try
        {
            jbInit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Stores the device only. initComponents then builds the layout, selects the stored baud and
     * registers the listener, in that order.
     */
    public MSL2TranzparentPanel(MainFrame m,BasicMainPanel p,MSL2Device dev)
    {
        super(m,p,dev);
        device=dev;
    }
    public void initComponents()
    {
        try
        {

            jbInit();
            init();
            device.addChangeListener(this);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    public String getPanelName()
    {
        return "Transparentmodus";
    }
    private void jbInit() throws Exception
    {
        this.setLayout(null);
        // Both buttons follow the same path and differ only in the boolean given to the writer.
        jBOff.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                setTransparentOff();
            }
        });
        jBOff.setBounds(new Rectangle(198, 80, 146, 24));
        jBOff.setText("Ausschalten");
        jPanel2.setBorder(new TitledBorder(null, "Transparentmodus", TitledBorder.LEADING, TitledBorder.TOP, null, null));
        jPanel2.setLayout(null);
        jPanel2.setBounds(new Rectangle(31, 30, 370, 127));
        this.add(jPanel2, null);
        jPanel2.add(jBOff, null);
        jTOn.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent e)
            {
                setTransparentOn();
            }
        });
        jTOn.setBounds(25, 80, 146, 24);
        jPanel2.add(jTOn);
        jTOn.setText("Einschalten");
        jPanel2.add(getSelectBaud());
        jPanel2.add(getLblNewLabel());
        // The baud selector and its label sit inside jPanel2, while the info panel is added to
        // this panel directly, below jPanel2.
        add(getInfoPanel());
     }
    public void init()
    {
       // Shows the baud held in the device's transparent configuration, so after a completed
       // switch the selector matches the device.
       this.getSelectBaud().select(device.getTranzConfig().getBaud());
       validate();
    }
    public void save()
    {
    }
    public void removeListener()
    {
        if(device!=null)
        {
            device.removeChangeListener(this);
        }
    }
    synchronized public void dataChanged(Object source,int type)
    {
       // Only change type 36 is acted on. Other types leave the panel as it is, so the main panel
       // stays disabled while a switch is running.
       if(type==36)
       {
           isReceived=true;
           //evt Rückmeldung an panel
           init();
           panel.setActive();
       }
    }
    public void writeError(Object source,int type,String text)
    {
        // The text is shown unless it came from an IPortReader, and the main panel is enabled
        // again.
        write(source,text);
        panel.setActive();
    }
    public void write(Object source,String text)
    {
      // Relies on infoPanel, which jbInit creates through getInfoPanel. Calling write before
      // jbInit has run would find the field still null.
      if(!(source instanceof IPortReader))
    	  infoPanel.write(text);
    }
    public void receive(byte[] b)
    {
        try
        {
            // Only a null buffer is reported; non-null data of any length is ignored.
            if(b==null)
            {
                writeError(this, 0, "no data");

            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Disables both switch buttons; setActive enables them again.
     */
    public void setInActive()
    {
        jBOff.setEnabled(false);
        jTOn.setEnabled(false);
    }
    public void setActive()
    {
        jBOff.setEnabled(true);
        jTOn.setEnabled(true);
    }
    protected void setTransparentOn()
    {
    	infoPanel.reset();
		// intValue is called directly on the selected baud, so a baud must be selected before
		// either button is pressed.
		tranzparentWriter = new MSL2TranzWriter(device,true,getSelectBaud().getSelected().intValue());
		BasicReader.startReader(this, this, tranzparentWriter);
		// The main panel stays disabled until dataChanged sees type 36 or writeError runs.
		panel.setInActive();
    }
    protected void setTransparentOff()
    {     
    	infoPanel.reset();
		tranzparentWriter = new MSL2TranzWriter(device,false,getSelectBaud().getSelected().intValue());
		BasicReader.startReader(this, this, tranzparentWriter);
		panel.setInActive();
    }
    /**
     * Created on first call and cached, so jbInit adds the same instance that write later uses.
     */
    protected JInfoPanel getInfoPanel() {
    	if (infoPanel == null) {
    		infoPanel = new JInfoPanel();
    		infoPanel.setBounds(31, 179, 370, 133);
    	}
    	return infoPanel;
    }
    protected SelectBaud getSelectBaud() {
        if (selectBaud == null) {
            selectBaud = new SelectBaud();
            selectBaud.setBounds(99, 37, 72, 20);
        }
        return selectBaud;
    }
    protected JLabel getLblNewLabel() {
        if (lblNewLabel == null) {
            lblNewLabel = new JLabel("Baud:");
            lblNewLabel.setBounds(25, 40, 46, 14);
        }
        return lblNewLabel;
    }
}
