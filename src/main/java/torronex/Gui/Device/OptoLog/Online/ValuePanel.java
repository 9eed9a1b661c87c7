/*
 * Groups the output and input indicators with the trend result fields and refreshes them on each
 * online-value change. The constructor registers the panel as a change listener on the device.
 * dataChanged then copies the relay and input states and the CalcOnline results into the
 * sub-panels.
 */
package torronex.Gui.Device.OptoLog.Online;

import torronex.Device.OptoLog.CalcOnline;
import torronex.Device.OptoLog.OnlineValue;
import torronex.Device.OptoLog.OptoLogDevice;
import torronex.Tools.DataChangeListener;

import java.awt.Rectangle;
import java.util.ResourceBundle;

import javax.swing.JPanel;

public class ValuePanel extends JPanel implements DataChangeListener {
	static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.OptoLog.Res");
	RelaisPanel outPanel = new RelaisPanel(res.getString("ausgaenge"));
	RelaisPanel inPanel = new RelaisPanel(res.getString("eingaenge"));
	ParaPanel paraPanel1 = null;
	boolean isReceived = false;
	OptoLogDevice device = null;

	public ValuePanel(OptoLogDevice device) {
		try {
			paraPanel1 = new ParaPanel(device, res.getString("trendergebnisse"));
			this.device = device;
			device.addChangeListener(this);
			jbInit();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	int lastImpulse = -1;
	int lastTime = -1;

	@Override
	public void dataChanged(Object source, int type) {
		isReceived = true;
		// 31: new online values published by the device
		if (type == OptoLogDevice.CHANGE_ONLINEVALUE) {
			OnlineValue v = device.getOnlineValue();
			CalcOnline calcOnline = device.getCalcOnline();
			outPanel.setRelais(v.relais());
			inPanel.setRelais(v.inputs());

			// The casts truncate while the maximum is rounded: 12.7 shows as 12 for the current
			// value but 13 for the maximum.
			paraPanel1.setCurrentValue((int) calcOnline.getIstValue());

			lastTime = v.getActTime();
			paraPanel1.setMax((int) Math.round(calcOnline.getMax()));
			// Passes elapsed time; ParaPanel subtracts it from its own period length.
			paraPanel1.setRestTime(v.getActTime());
			paraPanel1.setTrend((int) calcOnline.getTrend());
			paraPanel1.setCorrectValue((int) calcOnline.getKorr());

		}
	}

	private void jbInit() throws Exception {
		// Null layout with fixed bounds stacks outputs, inputs and trend results from top to
		// bottom.
		this.setLayout(null);
		paraPanel1.setBounds(new Rectangle(7, 222, 274, 201));
		inPanel.setBounds(new Rectangle(9, 113, 188, 62));
		outPanel.setBounds(new Rectangle(6, 20, 192, 69));
		this.add(inPanel, null);
		this.add(outPanel, null);
		this.add(paraPanel1, null);
	}
}
