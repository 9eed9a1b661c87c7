/*
 * Holds the alert and battery settings of an MSL3Device: alert text, alert delay and the ND_AKKU
 * value. init() loads them from the device parameters, and writeMap stores them back under the
 * same ND_ keys. The isValid flag is only changed through its setter.
 */
package torronex.Device.MSL3;

import java.io.IOException;
import java.util.HashMap;

public class NetData {

	MSL3Device device=null;
	boolean isValid=false;
	
	int akku=0;
	String alertText=null;
	int alertDelay=0;
	
	public NetData(MSL3Device device) {
		this.device=device;
	}
	/**
	 * Must run before the fields reflect the device; until then the text is null and both numbers
	 * are 0.
	 */
	public void init() {
		alertText=device.getParaString("ND_AlertText");
		alertDelay=device.getParaInt("ND_AlertDelay");
		akku=device.getParaInt("ND_AKKU");
		
	}
	
	/**
	 * Only the text passes through nvl; the two ints go into the map as boxed Integers.
	 */
	public void writeMap(HashMap<String,Object> map) throws IOException {
		map.put("ND_AlertText", device.nvl(alertText));
		map.put("ND_AlertDelay", alertDelay);
		map.put("ND_AKKU", akku);
	}
	
	public MSL3Device getDevice() {
		return device;
	}
	public void setDevice(MSL3Device device) {
		this.device = device;
	}
	public boolean isValid() {
		return isValid;
	}
	public void setValid(boolean isValid) {
		this.isValid = isValid;
	}
	public String getAlertText() {
		return alertText;
	}
	public void setAlertText(String alertText) {
		this.alertText = alertText;
	}
	public int getAlertDelay() {
		return alertDelay;
	}
	public void setAlertDelay(int alertDelay) {
		this.alertDelay = alertDelay;
	}
	public int getAkku() {
		return akku;
	}
	public void setAkku(int akku) {
		this.akku = akku;
	}
	
}
