/*
 * Panels that display one SMS record and return the edited data.
 */
package torronex.Gui.Device.MSL2.SMS;

import torronex.Device.MSL2.SMSData;

public interface ISMSData {
	public SMSData getSMSData();
	public void init();
}
