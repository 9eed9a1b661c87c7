/*
 * Holds one channel's number, display name, unit and energy counter text; the unit is "kWh" unless
 * the three-argument constructor or setUnit sets it, and the counter stays null until setEGes is
 * called.
 */
package torronex.Device.U1600;

public class ChannelName{
  
  int nr = 0;
  String name = null;
  String unit = "kWh";
  String eGes = null;
    
  public ChannelName( int nr, String name){
    this.nr = nr;
    this.name = name;  
  }
  
  public ChannelName( int nr, String name, String unit){
    this.nr = nr;
    this.name = name;  
    this.unit = unit;  
  }
  
  public String getName() {
    return name;
  }
  
  public int getNr() {
    return nr;
  }
  
  public String getUnit() {
    return unit;
  }
  
  public void setUnit(String unit) {
    this.unit = unit;
  }
  
  public String getEGes() {
    return eGes;
  }
  
  public void setEGes(String eGes) {
    this.eGes = eGes;
  }
}
