/*
 * Shows a form for defining one Modbus channel (name, address, type, and holding versus input
 * register) and creates the channel on the given device. The constructors call jbInit, which lays
 * out the controls and then calls init to set the register defaults. The Save button calls save,
 * which passes the form values to the device, keeps the returned channel in a field and closes the
 * dialog. Cancel only closes it.
 */
package torronex.Gui.Device.MSL3.ModBus;

import torronex.Device.MSL3.MSL3ModbusChannel;
import torronex.Device.MSL3.MSL3ModbusDevice;
import torronex.Gui.Common.MyTextField;
import torronex.Gui.Common.RTIntField;
import torronex.Gui.Device.MSL3.MSL3InputPanel;
import torronex.Gui.Device.MSL3.SelectModbusType;
import torronex.Main;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class MSL3ModbusChannelDialog extends JDialog {

	
	private JButton abbrechenButton;
	private JButton speichernButton;
	private SelectModbusType selectModbusType;
	private JLabel typeLabel;
	private JLabel addresseLabel;
	private RTIntField rtAddress;
	private JLabel max20ZeichenLabel;
	private MyTextField jTF;
	private JLabel nameLabel;
	private JPanel panel;
	JFrame frame = null;
	MSL3ModbusDevice device = null;
	/**
	 * Stays null until save runs. The dialog is modal, so a caller can read it once setVisible
	 * returns.
	 */
	MSL3ModbusChannel channel = null;
    /**
     * Shares the resource bundle of MSL3InputPanel, so both use the same localized texts.
     */
    static ResourceBundle res = MSL3InputPanel.res;
    private JCheckBox cbHoldingRegister;
    private JCheckBox cbInputRegister;
    /**
     * Makes the two register checkboxes mutually exclusive, so at most one is ticked at a time.
     */
    ButtonGroup registerGroup = new ButtonGroup();

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		// Standalone launcher that builds the dialog on the Swing event thread with the
		// no-argument constructor and exits the JVM when the window closes.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					MSL3ModbusChannelDialog dialog = new MSL3ModbusChannelDialog();
					dialog.addWindowListener(new WindowAdapter() {
						@Override
						public void windowClosing(WindowEvent e) {
							System.exit(0);
						}
					});
					dialog.setVisible(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Create the dialog.
	 */
	public MSL3ModbusChannelDialog() {
		// This constructor sets no owner or device.
		setBounds(100, 100, 390, 274);
		jbInit();
	}

	public MSL3ModbusChannelDialog(JFrame frame, MSL3ModbusDevice device) {
		super(frame);
		
		// Modal, so showing the dialog blocks the caller until the dialog is disposed.
		setModal(true);
		setBounds(100, 100, 500, 375);

		this.frame = frame;
		this.device = device;
		
		jbInit();
	}

	
	/**
	 * Called from both constructors. Each control is built in its own block and placed with fixed
	 * pixel bounds.
	 */
	private void jbInit() {
		long timeStamp = System.currentTimeMillis();
		setTitle("Modbus " + res.getString("kanal"));		
		{

            panel = new JPanel();
            // With no layout manager, the setBounds calls below fully decide where each control
            // sits.
            panel.setLayout(null);
            getContentPane().add(panel, BorderLayout.CENTER);
            {
                nameLabel = new JLabel();
                nameLabel.setText("Name:");
                nameLabel.setBounds(30, 21, 66, 16);
                panel.add(nameLabel);
            }
            {
                jTF = new MyTextField();
                jTF.setBounds(114, 19, 127, 20);
                panel.add(jTF);
            }
            {
                max20ZeichenLabel = new JLabel();
                max20ZeichenLabel.setText(res.getString("max20zeichen"));
                max20ZeichenLabel.setBounds(251, 21, 123, 16);
                panel.add(max20ZeichenLabel);
            }
            {
                rtAddress = new RTIntField();
                rtAddress.setBounds(114, 62, 66, 20);
                panel.add(rtAddress);
            }
            {
                addresseLabel = new JLabel();
                addresseLabel.setText(res.getString("adresse_"));
                addresseLabel.setBounds(30, 64, 66, 16);
                panel.add(addresseLabel);
            }
            {
                typeLabel = new JLabel();
                typeLabel.setText("Type:");
                typeLabel.setBounds(30, 109, 66, 16);
                panel.add(typeLabel);
            }
            {
                selectModbusType = new SelectModbusType();
                selectModbusType.setBounds(114, 99, 147, 26);
                panel.add(selectModbusType);
            }
            {
                speichernButton = new JButton();
                speichernButton.addActionListener(new SpeichernButtonActionListener());
                speichernButton.setText(res.getString("uebernehmen"));
                speichernButton.setBounds(30, 184, 139, 26);
                panel.add(speichernButton);
            }
            {
                abbrechenButton = new JButton();
                abbrechenButton.addActionListener(new AbbrechenButtonActionListener());
                abbrechenButton.setText(res.getString("abbrechen"));
                abbrechenButton.setBounds(203, 184, 131, 26);
                panel.add(abbrechenButton);
                // The lazy getters create each checkbox and add it to registerGroup the first time
                // they are called.
                panel.add(getCbHoldingRegister());
                panel.add(getCbInputRegister());
            }
        }
		

		
		// Must run after the checkboxes exist, because it changes their selection and visibility.
		init();
	}
	

	public void init()
	{
		// Holding register is the default, so the input-register flag is false unless the user
		// picks the other box.
		getCbHoldingRegister().setSelected(true);
		
		// The register choice is only offered for device types 1, 5 and 7
		if( Main.getType() == Main.COMSERVER_DEFAULT || Main.getType() == Main.COMSERVER_FO || Main.getType() == Main.COMSERVER_WEB){			
			
		}else{
			// The boxes are only hidden, and holding register stays selected, so save still passes
			// false for the input-register flag.
			getCbHoldingRegister().setVisible(false);
			getCbInputRegister().setVisible(false);	
		}
				
	}


	private class SpeichernButtonActionListener implements ActionListener {
		public void actionPerformed(ActionEvent arg0) {
			save();	
		}
	}
	
	private class AbbrechenButtonActionListener implements ActionListener {
		public void actionPerformed(ActionEvent arg0) {
			cancel();
		}
	}
	
	public void save()
	{
		// Needs the device given to the two-argument constructor. The last argument is true only
		// when Input Register is ticked.
		channel = device.createMSL3ModbusChannel( jTF.getText(), rtAddress.getInt(), selectModbusType.getSelected(), getCbInputRegister().isSelected() );
		// Data logging is switched on for every channel created here.
		channel.setLogData(true);
		dispose();
	}
	
	public void cancel()
	{
		dispose();
	}

	protected JCheckBox getCbHoldingRegister() {
		// Built on the first call only, so later calls return the same box and never add it to the
		// group twice.
		if (cbHoldingRegister == null) {
			cbHoldingRegister = new JCheckBox("Holding Register");
			cbHoldingRegister.setBounds(30, 142, 139, 23);
			registerGroup.add(cbHoldingRegister);
		}
		return cbHoldingRegister;
	}
	protected JCheckBox getCbInputRegister() {
		if (cbInputRegister == null) {
			cbInputRegister = new JCheckBox("Input Register");
			cbInputRegister.setBounds(184, 142, 150, 23);
			registerGroup.add(cbInputRegister);
		}
		return cbInputRegister;
	}
	}
