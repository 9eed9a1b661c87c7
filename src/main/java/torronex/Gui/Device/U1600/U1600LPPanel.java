/*
 * Shows the load profile rows of a U1600 device in a table and lets the user request them for a
 * date range. The read button passes the From and Till dates to device.readLP with this panel as
 * listener. When the device later reports a CHANGE_LP change, dataChanged builds a new model from
 * device.lpData() and puts it into the table. Received bytes and write errors are cleaned of
 * control characters and written to a lazily created info panel below the table. initComponents
 * must run before use: it lays out the widgets, sets the default range and registers the change
 * listener that removeListener takes away again.
 */
package torronex.Gui.Device.U1600;

import torronex.DataRow;
import torronex.Device.U1600.U1600Device;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.IHasTable;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Common.SaveableJTable;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.MainFrame;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.RTDateField;
import torronex.Tools.ReceiveListener;
import torronex.Tools.WriteListener;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

public class U1600LPPanel extends DeviceSubPanel implements IHasTable, ErrorListener, WriteListener, ReceiveListener, DataChangeListener
{
	private JInfoPanel infoPanel;
	static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.U1600.Res");

	MainFrame frame=null;
	U1600Device device=null;
	JLabel jLabel1 = new JLabel();
	RTDateField jTFFrom = new RTDateField();
	RTDateField jTFTill = new RTDateField();
	JLabel jLabel2 = new JLabel();
	JScrollPane jScrollPane1 = new JScrollPane();
	LPTable jTable1 = new LPTable();
	JButton jBRead = new JButton();
	/**
	 * Initial rows for the model built in initComponents; the list starts empty, so the table
	 * stays blank until a CHANGE_LP change brings the device's data.
	 */
	ArrayList<DataRow> list=new ArrayList<DataRow> ();
	LPTableModel model=null;
	public U1600LPPanel()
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
	public U1600LPPanel(MainFrame frame, BasicMainPanel panel, U1600Device device)
	{
		super(frame,panel, device);
		this.device=device;
	}
	public void initComponents()
	{
		// Replaces the table made by the field initializer before jbInit puts it into the scroll
		// pane, so this saveable table is the one shown and the one getSaveableJTable returns.
		jTable1=new LPTable(true);
		try
		{
			jbInit();
			init();
			model=new LPTableModel(device,list);
			jTable1.setModel(model);
			jTable1.initColumnSizes();
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		device.addChangeListener(this);
	}
	public String getPanelName() {
		return res.getString("lastprofil");
  }
	public void init()
	{
		// Hours, minutes and seconds are zeroed, then the day is moved: at 14:35 on the 10th, Till
		// becomes the 11th at 00:00 and From, two days back, the 9th at 00:00.
		Calendar c=Calendar.getInstance();
		c.set(Calendar.SECOND,0);
		c.set(Calendar.MINUTE,0);
		c.set(Calendar.HOUR_OF_DAY,0);
		c.add(Calendar.DAY_OF_YEAR,1);
		jTFTill.setDate(c.getTime());
		c.add(Calendar.DAY_OF_YEAR,-2);
		jTFFrom.setDate(c.getTime());
		jScrollPane1.getVerticalScrollBar().setMaximum(1000);
		validate();
	}

	public void save()
	{
	}
	public void removeListener(){
		if(device != null)
			device.removeChangeListener(this);
	}
	public void dataChanged(Object source, int type)
	{
		// Every change notice re-activates the main panel, but only CHANGE_LP rebuilds the model
		// from the device's current profile data and re-enables the read button.
		panel.setActive();
		if(type==U1600Device.CHANGE_LP)
		{
			model=new LPTableModel(device,device.lpData());
			jTable1.invalidate();
			jTable1.setModel(model);
			jTable1.initColumnSizes();
			jTable1.validate();
			jBRead.setEnabled(true);
		}
	}
	public void receive(byte[] data)
	{
			write(this,new String(data));
	}
	public void writeError(Object source,int dev,String line)
  {
  	write(this,dev+ " " + line);
  }
	public void write(Object source,String text)
  {
		try
		{
			// Characters 0x02 and 0x0a become line breaks and 0x1a becomes a space; any exception
			// while writing to the info panel is printed, not passed on.
			text= text.replace((char)0x02, '\n').replace((char)0x0a, '\n').replace((char)0x1a, ' ');
			infoPanel.write(text);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
  }
	public void setInActive()
	{
		jBRead.setEnabled(false);
	}	
	public void setActive()
	{
		jBRead.setEnabled(true);
	}	
	private void jbInit() throws Exception
	{
		this.setLayout(null);
		jLabel1.setText(res.getString("von"));
		jLabel1.setBounds(new Rectangle(7, 9, 37, 14));
		jLabel2.setText(res.getString("bis"));
		jLabel2.setBounds(new Rectangle(158, 9, 30, 14));
    jBRead.setBounds(new Rectangle(306, 7, 121, 19));
    jBRead.setText(res.getString("lesen"));
    jBRead.addActionListener(new ABBLPPanel_jBRead_actionAdapter(this));
    jScrollPane1.setBounds(new Rectangle(8, 58, 559, 259));
    jTFTill.setBounds(new Rectangle(194, 9, 102, 15));
    jTFFrom.setBounds(new Rectangle(50, 9, 100, 15));
		jScrollPane1.getViewport().add(jTable1);

		this.add(jScrollPane1, null);
		this.add(jLabel1, null);
		this.add(jTFFrom, null);
		this.add(jLabel2, null);
		this.add(jTFTill, null);
		this.add(jBRead, null);
		this.add(getInfoPanel());
	}

	public void jBRead_actionPerformed(ActionEvent e)
	{
			// This panel is passed as both listener arguments, and both dates go out as epoch
			// milliseconds.
			device.readLP(this,this,jTFFrom.getDate().getTime(),jTFTill.getDate().getTime());
	}
	/* (non-Javadoc)
	 * @see torronex.Gui.Common.IHasTable#getSaveableJTable()
	 */   
	public SaveableJTable getSaveableJTable() {
		return jTable1;
	}
	protected JInfoPanel getInfoPanel() {
		if(infoPanel == null) {
			infoPanel = JInfoPanel.create();
			infoPanel.setBounds(8, 323, 559, 131);
  	}
		return infoPanel;
	}
}
