/*
 * Holds one day's program of eight time entries in parallel arrays indexed 0 to 7. Each entry has
 * hour, minute, four relay flags, temperatureOffset, temperatureVorgabe, four analog output levels
 * and an active flag. Entries move between three forms: a 128-byte device image of eight 16-byte
 * blocks, parsed by init(byte[]) and built by getData; a parameter string under DayProgram_<day>,
 * parsed by init() and written by writeMap; and the per-entry getters and setters.
 */
package torronex.Device.AD44;

import torronex.Debug;
import torronex.Device.Common.BitTool;
import torronex.Tools.MyTokenizer;

import java.io.IOException;
import java.util.HashMap;

public class DayProgram {
  /**
   * True only after init(byte[]) has finished parsing all eight blocks; init() from the parameter
   * string does not change it.
   */
  boolean isValid=false;
  int day=0;
  int[] hour=new int[8];
  int[] minute=new int[8];
  boolean[] relay1=new boolean[8];
  boolean[] relay2=new boolean[8];
  boolean[] relay3=new boolean[8];
  boolean[] relay4=new boolean[8];
  int[] temperatureOffset=new int[8];
  int[] temperatureVorgabe=new int[8];
  int[] analogOut1=new int[8];
  int[] analogOut2=new int[8];
  int[] analogOut3=new int[8];
  int[] analogOut4=new int[8];
  boolean[] active=new boolean[8];
  
  
  AD44Device device=null;
  
  /**
   * Entries start zeroed and inactive until init, init(byte[]) or the setters fill them.
   */
  public DayProgram(AD44Device device, int day) {
    this.device=device;
    this.day=day;
  }
  public DayProgram(AD44Device device, int day,byte[] data) {
    this.device=device;
    this.day=day;
    init(data);
  }
  
  // 8 blocks of 16 bytes each
  public void init(byte[] data) {
    // Any exception, such as data shorter than 128 bytes, is printed and leaves isValid false;
    // entries parsed before the failure keep their new values.
    try {
      byte[] block=new byte[16];
      for(int i=0;i<8;i++) {
        System.arraycopy(data,i*16,block,0,16);
        // Byte 0 of each block and bytes 12 to 14 are not read back, and single bytes are taken
        // unsigned through BitTool.uInt.
        hour[i]=BitTool.uInt(block[1]);
        minute[i]=BitTool.uInt(block[2]);
        // relay1 to relay4 come from bit positions 3, 2, 1 and 0 of byte 3, as BitTool.isSet
        // numbers them.
        relay1[i]=BitTool.isSet(block[3],3);
        relay2[i]=BitTool.isSet(block[3],2);
        relay3[i]=BitTool.isSet(block[3],1);
        relay4[i]=BitTool.isSet(block[3],0);
        // The temperature fields are two-byte values at offsets 4 and 6, decoded by
        // BitTool.readChar.
        temperatureOffset[i]=BitTool.readChar(block, 4);
        temperatureVorgabe[i]=BitTool.readChar(block, 6);
        analogOut1[i]=BitTool.uInt(block[8]);
        analogOut2[i]=BitTool.uInt(block[9]);
        analogOut3[i]=BitTool.uInt(block[10]);
        analogOut4[i]=BitTool.uInt(block[11]);
        // Only the exact value 1 marks an entry active; any other byte leaves it inactive.
        active[i]=BitTool.uInt(block[15])==1;
      }
      isValid=true;
    }
    catch(Exception e) {
      e.printStackTrace();
      isValid=false;
    } 
  }
  
  
  public boolean isValid() {
    return isValid;
  }
   
  
  public int getDay() {
    return day;
  }
  public void setDay(int day) {
    this.day = day;
  }
  
  public int getHour(int index) {
    return hour[index];
  }
  public void setHour(int index,int hour) {
    this.hour[index] = hour;
  }
  public int getMinute(int index) {
    return minute[index];
  }
  public void setMinute(int index,int minute) {
    this.minute[index] = minute;
  }
  public boolean getRelay1(int index) {
    return relay1[index];
  }
  public void setRelay1(int index,boolean relay) {
    this.relay1[index] = relay;
  }
  public boolean getRelay2(int index) {
    return relay2[index];
  }
  public void setRelay2(int index,boolean relay) {
    this.relay2[index] = relay;
  }
  public boolean getRelay3(int index) {
    return relay3[index];
  }
  public void setRelay3(int index,boolean relay) {
    this.relay3[index] = relay;
  }
  public boolean getRelay4(int index) {
    return relay4[index];
  }
  public void setRelay4(int index,boolean relay) {
    this.relay4[index] = relay;
  }
  public int getTemperatureOffset(int index) {
    return temperatureOffset[index];
  }
  public void setTemperatureOffset(int index,int temperatureOffset) {
    this.temperatureOffset[index] = temperatureOffset;
  }
  public int getTemperatureVorgabe(int index) {
    return temperatureVorgabe[index];
  }
  public void setTemperatureVorgabe(int index,int temperatureVorgabe) {
    this.temperatureVorgabe[index] = temperatureVorgabe;
  }
  public int getAnalogOut1(int index) {
    return analogOut1[index];
  }
  public void setAnalogOut1(int index,int analogOut) {
    this.analogOut1[index] = analogOut;
  }
  public int getAnalogOut2(int index) {
    return analogOut2[index];
  }
  public void setAnalogOut2(int index,int analogOut) {
    this.analogOut2[index] = analogOut;
  }
  public int getAnalogOut3(int index) {
    return analogOut3[index];
  }
  public void setAnalogOut3(int index,int analogOut) {
    this.analogOut3[index] = analogOut;
  }
  public int getAnalogOut4(int index) {
    return analogOut4[index];
  }
  public void setAnalogOut4(int index,int analogOut) {
    this.analogOut4[index] = analogOut;
  }
  public boolean isActive(int index) {
    return active[index];
  }
  public void setActive(int index,boolean active) {
    this.active[index] = active;
  }
  public void setValid(boolean isValid) {
    this.isValid = isValid;
  }
  
  public byte[] getData() {
    // Builds the image in one reused 16-byte scratch array that is copied into place for each
    // entry. Every block carries the day number in byte 0 and zeros in bytes 12 to 14.
    byte[] data=new byte[128];
    byte[] b=new byte[16];
    for(int i=0;i<8;i++) {
      b[0]=BitTool.convertToByte(day);
      b[1]=BitTool.convertToByte(hour[i]);
      b[2]=BitTool.convertToByte(minute[i]);
      // Relay flags go into byte 3 through BitTool.set at positions 5, 6, 7 and 8.
      b[3]=BitTool.set(b[3],5,relay1[i]);
      b[3]=BitTool.set(b[3],6,relay2[i]);
      b[3]=BitTool.set(b[3],7,relay3[i]);
      b[3]=BitTool.set(b[3],8,relay4[i]);
      // The int fields are cast to char so BitTool.getBytes yields two bytes, stored at offsets
      // 4-5 and 6-7.
      byte[] to=BitTool.getBytes((char)getTemperatureOffset(i));
      b[4]=to[0];
      b[5]=to[1];
      byte[] tv=BitTool.getBytes((char)getTemperatureVorgabe(i));
      b[6]=tv[0];
      b[7]=tv[1];
      b[8]=BitTool.convertToByte(analogOut1[i]);
      b[9]=BitTool.convertToByte(analogOut2[i]);
      b[10]=BitTool.convertToByte(analogOut3[i]);
      b[11]=BitTool.convertToByte(analogOut4[i]);
      b[12]=0;
      b[13]=0;
      b[14]=0;
      if(active[i]) b[15]=1; else b[15]=0;

      System.arraycopy(b,0,data,i*16,16);
    }
    return data;
  }
  
  public void init() {
    // Clears all eight entries first, so a missing or comma-free DayProgram_<day> parameter leaves
    // the program empty. This path needs a non-null device.
    for(int i=0;i<active.length;i++) {
      active[i]=false;
      hour[i]=0;
      minute[i]=0;
      relay1[i]=false;
      relay2[i]=false;
      relay3[i]=false;
      relay4[i]=false;
      temperatureOffset[i]=0;
      temperatureVorgabe[i]=0;
      analogOut1[i]=0;
      analogOut2[i]=0;
      analogOut3[i]=0;
      analogOut4[i]=0;
    }
    // entries separated by ';', fields by ','
    String text=device.getParaString("DayProgram_"+day);
    if(text!=null&&text.indexOf(",")>0) {
      MyTokenizer t=new MyTokenizer(text,";");
      MyTokenizer tp = null;
      String p=null;
      for(int i=0;i<active.length;i++) {
        p=t.get(i);
        tp=new MyTokenizer(p,",");
        // Tokens are fetched at positions 1 to 13 through MyTokenizer, in the same field order
        // that writeMap emits.
        hour[i]=tp.getInt(1);
        minute[i]=tp.getInt(2);
        relay1[i]=tp.getBoolean(3);
        relay2[i]=tp.getBoolean(4);
        relay3[i]=tp.getBoolean(5);
        relay4[i]=tp.getBoolean(6);
        temperatureOffset[i]=tp.getInt(7);
        temperatureVorgabe[i]= tp.getInt(8);
        analogOut1[i]= tp.getInt(9);
        analogOut2[i]= tp.getInt(10);
        analogOut3[i]= tp.getInt(11);
        analogOut4[i]= tp.getInt(12);
        active[i]= tp.getBoolean(13);
      }
      
    }
  }

  public void writeMap(HashMap<String,Object> map) throws IOException {
    String text="";
    // Each entry becomes thirteen comma-separated fields, and entries are joined by ';' with none
    // trailing. For example, an active entry at 6:30 with only relay1 on gives
    // "6,30,true,false,false,false,0,0,0,0,0,0,true".
    for(int i=0;i<active.length;i++) {
      text+=hour[i]+","+minute[i]+","+relay1[i]+","+relay2[i]+","+relay3[i]+","+relay4[i]+
      ","+temperatureOffset[i]+","+temperatureVorgabe[i]+","+analogOut1[i]+","+analogOut2[i]+","+analogOut3[i]+","+analogOut4[i]+","+active[i];
      if(i<active.length-1) text+=";";
    }
    map.put("DayProgram_"+day,device.nvl(text));  
    
 }
  
  
  public static void main(String[] args) {
    // Demo with no device, which works because getData and init(byte[]) never touch it. It fills
    // eight entries, parses getData into a second instance, then prints the first instance's
    // fields.
    try {
      Debug.init();
      DayProgram d=new DayProgram(null,0);
      for(int i=0;i<8;i++) {
        d.setHour(i,i);
        d.setMinute(i,i*2);
        d.setRelay1(i,true);
        d.setRelay2(i,false);
        d.setActive(i,true);
      }
      
      new DayProgram(null,0,d.getData());
      
      for(int i=0;i<8;i++) {
       Debug.println(i+" Hour:"+d.getHour(i)+" Minute:"+d.getMinute(i)+" Relay1:"+d.getRelay1(i)+" Relay2:"+d.getRelay2(i)+" active:"+d.isActive(i));
      }
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }
}
