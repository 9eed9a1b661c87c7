/*
 * Holds the configuration and measurements of eight analog channels in parallel arrays indexed 0
 * to 7. init loads the configuration per channel from device parameters under keys such as
 * AV_Type_<i>. writeMap and write export the same eleven keys, so a key added to one of these
 * three methods must be added to the others to survive a round trip. Measured values, state bits
 * and the system fields are filled through setters. getStateText turns the state bits into a
 * message, and the start/end values per type are scaled into calculated range limits.
 */
package torronex.Device.EABox2;

import torronex.Tools.Toolbox;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.HashMap;

public class AnalogValue {
	/**
	 * State values are bit flags; getStateText reports only the lowest set bit.
	 */
	public static final int	STATE_OK = 0x00;
	public static final int	STATE_NO_SENSOR	= 0x01;
	public static final int	STATE_INVALID_VALUE = 0x02;
	public static final int	STATE_MIN_VALUE = 0x04;
	public static final int	STATE_MAX_VALUE = 0x08;

	EABox2Device device = null;
	/**
	 * Every per-channel array must keep the same length, since init and the export methods loop
	 * over channelName.length and index all the others with it; the whole-array setters replace
	 * arrays without checking this.
	 */
	String[] channelName = new String[8];
	int[] type = new int[8];
	int[] state = new int[8];
	int[] delaySec = new int[8];
	String[] unit = new String[8];
	int[] value = new int[8];
	double[] multiplikator = new double[8];
	double[] summand = new double[8];
	double[] limesMin1 = new double[8];
	double[] limesMax1 = new double[8];
	double[] limesMin2 = new double[8];
	double[] limesMax2 = new double[8];
	double[] calcValue = new double[8];
	double[] avgValue = new double[8];
	double[] minValue = new double[8];
	double[] maxValue = new double[8];

	
	int systemOffset = 0;
	int systemSteigung = 0;
	int deviceAddress = 0;
	boolean readed = false;

	public AnalogValue(EABox2Device device){
		this.device = device;

		// These defaults make summand plus the range times 1000 the calculated range before init
		// runs.
		for(int i=0;i<multiplikator.length;i++){
			multiplikator[i] = 1.0;
			summand[i] = 0.0;
			delaySec[i] = 0;
		}
	}
	
	protected void init(){
		for(int i=0;i<channelName.length;i++){
			// The fallback name is numbered from 1, so index 0 becomes "Kanal 1".
			channelName[i] = device.getParaString("AV_ChannelName_"+i,"Kanal "+(i+1));// Standardname = Kanal 1...
			if(channelName[i]!=null) channelName[i] = channelName[i].trim();
			type[i] = device.getParaInt("AV_Type_"+i);
			state[i] = device.getParaInt("AV_State_"+i);
			delaySec[i] = device.getParaInt("AV_DelaySec_"+i);
			unit[i] = device.getParaString("AV_Unit_"+i,"");
			multiplikator[i] = device.getParaDouble("AV_Multiplikator_"+i);
			limesMin1[i] = device.getParaDouble("AV_LimesMin_"+i);
			limesMax1[i] = device.getParaDouble("AV_LimesMax_"+i);
			limesMin2[i] = device.getParaDouble("AV_LimesMin2_"+i);
			limesMax2[i] = device.getParaDouble("AV_LimesMax2_"+i);
			summand[i] = device.getParaDouble("AV_Summand_"+i);
			// A zero multiplier read here becomes 1.0, but setMultiplikator can still store 0.
			if(multiplikator[i] == 0) multiplikator[i] =1.0; // Mindestens diesen Multiplikator übernehmen
		} // End for
	} // End init
	
	
	public void writeMap(HashMap<String,Object> map) throws IOException{
		for(int i=0;i<channelName.length;i++){
			map.put("AV_ChannelName_"+i,device.nvl(channelName[i]));
			map.put("AV_Type_"+i,type[i]);
			map.put("AV_State_"+i,state[i]);
			map.put("AV_DelaySec_"+i,delaySec[i]);
			map.put("AV_Unit_"+i,device.nvl(unit[i]));
			map.put("AV_Multiplikator_"+i,multiplikator[i]);
			map.put("AV_LimesMin_"+i,limesMin1[i]);
			map.put("AV_LimesMax_"+i,limesMax1[i]);
			map.put("AV_LimesMin2_"+i,limesMin2[i]);
			map.put("AV_LimesMax2_"+i,limesMax2[i]);
			map.put("AV_Summand_"+i,summand[i]);
		} // End for
	} // End writeMap
	
	
	/**
	 * Writes the same keys as writeMap as key=value lines ending in CRLF; doubles use Java's
	 * default text form, such as 1.0.
	 */
	public void write(OutputStreamWriter writer) throws IOException{
		for(int i=0;i<channelName.length;i++){
			writer.write("AV_ChannelName_"+i+"="+device.nvl(channelName[i])+"\r\n");
			writer.write("AV_Type_"+i+"="+type[i]+"\r\n");
			writer.write("AV_State_"+i+"="+state[i]+"\r\n");
			writer.write("AV_DelaySec_"+i+"="+delaySec[i]+"\r\n");
			writer.write("AV_Unit_"+i+"="+device.nvl(unit[i])+"\r\n");
			writer.write("AV_Multiplikator_"+i+"="+multiplikator[i]+"\r\n");
			writer.write("AV_LimesMin_"+i+"="+limesMin1[i]+"\r\n");
			writer.write("AV_LimesMax_"+i+"="+limesMax1[i]+"\r\n");
			writer.write("AV_LimesMin2_"+i+"="+limesMin2[i]+"\r\n");
			writer.write("AV_LimesMax2_"+i+"="+limesMax2[i]+"\r\n");
			writer.write("AV_Summand_"+i+"="+summand[i]+"\r\n");
		} // End for
	} // End write



	public EABox2Device getDevice() {
		return device;
	}


	public void setDevice(EABox2Device device) {
		this.device = device;
	}


	public String[] getChannelName() {
		return channelName;
	}


	public void setChannelName(String[] channelName) {
		this.channelName = channelName;
	}

	/**
	 * Non-null names are trimmed; null is stored as given.
	 */
	public void setChannelName(int index, String channelName) {
		if(channelName != null){
			this.channelName[index] = channelName.trim();
		}else{
			this.channelName[index] = channelName;
		}
	}


	public double[] getMultiplikator() {
		return multiplikator;
	}


	public void setMultiplikator(double[] multiplikator) {
		this.multiplikator = multiplikator;
	}

	public void setMultiplikator(int index, double multiplikator) {
		this.multiplikator[index] = multiplikator;
	}

	public String[] getUnit() {
		return unit;
	}


	public void setUnit(String[] unit) {
		this.unit = unit;
	}

	public void setUnit(int index,String unit) {
		this.unit[index] = unit;
	}


	public int[] getType() {
		return type;
	}


	public void setType(int[] type) {
		this.type = type;
	}

	public void setType(int index ,int type) {
		this.type[index] = type;
	}



	/**
	 * Finds the lowest of the eight low bits that is set. For state 0x06 that gives s=2 and
	 * "Messwert ungültig"; with no low bit set, s stays 0 and the text is "OK", so bits above 0x80
	 * are ignored.
	 */
	public String getStateText(int index) {
		String ret = "";
		int s = 0;
		boolean b = false;
		for(int i=0;i<8;i++){
			b = (state[index] & 1<<i)>0;
			if(b){
				s = 1<<i;
				break;
			}
		}
		
		if(s==STATE_OK){
			ret = "OK";
		}else
		if(s==STATE_NO_SENSOR){
			ret = "Kein Fühler angeschlossen";
		}else
		if(s==STATE_INVALID_VALUE){
			ret = "Messwert ungültig";
		}else
		if(s==STATE_MIN_VALUE){
			ret = "Grenzwertunterschreitung";
		}else
		if(s==STATE_MAX_VALUE){
			ret = "Grenzwertüberschreitung";
		}else
		if(s==16){
			ret = "Grenzwertunterschreitung 2";
		}else
		if(s==32){
			ret = "Grenzwertüberschreitung 2";
		}else if(s==0x40){
			ret = "Max. 1 aktiv";
		}else if(s==0x80){
			ret = "Max. 2 aktiv";
		}
		return ret;
	}

	
	public int[] getState() {
		return state;
	}


	public void setState(int[] state) {
		this.state = state;
	}

	public void setState(int index, int state) {
		this.state[index] = state;
	}


	public int[] getDelaySec() {
		return delaySec;
	}


	public void setDelaySec(int[] delaySec) {
		this.delaySec = delaySec;
	}

	public void setDelaySec(int index, int delaySec) {
		this.delaySec[index] = delaySec;
	}



	public double[] getLimesMin1() {
		return limesMin1;
	}


	public void setLimesMin1(double[] limesMin) {
		this.limesMin1 = limesMin;
	}

	public void setLimesMin1(int index ,double limesMin) {
		this.limesMin1[index] = limesMin;
	}


	public double[] getLimesMax1() {
		return limesMax1;
	}


	public void setLimesMax1(double[] limesMax) {
		this.limesMax1 = limesMax;
	}

	public void setLimesMax1(int index,double limesMax) {
		this.limesMax1[index] = limesMax;
	}

	
	
	public double[] getLimesMin2() {
		return limesMin2;
	}


	public void setLimesMin2(double[] limesMin) {
		this.limesMin2 = limesMin;
	}

	public void setLimesMin2(int index ,double limesMin) {
		this.limesMin2[index] = limesMin;
	}


	public double[] getLimesMax2() {
		return limesMax2;
	}


	public void setLimesMax2(double[] limesMax) {
		this.limesMax2 = limesMax;
	}

	public void setLimesMax2(int index,double limesMax) {
		this.limesMax2[index] = limesMax;
	}

	
	public double[] getSummand() {
		return summand;
	}


	public void setSummand(double[] summand) {
		this.summand = summand;
	}

	public void setSummand(int index, double summand) {
		this.summand[index] = summand;
	}



	public int[] getValue() {
		return value;
	}


	public void setValue(int[] value) {
		this.value = value;
	}

	public void setValue(int index, int value) {
		this.value[index] = value;
	}


	public int getSystemOffset() {
		return systemOffset;
	}


	public void setSystemOffset(int systemOffset) {
		this.systemOffset = systemOffset;
	}


	public int getSystemSteigung() {
		return systemSteigung;
	}


	public void setSystemSteigung(int systemSteigung) {
		this.systemSteigung = systemSteigung;
	}


	public int getDeviceAddress() {
		return deviceAddress;
	}


	public void setDeviceAddress(int deviceAddress) {
		this.deviceAddress = deviceAddress;
	}




	public boolean isReaded() {
		return readed;
	}


	public void setReaded(boolean readed) {
		this.readed = readed;
	}


	public double[] getCalcValue() {
		return calcValue;
	}


	public void setCalcValue(double[] calcValue) {
		this.calcValue = calcValue;
	}

	public void setCalcValue(int index,double calcValue) {
		this.calcValue[index] = calcValue;
	}


	public double[] getAvgValue() {
		return avgValue;
	}


	public void setAvgValue(double[] avgValue) {
		this.avgValue = avgValue;
	}

	public void setAvgValue(int index,double avgValue) {
		this.avgValue[index] = avgValue;
	}


	public double[] getMinValue() {
		return minValue;
	}


	public void setMinValue(double[] minValue) {
		this.minValue = minValue;
	}

	public void setMinValue(int index,double minValue) {
		this.minValue[index] = minValue;
	}


	public double[] getMaxValue() {
		return maxValue;
	}


	public void setMaxValue(double[] maxValue) {
		this.maxValue = maxValue;
	}

	public void setMaxValue(int index,double maxValue) {
		this.maxValue[index] = maxValue;
	}

	
	/**
	 * Start of the measuring range per type: -50 for types 3 and 6 to 9, and 4 for type 4; any
	 * other type gives 0.
	 */
	public double getStartValue(int index){
		double ret = 0;
		if(type[index] ==0x03){
			ret = -50;
		}else 
		if(type[index] ==0x04){
			ret = 4;
		}else 
		if(type[index] ==0x06){
			ret = -50;
		}else 
		if(type[index] ==0x07){
			ret = -50;
		}else 
		if(type[index] ==0x08){
			ret = -50;
		}else 
		if(type[index] ==0x09){
			ret = -50;
		}
		return ret;
	}

	
	/**
	 * Types 1 and 2 are set by the two single ifs, and the else-if chain below never overrides
	 * them because it tests other types; unlisted types give 0.
	 */
	public double getEndValue(int index){
		double ret = 0;
		
		if(type[index] == 0x01) ret = 10;
		if(type[index] == 0x02) ret = 20;
		
		if(type[index] ==0x03){
			ret = 150;
		}else 
		if(type[index] ==0x04){
			ret = 20;
		}else 
		if(type[index] ==0x06){
			ret = 150;
		}else 
		if(type[index] ==0x07){
			ret = 150;
		}else
		if(type[index] ==0x08){
			ret = 150;
		}else
		if(type[index] ==0x09){
			ret = 150;
		}
		return ret;
	}

	
	/**
	 * For type 3 with multiplier 1.0 and summand 0 this yields -50 * 1.0 * 1000 = -50000 before
	 * rounding; any exception, such as a bad index, returns 0.
	 */
	public double getCalcStartValue(int index){
		double ret = 0;

		try {
			ret = summand[index] + getStartValue(index)*multiplikator[index]*1000;
			ret = Toolbox.round(ret);
		} catch (Exception e) {
			ret = 0;
		}
		
		return ret;
	}

	
	public double getCalcEndValue(int index){
		double ret = 0;

		// Unlike getCalcStartValue, this product is computed outside the try, so a bad index
		// throws instead of returning 0; type 3 with multiplier 1.0 and summand 0 gives 150000.
		ret = summand[index] + getEndValue(index)*multiplikator[index]*1000;

		try {
			ret = Toolbox.round(ret);
		} catch (Exception e) {
			ret = 0;
		}
		
		return ret;
	}

	
}
