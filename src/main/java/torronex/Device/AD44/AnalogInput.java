/*
 * Keeps settings and readings for four analog input channels of an AD44 device in parallel arrays
 * indexed by channel 0 to 3. init loads each channel's name, type, state, delay, unit, multiplier,
 * limits and summand from the device's parameter store, under keys ending in the channel index.
 * writeMap puts the same keys back into a map. Readings such as value, calcValue, avgValue,
 * minValue and maxValue live only in memory. The range helpers turn a type code into start and end
 * values and scale them with the channel's multiplier and summand.
 */
package torronex.Device.AD44;

import torronex.Tools.Toolbox;

import java.io.IOException;
import java.util.HashMap;

public class AnalogInput {
 
  /**
   * State values are bit flags that can be combined in state[]; STATE_OK is the absence of all of
   * them.
   */
  public static final int STATE_OK=0;
  public static final int STATE_NO_SENSOR=1;
  public static final int STATE_INVALID_VALUE=2;
  public static final int STATE_MIN_VALUE=4;
  public static final int STATE_MAX_VALUE=8;
  
    
	AD44Device device=null;
  /**
   * Each array holds one slot per channel, four in all, and every per-index getter and setter
   * expects an index from 0 to 3.
   */
  String[] channelName=new String[4];
  int[] type=new int[4];
  int[] state=new int[4]; // bit flags, see STATE_*
  int[] delaySec=new int[4];
  String[] unit=new String[4];
  int[] value=new int[4];
  double[] multiplikator=new double[4];
  double[] summand=new double[4];
  double[] limesMin=new double[4];
  double[] limesMax=new double[4];
  double[] calcValue=new double[4];
  double[] avgValue=new double[4];
  double[] minValue=new double[4];
  double[] maxValue=new double[4];
  
  int systemOffset=0;
  int systemSteigung=0;
  int deviceAddress=0;
  
  boolean readed=false;
  
  /**
   * Sets multiplier 1 and summand 0 so the scaling helpers work before init runs, returning the
   * bare range times 1000.
   */
  public AnalogInput(AD44Device device) {
    this.device=device;
    for(int i=0;i<multiplikator.length;i++) {
      multiplikator[i]=1;
      summand[i]=0;
      delaySec[i]=0;
    }
  }
  
   
   /**
    * Names default to "Kanal 1" to "Kanal 4" (one-based) and are trimmed; the other settings come
    * straight from the parameter store by key.
    */
   protected void init() {
      for(int i=0;i<channelName.length;i++) {
        channelName[i]=device.getParaString("AV_AnalogInputName_"+i,"Kanal "+(i+1));
        if(channelName[i]!=null) channelName[i]=channelName[i].trim();
        type[i]=device.getParaInt("AV_Type_"+i);
        state[i]=device.getParaInt("AV_State_"+i);
        delaySec[i]=device.getParaInt("AV_DelaySec_"+i);
        unit[i]=device.getParaString("AV_Unit_"+i,"");
        multiplikator[i]=device.getParaDouble("AV_Multiplikator_"+i);
        limesMin[i]=device.getParaDouble("AV_LimesMin_"+i);
        limesMax[i]=device.getParaDouble("AV_LimesMax_"+i);
        summand[i]=device.getParaDouble("AV_Summand_"+i);
        // A stored multiplier of 0 is read as 1.0; otherwise every scaled value would collapse to
        // the summand.
        if(multiplikator[i]==0) multiplikator[i]=1.0;
      }
     
  }
  /**
   * Writes exactly the keys init reads, so adding a setting means changing both methods together.
   */
  public void writeMap(HashMap<String,Object> map) throws IOException {
     
     for(int i=0;i<channelName.length;i++) {
          map.put("AV_AnalogInputName_"+i,device.nvl(channelName[i]));
          map.put("AV_Type_"+i,type[i]);
          map.put("AV_State_"+i,state[i]);
          map.put("AV_DelaySec_"+i,delaySec[i]);
          map.put("AV_Unit_"+i,device.nvl(unit[i]));
          map.put("AV_Multiplikator_"+i,multiplikator[i]);
          map.put("AV_LimesMin_"+i,limesMin[i]);
          map.put("AV_LimesMax_"+i,limesMax[i]);
          map.put("AV_Summand_"+i,summand[i]);
     }
     
 }
  public AD44Device getDevice() {
    return device;
  }
  public void setDevice(AD44Device device) {
    this.device = device;
  }
  /**
   * Array getters return the internal arrays and array setters keep the caller's array, so edits
   * on either side are shared. Replacement arrays must be at least as long as channelName, because
   * init and writeMap loop over its length.
   */
  public String[] getChannelName() {
    return channelName;
  }
  public void setChannelName(String[] channelName) {
    this.channelName = channelName;
  }
  public void setChannelName(int index,String channelName) {
    if(channelName!=null) this.channelName[index] = channelName.trim();
    else this.channelName[index] = channelName;
  }
  public double[] getMultiplikator() {
    return multiplikator;
  }
  public void setMultiplikator(double[] multiplikator) {
    this.multiplikator = multiplikator;
  }
  public void setMultiplikator(int index,double multiplikator) {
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
  public void setType(int index,int type) {
    this.type[index] = type;
  }
  // text of the lowest set state bit
  public String getStateText(int index) {
    String ret="";
    int s=0;
    boolean b=false;
    // The loop bound is state.length, normally 4, which covers the four flag bits. For example,
    // state 6 has bit 1 as its lowest set bit, so s = 2 and the text is "Messwert ungültig"; with
    // no bit set, s stays 0 and the text is "OK".
    for(int i=0;i<state.length;i++) {
      b=(state[index]&(1<<i))>0;
      if(b) {
        s=1<<i;
        break;
      }
    }
    
    if(s==STATE_OK) ret="OK";
    else if (s==STATE_NO_SENSOR) ret="Kein Fühler angeschlossen";
    else if (s==STATE_INVALID_VALUE) ret="Messwert ungültig";
    else if (s==STATE_MIN_VALUE) ret="Grenzwertunterschreitung";
    else if (s==STATE_MAX_VALUE) ret="Grenzwertüberschreitung";
    
    return ret;
  }
  
   
  public int[] getState() {
    return state;
  }
  public void setState(int[] state) {
    this.state = state;
  }
  public void setState(int index,int state) {
    this.state[index] = state;
  }
  public int[] getDelaySec() {
    return delaySec;
  }
  public void setDelaySec(int[] delaySec) {
    this.delaySec = delaySec;
  }
  public void setDelaySec(int index,int delaySec) {
    this.delaySec[index] = delaySec;
  }
  
  
  public double[] getLimesMin() {
    return limesMin;
  }
  public void setLimesMin(double[] limesMin) {
    this.limesMin = limesMin;
  }
  public void setLimesMin(int index,double limesMin) {
    this.limesMin[index] = limesMin;
  }
  public double[] getLimesMax() {
    return limesMax;
  }
  public void setLimesMax(double[] limesMax) {
    this.limesMax = limesMax;
  }
  public void setLimesMax(int index,double limesMax) {
    this.limesMax[index] = limesMax;
  }
  public double[] getSummand() {
    return summand;
  }
  public void setSummand(double[] summand) {
    this.summand = summand;
  }
  public void setSummand(int index,double summand) {
    this.summand[index] = summand;
  }
  public int[] getValue() {
    return value;
  }
  public void setValue(int[] value) {
    this.value = value;
  }
  public void setValue(int index,int value) {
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
   * Type codes 3 and 6 start at -55 and type 4 at 4; every other code starts at 0.
   */
  public double getStartValue(int index) {
      double ret=0;
      if(type[index]==3) ret=-55;
      else if(type[index]==4) ret=4;
      else if(type[index]==6) ret=-55;
      return ret;
  }

  /**
   * Types 1 and 2 are tested in separate ifs before the chain for 3, 4 and 6, which still yields
   * one value per code: 1 → 10, 2 → 20, 3 → 150, 4 → 20, 6 → 150, anything else 0.
   */
  public double getEndValue(int index) {
      double ret=0;
      if(type[index]==1) ret=10;
      if(type[index]==2) ret=20;
      if(type[index]==3) ret=150;
      else if(type[index]==4) ret=20;
      else if(type[index]==6) ret=150;
      return ret;        
  }
  public double getCalcStartValue(int index) {
    double ret=0;
    // Computes summand + start × multiplier × 1000 and rounds it with Toolbox.round. For example,
    // type 4 with multiplier 1 and summand 0 gives 4000 before rounding, and type 3 with
    // multiplier 0.5 and summand 10 gives -27490.
    ret=summand[index]+getStartValue(index)*multiplikator[index]*1000;
    return Toolbox.round(ret);
  }
  public double getCalcEndValue(int index) {
    double ret=0;
    // Same formula on the end value; type 3 with multiplier 1 and summand 0 gives 150000 before
    // rounding.
    ret=summand[index]+getEndValue(index)*multiplikator[index]*1000;
    return Toolbox.round(ret);
  }  

}
