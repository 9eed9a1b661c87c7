/*
 * Wraps one meter channel of an EABoxDevice, where nr counts from 1 and index from 0 into the
 * device's arrays. It listens for device data changes, copies the count or relay flag for its
 * index, stamps the time and passes the event on to its own changeListener. Its buttons start
 * Work* threads on the device, each handed the write and error listeners as they are set at that
 * moment. The frame is used only as the parent of the reset dialog.
 */
package torronex.Gui.Device.EABox.Camping;

import torronex.Device.EABox.EABoxDevice;
import torronex.Gui.Common.Loader;
import torronex.Port;
import torronex.PortOwner;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.Toolbox;
import torronex.Tools.WriteListener;

import java.awt.Color;
import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class MeterObject implements DataChangeListener
{
	EABoxDevice device = null;
	boolean isInit = false; // erst TRUE, wenn Daten vorliegen
	int nr = 0;
	int index = 0;
	int meterCount = 0;
	boolean relais = false;
	String name = null;
	JButton jBRead = null;
	JButton jBStart = null;
	JButton jBStop = null;
	JButton jBReset = null;
	DataChangeListener changeListener = null;
	boolean received = false;
	/**
	 * Stays "-" until init or dataChanged stamps the current time.
	 */
	String time = "-";
	JButton buttonUnknown = null;
	JButton buttonOn = null;
	JButton buttonOff = null;
	JFrame frame = null;
	WriteListener listener = null;
	ImageIcon imageStart;
	ImageIcon imageStop;
	ErrorListener errorListener = null;

	public MeterObject()
	{
	}

	public void setFrame(JFrame frame)
	{
		this.frame = frame;
	}

	public void setListener(WriteListener listener)
	{
		this.listener = listener;
	}

	public void setErrorListener(ErrorListener errorListener)
	{
		this.errorListener = errorListener;
	}

	public MeterObject(EABoxDevice device, int nr, String name)
	{
		this.device = device;
		device.addChangeListener(this);
		this.nr = nr;
		index = nr - 1;
		// Without a name, the fallback is the device name followed by nr; for nr 3 it ends in "
		// 3".
		if (name != null)
			this.name = name;
		else
			this.name = device.getName() + " " + nr;
		jBRead = new JButton("Read");
		jBRead.addActionListener(new MeterObject_jBRead_actionAdapter(this));
		Loader loader = Loader.getDefault();

		imageStart = loader.loadPngIcon("play");
		imageStop = loader.loadPngIcon("stop");

		jBStart = new JButton();
		jBStart.setIcon(imageStart);
		jBStart.setBackground(Color.WHITE);
		jBStart.addActionListener(new MeterObject_jBOn_actionAdapter(this));
		jBStop = new JButton();
		jBStop.setIcon(imageStop);
		jBStop.setBackground(Color.WHITE);
		jBStop.addActionListener(new MeterObject_jBOff_actionAdapter(this));
		jBReset = new JButton("Reset");
		jBReset.addActionListener(new MeterObject_jBReset_actionAdapter(this));

		buttonOn = new JButton("AN");
		buttonOn.setBackground(Color.GREEN);
		buttonOff = new JButton("AUS");
		buttonOff.setBackground(Color.RED);
		buttonUnknown = new JButton("unbekannt");
		buttonUnknown.setBackground(Color.LIGHT_GRAY);
	}

	/**
	 * Returns one of three shared buttons. It stays "unbekannt" until dataChanged sets isInit,
	 * since init does not set it.
	 */
	public JButton getStatus()
	{
		if (isInit)
		{
			if (relais)
				return buttonOn;
			else
				return buttonOff;
		}
		else
			return buttonUnknown;
	}

	/**
	 * Copies values only when index lies inside the device arrays, then reports type 99 to
	 * changeListener.
	 */
	public void init()
	{
		if (device.getMeterCount().length > index)
			meterCount = device.getMeterCount()[index];
		if (device.getRelaisFlags().length > index)
			relais = device.getRelaisFlags()[index];
		if (changeListener != null)
			changeListener.dataChanged(this, 99);
		time = Toolbox.getCurrentTimeString("dd.MM.yyyy HH:mm");
	}

	/**
	 * No bounds check, so index must lie within meterFactors.
	 */
	public double getFactor()
	{
		return device.meterFactors()[index];
	}

	public void setChangeListener(DataChangeListener changeListener)
	{
		this.changeListener = changeListener;
	}

	public static void main(String[] args)
	{
		new MeterObject();
	}

	/**
	 * Returns the play-icon button, not the AN status button; getButtonOff likewise returns the
	 * stop-icon button.
	 */
	public JButton getButtonOn()
	{
		return jBStart;
	}

	public JButton getButtonOff()
	{
		return jBStop;
	}

	public JButton getButtonReset()
	{
		return jBReset;
	}

	public JButton getButtonRead()
	{
		return jBRead;
	}

	/**
	 * Any event type sets isInit. Unlike init, the arrays are indexed without a bounds check. The
	 * original source is forwarded, not this object.
	 */
	@Override
	public void dataChanged(Object source, int type)
	{
		received = true;
		isInit = true;
		// 20: Zählerstände, 17: Relaiszustände
		if (type == 20)
			meterCount = device.getMeterCount()[index];
		if (type == 17)
			relais = device.getRelaisFlags()[index];
		if (changeListener != null)
			changeListener.dataChanged(source, type);
		time = Toolbox.getCurrentTimeString("dd.MM.yyyy HH:mm");
	}

	public String getName()
	{
		return device.meterNames()[index];
	}

	public boolean getRelaisStatus()
	{
		return relais;
	}

	public int getMeterCount()
	{
		return meterCount;
	}

	public void readMeterCount()
	{
		WorkReadMeterCount w = new WorkReadMeterCount(device, listener, errorListener);
		w.start();
	}

	public void readRelais()
	{
		WorkReadRelais w = new WorkReadRelais(device, listener, errorListener);
		w.start();
	}

	/**
	 * The flag is written into the getRelaisFlags array at this index first; WorkSetRelais then
	 * receives only the device, not the flag or the index.
	 */
	public void setRelais(boolean flag)
	{
		device.getRelaisFlags()[index] = flag;
		WorkSetRelais w = new WorkSetRelais(device, listener, errorListener);
		w.start();
	}

	public String getTime()
	{
		return time;
	}

	public boolean open(PortOwner owner)
	{
		// True only for PORT_OK; any other status gives false.
		if (device.open(owner) == Port.PORT_OK)
			return true;
		else
			return false;
	}

	public void buttonOn(ActionEvent e)
	{
		setRelais(true);
	}

	public void buttonOff(ActionEvent e)
	{
		setRelais(false);
	}

	public void buttonReset(ActionEvent e)
	{
		int response = JOptionPane.showConfirmDialog(frame, new String[] { "Wirklich den Z\u00e4hlerstand l\u00f6schen?" }, "L\u00f6schen",
				JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
		// Only YES starts the delete for this index; NO or closing the dialog does nothing.
		if (response == JOptionPane.YES_OPTION)
		{
			WorkDelMeterCount w = new WorkDelMeterCount(device, listener, errorListener, index);
			w.start();
		}

	}

	/**
	 * Reads the whole device, not just this meter, as only the device is passed to the work
	 * object.
	 */
	public void buttonRead(ActionEvent e)
	{
		WorkReadAll w = new WorkReadAll(device, listener, errorListener);
		w.start();
	}
}
