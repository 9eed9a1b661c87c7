/*
 * Shows the device's meter counts in a table, lets the user edit values and write them back, and
 * reads them on demand or periodically. Reads and writes go through BasicReader.startReader with
 * this panel as data, error and ready listener. The Lesen button is disabled while a job runs and
 * enabled again by dataChanged or writeError. Editing a value enables Schreiben through
 * meterCountChanged, and dataChanged disables it again. The Start toggle runs a Reader thread that
 * calls readData, waits for isReady, then sleeps out the rest of the period. The three-argument
 * constructor builds no components, so initComponents must follow it.
 */
package torronex.Gui.Device.EABox2.MeterCount;

import torronex.Device.Common.BasicReader;
import torronex.Device.EABox2.EABox2Device;
import torronex.Device.EABox2.Reader.EABox2AnalogInputReader;
import torronex.Device.EABox2.Reader.EABox2MeterCountReader;
import torronex.Device.EABox2.Writer.EABox2MeterCountWriter;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Common.MyTextField;
import torronex.Gui.Common.RTIntField;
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
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;

public class EABox2MeterCountPanel extends DeviceSubPanel
	implements DataChangeListener, ErrorListener, WriteListener, ReadyListener
{
	private JLabel				intervallendeLabel;
	private MyTextField			jTFIntervallEnde;
	private JToggleButton		startToggleButton;
	private JLabel				sekLesenLabel;
	private RTIntField			jTFPeriod;
	private JLabel				alleLabel;
	
	private MeterCountTable		analogTable;
	private JScrollPane			scrollPane;
	private JPanel				northPanel;
	private JInfoPanel			infoPanel;
	private JButton				lesenButton;
	
	MeterCountTableModel		model				= null;
	private JPanel				centerPanel;
	private JPanel				southPanel;

	static ResourceBundle		res					= ResourceBundle
															.getBundle("res.Gui.Device.SMS2.Res");

	
	MainFrame			frame 						= null;
	EABox2Device				device						= null;
	String 					unit						= "°C";
	
	/**
	 * The periodic read thread; it is null until Start is first pressed, and isReady forwards
	 * readiness to it.
	 */
	Reader					reader						= null;
	
	
	/**
	 * Builds the components at once but leaves device and model null, because init is not called
	 * here.
	 */
	public EABox2MeterCountPanel()
	{
		try
		{
			jbInit();
		} catch (Exception exception)
		{
			exception.printStackTrace();
		}
		
	}
	
	
	public EABox2MeterCountPanel(MainFrame frame, BasicMainPanel panel, EABox2Device device)
	{
		super(frame, panel, device);
		this.frame 						= frame;
		this.device						= device;
		
	}
	
	 public void initComponents()
	 {
		 try
		 {
		 // jbInit creates the table that init fills. The change listener is registered last, so
		 // dataChanged never runs before the model exists.
		 this.jbInit();
		 init();
		 // The default read interval of 10 seconds.
		 jTFPeriod.setText("10");
		 //Programm dem Device als Listener hinzufügen
		 device.addChangeListener(this);
		 
		 }catch(Exception ex){ex.printStackTrace();}
	 } 
	 
		public String getPanelName()
		{
			return "Zählerstand";
		}
	 
	public void init()
	{ 
		model = new MeterCountTableModel(this, this.device);
		analogTable.setModel(model);
				
		// Writing stays disabled until a value cell is edited.
		getBWrite().setEnabled(false);
		
		this.validate();
	}
	
	public void meterCountChanged()
	{
		getBWrite().setEnabled(true);
	}
	
	public void save()
	{
		try
		{
			this.device.save();
		}catch(Exception ex){ex.printStackTrace();}
	}
	
	//Alle Listener entfernen
	public void removeListener()
	{
		// The null check covers panels built with the no-argument constructor.
		if(this.device != null)this.device.removeChangeListener(this);
	}
		
	
	/**
	 * Every notification refreshes the whole table, disables writing and enables reading again.
	 * Type 9999 also writes an error line to the info panel, and type 305 also shows the device's
	 * interval end.
	 */
	public synchronized void dataChanged(Object source, int type)
	{
		if(type == 9999)
		{
			write(source, "\r\nERROR");
		}else if(type == 305)
		{
			jTFIntervallEnde.invalidate();
			// Formats the interval end as, for example, 05.03.2021 14:30:00.
			jTFIntervallEnde.setText(Toolbox.getTimeString("dd.MM.yyyy HH:mm:ss", device.getIntervallEnde()));
			jTFIntervallEnde.validate();
		}
		
		model.fireTableDataChanged();
		
		getBWrite().setEnabled(false);
		setActive();
	}
	
	private void jbInit() throws Exception
	{
		this.setPreferredSize(new Dimension(954, 400));
		this.setLayout(new BorderLayout());
		this.setMinimumSize(new Dimension(0, 0));
		
		southPanel = new JPanel();
		southPanel.setLayout(new BorderLayout());
		southPanel.setPreferredSize(new Dimension(0, 100));
		this.add(southPanel, BorderLayout.SOUTH);
		
		infoPanel = JInfoPanel.create();
		southPanel.add(infoPanel);
		
		
		centerPanel = new JPanel();
		centerPanel.setLayout(new BorderLayout());
		this.add(centerPanel, BorderLayout.CENTER);
		
		scrollPane = new JScrollPane();
		centerPanel.add(scrollPane, BorderLayout.CENTER);
		
		analogTable = new MeterCountTable();
		scrollPane.setViewportView(analogTable);
		
		northPanel = new JPanel();
		northPanel.setMinimumSize(new Dimension(0, 50));
		northPanel.setPreferredSize(new Dimension(0, 50));
		// The null layout places each north component by its setBounds.
		northPanel.setLayout(null);
		this.add(northPanel, BorderLayout.NORTH);
		
		lesenButton = new JButton();
		lesenButton.setBounds(10, 10, 95, 19);
		northPanel.add(lesenButton);
		lesenButton.addActionListener(
			new LesenButtonActionListener());
		lesenButton.setText("Lesen");
		
		alleLabel = new JLabel();
		alleLabel.setText("Alle");
		alleLabel.setBounds(128, 11, 28, 16);
		northPanel.add(alleLabel);
		
		// The read interval in seconds, which startReading multiplies by 1000.
		jTFPeriod = new RTIntField(0, 60000);
		jTFPeriod.setBounds(167, 9, 34, 20);
		northPanel.add(jTFPeriod);
		
		sekLesenLabel = new JLabel();
		sekLesenLabel.setText("Sek. lesen");
		sekLesenLabel.setBounds(208, 11, 71, 16);
		northPanel.add(sekLesenLabel);
		
		startToggleButton = new JToggleButton();
		startToggleButton.addActionListener(
			new StartToggleButtonActionListener());
		startToggleButton.setText("Start");
		startToggleButton.setBounds(285, 10, 71, 19);
		northPanel.add(startToggleButton);
		
		jTFIntervallEnde = new MyTextField();
		jTFIntervallEnde.setEditable(false);
		jTFIntervallEnde.setBounds(565, 9, 123, 20);
		northPanel.add(jTFIntervallEnde);
		
		intervallendeLabel = new JLabel();
		intervallendeLabel.setText("Intervallende:");
		intervallendeLabel.setBounds(471, 11, 88, 16);
		northPanel.add(intervallendeLabel);
		
		// getBWrite creates the button lazily, so this, init and dataChanged all use the same
		// instance.
		northPanel.add(getBWrite());

	}

	
	//Lesen-Button deaktivieren
	public void setInActive()
	{
		lesenButton.setEnabled(false);
	}
	
	//Lesen-Button aktivieren
	public void setActive()
	{
		lesenButton.setEnabled(true);
	}
	
	
	boolean isFirst = true;
	public void readData()
	{
		ArrayList<BasicReader> list = new ArrayList<BasicReader>();
		// The analog input reader is queued only on the first read of this panel; each later read
		// queues just the meter count reader.
		if(isFirst)
		{
			EABox2AnalogInputReader analogInputReader = new EABox2AnalogInputReader(this.device);
			list.add(analogInputReader);
			isFirst = false;
		}
		
		EABox2MeterCountReader meterCountReader = new EABox2MeterCountReader(this.device);
		list.add(meterCountReader);
		
		
		BasicReader.startReader(this, this, this, list);
		// Lesen stays disabled until dataChanged or writeError enables it again.
		setInActive();
	}
	
	//Reader meldet dass er bereit ist
	public void isReady(Object source)
	{
		// Lets a running Reader thread stop waiting and start counting its interval; without one,
		// the notice is dropped.
		if(reader != null)reader.ready();
	}
	
	public void readMeterCount()
	{
		setInActive();
		
		ArrayList<BasicReader> list = new ArrayList<BasicReader>();
		EABox2MeterCountReader eaBox2MeterCountReader = new EABox2MeterCountReader(this.device);
		list.add(eaBox2MeterCountReader);
		BasicReader.startReader(this, this, this, list);
	}
	
	//Zählerstand ins Gerät schreiben
	public void writeMeterCount()
	{
		setInActive();
		
		ArrayList<BasicReader> list = new ArrayList<BasicReader>();
		EABox2MeterCountWriter eaBox2MeterCountWriter = new EABox2MeterCountWriter(this.device);
		list.add(eaBox2MeterCountWriter);
		BasicReader.startReader(this, this, this, list);
	}
	
	//Reader Error
	public void writeError(Object source, int errorType, String txt)
	{
		// A failed job enables Lesen again, so the user can retry.
		setActive();
	}
	public void write(Object source, String text)
	{
		// Text from sources that implement IPortReader is not shown in the info panel.
		if(!(source instanceof IPortReader))
		{
			try
			{
				infoPanel.write(text);
			}catch(Exception ex){ex.printStackTrace();}
		}
	}	
	

	private class LesenButtonActionListener implements
			ActionListener
	{
		public void actionPerformed(ActionEvent event)
		{
			readData();
		}
	}

	private class StartToggleButtonActionListener implements
			ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			startReading();
		}
	}
	
	long					period					= 0;

	public void startReading()
	{
		// The long literal makes the product a long; for example, "10" gives 10000 ms.
		period = jTFPeriod.getInt() * 1000l;
		
		//Thread beenden
		if(reader != null)
		{
			// Stops any earlier Reader and polls up to 100 times at 100 ms, about 10 seconds, for
			// it to end. This blocks the event thread, and the code carries on whether or not the
			// thread has ended.
			reader.stopIt();
			int x = 0;
			while(x++ < 100 && reader.isAlive())
			{
				try { Thread.sleep(100); } catch (InterruptedException e) { e.printStackTrace(); }
			}
		}
		
		// The click has already flipped the selection. When it is deselected, the reader is only
		// stopped; when it is selected, a new Reader starts with the current period.
		if(!startToggleButton.isSelected())
		{
			startToggleButton.setText("Start");
		}else
		{
			startToggleButton.setText("Stopp");
			reader = new Reader(this, period);
			reader.start();
		}
	}
	
	private JButton bWrite;
	protected JButton getBWrite() 
	{
		if(bWrite == null)
		{
			bWrite = new JButton("Schreiben");
			bWrite.addActionListener(new ActionListener(){
							public void actionPerformed(ActionEvent event)
							{
								writeMeterCount();
							}
							});
			// Placed by absolute position in the null-layout north panel.
			bWrite.setBounds(740, 8, 104, 23);
		}
		return bWrite;
	
	}

}
