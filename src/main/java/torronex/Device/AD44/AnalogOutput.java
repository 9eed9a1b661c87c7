/*
 * Holds names, current values and initial values for four analog outputs of an AD44 device. init
 * loads only the names from the parameter store, defaulting to "Kanal 1" to "Kanal 4", and zeroes
 * the values. writeMap persists only the names under the same keys, so values and initial values
 * live in memory only.
 */
package torronex.Device.AD44;

import java.io.IOException;
import java.util.HashMap;

public class AnalogOutput {
	AD44Device device=null;
  String[] analogOutName=new String[4];
  double[] value=new double[4];
  int[] initValue=new int[4];
  
  int deviceAddress=0;
  boolean readed=false;

  public AnalogOutput(AD44Device device) {
    this.device=device;
  }
  
 
   
   
   protected void init() {
      for(int i=0;i<analogOutName.length;i++) {
        analogOutName[i]=device.getParaString("AV_AnalogOutName_"+i,"Kanal "+(i+1));
        if(analogOutName[i]!=null) analogOutName[i]=analogOutName[i].trim();
        // Values are reset on every init call, so running it after outputs were set discards them.
        value[i]=0;
      }
  }
  public void writeMap(HashMap<String,Object> map) throws IOException {
     
     for(int i=0;i<analogOutName.length;i++) {
          map.put("AV_AnalogOutName_"+i,device.nvl(analogOutName[i]));
     }
     
 }
  
  
  public AD44Device getDevice() {
    return device;
  }
  public void setDevice(AD44Device device) {
    this.device = device;
  }
  /**
   * Getters hand out the internal arrays and array setters keep the caller's array, so edits on
   * either side are shared. A replacement name array must hold at least four entries for init and
   * writeMap.
   */
  public String[] getAnalogOutName() {
    return analogOutName;
  }
  public void setAnalogOutName(String[] analogOutName) {
    this.analogOutName = analogOutName;
  }
  public void setAnalogOutName(int index,String analogOutName) {
    if(analogOutName!=null) this.analogOutName[index] = analogOutName.trim();
    else this.analogOutName[index] = analogOutName;
  }
  public double[] getValue() {
    return value;
  }
  public void setValue(double[] value) {
    this.value = value;
  }
  public void setValue(int index,double value) {
    this.value[index] = value;
  }
  public int[] getInitValue() {
    return initValue;
  }
  public void setInitValue(int[] initValue) {
    this.initValue = initValue;
  }
  public void setInitValue(int index,int initValue) {
    this.initValue[index] = initValue;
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
  
}
