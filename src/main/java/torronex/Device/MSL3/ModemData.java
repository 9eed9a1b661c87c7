/*
 * Holds the modem settings of an MSL3Device: init string, password and PIN. init() loads them from
 * the device parameters under the MD_ keys, and writeMap stores them back under the same keys. The
 * isValid flag is only changed through its setter.
 */
package torronex.Device.MSL3;

import java.io.IOException;
import java.util.HashMap;

public class ModemData {

	MSL3Device device=null;
	boolean isValid=false;
	String initString=null;
	String password=null;
	String pin=null;
	
	/**
	 * Only stores the device; the fields stay null until init() is called.
	 */
	public ModemData(MSL3Device device) {
		this.device=device;
	}
	
	public void init() {
		initString=device.getParaString("MD_InitString");
		password=device.getParaString("MD_Password");
		pin=device.getParaString("MD_PIN");
	}
	
	/**
	 * The init string and password pass through device.nvl, while the PIN is put unchanged, so it
	 * can be null in the map.
	 */
	public void writeMap(HashMap<String,Object> map) throws IOException {
		map.put("MD_InitString", device.nvl(initString));
		map.put("MD_Password", device.nvl(password));
		map.put("MD_PIN",pin);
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

	public String getInitString() {
		return initString;
	}

	public void setInitString(String initString) {
		this.initString = initString;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPin() {
		return pin;
	}

	public void setPin(String pin) {
		this.pin = pin;
	}
}
