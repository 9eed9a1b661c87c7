/*
 * Holds the state of an eight-channel analog module. It keeps the raw readings and present flags
 * from the last valid reply, plus per-channel max and min limits and SMS settings that are loaded
 * from and saved to the device's parameter file. init(byte[]) takes a reply from NTCDeviceReader,
 * checks its CRC, fills the readings and notifies listeners with CHANGE_TEMPERATURE. The subtype
 * picks how raw values map to real ones: 0-20mA and 0-10V scale to current or voltage truncated to
 * two decimals, and any other subtype divides by 100. getDeviceValue maps a real value back to a
 * raw one.
 */
package torronex.Device.NTCModul;

import torronex.Address;
import torronex.Device.Common.BasicDevice;
import torronex.Tools.Toolbox;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.util.HashMap;

public class NTCModulDevice extends BasicDevice
{
    public static final int CHANGE_TEMPERATURE = 1;
    boolean dataValid = true;
    /**
     * These arrays are indexed by channel, 0 to 7. temperatur holds raw device units, not
     * converted values.
     */
    boolean[] present = new boolean[8];
    int[] temperatur = new int[8];
    int count = 0;
    /**
     * The limits are also kept in raw device units; getRealMaxTemperatur and getRealMinTemperatur
     * convert them.
     */
    int[] maxTemperatur = new int[8];
    int[] minTemperatur = new int[8];
    String smsTelephone = null;
    String smsText = null;
    public static final int SUBTYPE_0_10V = 1;
    public static final int SUBTYPE_0_20MA = 2;

    protected NTCModulDevice(Address address, BasicDevice parentDevice) {
      super(address, parentDevice);
      init();
      deviceType = DEVICE_NTCMODUL;
    }

    public NTCModulDevice(File file,HashMap<String, String> paraMap) throws Exception
    {
      super(file,paraMap);
      init();
      // Empties the caller's map once super and init have read it. Setting the parameter to null
      // affects only this local.
      paraMap.clear();
      paraMap=null;
      deviceType = DEVICE_NTCMODUL;
    }

    public String getDeviceTypeName() {
	    String ret = null;
	    if (this.getSubType() == SUBTYPE_0_10V) {
	      ret = "0-10V Modul";
	    }else if (this.getSubType() == SUBTYPE_0_20MA) {
	      ret = "0-20mA Modul";
	    }else {
	      ret = "NTC Modul";
	    }

	    return ret;
	  }

    public int getMaxTimeOutErrors() {
      return 5;
    }

    public boolean needDeviceAddress(){
    	return true;
    }
    public boolean isDirectable(){
		return true;
	}

	public boolean isModemable(){
		return true;
	}
	
	public boolean isTCPable(){
		return true;
	}

  /**
     * createDevice.
     *
   * @param address Address
     * @param parentDevice BasicDevice
     * @param name String
     * @return NTCModulDevice
     */
    public static NTCModulDevice createDevice(Address address, BasicDevice parentDevice, String name) {
      // Returns null when construction fails. A device that is created is added to list() before
      // it is returned.
      NTCModulDevice d = null;
      try {
        d = new NTCModulDevice(address, parentDevice);
        d.setName(name);
        list().add(d);

      }catch (Exception ex) {
        ex.printStackTrace();
      }
      return d;
    }

    public boolean init(byte[] data)
    {
      // Returns false on a CRC failure and leaves every reading unchanged.
      NTCModulPara para = new NTCModulPara(data);
      if(para.checkCRC())
      {
          boolean[] b=para.getPresent();
          // Copies b.length flags, so the reply must give at most eight or the copy throws.
          System.arraycopy(b, 0, this.present, 0, b.length);
          // Channel readings start at offset 1 and step by 2, up to offset 15 for channel 7;
          // offset 17 holds count.
          temperatur[0] = para.getCharAsInt(1);
          temperatur[1] = para.getCharAsInt(3);
          temperatur[2] = para.getCharAsInt(5);
          temperatur[3] = para.getCharAsInt(7);
          temperatur[4] = para.getCharAsInt(9);
          temperatur[5] = para.getCharAsInt(11);
          temperatur[6] = para.getCharAsInt(13);
          temperatur[7] = para.getCharAsInt(15);
          count = para.getCharAsInt(17);
          // Listeners run only after all fields have been updated.
          dataChanged(this, CHANGE_TEMPERATURE);
          return true;
      }
      else return false;
    }

    public void init() {
      super.init();
      // Keys carry the channel index, for example MaxTemperatur_3. save writes the same keys, so
      // the values survive a save and reload.
      for (int index = 0; index < 8; index++) {
        maxTemperatur[index] = getParaInt("MaxTemperatur_" + index);
        minTemperatur[index] = getParaInt("MinTemperatur_" + index);
      }
      smsTelephone=getParaString("SMSTelephone");
      smsText=getParaString("SMSText");
    }

    public byte[] getData() {
      // Built from a new NTCModulPara; no field of this device is passed into it.
      NTCModulPara para=new NTCModulPara();
	return para.getData();
}


    /**
     * save.
     *
     * @throws Exception
     */
    public synchronized void save() throws Exception
    {
      // A deleted device is not written back.
      if (isDeleted) {
      }
      else {
        OutputStreamWriter f = null;
        try {
          Charset charSet = Toolbox.getDefaultCharset();
          CharsetEncoder encoder = charSet.newEncoder();

          FileOutputStream fo = new FileOutputStream(getFile());
          f = new OutputStreamWriter(fo, encoder);
          // Only the limits and SMS settings go into the map; the readings are not saved.
          HashMap<String, Object> map = new HashMap<String, Object>();
          for (int i = 0; i < 8; i++) {
            map.put("MaxTemperatur_" + i, maxTemperatur[i]);
            map.put("MinTemperatur_" + i, minTemperatur[i]);
          }
          map.put("SMSTelephone",smsTelephone);
          map.put("SMSText",smsText);
          super.save(f, map);

        }
        catch (Exception e) {
          // Write errors are printed and rethrown, so the caller sees the failure.
          e.printStackTrace();
          throw e;
        }finally {
          // Closing the writer also closes the FileOutputStream it wraps.
          if (f != null) f.close();
        }
      }
    }

	public void ringReceived() {
		
	}
	
  public double[] getRealTemperatur(){
		
		double[] realTemperatur = new double[8];
		
		// For 0-20mA, raw 25000 gives 4 + 0.5 * 16 = 12.00, and raw 0 gives 4.00.
		if(this.getSubType() == this.SUBTYPE_0_20MA){
			
			for(int i=0;i<8;i++){
				realTemperatur[i] = 4.0 + ((double)this.temperatur[i] / 50000.0) * 16.0;
				//Round down to two digits after comma
				int v = (int) (realTemperatur[i] * 100);
				// The int cast truncates toward zero, so 12.3456 becomes 12.34.
				realTemperatur[i] = (double) v / 100.0;			
			}	
			
		}else if(this.getSubType() == this.SUBTYPE_0_10V){
			
			for(int i=0;i<8;i++){
				// For 0-10V, raw 5000 gives 5000 / 10000 * 10 = 5.00.
				realTemperatur[i] = ((double)this.temperatur[i] / 10000.0) * 10.0;	
				//Round down to two digits after comma
				int v = (int) (realTemperatur[i] * 100);
				realTemperatur[i] = (double) v / 100.0;	
			}
			
		}else{
			for(int i=0;i<8;i++){
				// For other subtypes the raw value is in hundredths: raw 2150 gives 21.5, with no
				// further truncation.
				realTemperatur[i] = (double) this.temperatur[i]/(double)100;
			}	
		}
		
		
		return realTemperatur;
	}
	
	public boolean[] getPresent() {
    // Returns the array itself, so a change by the caller alters this device's state.
    return present;
  }

  public void setPresent(boolean[] present) {
    this.present = present;
  }

  public int[] getTemperatur() {
    return temperatur;
  }

  public void setTemperatur(int[] temperatur) {
    this.temperatur = temperatur;
  }

  public int getCount() {
    return count;
  }

  public int[] getMaxTemperatur() {
    return maxTemperatur;
  }
  
  /**
   * Same subtype mapping as getRealTemperatur, applied to the max limits.
   */
  public double[] getRealMaxTemperatur(){
		
		double[] realTemperatur = new double[8];	
		if(this.getSubType() == this.SUBTYPE_0_20MA){
			
			for(int i=0;i<8;i++){
				realTemperatur[i] = 4.0 + ((double) this.maxTemperatur[i] / 50000.0) * 16.0;	
				//Round down to two digits after comma
				int v = (int) (realTemperatur[i] * 100);
				realTemperatur[i] = (double) v / 100.0;	
			}
			
		}else if(this.getSubType() == this.SUBTYPE_0_10V){
			
			for(int i=0;i<8;i++){
				realTemperatur[i] = (double) this.maxTemperatur[i] / 10000.0 * 10.0;
				//Round down to two digits after comma
				int v = (int) (realTemperatur[i] * 100);
				realTemperatur[i] = (double) v / 100.0;	
			}
			
		}else{
			for(int i=0;i<8;i++){
				realTemperatur[i] = (double) this.maxTemperatur[i]/(double)100;
			}	
		}
							
		return realTemperatur;
	}

  public void setMaxTemperatur(int[] maxTemperatur) {
    this.maxTemperatur = maxTemperatur;
  }

  public int[] getMinTemperatur() {
    return minTemperatur;
  }
  /**
   * Same subtype mapping as getRealTemperatur, applied to the min limits.
   */
  public double[] getRealMinTemperatur(){
		
		double[] realTemperatur = new double[8];
		if(this.getSubType() == this.SUBTYPE_0_20MA){
					
			for(int i=0;i<8;i++){
				realTemperatur[i] = 4.0 + ((double) this.minTemperatur[i] / 50000.0) * 16.0;
				//Round down to two digits after comma
				int v = (int) (realTemperatur[i] * 100);
				realTemperatur[i] = (double) v / 100.0;	
			}
			
		}
		else if(this.getSubType() == this.SUBTYPE_0_10V){
			
			for(int i=0;i<8;i++){
				realTemperatur[i] = (double) this.minTemperatur[i] / 10000.0 * 10.0;				
				//Round down to two digits after comma
				int v = (int) (realTemperatur[i] * 100);
				realTemperatur[i] = (double) v / 100.0;	
			}
			
		}else{
			
			for(int i=0;i<8;i++){
				realTemperatur[i] = (double) this.minTemperatur[i]/(double)100;
			}	
		}
		return realTemperatur;
	}
  
/**
 * Single-value form of the same subtype mapping. For example, raw 25000 on a 0-20mA module gives
 * 12.00.
 */
public double getRealValue(int deviceValue) {
    double real = 0;

    if (getSubType() == this.SUBTYPE_0_20MA) {
      real = 4.0 + ((double) deviceValue / 50000.0) * 16.0;
      int v = (int) (real * 100);
      real = (double) v / 100.0;
    }else if (getSubType() == this.SUBTYPE_0_10V) {
      real = (double) deviceValue / 10000.0 * 10.0;
      int v = (int) (real * 100);
      real = (double) v / 100.0;
    }else {
      real = (double) deviceValue / (double) 100;
    }
    return real;
  }

/**
 * Inverse of getRealValue, truncated to an int. On a 0-20mA module 12.0 gives (12 - 4) * 50000 /
 * 16 = 25000; on 0-10V 5.0 gives 5000; on other subtypes 21.5 gives 2150.
 */
public int getDeviceValue(double realValue) {
    int ret = 0;
    if (getSubType() == this.SUBTYPE_0_20MA) {
      ret=(int)((realValue - 4.0) * 50000.0 / 16.0);
    }else if (getSubType() == this.SUBTYPE_0_10V) {
      ret = (int)(realValue * 10000.0 / 10.0);
    }else {
      ret=(int)(realValue * 100);
    }
    return ret;
  }

  public void setMinTemperatur(int[] minTemperatur) {
    this.minTemperatur = minTemperatur;
  }

/**
 * getSmsTelephone.
 *
 * @return String
 */
public String getSmsTelephone() {
	return smsTelephone;
}

/**
 * setSmsTelephone.
 *
 * @param smsTelephone String
 */
public void setSmsTelephone(String smsTelephone) {
	this.smsTelephone = smsTelephone;
}

/**
 * getSmsText.
 *
 * @return String
 */
public String getSmsText() {
	return smsText;
}

/**
 * setSmsText.
 *
 * @param smsText String
 */
public void setSmsText(String smsText) {
	this.smsText = smsText;
}

/**
 * isDataValid.
 *
 * @return boolean
 */
public boolean isDataValid() {
	return dataValid;
}

/**
 * setDataValid.
 *
 * @param dataValid boolean
 */
public void setDataValid(boolean dataValid) {
	this.dataValid = dataValid;
}

}
