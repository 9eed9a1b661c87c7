/*
 * Panel for reading all meters at once, either from the toolbar button or automatically at a
 * stored hour and minute. The constructor loads the CAMPING_* options and calls checkThread, and
 * changing the checkbox or leaving the time field saves them back and calls checkThread again.
 * checkThread stops any ReadAllThread and starts a new one while readActive is set. MeterPanel
 * gets this panel as its owner, and ready() shows a finished message and restarts the thread. As
 * write and error listener the panel filters status text and turns timeouts into dialogs.
 */
package torronex.Gui.Device.EABox.Camping;

import torronex.DefaultOption;
import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.BasicReader;
import torronex.Gui.Common.ButtonFactory;
import torronex.Gui.Common.Loader;
import torronex.Gui.Common.MyTextField;
import torronex.IPortReader;
import torronex.PortOwner;
import torronex.Serial;
import torronex.Tools.ErrorListener;
import torronex.Tools.WriteListener;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToolBar;

public class CampingPanel extends JPanel implements WriteListener, ErrorListener, PortOwner
{
	private static final long serialVersionUID = 1147381450757221332L;

	BorderLayout borderLayout1 = new BorderLayout();

	JFrame mainFrame = null;
	MeterPanel meterPanel1 = new MeterPanel();
	JToolBar jToolBar1 = new JToolBar();
	JButton jBReadAll = new JButton();

	StatusPanel statusPanel = new StatusPanel();
	JFrame parentFrame = null;
	Component component1 = Box.createHorizontalStrut(8);
	JButton jBEnd = new JButton();
	Component component2 = Box.createHorizontalStrut(8);
	MyTextField jTFDate = new MyTextField();
	JCheckBox jCBAutomatic = new JCheckBox();
	/**
	 * Time for automatic reading, set from the options or by readTime from the text field, with no
	 * range check.
	 */
	int hour = 0;
	int minute = 0;
	// letzter Lauf als Zeitpunkt
	long lastRun = 0;

	// Lesethread, läuft nur wenn automatisches Auslesen aktiv ist
	ReadAllThread readAllThread = null;
	/**
	 * Mirrors the checkbox, and checkThread and ready start a new ReadAllThread only while it is
	 * true.
	 */
	boolean readActive = false;
	
	@Override
	public String getOwnerName()
	{
		return getClass().getSimpleName();
	}
	
	public long getLastRun()
	{
		return lastRun;
	}

	public void setLastRun(long lastRun)
	{
		this.lastRun = lastRun;
	}

	public CampingPanel()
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

	public CampingPanel(JFrame mainFrame, JFrame parentFrame)
	{
		try
		{
			this.mainFrame = mainFrame;
			meterPanel1 = new MeterPanel(mainFrame, this);
			this.parentFrame = parentFrame;
			Loader loader = Loader.getDefault();
			ImageIcon imageStart = loader.loadPngIcon("play");
			jBReadAll.setIcon(imageStart);
			this.jBEnd = ButtonFactory.getDefault().getButton(ButtonFactory.END);
			jbInit();
			DefaultOption d = DefaultOption.getDefault();
			// Einstellungen für den Lesethread
			Integer x = d.getIntValue("CAMPING_STATE");
			// A missing CAMPING_STATE means nothing was saved yet, so hour and minute keep 0 and
			// the field shows 00:00.
			if (x != null)
			{
				hour = d.getIntValue("CAMPING_HOUR");
				minute = d.getIntValue("CAMPING_MINUTE");
			}
			// Only a positive state turns automatic reading on, while 0 or a missing key leaves it
			// off.
			if (x != null && x > 0)
			{
				jCBAutomatic.setSelected(true);
				readActive = true;
			}
			else
				jCBAutomatic.setSelected(false);
			// Overwrites the 00:00 placeholder that jbInit put into the field.
			jTFDate.setText(getTimeStr());
			// Thread starten
			checkThread();
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}
	}

	// Wandelt die Zeit in einen String um
	public String getTimeStr()
	{
		// Pads each part to two digits, so hour 7 and minute 5 give 07:05, while longer values
		// stay as they are.
		String h = "" + hour;
		String m = "" + minute;
		if (h.length() == 1)
			h = "0" + h;
		if (m.length() == 1)
			m = "0" + m;
		return h + ":" + m;
	}

	// Liest Stunde und Minute aus dem Feld
	public void readTime()
	{
		String t = jTFDate.getText();
		// Splits at the first colon, so " 7 : 5" gives hour 7 and minute 5. Text without a colon,
		// or text starting with one, leaves both unchanged, and a non-numeric part throws
		// NumberFormatException to the caller.
		int pos = t.indexOf(":");
		if (pos > 0)
		{
			String h = t.substring(0, pos).trim();
			String m = t.substring(pos + 1).trim();
			hour = Integer.parseInt(h);
			minute = Integer.parseInt(m);
		}
	}

	public JFrame getFrame()
	{
		return parentFrame;
	}

	private void jbInit() throws Exception
	{
		setLayout(borderLayout1);
		jBReadAll.setText("Alle lesen");
		jBReadAll.addActionListener(new CampingPanel_jBReadAll_actionAdapter(this));
		jBEnd.addActionListener(new CampingPanel_jBEnd_actionAdapter(this));
		jTFDate.setMaximumSize(new Dimension(50, 100));
		jTFDate.setText("00:00");
		jTFDate.addFocusListener(new CampingPanel_jTFDate_focusAdapter(this));
		jCBAutomatic.setText("Automatisch auslesen");
		jCBAutomatic.addActionListener(new CampingPanel_jCBAutomatic_actionAdapter(this));
		component2.setPreferredSize(new Dimension(20, 0));
		component2.setMinimumSize(new Dimension(20, 0));
		jLabel1.setText("Um ");
		add(meterPanel1, BorderLayout.CENTER);
		add(jToolBar1, BorderLayout.NORTH);
		add(statusPanel, BorderLayout.SOUTH);
		jToolBar1.add(jBReadAll);
		jToolBar1.add(component1);
		jToolBar1.add(jLabel1);
		jToolBar1.add(jTFDate);
		jToolBar1.add(component2);
		jToolBar1.add(hstrut1);
		jToolBar1.add(jCBAutomatic);
		jToolBar1.add(component2);
		jToolBar1.add(jBEnd);
	}

	public void jBReadAll_actionPerformed(ActionEvent e)
	{
		// A running thread is told to stop and given 501 ms before the manual read, and a
		// replacement is started later only through checkThread.
		if (readAllThread != null)
		{
			readAllThread.stopIt();
			try
			{
				Thread.sleep(501);
			}
			catch (InterruptedException e1)
			{
			}
		}
		readAll();
	}

	public void readAll()
	{
		this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		meterPanel1.readAll();
	}

	public void ready()
	{
		invalidate();
		statusPanel.setText("Fertig");
		validate();
		// Statusmeldung nach 5 Sekunden wieder löschen
		Thread t = new Thread()
		{
			@Override
			public void run()
			{
				try
				{
					// Clears the message after 5000 ms on its own thread, so ready returns at
					// once.
					sleep(5000);
					statusPanel.setText("");
				}
				catch (InterruptedException e)
				{
				}
			}
		};
		t.start();
		this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		// Keeps automatic reading going after each ready call.
		if (readActive)
			checkThread();
	}

	@Override
	public void write(Object source, String text)
	{
		// Text from IPortReader sources and text rejected by toShow never reaches the status bar.
		if (toShow(text) && (source instanceof IPortReader) == false)
		{
			statusPanel.invalidate();
			statusPanel.setText(text);
			statusPanel.validate();
		}
	}

	long lastTime = 0;

	@Override
	public void writeError(Object source, int type, String text)
	{
		// Only timeout messages are handled, at most one dialog per 15000 ms. With lastTime 0 the
		// first one always shows. Because lastTime is set after the modal dialog closes, a timeout
		// 10 s after closing it is ignored and one 16 s after is shown.
		if (text.indexOf("Timeout") >= 0 && lastTime + 15000 < System.currentTimeMillis())
		{
			BasicDevice device = null;
			if (source instanceof BasicReader)
			{
				device = ((BasicReader) source).getDevice();
			}
			// Names the device and its port when the source is a BasicReader with a device.
			// Otherwise it falls back to String.valueOf(source), which gives "null" for a null
			// source.
			String devInfo = device != null ? device.getName() + " Port: " + device.getPort().getName() : String.valueOf(source);
			String t = "Das Gerät: "+ devInfo + " ist nicht erreichbar.\r\n" +
					"Sollte dieser Fehler häufiger auftreten, benachrichtigen\r\n" +
					"Sie bitte den Support.";
			JOptionPane.showMessageDialog(this, t, "Timeout-Fehler", JOptionPane.ERROR_MESSAGE);
			statusPanel.invalidate();
			statusPanel.setText("Timeout! Gerät: " + devInfo);
			statusPanel.validate();
			lastTime = System.currentTimeMillis();
		}
	}

	/**
	 * Message prefixes kept out of the status bar, compared case-insensitively by toShow.
	 */
	static String itext[] = new String[] { "Send sequence", "OK", "CLOSE" };
	Component hstrut1 = Box.createHorizontalStrut(8);
	JLabel jLabel1 = new JLabel();

	/**
	 * Returns false for null text or for text starting with any itext entry, ignoring case: "ok
	 * done" and "Close port" are hidden, while "Reading" is shown.
	 */
	public boolean toShow(String text)
	{
		boolean ret = true;
		if (text != null)
		{
			for (String element : itext)
			{
				if (text.toLowerCase().startsWith(element.toLowerCase()))
				{
					ret = false;
					break;
				}
			}
		}
		else
			ret = false;
		return ret;
	}

	public void jBEnd_actionPerformed(ActionEvent e)
	{
		try
		{
			// Closes every port owned by this panel before the frame goes away; a failure here is
			// only printed and does not stop the dispose.
			Serial.getDefault().closeAll(this);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		if (mainFrame == null)
		{
			parentFrame.dispose();
			System.exit(0);
		}
		else
			parentFrame.dispose();
	}

	public void jCBAutomatic_actionPerformed(ActionEvent e)
	{
		// Clearing lastRun before save means the ReadAllThread that save starts sees no earlier
		// run; jTFDate_focusLost does the same.
		lastRun = 0;
		save();
	}
	
	// Optionen speichern
	public void save()
	{
		// readTime runs first so the stored hour and minute match the field. A parse error leaves
		// options and thread untouched.
		DefaultOption d = DefaultOption.getDefault();
		readTime();
		if (jCBAutomatic.isSelected())
		{
			d.setValue("CAMPING_STATE", 1);
			readActive = true;
		}
		else
		{
			d.setValue("CAMPING_STATE", 0);
			readActive = false;
		}
		d.setValue("CAMPING_HOUR", hour);
		d.setValue("CAMPING_MINUTE", minute);
		d.write();
		// Restarts the thread with the updated settings, or only stops it when automatic reading
		// is now off.
		checkThread();
	}

	// Thread starten, wenn Flag gesetzt ist.
	public void checkThread()
	{
		// The old thread is asked to stop and given 501 ms before any replacement is created.
		if (readAllThread != null)
		{
			readAllThread.stopIt();
			try
			{
				Thread.sleep(501);
			}
			catch (InterruptedException e1)
			{
			}
		}
		if (readActive)
		{
			readAllThread = new ReadAllThread(this);
			readAllThread.start();
		}
	}

	public void jTFDate_focusLost(FocusEvent e)
	{
		lastRun = 0;
		save();
	}

	public int getHour()
	{
		return hour;
	}

	public int getMinute()
	{
		return minute;
	}
}
