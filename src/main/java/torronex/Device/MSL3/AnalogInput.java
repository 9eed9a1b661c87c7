/*
 * Holds the per-channel analog input settings of an MSL3Device in parallel arrays, one slot per
 * channel, sized once from device.getAnalogCount(). init pulls every slot from the device's
 * parameters under keys of the form AI_<Field>_<index>, and writeMap puts values back under the
 * same keys. Limits are stored as integers scaled by each channel's factor. The ...Cal accessors
 * divide or multiply by that factor to convert between stored and real values.
 */
package torronex.Device.MSL3;

import java.io.IOException;
import java.util.HashMap;

public class AnalogInput{
	
	
        
	/**
	 * Codes kept in type[i]; init and writeMap pass them through as plain ints and do not check
	 * them against this list.
	 */
	public final static int TYPE_NOT_ACTIVE=0;
	public final static int TYPE_0_10_V=1;
	public final static int TYPE_0_20_MA=2;
	public final static int TYPE_SENSOR_TEMPERATUR=3;
	public final static int TYPE_FUELLSTAND=4;
	public final static int TYPE_SENSOR_REL_FEUCHTE=5;
	public final static int TYPE_WASSER=6;
	
	
	public final static int TYPE_NTC_10_K=30;
	
	
	MSL3Device device=null;
		

	/**
	 * All these arrays are indexed by the same channel number. init and writeMap loop to
	 * channelName.length and use that index on every other array, so all of them must keep the
	 * same length.
	 */
	String[] channelName=null;
	int[]type=null;
	String[] unit=null;
	int[] factor=null;
	int[] limesMin=null;
	int[] limesMax=null;
	int[] alertDelay=null;
	String[] alertText=null;
	boolean [] logData= null;
	
	/**
	 * The device must be non-null here. The arrays are sized from its channel count at this point,
	 * and a later change to that count does not resize them.
	 */
	public AnalogInput(MSL3Device device){
		this.device=device;
		channelName=new String[device.getAnalogCount()];
		type=new int[device.getAnalogCount()];
		unit=new String[device.getAnalogCount()];
		factor=new int[device.getAnalogCount()];
		limesMin=new int[device.getAnalogCount()];
		limesMax=new int[device.getAnalogCount()];
		alertDelay=new int[device.getAnalogCount()];
		alertText=new String[device.getAnalogCount()];
		logData=new boolean[device.getAnalogCount()];
		
		// Defaults every factor to 1, so the ...Cal methods have a nonzero divisor even before
		// init runs.
		for (int i = 0; i < factor.length; i++) {
			factor[i]=1;
		}
	}
	
	public void init(){
		for(int i=0;i<channelName.length;i++){
			channelName[i]=device.getParaString("AI_ChannelName_"+i);               
			type[i]=device.getParaInt("AI_Type_"+i);                 	
			unit[i]=device.getParaString("AI_Unit_"+i);                     
			
			factor[i]=device.getParaInt("AI_Factor_"+i);
			limesMin[i]=device.getParaInt("AI_LimesMin_"+i);                    
			limesMax[i]=device.getParaInt("AI_LimesMax_"+i);                    
			alertDelay[i]=device.getParaInt("AI_AlertDelay_"+i);              
			alertText[i]=device.getParaString("AI_AlertText_"+i);                
			logData[i]=device.getParaBoolean("AI_LogData_"+i);
			
			// A stored factor of 0 is replaced by 1, which keeps getLimesMinCal and getLimesMaxCal
			// from dividing by zero.
			if (factor[i]==0) {
				factor[i]=1;
			}
		}
		
	}
	
	/**
	 * Null strings go through device.nvl before they are stored; numbers and flags are boxed as
	 * they are.
	 */
	public void writeMap(HashMap<String,Object> p) throws IOException{
		for(int i=0;i<channelName.length;i++){
			p.put("AI_ChannelName_"+i,device.nvl(channelName[i]));               
			p.put("AI_Type_"+i,type[i]);                 	
			p.put("AI_Unit_"+i,device.nvl(unit[i]));
			
			p.put("AI_Factor_"+i,factor[i]);                     
			p.put("AI_LimesMin_"+i, limesMin[i]);                    
			p.put("AI_LimesMax_"+i,limesMax[i]);                    
			
			p.put("AI_AlertDelay_"+i,alertDelay[i]);              
			p.put("AI_AlertText_"+i,device.nvl(alertText[i]) );                
			p.put("AI_LogData_"+i,logData[i]);
		}
		
	}

	public MSL3Device getDevice() {
		return device;
	}

	public void setDevice(MSL3Device device) {
		this.device = device;
	}

	public String [] getChannelName() {
		return channelName;
	}
	
	public void setChannelName(String [] channelName) {
		this.channelName = channelName;
	}
	/**
	 * Index setters throw ArrayIndexOutOfBoundsException for any index outside 0 to the channel
	 * count minus one.
	 */
	public void setChannelName(int i,String name) {
		this.channelName[i] = name;
	}
	
	public int[] getFactor() {
		return factor;
	}

	/**
	 * Replaces the array reference itself. Neither this method nor setFactor(int,int) applies
	 * init's zero-to-one replacement.
	 */
	public void setFactor(int[] factor) {
		this.factor = factor;
	}

	public void setFactor(int i,int factor) {
		this.factor[i] = factor;
	}
	
	
	public String [] getUnit() {
		return unit;
	}

	public void setUnit(String [] unit) {
		this.unit = unit;
	}

	public void setUnit(int i,String unit) {
		this.unit[i] = unit;
	}

	public int[] getType() {
		return type;
	}

	public void setType(int[] type) {
		this.type = type;
	}
	
	public void setType(int i,int type) {
		this.type[i] = type;
	}
	
	public int[] getLimesMin() {
		return limesMin;
	}
	
	/**
	 * Converts the stored integer back to a real value. For example, limesMin 250 with factor 10
	 * gives 25.0.
	 */
	public double getLimesMinCal(int i) {
		double ret= limesMin[i]/(double)factor[i];
		return ret;
	}

	public void setLimesMin(int[] limesMin) {
		this.limesMin = limesMin;
	}
	
	public void setLimesMin(int i,int limesMin) {
		this.limesMin[i] = limesMin;
	}
	
	/**
	 * Scales and truncates toward zero. For example, 2.57 with factor 10 gives 25.7, stored as 25.
	 * The factor is read at call time, so set it first.
	 */
	public void setLimesMinCal(int i,double limesMin) {
		this.limesMin[i] = (int) (limesMin*factor[i]);
	}

	
	public int[] getLimesMax() {
		return limesMax;
	}

	public double getLimesMaxCal(int i) {
		double ret= limesMax[i]/(double)factor[i];
		return ret;
	}

	public void setLimesMax(int[] limesMax) {
		this.limesMax = limesMax;
	}
	
	public void setLimesMax(int i,int limesMax) {
		this.limesMax[i] = limesMax;
	}

	/**
	 * Uses the same scaling as setLimesMinCal. For example, -1.5 with factor 4 is stored as -6.
	 */
	public void setLimesMaxCal(int i,double limesMax) {
		this.limesMax[i] = (int) (limesMax*factor[i]);
	}

	
	public int[] getAlertDelay() {
		return alertDelay;
	}

	public void setAlertDelay(int[] alertDelay) {
		this.alertDelay = alertDelay;
	}
	
	public void setAlertDelay(int i,int alertDelay) {
		this.alertDelay[i] = alertDelay;
	}
	public String[] getAlertText() {
		return alertText;
	}

	public void setAlertText(String[] alertText) {
		this.alertText = alertText;
	}

	public void setAlertText(int i,String alertText) {
		this.alertText[i] = alertText;
	}

	public boolean[] getLogData() {
		return logData;
	}
	
	public void setLogData(boolean[] logData) {
		this.logData = logData;
	}

	public void setLogData(int i,boolean logData) {
		this.logData[i] = logData;
	}
	
	
}
