/*
 * Shows live relay output states and a momentary power reading for an OptoLog device. The
 * constructor builds the parameter panel, registers this panel as the device's change listener and
 * lays out both sub-panels at fixed positions. Only meter-count change events update the display:
 * meterCount[6] is split into eight relay flags and meterCount[7] is scaled into the current
 * value.
 */
package torronex.Gui.Device.OptoLog.OnlineSollIst;

import torronex.Device.OptoLog.OptoLogDevice;
import torronex.Tools.DataChangeListener;

import java.awt.Rectangle;

import javax.swing.JPanel;

public class ValueSollIstPanel extends JPanel implements DataChangeListener {
	RelaisSollIstPanel outPanel = new RelaisSollIstPanel("Ausgänge");
	ParaSollIstPanel paraPanel1 = null;
	boolean isReceived = false;

	OptoLogDevice device = null;

	public ValueSollIstPanel(OptoLogDevice device) {
		try {
			this.device = device;
			this.paraPanel1 = new ParaSollIstPanel(device, "Leistungswerte");
			// paraPanel1 is created before registering so that dataChanged never meets a null
			// panel once events start arriving.
			device.addChangeListener(this);
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	int lastImpulse = -1;
	int lastTime = -1;

	public void dataChanged(Object source, int type) {
		isReceived = true;
		
		if (type == OptoLogDevice.CHANGE_METERCOUNT) {
			int[] meterCount = device.getMeterCount();
			
			outPanel.setRelais(readFlags(meterCount[6]));
			paraPanel1.setMax(device.getSysPara().getMaxUnitValue1());
			// Example: meterCount[7] = 50 and pulse ratio 2 give 50 * 3600 = 180000, then / 10 =
			// 18000, * 2 = 36000, / 1000 = 36, so 36 is shown after truncation to int.
			double pmom = meterCount[7] * 3600.0;
			pmom /= 10;
			pmom *= device.getSysPara().getPulseRation();
			pmom /= 1000.0;
			paraPanel1.setCurrentValue((int) pmom);
		}
	}

	private void jbInit() throws Exception {
		this.setLayout(null);

		paraPanel1.setBounds(new Rectangle(6, 115, 274, 201));
		outPanel.setBounds(new Rectangle(6, 20, 192, 69));
		this.add(outPanel, null);
		this.add(paraPanel1);
	}

	// i umwandeln in ein 4er Array
	public static synchronized byte[] getBytes(int i) {
		byte[] b = new byte[4];
		b[3] = (byte) (i & 0xFF);
		b[2] = (byte) ((i >> 8) & 0xFF);
		b[1] = (byte) ((i >> 16) & 0xFF);
		b[0] = (byte) ((i >> 24) & 0xFF);
		return b;
	}

	public boolean[] readFlags(int relais) {
		boolean flags[] = new boolean[8];
		// Only the lowest byte of relais is read; flags[i] is true when bit i is set, so relais =
		// 5 sets flags[0] and flags[2]. Bit 7 still tests correctly for a negative byte because
		// the mask keeps only that bit.
		byte b = getBytes(relais)[3];
		for (int i = 0; i < 8; i += 1) {
			if ((b & (i == 0 ? 1 : 1 << i)) > 0) {
				flags[i] = true;

			} else {
				flags[i] = false;
			}
		}
		return flags;
	}
}
