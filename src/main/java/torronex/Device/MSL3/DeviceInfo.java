/*
 * Holds a device's modem type, its state value and three extension words for the relay, input and
 * analog modules. The constructor keeps each word raw for getExternHEX and splits it with
 * BitTool.getChars into a type (element 0) and a count (element 1). getModem and getExtern turn
 * these into display text, and getExtern takes its labels from MSL3InputPanel's resource bundle.
 */
package torronex.Device.MSL3;

import torronex.Device.Common.BitTool;
import torronex.Gui.Device.MSL3.MSL3InputPanel;

import java.util.ResourceBundle;

public class DeviceInfo {

	/**
	 * Shared with MSL3InputPanel. That bundle must contain the keys relais and eingaenge used by
	 * getExtern, or getString throws.
	 */
	static ResourceBundle res = MSL3InputPanel.res;

	public static final int TYPE_ANALOG = 1;
	public static final int TYPE_ISDN = 2;
	public static final int TYPE_GSM = 3;
	public static final int TYPE_ETHERNET = 4;

	public static final int TYPE_NONE = 0;

	public static final int EXT_TYPE_NONE = 0;
	public static final int EXT_TYPE_RELAIS_MODUL = 1;
	public static final int EXT_TYPE_INPUT_MODUL = 2;
	public static final int EXT_TYPE_ANALOG_MODUL = 3;

	public static final int STATE_OK = 0;
	public static final int STATE_ERROR_PIN = 1;
	
	private int modemType = 0;
	private int stateInfo = 0;

	private int extentionsRelais = 0;
	private int extentionsInput = 0;
	private int extentionsAnalog=0;
	
	private int extentionsRelaisType = 0;
	private int extentionsInputType = 0;
	private int extentionsAnalogType=0;
	
	private int extentionsRelaisCount = 0;
	private int extentionsInputCount = 0;
	private int extentionsAnalogCount=0;
	
	boolean hwUhrFehler=false;
	boolean extRelaisFehler=false;
	
	boolean spiFehler=false;
	
	public DeviceInfo(int modemType, int stateInfo, int extentions1,int extentions2,int extentions3) {
		this.modemType = modemType;
		this.stateInfo = stateInfo;
		this.extentionsRelais = extentions1;
		this.extentionsInput=extentions2;
		this.extentionsAnalog=extentions3;
		
		// The split happens only in the constructor, so the type and count getters always reflect
		// the constructor arguments.
		char[] e1 = BitTool.getChars(extentions1);
		extentionsRelaisType = e1[0];
		extentionsRelaisCount = e1[1];
		
		char[] e2 = BitTool.getChars(extentions2);
		extentionsInputType = e2[0];
		extentionsInputCount = e2[1];
		
		char[] e3 = BitTool.getChars(extentions3);
		extentionsAnalogType = e3[0];
		extentionsAnalogCount = e3[1];
		

		
	}

	public int getModemType() {
		return modemType;
	}

	public void setModemType(int modemType) {
		this.modemType = modemType;
	}

	

	public String getModem() {

		String ret = "";

		// TYPE_NONE returns "-", and an unknown code falls to default and returns an empty string.
		switch (modemType) {
		case TYPE_NONE:
			ret = "-";
			break;
		case TYPE_ANALOG:
			ret = "Analog";
			break;
		case TYPE_ISDN:
			ret = "ISDN";
			break;
		case TYPE_GSM:
			ret = "GSM";
			break;
		case TYPE_ETHERNET:
			ret = "Ethernet";
			break;
		default:
			break;

		}

		return ret;
	}
	
	/**
	 * Index 0 selects relay, 1 input and 2 analog; any other index gives an empty string.
	 */
	public String getExternHEX(int index) {

		String ret = "";

		if (index == 0) {
			ret = BitTool.getHex(extentionsRelais);
		} else if (index == 1) {
			ret = BitTool.getHex(extentionsInput);
		}else if (index == 2) {
			ret = BitTool.getHex(extentionsAnalog);
		}
		return ret;
	}
	
	
	public String getExtern(int index) {

		String ret = "";

		if (index == 0) {
			ret = res.getString("relais") + " " + extentionsRelaisCount;
		} else if (index == 1) {
			ret = res.getString("eingaenge") + " " + extentionsInputCount;
		}else if (index == 2) {
			// The analog label is literal text and is not taken from the bundle.
			ret = "Analog " + extentionsAnalogCount;
		}

		return ret;
	}
	
	
	public int getStateInfo() {
		return stateInfo;
	}
	public void setStateInfo(int stateInfo) {
		this.stateInfo = stateInfo;
	}
	
	public int getExtentionsRelaisType() {
		return extentionsRelaisType;
	}
	
	public int getExtentionsInputType() {
		return extentionsInputType;
	}

	public int getExtentionsAnalogType() {
		return extentionsAnalogType;
	}
	
	
	public int getExtentionsRelaisCount() {
		return extentionsRelaisCount;
	}
	public int getExtentionsInputCount() {
		return extentionsInputCount;
	}
	public int getExtentionsAnalogCount() {
		return extentionsAnalogCount;
	}


	
}
