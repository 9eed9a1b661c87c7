/*
 * Shows and edits the per-channel settings of an NTCModulDevice: eight minimum and eight maximum
 * limits, plus an SMS telephone number and text. initComponents picks the unit from the device
 * subtype, jbInit lays out the fields at absolute positions using that unit, and init fills them
 * from the device's real min/max arrays. save runs the other way: it parses each field, converts
 * it through device.getDeviceValue, stores the result by index in the device's min/max arrays, and
 * then calls device.save(). The unit, the component fields and the device are shared by these
 * steps, so their call order matters.
 */
package torronex.Gui.Device.NTCModul;

import torronex.Device.NTCModul.NTCDeviceReader;
import torronex.Device.NTCModul.NTCModulDevice;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.MyTextArea;
import torronex.Gui.Common.MyTextField;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.MainFrame;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

public class NTCModulConfigPanel extends DeviceSubPanel {
	
	private JLabel smstextLabel;
	private MyTextArea jTASMSText;
	private MyTextField jTFTelephone;
	private JLabel telefonLabel;
	private JLabel minLabel_1;
	private JLabel minLabel;
	private JLabel label_16;
	private MyTextField jTFTemperaturMax8;
	private JLabel label_15;
	private MyTextField jTFTemperaturMax7;
	private JLabel label_14;
	private MyTextField jTFTemperaturMax6;
	private JLabel label_13;
	private MyTextField jTFTemperaturMax5;
	private JLabel label_12;
	private MyTextField jTFTemperaturMax4;
	private JLabel label_11;
	private MyTextField jTFTemperaturMax3;
	private JLabel label_10;
	private MyTextField jTFTemperaturMax2;
	private JLabel label_9;
	private MyTextField jTFTemperaturMax1;
	private JLabel label_8;
	private JLabel label_7;
	private JLabel label_6;
	private JLabel label_5;
	private JLabel label_4;
	private JLabel label_3;
	private JLabel label_2;
	private JLabel label;
	private MyTextField jTFTemperaturMin8;
	private JLabel atbefehl3_6;
	private MyTextField jTFTemperaturMin7;
	private JLabel atbefehl3_5;
	private MyTextField jTFTemperaturMin6;
	private JLabel atbefehl3_4;
	private MyTextField jTFTemperaturMin5;
	private JLabel atbefehl3_3;
	private MyTextField jTFTemperaturMin4;
	private JLabel atbefehl3_2;
	private MyTextField jTFTemperaturMin3;
	private JLabel atbefehl3_1;
	private JLabel atbefehl3;
	private MyTextField jTFTemperaturMin2;
	private JLabel atbefehl2;
	private MyTextField jTFTemperaturMin1;
	private JPanel panel_1;
	static ResourceBundle res = ResourceBundle
			.getBundle("res.Gui.Device.SMS2.Res");

	MainFrame frame = null;
	/**
	 * Set only by the three-argument constructor; the no-argument constructor leaves it null, so
	 * initComponents, init, getInt and save need a panel built with a device.
	 */
	NTCModulDevice device = null;
	NTCDeviceReader deviceReader = null;
	/**
	 * Copied into each of the sixteen unit labels when jbInit creates them; stays degrees Celsius
	 * unless initComponents switches it.
	 */
	String unit = "\u00B0C";

	/**
	 * Builds the layout at once with the default Celsius unit and no device; init is not called,
	 * so every field stays empty.
	 */
	public NTCModulConfigPanel() {
		super();
		try {
			jbInit();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	public NTCModulConfigPanel(MainFrame frame, BasicMainPanel panel, NTCModulDevice device) {
		super(frame, panel, device);
		this.device = device;
	}

	@Override
	public void initComponents() {
		try {
			// The unit must be chosen before jbInit, because every unit label copies the string
			// once, when it is created. SUBTYPE_0_10V gives "V", SUBTYPE_0_20MA gives "mA", and
			// any other subtype keeps degrees Celsius.
			if(device.getSubType() == NTCModulDevice.SUBTYPE_0_10V) {
				unit = "V";
			} else if(device.getSubType() == NTCModulDevice.SUBTYPE_0_20MA) {
				unit = "mA";
			}
			// jbInit must run before init, because init writes into the text fields that jbInit
			// creates; in the reverse order those fields would still be null.
			jbInit();
			init();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	@Override
	public String getPanelName() {
		
		return "Konfiguration";
	}

	@Override
	public void init() {

		// Array indices 0 to 7 map to rows 1 to 8, so each real min and max array must hold at
		// least eight entries, or the index error stops init partway.
		jTFTemperaturMin1.setText(getTemp(device.getRealMinTemperatur()[0]));
		jTFTemperaturMin2.setText(getTemp(device.getRealMinTemperatur()[1]));
		jTFTemperaturMin3.setText(getTemp(device.getRealMinTemperatur()[2]));
		jTFTemperaturMin4.setText(getTemp(device.getRealMinTemperatur()[3]));
		jTFTemperaturMin5.setText(getTemp(device.getRealMinTemperatur()[4]));
		jTFTemperaturMin6.setText(getTemp(device.getRealMinTemperatur()[5]));
		jTFTemperaturMin7.setText(getTemp(device.getRealMinTemperatur()[6]));
		jTFTemperaturMin8.setText(getTemp(device.getRealMinTemperatur()[7]));

		jTFTemperaturMax1.setText(getTemp(device.getRealMaxTemperatur()[0]));
		jTFTemperaturMax2.setText(getTemp(device.getRealMaxTemperatur()[1]));
		jTFTemperaturMax3.setText(getTemp(device.getRealMaxTemperatur()[2]));
		jTFTemperaturMax4.setText(getTemp(device.getRealMaxTemperatur()[3]));
		jTFTemperaturMax5.setText(getTemp(device.getRealMaxTemperatur()[4]));
		jTFTemperaturMax6.setText(getTemp(device.getRealMaxTemperatur()[5]));
		jTFTemperaturMax7.setText(getTemp(device.getRealMaxTemperatur()[6]));
		jTFTemperaturMax8.setText(getTemp(device.getRealMaxTemperatur()[7]));
	
		jTFTelephone.setText(device.getSmsTelephone());
		jTASMSText.setText(device.getSmsText());
		
		validate();
	}

	/**
	 * A plain double-to-String conversion with no rounding and no unit: 25.0 shows as "25.0", and
	 * 0.1 + 0.2 shows as "0.30000000000000004".
	 */
	public String getTemp(double value) {
		
		return ""+value;
	}

	/**
	 * Turns a display value back into a device value. Surrounding spaces are trimmed and a decimal
	 * comma is accepted: " 12,5 " becomes "12.5", then 12.5, then getDeviceValue(12.5). Null text
	 * also throws inside the try, so it ends up as getDeviceValue(0) as well.
	 */
	public int getInt(String t) {

		// unparsable input falls back to 0
		double ret = 0;
		try {
			ret = Double.parseDouble(t.trim().replace(',','.'));
		} catch(Exception e){}

		return device.getDeviceValue(ret);
	}

	@Override
	public void save() {
		try {
			
			// init reads getRealMin/MaxTemperatur, but save writes the getDeviceValue result by
			// index into the arrays that getMinTemperatur and getMaxTemperatur return.
			device.getMinTemperatur()[0] = getInt(jTFTemperaturMin1.getText());
			device.getMinTemperatur()[1] = getInt(jTFTemperaturMin2.getText());
			device.getMinTemperatur()[2] = getInt(jTFTemperaturMin3.getText());
			device.getMinTemperatur()[3] = getInt(jTFTemperaturMin4.getText());
			device.getMinTemperatur()[4] = getInt(jTFTemperaturMin5.getText());
			device.getMinTemperatur()[5] = getInt(jTFTemperaturMin6.getText());
			device.getMinTemperatur()[6] = getInt(jTFTemperaturMin7.getText());
			device.getMinTemperatur()[7] = getInt(jTFTemperaturMin8.getText());
			
			device.getMaxTemperatur()[0] = getInt(jTFTemperaturMax1.getText());
			device.getMaxTemperatur()[1] = getInt(jTFTemperaturMax2.getText());
			device.getMaxTemperatur()[2] = getInt(jTFTemperaturMax3.getText());
			device.getMaxTemperatur()[3] = getInt(jTFTemperaturMax4.getText());
			device.getMaxTemperatur()[4] = getInt(jTFTemperaturMax5.getText());
			device.getMaxTemperatur()[5] = getInt(jTFTemperaturMax6.getText());
			device.getMaxTemperatur()[6] = getInt(jTFTemperaturMax7.getText());
			device.getMaxTemperatur()[7] = getInt(jTFTemperaturMax8.getText());
			
			device.setSmsTelephone(jTFTelephone.getText());
			device.setSmsText(jTASMSText.getText());
			// Called last so it sees every new limit and both SMS settings; an exception earlier
			// skips this call but leaves the values already written in the arrays.
			device.save();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
			
	}

	@Override
	public void removeListener() {
	}

	@Override
	public synchronized void dataChanged(Object source, int type) {

		setActive();
	}

	private void jbInit() throws Exception {
		// The 668x400 preferred size gives panel_1 its room, since a null layout derives no size
		// from its children; the zero minimum lets the panel shrink, which clips the controls that
		// no longer fit.
		setPreferredSize(new Dimension(668, 400));
		setLayout(new BorderLayout());
		
		setMinimumSize(new Dimension(0, 0));
		
		panel_1 = new JPanel();
		// Absolute positioning: each setBounds call takes x, y, width and height in pixels. Rows
		// run from y 43 to y 291, about 30 to 39 pixels apart, with number labels at x 36 and the
		// min fields at x 68.
		panel_1.setLayout(null);
		add(panel_1, BorderLayout.CENTER);
		
		jTFTemperaturMin1 = new MyTextField();
		jTFTemperaturMin1.setBounds(68, 43, 55, 20);
		panel_1.add(jTFTemperaturMin1);
		
		atbefehl2 = new JLabel();
		atbefehl2.setText("1.");
		atbefehl2.setBounds(36, 43, 26, 20);
		panel_1.add(atbefehl2);
		
		jTFTemperaturMin2 = new MyTextField();
		jTFTemperaturMin2.setBounds(68, 77, 55, 20);
		panel_1.add(jTFTemperaturMin2);
		
		atbefehl3 = new JLabel();
		atbefehl3.setText("2.");
		atbefehl3.setBounds(36, 76, 26, 20);
		panel_1.add(atbefehl3);
		
		atbefehl3_1 = new JLabel();
		atbefehl3_1.setText("3.");
		atbefehl3_1.setBounds(36, 113, 26, 20);
		panel_1.add(atbefehl3_1);
		
		jTFTemperaturMin3 = new MyTextField();
		jTFTemperaturMin3.setBounds(68, 114, 55, 20);
		panel_1.add(jTFTemperaturMin3);
		
		atbefehl3_2 = new JLabel();
		atbefehl3_2.setText("4.");
		atbefehl3_2.setBounds(36, 151, 26, 20);
		panel_1.add(atbefehl3_2);
		
		jTFTemperaturMin4 = new MyTextField();
		jTFTemperaturMin4.setBounds(68, 152, 55, 20);
		panel_1.add(jTFTemperaturMin4);
		
		atbefehl3_3 = new JLabel();
		atbefehl3_3.setText("5.");
		atbefehl3_3.setBounds(36, 182, 26, 20);
		panel_1.add(atbefehl3_3);
		
		jTFTemperaturMin5 = new MyTextField();
		jTFTemperaturMin5.setBounds(68, 182, 55, 20);
		panel_1.add(jTFTemperaturMin5);
		
		atbefehl3_4 = new JLabel();
		atbefehl3_4.setText("6.");
		atbefehl3_4.setBounds(36, 216, 26, 20);
		panel_1.add(atbefehl3_4);
		
		jTFTemperaturMin6 = new MyTextField();
		jTFTemperaturMin6.setBounds(68, 216, 55, 20);
		panel_1.add(jTFTemperaturMin6);
		
		atbefehl3_5 = new JLabel();
		atbefehl3_5.setText("7.");
		atbefehl3_5.setBounds(36, 252, 26, 20);
		panel_1.add(atbefehl3_5);
		
		jTFTemperaturMin7 = new MyTextField();
		jTFTemperaturMin7.setBounds(68, 252, 55, 20);
		panel_1.add(jTFTemperaturMin7);
		
		atbefehl3_6 = new JLabel();
		atbefehl3_6.setText("8.");
		atbefehl3_6.setBounds(36, 291, 26, 20);
		panel_1.add(atbefehl3_6);
		
		jTFTemperaturMin8 = new MyTextField();
		jTFTemperaturMin8.setBounds(68, 291, 55, 20);
		panel_1.add(jTFTemperaturMin8);
		
		// The min-column unit labels sit at x 129, 3 pixels below each field, which centres a
		// 14-pixel label on a 20-pixel field: (20 - 14) / 2 = 3.
		label = new JLabel();
		label.setText(unit);
		label.setBounds(129, 46, 26, 14);
		panel_1.add(label);
		
		label_2 = new JLabel();
		label_2.setText(unit);
		label_2.setBounds(129, 79, 26, 14);
		panel_1.add(label_2);
		
		label_3 = new JLabel();
		label_3.setText(unit);
		label_3.setBounds(129, 116, 26, 14);
		panel_1.add(label_3);
		
		label_4 = new JLabel();
		label_4.setText(unit);
		label_4.setBounds(129, 154, 26, 14);
		panel_1.add(label_4);
		
		label_5 = new JLabel();
		label_5.setText(unit);
		label_5.setBounds(129, 184, 26, 14);
		panel_1.add(label_5);
		
		label_6 = new JLabel();
		label_6.setText(unit);
		label_6.setBounds(129, 218, 26, 14);
		panel_1.add(label_6);
		
		label_7 = new JLabel();
		label_7.setText(unit);
		label_7.setBounds(129, 255, 26, 14);
		panel_1.add(label_7);
		
		label_8 = new JLabel();
		label_8.setText(unit);
		label_8.setBounds(129, 293, 26, 14);
		panel_1.add(label_8);
		
		// The max column repeats the min column 93 pixels to the right (161 - 68), with its unit
		// labels again 61 pixels right of each field (222 - 161).
		jTFTemperaturMax1 = new MyTextField();
		jTFTemperaturMax1.setBounds(161, 42, 55, 20);
		panel_1.add(jTFTemperaturMax1);
		
		label_9 = new JLabel();
		label_9.setText(unit);
		label_9.setBounds(222, 45, 26, 14);
		panel_1.add(label_9);
		
		jTFTemperaturMax2 = new MyTextField();
		jTFTemperaturMax2.setBounds(161, 76, 55, 20);
		panel_1.add(jTFTemperaturMax2);
		
		label_10 = new JLabel();
		label_10.setText(unit);
		label_10.setBounds(222, 79, 26, 14);
		panel_1.add(label_10);
		
		jTFTemperaturMax3 = new MyTextField();
		jTFTemperaturMax3.setBounds(161, 113, 55, 20);
		panel_1.add(jTFTemperaturMax3);
		
		label_11 = new JLabel();
		label_11.setText(unit);
		label_11.setBounds(222, 116, 26, 14);
		panel_1.add(label_11);
		
		jTFTemperaturMax4 = new MyTextField();
		jTFTemperaturMax4.setBounds(161, 151, 55, 20);
		panel_1.add(jTFTemperaturMax4);
		
		label_12 = new JLabel();
		label_12.setText(unit);
		label_12.setBounds(222, 154, 26, 14);
		panel_1.add(label_12);
		
		jTFTemperaturMax5 = new MyTextField();
		jTFTemperaturMax5.setBounds(161, 182, 55, 20);
		panel_1.add(jTFTemperaturMax5);
		
		label_13 = new JLabel();
		label_13.setText(unit);
		label_13.setBounds(222, 185, 26, 14);
		panel_1.add(label_13);
		
		jTFTemperaturMax6 = new MyTextField();
		jTFTemperaturMax6.setBounds(161, 216, 55, 20);
		panel_1.add(jTFTemperaturMax6);
		
		label_14 = new JLabel();
		label_14.setText(unit);
		label_14.setBounds(222, 219, 26, 14);
		panel_1.add(label_14);
		
		jTFTemperaturMax7 = new MyTextField();
		jTFTemperaturMax7.setBounds(161, 252, 55, 20);
		panel_1.add(jTFTemperaturMax7);
		
		label_15 = new JLabel();
		label_15.setText(unit);
		label_15.setBounds(222, 255, 26, 14);
		panel_1.add(label_15);
		
		jTFTemperaturMax8 = new MyTextField();
		jTFTemperaturMax8.setBounds(161, 291, 55, 20);
		panel_1.add(jTFTemperaturMax8);
		
		label_16 = new JLabel();
		label_16.setText(unit);
		label_16.setBounds(222, 294, 26, 14);
		panel_1.add(label_16);
		
		minLabel = new JLabel();
		minLabel.setFont(new Font("", Font.PLAIN, 14));
		minLabel.setText("Min.");
		minLabel.setBounds(68, 10, 54, 27);
		panel_1.add(minLabel);
		
		minLabel_1 = new JLabel();
		minLabel_1.setFont(new Font("Dialog", Font.PLAIN, 14));
		minLabel_1.setText("Max.");
		minLabel_1.setBounds(161, 10, 54, 27);
		panel_1.add(minLabel_1);
		
		// The SMS controls have their own column at x 339; save copies their text into the device
		// as typed, without trimming.
		telefonLabel = new JLabel();
		telefonLabel.setText("SMS-Telefonnummer:");
		telefonLabel.setBounds(339, 18, 134, 14);
		panel_1.add(telefonLabel);
		
		jTFTelephone = new MyTextField();
		jTFTelephone.setBounds(339, 43, 134, 19);
		panel_1.add(jTFTelephone);
		
		jTASMSText = new MyTextArea();
		jTASMSText.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
		jTASMSText.setBounds(339, 113, 166, 50);
		panel_1.add(jTASMSText);
		
		smstextLabel = new JLabel();
		smstextLabel.setText("SMSText:");
		smstextLabel.setBounds(339, 87, 54, 20);
		panel_1.add(smstextLabel);

	}

	/**
	 * Both activation hooks are empty, so activating or deactivating this panel changes nothing.
	 */
	@Override
	public void setInActive() {
		
	}

	@Override
	public void setActive() {
		
	}

}
