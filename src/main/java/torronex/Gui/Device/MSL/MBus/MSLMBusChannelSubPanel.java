/*
 * One tab showing a single CMBusDefinition: the type name in a fixed-height strip at the top and,
 * below it, an editable table of the definition's rows. The full constructor builds the layout and
 * fills the table at once, so the panel is complete when constructed. The no-argument constructor
 * only builds the layout.
 */
package torronex.Gui.Device.MSL.MBus;

import torronex.Device.Common.MBus.CMBusDefinition;
import torronex.Device.MSL.MSLDevice;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.MyTextField;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.MainFrame;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class MSLMBusChannelSubPanel extends DeviceSubPanel
{
	MSLDevice device = null;
	CMBusDefinition mBusDefinition = null;
	private JLabel typeLabel;
	private JScrollPane scrollPane;
	MSLMBusTable table = null;
	MSLMBusTableModel model = null;
	ArrayList<MyTextField> list = new ArrayList<MyTextField>();
	int mBusIndex = 0;
	boolean isActive = true;
	private JPanel panel;
	static ResourceBundle res = java.util.ResourceBundle.getBundle("res.Gui.Device.MSL.Res");

	public MSLMBusChannelSubPanel()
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

	public MSLMBusChannelSubPanel(MainFrame frame, BasicMainPanel panel, MSLDevice device, CMBusDefinition mBusDefinition)
	{
		super(frame, panel, device);
		this.mBusDefinition = mBusDefinition;
		this.device = device;
		// Unlike the tab container, this panel initializes itself during construction, because the
		// definition is already known.
		initComponents();
	}

	public void initComponents()
	{
		try
		{
			jbInit();
			init();
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}
	}

	public String getPanelName()
	{
		return "MBus";
	}
	private void jbInit() throws Exception {
		setLayout(new BorderLayout());
		
		panel = new JPanel();
		// BorderLayout's NORTH slot uses only the preferred height, so the strip is 50 pixels high
		// and as wide as the panel.
		panel.setPreferredSize(new Dimension(0, 50));
		panel.setLayout(null);
		add(panel, BorderLayout.NORTH);
		
		typeLabel = new JLabel();
		typeLabel.setText("Type");
		typeLabel.setBounds(213, 10, 124, 14);
		panel.add(typeLabel);
		
		scrollPane = new JScrollPane();
		add(scrollPane, BorderLayout.CENTER);
	}


	public void init()
	{
		// Each call builds a new table and a new model, so calling init again discards any earlier
		// table state, such as column widths or the selection.
		table = new MSLMBusTable();
		scrollPane.setViewportView(table);
		model = new MSLMBusTableModel(mBusDefinition);
		table.setModel(model);
		// The placeholder text "Type" set in jbInit is replaced here by the definition's type
		// name.
		typeLabel.setText(mBusDefinition.getTypeName());
		validate();
	}

	
	public void save()
	{

	}
	
	public int getMBusIndex()
	{
		return this.mBusIndex;
	}

	public void setInActive()
	{
	}

	public void setActive()
	{
	}

	public void removeListener()
	{
	}

	public void dataChanged(Object source, int type)
	{
		
	}
}
