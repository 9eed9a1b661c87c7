/*
 * Drives one Modbus read cycle for a device. startReading builds a request from the subclass's
 * getSequence and sends it through the device with a cached end finder. It then polls dataOK,
 * which the subclass's receive handler sets. A failed try is repeated up to getTryCount times,
 * unless a Modbus error code has arrived in lastError or the reader was deactivated. The bytes
 * last sent are kept in seq so isEcho can spot a reply that only repeats the request.
 */
package torronex.Device.ModBus.Reader;

import torronex.Debug;
import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.BasicReader;
import torronex.Device.Common.Modbus.ModbusPara;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.ModBus.ModBusDevice;
import torronex.EndFinder;
import torronex.TimeOutException;

public abstract class ModBusBasicReader extends BasicReader
{
  protected ModBusDevice device=null;
  protected ModbusPara para = null;
  protected int length=0;
  protected char deviceAddress=0;
  public static final int READ_OK=0xe5;
  byte[] seq = null;
  protected boolean dataOK=false;

  protected int lastError = 0;
  boolean wasEcho=false;
  
  protected long sleepDataNotOK=1000L;

	 
  public ModBusBasicReader(ModBusDevice device,String name)
  {
    super(device,name);
    this.device=device;
    deviceAddress=(char)device.getDeviceAddress();
    // device must be assigned before this call, because the end finder is built from this device's
    // TCP flag and time-outs.
    setEndFinder(getEndFinder());
    // Two tries means the first send plus one retry.
    setTryCount(2);
    sleepDataNotOK=1000L;
  }


  public EndFinder getEndFinder()
  {
	// Built once and cached, so a later change to the device's time-outs does not reach an end
	// finder that already exists.
	if(endFinder==null) {
		  Debug.p("device.getStartTimeOut(): "+device.getStartTimeOut());
		  endFinder=new ModBusEndFinder(this,device.isModbusTCP(),device.getStartTimeOut(),device.getDataTimeOut(),device.getMaxTimeOut());
	}
    return endFinder;
   
  }
  
  

  public void startReading()
  {
    try
    {
      int count=0;
      do {
        received=false;
        ModbusRequest request = this.getSequence();
        // Kept so that isEcho can compare each reply against the request that caused it.
        seq=request.getData();
        write("Send sequence ["+request.getStartingAddress()+"/"+request.getQuantity()+"]. Wait...(max " + (getEndFinder().getMaxTimeOut()/1000) +"sec)\r\n");
        try
        {
          device.send(seq, getEndFinder());
        } catch (TimeOutException t)
        {
          System.err.println("Reader:"+getName());
          t.printStackTrace();
          if (active)writeError(this,0,"Error:" + t.getMessage() + "\r\n");
        }
        // Waits up to about 10 x 50 ms = 500 ms for the receive handler to set dataOK. If it is
        // still unset, one more second passes before the next try.
        int x=0;
        while(x++<10&&!this.dataOK&&active)
        	sleep(50);
  
        if(!this.dataOK&&active)sleep(1000L);
        if(this.dataOK)break;
        // lastError is set by a subclass when the device answers with a Modbus error code, and a
        // nonzero value ends the retries.
        count++;
      } while (count < getTryCount()&&lastError==0&&active);
    }
    catch (Exception e)
    {
      write("Error:" + e.getMessage() + "\r\n");
      e.printStackTrace();
    }
    finally
    {
      // Reports failure to the device when no try delivered data. isReady is set in every case,
      // including after an exception.
      if (!this.dataOK)
        device.dataChanged(this,BasicDevice.CHANGE_FAILED);
      else {
        write("OK\r\n");
      }
      isReady=true;
    }
  }

  public abstract ModbusRequest getSequence();

  public boolean isEcho(byte[] response)
  {
    // True only when the reply has the same length and the same bytes as the last request. The
    // result is also stored in wasEcho.
    boolean ret = true;
    if (response == null || seq == null)
      ret = false;
    else {
      if (response.length == seq.length) {
        for (int i = 0; i < response.length; i++) {
          if (response[i] != seq[i]) {
            ret = false;
            break;
          }
        }
      }
      else ret = false;
    }

    this.setWasEcho(ret);
    return ret;
  }

/**
 * isWasEcho.
 *
 * @return boolean
 */
public boolean isWasEcho() {
	return wasEcho;
}

/**
 * setWasEcho.
 *
 * @param wasEcho boolean
 */
public void setWasEcho(boolean wasEcho) {
	this.wasEcho = wasEcho;
}

/**
 * getSleepDataNotOK.
 *
 * @return long
 */
public long getSleepDataNotOK() {
	return sleepDataNotOK;
}

/**
 * setSleepDataNotOK.
 *
 * @param sleepDataNotOK long
 */
public void setSleepDataNotOK(long sleepDataNotOK) {
	this.sleepDataNotOK = sleepDataNotOK;
}

/**
 * isDataOK.
 *
 * @return boolean
 */
public boolean isDataOK() {
	return dataOK;
}

}
