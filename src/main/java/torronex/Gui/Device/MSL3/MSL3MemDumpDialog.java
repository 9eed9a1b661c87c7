/*
 * Reads one memory page of an MSL3 device and shows it as a hex dump, appending the same text to a
 * file. The read button calls readData, which clears the info panel and starts an
 * MSL3MemDumpReader for the entered address through BasicReader, with this dialog as its
 * listeners. The dialog also listens for device changes. When the device signals CHANGE_MEM_DUMP,
 * dataChanged formats getMemDump() at sixteen bytes per line for both the panel and writeFile.
 */
package torronex.Gui.Device.MSL3;

import torronex.Device.Common.BasicReader;
import torronex.Device.Common.BitTool;
import torronex.Device.MSL3.MSL3Device;
import torronex.Device.MSL3.Reader.MSL3MemDumpReader;
import torronex.Gui.Common.JInfoPanel;
import torronex.Gui.Common.RTIntField;
import torronex.IPortReader;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.ReadyListener;
import torronex.Tools.ReceiveListener;
import torronex.Tools.WriteListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.FileOutputStream;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class MSL3MemDumpDialog extends JDialog implements DataChangeListener, ErrorListener, WriteListener, ReceiveListener, ReadyListener {
	private final JPanel contentPanel = new JPanel();
	MSL3Device device = null;
	private JLabel lblAdresse;
	private JButton bRead;
	JInfoPanel infoPanel = null;
	RTIntField rtAddress = null;
	/**
	 * A relative name, so the file is created in the process's working directory; the constructor
	 * sets it after jbInit.
	 */
	String fileName = null;
	/**
	 * Stays true until the first successful writeFile of this dialog instance.
	 */
	boolean isFirst = true;
	static ResourceBundle res = MSL3InputPanel.res;

	/**
	 * Create the dialog.
	 */
	public MSL3MemDumpDialog(JFrame frame, MSL3Device device) {
		super(frame);
		this.device = device;
		// Unregistered when the dialog is closed, by the Beenden button or the window.
		device.addChangeListener(this);
		jbInit();
		fileName = "msl3memorydump.txt"; //$NON-NLS-1$
	}

	private void jbInit() {
		setBounds(100, 100, 500, 600);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		contentPanel.setLayout(new BorderLayout(0, 0));
		{
			infoPanel = JInfoPanel.create();
			contentPanel.add(infoPanel);
		}
		{
			JPanel buttonPane = new JPanel();
			buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
			getContentPane().add(buttonPane, BorderLayout.SOUTH);
			{
				JButton okBeenden = new JButton(res.getString("beenden")); //$NON-NLS-1$
				okBeenden.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent event) {
						device.removeChangeListener(MSL3MemDumpDialog.this);
						dispose();
					}
				});
				okBeenden.setActionCommand("OK"); //$NON-NLS-1$
				buttonPane.add(okBeenden);
				getRootPane().setDefaultButton(okBeenden);
			}
		}
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent event) {
				device.removeChangeListener(MSL3MemDumpDialog.this);
				dispose();
			}
		});
		{
			JPanel panel = new JPanel();
			panel.setPreferredSize(new Dimension(10, 40));
			getContentPane().add(panel, BorderLayout.NORTH);
			panel.setLayout(null);
			{
				rtAddress = new RTIntField();
				rtAddress.setBounds(135, 11, 85, 20);
				panel.add(rtAddress);
			}
			{
				panel.add(getLblAdresse());
			}
			{
				panel.add(getBRead());
			}
		}
		
		rtAddress.setValue(0);
	}

	private JLabel getLblAdresse() {
		if (lblAdresse == null) {
			lblAdresse = new JLabel(res.getString("adresse_")); //$NON-NLS-1$
			lblAdresse.setBounds(22, 14, 103, 14);
		}
		return lblAdresse;
	}
	private JButton getBRead() {
		if (bRead == null) {
			bRead = new JButton(res.getString("lesen")); //$NON-NLS-1$
			bRead.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					readData();
				}
			});
			bRead.setBounds(244, 10, 89, 23);
		}
		return bRead;
	}

	// -- DataChangeListener ----------------------------------------------------
	public void dataChanged(Object source, int type) {
		// Other change types are ignored. A null or empty dump writes nothing, not even the page
		// header.
		if (type == MSL3Device.CHANGE_MEM_DUMP) {
			byte[] dump = device.getMemDump();
			if (dump == null || dump.length <= 0) {
				return;
			}
			int i = 0;
			String s = null;
			String zeile = ""; //$NON-NLS-1$
			// The header uses the address field's value at the moment the dump arrives, not the
			// value the read was started with.
			String writeToFile = "Page: "+rtAddress.getInt()+"\r\n\r\n"; //$NON-NLS-1$ //$NON-NLS-2$
			while (i<dump.length) {
				// Each byte goes through BitTool.uInt and becomes upper-case hex padded to two
				// digits, so a single digit A is written as 0A.
				s = Integer.toHexString(BitTool.uInt(dump[i])).toUpperCase();
				if (s.length()==1) {
					s = "0"+s; //$NON-NLS-1$
				}
				zeile+= s+" "; //$NON-NLS-1$
				i++;
				// Every sixteenth byte closes a line. A 20-byte dump gives one full line of 16
				// values, and the loop below flushes the 4-value remainder.
				if (i%16==0) {
					write(this, zeile.trim()+"\r\n"); //$NON-NLS-1$
					writeToFile+=zeile.trim()+"\r\n"; //$NON-NLS-1$
					zeile="";					 //$NON-NLS-1$
				}
			}
			if (zeile.length()>0) {
				write(this, zeile.trim()+"\r\n"); //$NON-NLS-1$
				writeToFile+=zeile.trim()+"\r\n"; //$NON-NLS-1$
			}
			// The extra line break leaves a blank line between this page and the next one appended
			// to the file.
			writeFile(writeToFile+"\r\n"); //$NON-NLS-1$
			return;
		}
	}

	// -- ErrorListener ---------------------------------------------------------
	public void writeError(Object source, int type, String text) {
		// Errors pass through write, so errors from an IPortReader source are dropped as well.
		write(source, text);
	}

	// -- WriteListener ---------------------------------------------------------
	public void write(Object source, String text) {
		// Text from an IPortReader source is kept out of the panel; text from any other source is
		// shown.
		if (source instanceof IPortReader) {
			return;
		}
		infoPanel.write(text);
	}

	// -- ReceiveListener -------------------------------------------------------
	public void receive(byte[] data) {
		try {
			if (data == null) {
				write(this, "no data"); //$NON-NLS-1$
				return;
			}
			
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public void isReady(Object object) {
	}

	public void readData() {
		infoPanel.reset();
		int address = rtAddress.getInt();
		MSL3MemDumpReader reader = new MSL3MemDumpReader(device, address);
		BasicReader.startReader(this, this, this, reader);
	}
	
	
	public void writeFile(String s) {
		FileOutputStream output = null;
		byte[] dump = null;
		try {
			dump = s.getBytes();
			// Append mode is off only for the first write, which truncates any file already there.
			output = new FileOutputStream(fileName, (isFirst ? false: true));
			output.write(dump);
			output.close();
			// This is cleared only after the write and close succeed, so a failed first write
			// leaves the next call truncating as well.
			isFirst = false;
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}
}
