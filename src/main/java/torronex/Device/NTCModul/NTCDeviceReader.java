/*
 * Reads an NTC module. It sends an address-only request and lets the device parse the reply
 * through deviceReceive. When no reply arrived at all, it reports failure to the device.
 */
package torronex.Device.NTCModul;

import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.BasicReader;
import torronex.TimeOutException;

public class NTCDeviceReader extends BasicReader
{
  NTCModulDevice device=null;
  int tryCount=0;
  public NTCDeviceReader(NTCModulDevice device)
  {
    super(device,"NTCModulDeviceReader");
    this.device=device;
  }

  public void startReading()
  {
    boolean ok=false;
    int count=0;
    try {
      // Up to three sends. A send that returns without a time-out counts as done, whether or not
      // its reply passed the checksum.
      while(!ok&&count++<3){
	      try {
	        write("\r\nSend readsequence. Wait...(max " + getEndFinder().getMaxTimeOut() / 1000L + " sec)");
	        received = false;
	        device.send(getSequence(), getEndFinder());
	        ok = true;
	      }catch (TimeOutException t) {
	        t.printStackTrace();
	        writeError(this, 0, "\r\nTimeOut");
	        // A closed port deactivates the reader.
	        if(t.getType()==TimeOutException.TYPE_PORT_CLOSED)active=false;
	      }
      }
	    // received is set only by deviceReceive, so this fires only when no reply reached it.
	    if (!received) device.dataChanged(this,BasicDevice.CHANGE_FAILED);
    }catch (Exception e) {
      e.printStackTrace();
    }
  }

  public NTCModulEndFinder getEndFinder()
  {
    // A new end finder is made on each call; its time-outs are fixed in NTCModulEndFinder.
    return new NTCModulEndFinder(this);
  }

  /*Read request for the device address*/
  public byte[] getSequence()
  {
    NTCModulPara para = new NTCModulPara();
    para.setAddress(device.getDeviceAddress());
    return para.getData();
  }



  public void deviceReceive(byte[] data)
  {
    // init checks the CRC before it stores any value, and received is set either way.
    if(device.init(data))write("\r\nOK");
    else writeError(this,0,"\r\nCheckSum failed");
    received=true;
  }

}
