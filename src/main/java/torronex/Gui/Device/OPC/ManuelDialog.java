/*
 * Modal dialog for entering a new OPC channel by hand with name, path, data type and medium. OK
 * picks a channel number, creates the channel on the device and closes; Cancel only closes. The
 * getters create each component on first use and return the same instance afterwards, so the
 * constructor and createChannel work on the same fields. The channel number is one above the
 * highest known number, unless the database already has a channel of the same name, whose number
 * is then reused.
 */
package torronex.Gui.Device.OPC;

import torronex.Device.Common.BasicDevice;
import torronex.Device.OPC.OPCChannel;
import torronex.Device.OPC.OPCDataType;
import torronex.Device.OPC.OPCDevice;

import frontoffice.Database.Communication.Channel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

public class ManuelDialog extends JDialog {

	private final JPanel contentPanel = new JPanel();
	private JLabel lblNewLabel;
	private JTextField jTFPath;
	private JLabel lblNewLabel_1;
	private SelectOPCType selectOPCType;
	private JLabel lblNewLabel_2;
	private SelectMyMedium selectMyMedium;
	
	OPCDevice opcDevice=null;
	private JLabel lblNewLabel_3;
	private JTextField jTFName;
	
	
	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		try {
			
			OPCDevice opcDevice=null;
			// Looks up a device by a fixed name for a standalone launch. A null result makes the
			// constructor throw at getName, and the catch prints that exception.
			opcDevice=(OPCDevice)BasicDevice.find("Neues OPC3");
			
			JFrame frame=null;
			ManuelDialog dialog = new ManuelDialog(new JFrame(),opcDevice);
			dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			dialog.setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Create the dialog.
	 */
	public ManuelDialog(JFrame frame,OPCDevice opcDevice) {
		// Modal, with the device name as title, so the device must not be null.
		super(frame,opcDevice.getName(),true);
		this.opcDevice=opcDevice;
		setBounds(100, 100, 450, 300);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		// Null layout; each getter sets its own bounds.
		contentPanel.setLayout(null);
		contentPanel.add(getLblNewLabel());
		contentPanel.add(getJTFPath());
		contentPanel.add(getLblNewLabel_1());
		contentPanel.add(getSelectOPCType());
		contentPanel.add(getLblNewLabel_2());
		contentPanel.add(getSelectMyMedium());
		contentPanel.add(getLblNewLabel_3());
		contentPanel.add(getJTFName());
		{
			JPanel buttonPane = new JPanel();
			buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
			getContentPane().add(buttonPane, BorderLayout.SOUTH);
			{
				JButton okButton = new JButton("OK");
				okButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// Creates the channel first and disposes the dialog afterwards.
						close();
					}
				});
				okButton.setActionCommand("OK");
				buttonPane.add(okButton);
				// Enter triggers OK, which creates the channel.
				getRootPane().setDefaultButton(okButton);
			}
			{
				JButton cancelButton = new JButton("Cancel");
				cancelButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// Closes without creating a channel.
						dispose();
					}
				});
				cancelButton.setActionCommand("Cancel");
				buttonPane.add(cancelButton);
			}
		}
	}
	protected JLabel getLblNewLabel() {
		if (lblNewLabel == null) {
			lblNewLabel = new JLabel("Pfad:");
			lblNewLabel.setBounds(6, 71, 46, 14);
		}
		return lblNewLabel;
	}
	protected JTextField getJTFPath() {
		if (jTFPath == null) {
			jTFPath = new JTextField();
			jTFPath.setBounds(62, 66, 331, 25);
			jTFPath.setColumns(10);
		}
		return jTFPath;
	}
	protected JLabel getLblNewLabel_1() {
		if (lblNewLabel_1 == null) {
			lblNewLabel_1 = new JLabel("Typ:");
			lblNewLabel_1.setBounds(6, 111, 55, 16);
		}
		return lblNewLabel_1;
	}
	protected SelectOPCType getSelectOPCType() {
		if (selectOPCType == null) {
			selectOPCType = new SelectOPCType();
			selectOPCType.setBounds(62, 106, 115, 26);
		}
		return selectOPCType;
	}
	protected JLabel getLblNewLabel_2() {
		if (lblNewLabel_2 == null) {
			lblNewLabel_2 = new JLabel("Medium:");
			lblNewLabel_2.setBounds(6, 155, 55, 16);
		}
		return lblNewLabel_2;
	}
	protected SelectMyMedium getSelectMyMedium() {
		if (selectMyMedium == null) {
			selectMyMedium = new SelectMyMedium();
			selectMyMedium.setBounds(62, 150, 163, 26);
		}
		return selectMyMedium;
	}
	
	public void close()
	{
		createChannel();
		dispose();
	}
	
	public void createChannel()
	{
		
		OPCDataType opcDataType=this.getSelectOPCType().getSelected();
		
		// The name is only used for the database lookup; the path is passed for both of the first
		// two arguments of createOPCChannel.
		String name=getJTFName().getText();
		String path=getJTFPath().getText();
		int channelNr=0;
		// Takes the highest number among the device's channels; with no channels it stays 0, so
		// the first new channel gets 1.
		for(OPCChannel c:opcDevice.opcChannel() )
		{
			if(c.getChannelNr()>channelNr)
				channelNr=c.getChannelNr();
		}
		if(opcDevice.getDBDevice()!=null)
		{
			try 
			{
				// If a database device exists, the higher of its maximum and the local one is used.
				// On an exception the local maximum is kept.
				channelNr=Math.max(channelNr, opcDevice.getDBDevice().getMaxChannelNr());
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		// Example: local numbers 3 and 5 give 5, a database maximum of 7 is higher, and the
		// increment gives 8.
		channelNr++;
		// Vergleich mit datenbank
 		if(opcDevice.getDBDevice()!=null)
 		{
 			try 
 			{
 				// An existing database channel with the same name overrides the computed number;
 				// on an exception the computed number stays.
 				Channel c=opcDevice.getDBDevice().getChannel(name);
 				if(c!=null)
 					channelNr=c.getChannelNr();
 			}
 			catch(Exception e)
			{
				e.printStackTrace();
			}
 		}
		
		// Runs without checking for an empty name or path.
		opcDevice.createOPCChannel(path, path, channelNr, opcDataType, this.getSelectMyMedium().getMyMedium());
	}
	protected JLabel getLblNewLabel_3() {
		if (lblNewLabel_3 == null) {
			lblNewLabel_3 = new JLabel("Name:");
			lblNewLabel_3.setBounds(6, 20, 55, 16);
		}
		return lblNewLabel_3;
	}
	protected JTextField getJTFName() {
		if (jTFName == null) {
			jTFName = new JTextField();
			jTFName.setBounds(62, 14, 331, 25);
			jTFName.setColumns(10);
		}
		return jTFName;
	}
}
