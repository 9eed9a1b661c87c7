/*
 * Edits the lower limit, upper limit and delay in seconds for each of the four analog inputs of an
 * AD44 device. After the three-argument constructor, initComponents must run: it builds the
 * fixed-position form, gathers the widgets into index-aligned lists, fills them from the device's
 * AnalogInput and registers for change events. Lesen starts a min/max reader job; Schreiben first
 * copies the fields into the AnalogInput through save and then starts a writer job. Both disable
 * the buttons, and the ready, error and data-change callbacks enable them again. A blank field
 * stands for the MIN or MAX sentinel.
 */
package torronex.Gui.Device.AD44;

import torronex.Device.AD44.AD44Device;
import torronex.Device.AD44.AnalogInput;
import torronex.Device.AD44.Reader.AD44AnalogMinMaxReader;
import torronex.Device.AD44.Writer.AD44MinMaxWriter;
import torronex.Device.Common.BasicReader;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Common.RTDoubleField;
import torronex.Gui.Common.RTIntField;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.MainFrame;
import torronex.IPortReader;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.ReadyListener;
import torronex.Tools.WriteListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class AD44LimConfigPanel extends DeviceSubPanel implements DataChangeListener, ErrorListener, WriteListener, ReadyListener
{
	private JInfoPanel infoPanel;
	private JButton schreibenButton;
	private JButton lesenButton;
	private JLabel sekLabel_3;
	private JLabel sekLabel_2;
	private JLabel sekLabel_1;
	private JLabel sekLabel;


	private RTIntField jTFDelay4;
	private RTIntField jTFDelay3;
	private RTIntField jTFDelay2;
	private RTIntField jTFDelay1;
	private JLabel minLabel_2;
	private JLabel minLabel_1;
	private JLabel minLabel;
	private JLabel labelb4;
	private RTDoubleField jTFLimValueMax4;
	private JLabel labelb3;
	private RTDoubleField jTFLimValueMax3;
	private JLabel labelb2;
	private RTDoubleField jTFLimValueMax2;
	private JLabel labelb1;
	private RTDoubleField jTFLimValueMax1;
	private JLabel labela4;
	private JLabel labela3;
	private JLabel labela2;
	private JLabel labela1;


	private RTDoubleField jTFLimValueMin4;
	private JLabel atbefehl3_2;
	private RTDoubleField jTFLimValueMin3;
	private JLabel atbefehl3_1;
	private JLabel atbefehl3;
	private RTDoubleField jTFLimValueMin2;
	private JLabel atbefehl2;
	private RTDoubleField jTFLimValueMin1;

	/**
	 * Index 0 to 3 in each list is input 1 to 4; the lists stay empty until initLabel runs, so
	 * init, save and setUnit called earlier throw IndexOutOfBoundsException.
	 */
	ArrayList<JLabel> labelAList = new ArrayList<JLabel>();
	ArrayList<JLabel> labelBList = new ArrayList<JLabel>();
	ArrayList<RTDoubleField> minList = new ArrayList<RTDoubleField>();
	ArrayList<RTDoubleField> maxList = new ArrayList<RTDoubleField>();
	ArrayList<RTIntField> delayList = new ArrayList<RTIntField>();

	private JPanel panel_1;
	static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.AD44.Res");

	MainFrame frame = null;
	AD44Device device = null;
	/**
	 * Degrees Celsius, the initial text of all eight unit labels until init sets each input's own
	 * unit through setUnit.
	 */
	String unit = "\u00b0C";
	/**
	 * Set by save because save catches its own exceptions; writeData reads it to decide whether to
	 * start the writer.
	 */
	private boolean saveFailed = false;

	/**
	 * Sentinels meaning no limit: save stores them for blank fields, and init shows a limit only
	 * when it is strictly inside them, so a lower limit of exactly -214748.36f appears blank while
	 * -100 is passed to setValue(-100, 1).
	 */
	public static float MIN = -214748.36f;
	public static float MAX = 214748.36f;

	/**Erzeugt das Panel*/
	public AD44LimConfigPanel()
	{
		try
		{
			jbInit();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Builds no widgets; the caller must call initComponents before the panel is shown.
	 */
	public AD44LimConfigPanel(MainFrame frame, BasicMainPanel mainPanel, AD44Device device)
	{
		super(frame, mainPanel, device);

		this.device = device;

	}

	public void initComponents()
	{
		//Component initialization
		try
		{
			// The order matters: jbInit creates the fields, initLabel puts them into the lists,
			// and init reads them. An exception is only printed, and the change listener is
			// registered even then.
			jbInit();
			initLabel();
			init();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		device.addChangeListener(this);
	}

	public void initLabel()
	{
		labelAList.add(labela1);
		labelAList.add(labela2);
		labelAList.add(labela3);
		labelAList.add(labela4);

		labelBList.add(labelb1);
		labelBList.add(labelb2);
		labelBList.add(labelb3);
		labelBList.add(labelb4);

		minList.add(jTFLimValueMin1);
		minList.add(jTFLimValueMin2);
		minList.add(jTFLimValueMin3);
		minList.add(jTFLimValueMin4);

		maxList.add(jTFLimValueMax1);
		maxList.add(jTFLimValueMax2);
		maxList.add(jTFLimValueMax3);
		maxList.add(jTFLimValueMax4);

		delayList.add(jTFDelay1);
		delayList.add(jTFDelay2);
		delayList.add(jTFDelay3);
		delayList.add(jTFDelay4);
	}

	/**
	 * number is the 0-based input index; the same unit text goes beside both the min field and the
	 * max field of that row.
	 */
	public void setUnit(int number, String unit)
	{
		labelAList.get(number).setText(unit);
		labelBList.get(number).setText(unit);
	}

	public String getPanelName()
	{
		return "Grenzwerte";
	}

	public void init()
	{
		invalidate();
		AnalogInput analog = device.getAnalogInput();
		for (int i = 0;
			i < 4;
			i++)
		{
			// A lower limit at or below MIN counts as unset and clears the field.
			if (analog.getLimesMin()[i] > MIN)
			{
				minList.get(i).setValue(analog.getLimesMin()[i], 1);
			} else
			{
				minList.get(i).setText("");
			}

			// An upper limit at or above MAX counts as unset and clears the field.
			if (analog.getLimesMax()[i] < MAX)
			{
				maxList.get(i).setValue(analog.getLimesMax()[i], 1);
			} else
			{
				maxList.get(i).setText("");
			}

			// The delay has no sentinel and is always shown.
			delayList.get(i).setValue(analog.getDelaySec()[i]);

			setUnit(i, analog.getUnit()[i]);
		}
		validate();
	}

	public String getTemp(double serverValue)
	{
		return "" + serverValue;
	}

	public void save()
	{
		saveFailed = false;
		try
		{
			AnalogInput analog = device.getAnalogInput();
			for (int i = 0;
				i < 4;
				i++)
			{

				// A blank field stores the MIN sentinel, so it reads back as blank in init.
				if (minList.get(i).getText().length() > 0)
					analog.setLimesMin(i, minList.get(i).getDouble());
				else
					analog.setLimesMin(i, MIN);

				if (maxList.get(i).getText().length() > 0)
					analog.setLimesMax(i, maxList.get(i).getDouble());
				else
					analog.setLimesMax(i, MAX);

				// If a getDouble or getInt call throws, the inputs before that one are already
				// written into the AnalogInput, while the later inputs and device.save are
				// skipped.
				analog.setDelaySec(i, delayList.get(i).getInt());

			}

			// Runs only after all four inputs have been copied without error.
			device.save();

		} catch (Exception e)
		{
			e.printStackTrace();
			saveFailed = true;
			// The exception message goes to the info panel through write.
			write(this, "Ungültige Eingabe: " + e.getMessage());
		}
	}

	public void removeListener()
	{
	}

	public synchronized void dataChanged(Object source, int type)
	{
		// The fields are reloaded only for unit or min/max changes, but the buttons are enabled
		// again after every change notice.
		if (type == AD44Device.CHANGE_UNIT || type == AD44Device.CHANGE_MINMAX)
		{
			init();
		}

		setActive();
	}

	/**Component initialization*/
	private void jbInit() throws Exception
	{
		setPreferredSize(new Dimension(668, 400));
		setLayout(new BorderLayout());
		setMinimumSize(new Dimension(0, 0));
		panel_1 = new JPanel();
		// A null layout places every widget by setBounds: the rows for inputs 1 to 4 sit near y
		// 43, 77, 114 and 152, and the columns are min at x 68, unit 129, max 181, unit 242 and
		// delay 307.
		panel_1.setLayout(null);
		add(panel_1, BorderLayout.CENTER);
		jTFLimValueMin1 = new RTDoubleField();
		jTFLimValueMin1.setBounds(68, 43, 55, 20);
		panel_1.add(jTFLimValueMin1);
		atbefehl2 = new JLabel();
		atbefehl2.setText("1.");
		atbefehl2.setBounds(36, 43, 26, 20);
		panel_1.add(atbefehl2);
		jTFLimValueMin2 = new RTDoubleField();
		jTFLimValueMin2.setBounds(68, 77, 55, 20);
		panel_1.add(jTFLimValueMin2);
		atbefehl3 = new JLabel();
		atbefehl3.setText("2.");
		atbefehl3.setBounds(36, 76, 26, 20);
		panel_1.add(atbefehl3);
		atbefehl3_1 = new JLabel();
		atbefehl3_1.setText("3.");
		atbefehl3_1.setBounds(36, 113, 26, 20);
		panel_1.add(atbefehl3_1);
		jTFLimValueMin3 = new RTDoubleField();
		jTFLimValueMin3.setBounds(68, 114, 55, 20);
		panel_1.add(jTFLimValueMin3);
		atbefehl3_2 = new JLabel();
		atbefehl3_2.setText("4.");
		atbefehl3_2.setBounds(36, 151, 26, 20);
		panel_1.add(atbefehl3_2);
		jTFLimValueMin4 = new RTDoubleField();
		jTFLimValueMin4.setBounds(68, 152, 55, 20);
		panel_1.add(jTFLimValueMin4);
		labela1 = new JLabel();
		labela1.setText(unit);
		labela1.setBounds(129, 46, 46, 14);
		panel_1.add(labela1);
		labela2 = new JLabel();
		labela2.setText(unit);
		labela2.setBounds(129, 79, 46, 14);
		panel_1.add(labela2);
		labela3 = new JLabel();
		labela3.setText(unit);
		labela3.setBounds(129, 116, 46, 14);
		panel_1.add(labela3);
		labela4 = new JLabel();
		labela4.setText(unit);
		labela4.setBounds(129, 154, 46, 14);
		panel_1.add(labela4);
		jTFLimValueMax1 = new RTDoubleField();
		jTFLimValueMax1.setBounds(181, 42, 55, 20);
		panel_1.add(jTFLimValueMax1);
		labelb1 = new JLabel();
		labelb1.setText(unit);
		labelb1.setBounds(242, 45, 46, 14);
		panel_1.add(labelb1);
		jTFLimValueMax2 = new RTDoubleField();
		jTFLimValueMax2.setBounds(181, 76, 55, 20);
		panel_1.add(jTFLimValueMax2);
		labelb2 = new JLabel();
		labelb2.setText(unit);
		labelb2.setBounds(242, 79, 46, 14);
		panel_1.add(labelb2);
		jTFLimValueMax3 = new RTDoubleField();
		jTFLimValueMax3.setBounds(181, 113, 55, 20);
		panel_1.add(jTFLimValueMax3);
		labelb3 = new JLabel();
		labelb3.setText(unit);
		labelb3.setBounds(242, 116, 46, 14);
		panel_1.add(labelb3);
		jTFLimValueMax4 = new RTDoubleField();
		jTFLimValueMax4.setBounds(181, 151, 55, 20);
		panel_1.add(jTFLimValueMax4);
		labelb4 = new JLabel();
		labelb4.setText(unit);
		labelb4.setBounds(242, 154, 46, 14);
		panel_1.add(labelb4);
		minLabel = new JLabel();
		minLabel.setFont(new java.awt.Font("", java.awt.Font.BOLD, 12));
		minLabel.setText("Min.");
		minLabel.setBounds(68, 10, 72, 27);
		panel_1.add(minLabel);
		minLabel_1 = new JLabel();
		minLabel_1.setFont(new java.awt.Font("", java.awt.Font.BOLD, 12));
		minLabel_1.setText("Max.");
		minLabel_1.setBounds(181, 10, 54, 27);
		panel_1.add(minLabel_1);
		minLabel_2 = new JLabel();
		minLabel_2.setText("Verzögerungszeit");
		minLabel_2.setBounds(307, 11, 109, 27);
		panel_1.add(minLabel_2);
		jTFDelay1 = new RTIntField();
		jTFDelay1.setBounds(307, 43, 55, 20);
		panel_1.add(jTFDelay1);
		jTFDelay2 = new RTIntField();
		jTFDelay2.setBounds(307, 77, 55, 20);
		panel_1.add(jTFDelay2);
		jTFDelay3 = new RTIntField();
		jTFDelay3.setBounds(307, 114, 55, 20);
		panel_1.add(jTFDelay3);
		jTFDelay4 = new RTIntField();
		jTFDelay4.setBounds(307, 152, 55, 20);
		panel_1.add(jTFDelay4);
		sekLabel = new JLabel();
		sekLabel.setText("Sek.");
		sekLabel.setBounds(368, 45, 66, 16);
		panel_1.add(sekLabel);
		sekLabel_1 = new JLabel();
		sekLabel_1.setText("Sek.");
		sekLabel_1.setBounds(368, 79, 66, 16);
		panel_1.add(sekLabel_1);
		sekLabel_2 = new JLabel();
		sekLabel_2.setText("Sek.");
		sekLabel_2.setBounds(368, 115, 66, 16);
		panel_1.add(sekLabel_2);
		sekLabel_3 = new JLabel();
		sekLabel_3.setText("Sek.");
		sekLabel_3.setBounds(368, 153, 66, 16);
		panel_1.add(sekLabel_3);
		lesenButton = new JButton();
		lesenButton.addActionListener(new LesenButtonActionListener());
		lesenButton.setText("Lesen");
		lesenButton.setBounds(36, 350, 106, 26);
		panel_1.add(lesenButton);
		schreibenButton = new JButton();
		schreibenButton.addActionListener(new SchreibenButtonActionListener());
		schreibenButton.setText("Schreiben");
		schreibenButton.setBounds(242, 350, 106, 26);
		panel_1.add(schreibenButton);
		// Messages from write appear in this panel along the bottom, which has a preferred height
		// of 100.
		infoPanel = JInfoPanel.create();

		infoPanel.setPreferredSize(new Dimension(0, 100));
		add(infoPanel, BorderLayout.SOUTH);
	}

	//Daten wurden nicht geschrieben
	//Daten mit Fehler gelesen
	public void writeError(Object source, int type, String text)
	{
		// The buttons are enabled again before the text is shown, so the user can retry after a
		// failed job.
		setActive();
		write(source, text);
	}

	public void write(Object source, String text)
	{
		// Messages whose source is an IPortReader are dropped; any other text goes to the info
		// panel, and exceptions from it are only printed.
		if (!(source instanceof IPortReader))
		{
			try
			{
				infoPanel.write(text);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	public void isReady(Object source)
	{
		setActive();
	}

	/**
	 * Called before a job starts so that a second read or write cannot begin until a callback
	 * calls setActive.
	 */
	public void setInActive()
	{
		lesenButton.setEnabled(false);
		schreibenButton.setEnabled(false);
	}

	public void setActive()
	{
		lesenButton.setEnabled(true);
		schreibenButton.setEnabled(true);
	}

	/**
	 * The Lesen button calls readData.
	 */
	private class LesenButtonActionListener implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			readData();
		}

	}

	public void readData()
	{
		setInActive();
		// One reader job fills the device's limits; this panel is passed for each listener
		// parameter of startReader, so its callbacks enable the buttons and show messages.
		ArrayList<BasicReader> jobList = new ArrayList<BasicReader>();
		BasicReader reader = new AD44AnalogMinMaxReader(device);
		jobList.add(reader);

		BasicReader.startReader(this, this, this, jobList);

	}

	public void writeData()
	{
		// The fields are copied into the device first so the writer sends the values currently
		// entered. If save fails, the writer is not started.
		save();
		if (saveFailed)
			return;
		// The buttons are disabled only after save succeeded, so an invalid entry leaves them
		// usable.
		setInActive();
		ArrayList<BasicReader> jobList = new ArrayList<BasicReader>();
		AD44MinMaxWriter writer = new AD44MinMaxWriter(device);
		jobList.add(writer);

		BasicReader.startReader(this, this, this, jobList);

	}

	/**
	 * The Schreiben button calls writeData.
	 */
	private class SchreibenButtonActionListener implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			writeData();
		}

	}
}
