/*
 * Swing panel for the EABox2 logging memory: four checkboxes choose which values are logged, and
 * buttons read or write that choice or start, stop or clear the memory, each by handing a reader
 * or writer object to BasicReader.startReader. The three-argument constructor only stores the
 * device, so initComponents must then build the widgets, copy the device's LPConfig into the
 * checkboxes and register for change events. Each action calls setInActive to disable the read
 * button, and the callbacks isReady, writeError and dataChanged enable it again. When a job
 * finishes, isReady derives the record count and the memory depth in days and hours from the
 * device's LPConfig and interval.
 */
package torronex.Gui.Device.EABox2;

import torronex.Device.Common.BasicReader;
import torronex.Device.EABox2.EABox2Device;
import torronex.Device.EABox2.LPConfig;
import torronex.Device.EABox2.Reader.EABox2LPConfigReader;
import torronex.Device.EABox2.Writer.EABox2DeleteWriter;
import torronex.Device.EABox2.Writer.EABox2LPConfigWriter;
import torronex.Device.EABox2.Writer.EABox2StartMemoryWriter;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Common.MyTextField;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.MainFrame;
import torronex.IPortReader;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.ReadyListener;
import torronex.Tools.WriteListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * Acts as its own data-change, error, write and ready listener, so every job it starts through
 * startReader reports back into this same instance.
 */
public class EABox2LPConfigPanel
extends DeviceSubPanel
implements DataChangeListener, ErrorListener, WriteListener, ReadyListener
{
	private MyTextField jTFCount;
	private JLabel anzahlLabel;
	private JLabel stundenLabel;
	private MyTextField jTFHour;
	private JLabel speichertiefeLabel;
	private JLabel tageLabel;
	private MyTextField jTFDay;
	private JButton jBStopPeriod;
	private JButton jBStartPeriod;
	private JButton jBDelPeriod;
	private JCheckBox cbMax;
	private JCheckBox cbMin;
	private JCheckBox cbMittel;
	private JPanel panel_2;
	private JCheckBox cbMomentan;
	private JInfoPanel infoPanel;
	private JButton schreibenButton;
	private JButton lesenButton;
	private JPanel panel_1;
	private JPanel panel;

	/**
	 * Shared by all instances; only the panel name is looked up in it, while the other captions
	 * are fixed German strings.
	 */
	static ResourceBundle res = ResourceBundle.getBundle(
           		  "res.Gui.Device.EABox2.Res");
	MainFrame frame = null;
	EABox2Device device = null;
	/**
	 * Table panel that writeData and writeStopPeriod refresh; it must be set through
	 * setEABox2LPPanel before those buttons are used, because both call it directly.
	 */
	EABox2LPPanel eaBox2LPPanel = null;

	
    /**
     * Builds the widgets at once but never calls init or registers a listener, so the checkboxes
     * stay unselected and device stays null.
     */
    public EABox2LPConfigPanel()
	{
	
		try
		{
			jbInit();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}


	/**
	 * Leaves the widgets unbuilt; initComponents must be called afterwards, and device must be
	 * non-null because init reads its LPConfig.
	 */
	public EABox2LPConfigPanel(
			MainFrame frame,
			BasicMainPanel panel,
			EABox2Device device)
	{
		super(frame, panel, device);
		this.device = device;

		
	}




	public void initComponents()
	{
		try
		{
			// jbInit has to run first because init sets the checkboxes that jbInit creates.
			jbInit();
			init();
			// Registration happens only if jbInit and init succeed; removeListener undoes it.
			device.addChangeListener(this);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}


	public String getPanelName()
	{
		return res.getString("speicherkonfiguration");
	}


	public void init()
	{
		// Mirrors the four flags of the device's LPConfig; dataChanged calls this again on type
		// 317, so values read from the box replace checkbox changes that have not been written.
		cbMax.setSelected(device.getLPConfig().isMax());
		cbMin.setSelected(device.getLPConfig().isMin());
		cbMittel.setSelected(device.getLPConfig().isMittel());
		cbMomentan.setSelected(device.getLPConfig().isMomentan());
		
		validate();
	}


	public void save()
	{
		try
		{
			// Packs the checkboxes into a bit mask: Max 1, Min 2, Mittel 4, Momentan 8; for
			// example, Max and Mittel checked give 1|4 = 5.
			int config = 0;
			if(cbMax.isSelected()) config |= 1;
			if(cbMin.isSelected()) config |= 2;
			if(cbMittel.isSelected()) config |= 4;
			if(cbMomentan.isSelected()) config |= 8;
			device.getLPConfig().setConfig(config);
			
			// Persists the device settings; an exception here or in setConfig is only printed, and
			// callers go on to start their writer regardless.
			device.save();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}


	public void removeListener()
	{
		if(device != null)
			device.removeChangeListener(this);
	}


	/**
	 * Type 9999 writes an error line, type 317 reloads the checkboxes, and every type, these two
	 * included, re-enables the read button.
	 */
	public synchronized void dataChanged(Object source, int type)
	{
		if(type == 9999)
		{
			// Passes the original source on, so the error text is dropped when that source is an
			// IPortReader.
			write(source, "\r\nERROR");
		}
		else
		if(type == 317)
		{
			init();
		}
		setActive();
	}




	private void jbInit() throws Exception
	{
		// panel_1 and panel_2 use null layouts, so every child below is placed by its absolute
		// setBounds values.
		this.setPreferredSize(new Dimension(668, 400));
		setLayout(new BorderLayout());
		setMinimumSize(new Dimension(0, 0));
		panel = new JPanel();
		panel.setLayout(new BorderLayout());
		panel.setPreferredSize(new Dimension(0, 100));
		add(panel, BorderLayout.SOUTH);
		infoPanel = JInfoPanel.create();
		panel.add(infoPanel, BorderLayout.CENTER);

		panel_1 = new JPanel();
		panel_1.setLayout(null);
		add(panel_1, BorderLayout.CENTER);

		lesenButton = new JButton();
		lesenButton.addActionListener(new LesenButtonActionListenerA());
		lesenButton.setText("Lesen");
		lesenButton.setBounds(36, 211, 93, 23);
		panel_1.add(lesenButton);

		schreibenButton = new JButton();
		schreibenButton.addActionListener(new SchreibenButtonActionListener());
		schreibenButton.setText("Schreiben");
		schreibenButton.setBounds(148, 209, 106, 26);
		panel_1.add(schreibenButton);

		panel_2 = new JPanel();
		panel_2.setBorder(new TitledBorder(null, "Zu loggende Werte", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
		panel_2.setLayout(null);
		panel_2.setBounds(36, 40, 218, 149);
		panel_1.add(panel_2);

		cbMomentan = new JCheckBox();
		cbMomentan.setBounds(10, 23, 165, 24);
		panel_2.add(cbMomentan);
		cbMomentan.setText("Momentanwerte");

		cbMittel = new JCheckBox();
		cbMittel.setText("Mittelwerte");
		cbMittel.setBounds(10, 53, 165, 24);
		panel_2.add(cbMittel);

		cbMin = new JCheckBox();
		cbMin.setText("Min.-Werte");
		cbMin.setBounds(10, 83, 149, 24);
		panel_2.add(cbMin);

		cbMax = new JCheckBox();
		cbMax.setText("Max.-Werte");
		cbMax.setBounds(10, 113, 118, 24);
		panel_2.add(cbMax);

		jBDelPeriod = new JButton();
		jBDelPeriod.addActionListener(new JBDelPeriodActionListener());
		jBDelPeriod.setText("Speicher löschen");
		jBDelPeriod.setBounds(345, 40, 161, 26);
		panel_1.add(jBDelPeriod);

		jBStartPeriod = new JButton();
		jBStartPeriod.addActionListener(new JBStartPeriodActionListener());
		jBStartPeriod.setText("Speicher starten");
		jBStartPeriod.setBounds(345, 83, 161, 26);
		panel_1.add(jBStartPeriod);

		jBStopPeriod = new JButton();
		jBStopPeriod.addActionListener(new JBStopPeriodActionListener());
		jBStopPeriod.setText("Speicher stoppen");
		jBStopPeriod.setBounds(345, 129, 161, 26);
		panel_1.add(jBStopPeriod);

		jTFDay = new MyTextField();
		// The three result fields are read-only; only isReady fills them.
		jTFDay.setEditable(false);
		jTFDay.setBounds(395, 212, 38, 20);
		panel_1.add(jTFDay);

		tageLabel = new JLabel();
		tageLabel.setText("Tage");
		tageLabel.setBounds(439, 214, 44, 16);
		panel_1.add(tageLabel);

		speichertiefeLabel = new JLabel();
		speichertiefeLabel.setText("Speichertiefe:");
		speichertiefeLabel.setBounds(296, 214, 93, 16);
		panel_1.add(speichertiefeLabel);

		jTFHour = new MyTextField();
		jTFHour.setEditable(false);
		jTFHour.setBounds(478, 212, 26, 20);
		panel_1.add(jTFHour);

		stundenLabel = new JLabel();
		stundenLabel.setText("Stunden");
		stundenLabel.setBounds(510, 214, 66, 16);
		panel_1.add(stundenLabel);

		anzahlLabel = new JLabel();
		anzahlLabel.setText("Anzahl:");
		anzahlLabel.setBounds(296, 240, 77, 16);
		panel_1.add(anzahlLabel);

		jTFCount = new MyTextField();
		jTFCount.setEditable(false);
		jTFCount.setBounds(396, 238, 56, 20);
		panel_1.add(jTFCount);
	}



	
	/*
	 * Unterbinde das Neu-Lesen der Daten während des Lesevorgangs
	 */

	public void setInActive()
	{
		// Only the read button is disabled; the write, start, stop and delete buttons stay
		// clickable while a job runs.
		lesenButton.setEnabled(false);
	}

	public void setActive()
	{
		// The null check lets this run even before jbInit has created the button.
		if(lesenButton != null)
		lesenButton.setEnabled(true);
	}



	/*
	 * Clicking on the 'Lesen' Button makes this
	 */

	public void readData()
	{
		// Only the config reader is queued; when it finishes, isReady recomputes the depth fields.
		ArrayList<BasicReader> list = new ArrayList<BasicReader>();
		EABox2LPConfigReader eaBox2LPConfigReader = new EABox2LPConfigReader(device);
		list.add(eaBox2LPConfigReader);
		BasicReader.startReader(this, this, this, list);
		setInActive();
	}
    
    
    /*
     * Schreiben der Daten in die EABox
     */
    
    public void writeData()
    {
		// Shows the same memory-clearing warning as writeDeletePeriod; on No, nothing is saved or
		// sent.
		int response = JOptionPane.showConfirmDialog(
				this,
				new String[]{"Alle Daten des Speichers werden gelöscht.\r\n" +
				"Fortfahren?"},
				"Speicher löschen",
				JOptionPane.YES_NO_OPTION,
				JOptionPane.WARNING_MESSAGE);
		if(response == JOptionPane.YES_OPTION)
		{
			// save copies the checkbox mask into LPConfig before the writer is built, so the
			// writer sends the current selection.
			this.save();
			ArrayList<BasicReader> list = new ArrayList<BasicReader>();
			EABox2LPConfigWriter eaBox2LPConfigWriter = new EABox2LPConfigWriter(device);
			list.add(eaBox2LPConfigWriter);
			BasicReader.startReader(this, this, this, list);
			setInActive();
			// Reloads the table panel right after queueing the writer, without waiting for
			// isReady.
			eaBox2LPPanel.reloadTabPanel();
		}
    }
    
    public void writeStopPeriod()
    {
		// Unlike writeData and writeDeletePeriod, this asks for no confirmation, but the checkbox
		// mask is still saved first.
		this.save();
		ArrayList<BasicReader> list = new ArrayList<BasicReader>();
		// Stop passes true and start passes false as the writer's second argument.
		EABox2StartMemoryWriter eaBox2StartMemoryWriter = new EABox2StartMemoryWriter(device, true);
		list.add(eaBox2StartMemoryWriter);
		BasicReader.startReader(this, this, this, list);
		setInActive();
		eaBox2LPPanel.reloadTabPanel();
    }

    public void writeStartPeriod()
    {
		this.save();
		ArrayList<BasicReader> list = new ArrayList<BasicReader>();
		EABox2StartMemoryWriter eaBox2StartMemoryWriter = new EABox2StartMemoryWriter(device, false);
		list.add(eaBox2StartMemoryWriter);
		BasicReader.startReader(this, this, this, list);
		setInActive();
    }

    public void writeDeletePeriod()
    {
		int response = JOptionPane.showConfirmDialog(
				this,
				new String[]{"Alle Daten des Speichers werden gelöscht.\r\n" +
				"Fortfahren?"},
				"Speicher löschen",
				JOptionPane.YES_NO_OPTION,
				JOptionPane.WARNING_MESSAGE);
		if(response == JOptionPane.YES_OPTION)
		{
			this.save();
			ArrayList<BasicReader> list = new ArrayList<BasicReader>();
			EABox2DeleteWriter eaBox2DeleteWriter = new EABox2DeleteWriter(device);
			list.add(eaBox2DeleteWriter);
			BasicReader.startReader(this, this, this, list);
			setInActive();
		}
    }
	
	/**
	 * Any error only re-enables the read button; this method does not display the error text.
	 */
	public void writeError(Object source, int type, String text)
	{
		setActive();
	}


	public void write(Object source, String text)
	{
		// Messages whose source is an IPortReader are suppressed; all others go to the info panel.
		if( !(source instanceof IPortReader) )
			try { infoPanel.write(text); } catch(Exception ex) {ex.printStackTrace();}
	}



	private class LesenButtonActionListenerA
	implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			readData();
		}
	}



	private class SchreibenButtonActionListener
	implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			writeData();
		}
	}



	private class JBStopPeriodActionListener
	implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			writeStopPeriod();
		}
	}



	private class JBDelPeriodActionListener
	implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			writeDeletePeriod();
		}
	}



	private class JBStartPeriodActionListener
	implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			writeStartPeriod();
		}
	}



	/**
	 * Runs when any job started here finishes, so the depth is recomputed after start, stop and
	 * delete jobs too, not only after reads.
	 */
	public void isReady(Object object)
	{
		setActive();
		LPConfig l = device.getLPConfig();
		// Speichertiefe aus Speichergröße, Datensatzlänge und Intervall berechnen
		double endAdresse = l.getMemorySize() + 2L;
		double byteCount = l.getByteCount();

		// All the arithmetic is double, so a byteCount of 0 yields Infinity rather than an
		// exception, and an intervall of 0 makes the divisor infinite and the day count 0.
		double anzahl = endAdresse /byteCount;
		double intervall = device.getIntervallDauer();

		double dayGes = anzahl/(1440/(intervall/60));
		int day = (int)dayGes;
		
		double r = dayGes-day;
		// Only the fractional day is turned into hours and truncated, so minutes are dropped.
		int hour = (int)(24*r);
		
		jTFDay.setText(""+day);
		jTFHour.setText(""+hour);
		// The record count is truncated, not rounded.
		jTFCount.setText(""+(int)anzahl);

	
	}



	public EABox2LPPanel getEABox2LPPanel()
	{
		return eaBox2LPPanel;
	}



	public void setEABox2LPPanel(EABox2LPPanel eaBox2LPPanel)
	{
		this.eaBox2LPPanel = eaBox2LPPanel;
	}

}
