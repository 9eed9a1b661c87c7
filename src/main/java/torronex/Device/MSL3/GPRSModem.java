/*
 * Holds GPRS connection settings for the device. init reads mode, address, user and password from
 * device parameters, and writeMap writes the same four keys back, with string values passed
 * through device.nvl.
 */
package torronex.Device.MSL3;

import java.io.IOException;
import java.util.HashMap;

public class GPRSModem
{
	MSL3Device device=null;
	/**
	 * The strings stay null and the mode stays 0 until init runs.
	 */
	int gprsModus=0;
	String apsAdress=null;
	String user=null;
	String password=null;
	
	public GPRSModem(MSL3Device device)
	{
		this.device=device;
	}
	
	public void init()
	{
		gprsModus=device.getParaInt("GPRS_Modus");
		apsAdress=device.getParaString("GPRS_APSAdress");
		user=device.getParaString("GPRS_User");
		// This key must stay spelled exactly as in writeMap, so that the value loaded here is the
		// one written back.
		password=device.getParaString("GPRS_Passsword");
	}
	
	public void writeMap(HashMap<String,Object> map) throws IOException
	{
		map.put("GPRS_Modus", gprsModus);
		map.put("GPRS_APSAdress", device.nvl(apsAdress));
		map.put("GPRS_User", device.nvl(user));
		map.put("GPRS_Passsword", device.nvl(password));
	}

	public MSL3Device getDevice()
	{
		return device;
	}

	public void setDevice(MSL3Device device) 
	{
		this.device = device;
	}

	public int getGPRSModus()
	{
		return gprsModus;
	}

	public void setGPRSModus(int gprsModus) {
		this.gprsModus = gprsModus;
	}

	public String getAPSAddress() {
		return apsAdress;
	}

	public void setAPSAddress(String apsAddress) {
		this.apsAdress = apsAddress;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

}
