/*
 * Device sub-panel that shows the MBus definitions of an MSL device as tabs, with one
 * MSLMBusChannelSubPanel for each definition, and buttons to add and remove definitions. Adding
 * opens SelectMBusTypeDialog modally, appends a CMBusDefinition of the chosen type to the device's
 * list and rebuilds every tab. Removing drops the last definition and rebuilds. The device's
 * definition list is the shared state: both actions edit it directly, and initMBus reads it back.
 * The three-argument constructor builds no components, so initComponents must be called after it.
 */
package torronex.Gui.Device.MSL.MBus;

import torronex.Device.Common.MBus.CMBusDefinition;
import torronex.Device.Common.MBus.CMBusType;
import torronex.Device.MSL.MSLDevice;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.ButtonFactory;
import torronex.Gui.Common.MyTextField;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.MainFrame;
import torronex.IPortReader;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.border.TitledBorder;

public class MSLMBusChannelPanel extends DeviceSubPanel
{
	MSLDevice device = null;
	MainFrame frame = null;
	ArrayList<MyTextField> list = new ArrayList<MyTextField>();
	static ResourceBundle res = java.util.ResourceBundle.getBundle("res.Gui.Device.MSL.Res");
	ArrayList<MSLMBusChannelSubPanel> mBusSubPanels = new ArrayList<MSLMBusChannelSubPanel>();
	private JButton entfernenButton;
	
	public MSLMBusChannelPanel()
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

	public MSLMBusChannelPanel(MainFrame frame, BasicMainPanel panel, MSLDevice device)
	{
		super(frame, panel, device);
		this.frame = frame;
		this.device = device;
	}

	public void initComponents()
	{
		try
		{
            // Replaces the field's default button before jbInit sets its text, listener and
            // bounds; the no-argument constructor skips this step and keeps the plain button.
            jBNewMBus= ButtonFactory.getDefault().getButton(ButtonFactory.NEW);
			jbInit();
			initMBus();
			init();
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}
	}
	
	public String getPanelName()
	{
		return "MBus-Kanal";
	}

	private void jbInit() throws Exception
	{
		// Null layout: every child is placed by the absolute bounds set below.
		setLayout(null);
		jPanel2.setLayout(null);
		jPanel2.setBorder(null);
		jPanel2.setBounds(new Rectangle(35, 422, 427, 40));
		jTabMBus.setBounds(new Rectangle(10, 51, 503, 365));
		add(jPanel2);
		add(jTabMBus);
	    jBNewMBus.setText("Neu");
	    jBNewMBus.addActionListener(new JBNewMBusActionListener());
	    jBNewMBus.setBounds(35, 10, 121, 24);
	    add(jBNewMBus);
	    add(getEntfernenButton());
	}

	public void initMBus()
	{
		MSLMBusChannelSubPanel p = null;

		// one tab per MBus device
		jTabMBus.removeAll();
		for (CMBusDefinition mBusDefinition: device.mBusDefinitions())
		{
			p = new MSLMBusChannelSubPanel(frame, panel, device, mBusDefinition);
			jTabMBus.add(p, "MBus-Gerät " + mBusDefinition.getIndex());
			mBusSubPanels.add(p);
		}
	}

	public void init()
	{
	}

	public void save()
	{
	}

	public void removeListener()
	{
	}

	public void dataChanged(Object source, int type)
	{
		// SMS and event additions are ignored; any other change marks data as received, reruns
		// init and reactivates the owning panel.
		if (type != MSLDevice.CHANGE_ADD_SMS && type != MSLDevice.CHANGE_ADD_EVENT)
		{
			this.isReceived = true;
			init();
			panel.setActive();
		}
	}

	public void writeError(Object source, int type, String text)
	{
		panel.setActive();
	}

	int toogle = 0;
	TitledBorder titledBorder1 = new TitledBorder("");
	JButton jBNewMBus = new JButton();
	JPanel jPanel2 = new JPanel();
	public boolean isReceived = false;
	JTabbedPane jTabMBus = new JTabbedPane();

	JPanel jPTank = new JPanel();	

	public void write(Object source, String text)
	{
		boolean isReader = (source instanceof IPortReader);
	}

	public void receive(byte[] data)
	{
		try
		{
			// A null buffer is reported through writeError, which only reactivates the owning
			// panel.
			if (data == null)
				writeError(this, 0, "no data");
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	public void setInActive()
	{
	}

	public void setActive()
	{
	}
	
	public void removeMBusTab()
	{
		// Only the last definition is removed, and nothing happens when the list is empty; the
		// tabs are then rebuilt from what remains.
		if (device.mBusDefinitions().size()>0)
		{
			device.mBusDefinitions().remove(device.mBusDefinitions().size()-1);
			initMBus();
		}
	}

	public void createNew()
	{
		CMBusType t = null;
		// The dialog is modal, so setVisible blocks until the user closes it, and getMBusType then
		// returns the choice, or null.
		SelectMBusTypeDialog dialog = new SelectMBusTypeDialog(frame,"Auswahl",true);
		
		dialog.pack();

		// Places the dialog 100 pixels right of and 10 pixels below the frame's top-left corner;
		// the fixed 400x410 size replaces the size that pack computed.
		int x=frame.getX()+ 100;
		int y=frame.getY() + 10;
		
		dialog.setBounds(x,y,400,410);
		dialog.setVisible(true);
		t = dialog.getMBusType();
		if (t!=null)
		{
			// The size before adding equals the new element's position: with 2 definitions, the
			// new one gets index 2 and becomes the third tab, which is then selected. Removal only
			// ever takes the last element, so indexes stay equal to list positions.
			int index = device.mBusDefinitions().size();
			CMBusDefinition m = new CMBusDefinition(index,t.getType(),null);
			device.mBusDefinitions().add(m);
			initMBus();
			jTabMBus.setSelectedIndex(index);
		}
	}
	
	private class JBNewMBusActionListener implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			createNew();
		}
	}
	private class EntfernenButtonActionListener implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			removeMBusTab();
		}
	}
	protected JButton getEntfernenButton()
	{
		// Created once and reused, so jbInit and any later caller get the same button with a
		// single listener.
		if (entfernenButton == null)
		{
			entfernenButton = ButtonFactory.getDefault().getButton(ButtonFactory.REMOVE);
			entfernenButton.addActionListener(new EntfernenButtonActionListener());
			entfernenButton.setText("Entfernen");
			entfernenButton.setBounds(182, 11, 130, 23);
		}
		return entfernenButton;
	}
}
