/*
 * Shared base for EABox write commands. The constructor copies the device's current address and
 * installs one lazily built EABoxWriteEndFinder. startWriting logs a start line and passes the
 * subclass's getSequence bytes and that end finder to device.send. It then registers this writer
 * as the device's reader, so the subclass's deviceReceive gets the reply. A port timeout causes
 * one retry through run(), and a second timeout stops the writer.
 */
package torronex.Device.EABox.Writer;

import torronex.Device.Common.BasicWriter;
import torronex.Device.EABox.EABoxDevice;
import torronex.Device.EABox.EABoxPara;
import torronex.EndFinder;

import java.io.FileOutputStream;

public abstract class EABoxBasicWriter extends BasicWriter {

  protected EABoxDevice device = null;
  public static final long MAXWAIT = 12000;
  protected int count = 0;
  protected EABoxPara para = null;
  protected int length = 0;
  protected int tryCount = 0;
  protected char deviceAddress = 0;
  /**
   * Success value for the reply's first byte. Subclasses compare it with uInt(data[0]), because a
   * signed Java byte holding this value reads as -27.
   */
  public static final int WRITE_OK = 229;

  /**
   * Used only in the start message, as whole seconds by integer division: the default 12000 shows
   * 12, and setMaxWait(1500) shows 1.
   */
  private long maxWait = MAXWAIT;



  /**
   *Constructor
   */
	public EABoxBasicWriter(EABoxDevice device, String name) {
		super(device, name);
		this.device = device;
		this.deviceAddress = device.getDeviceAddressAsChar();
		setEndFinder(getEndFinder());
		maxWait = MAXWAIT;
	}

  public void setMaxWait(int maxwait) {
    maxWait = maxwait;
  }



  /**
   * Writer starten, Kommando absenden
   */
  public void startWriting() {
    try {
      write("Send sequence. Wait...(max " + (maxWait / 1000) + "sec) [ID=" +
            id + "]\r\n");
      device.send(getSequence(), getEndFinder()); //beantragen, ueber den Port
                                                  //zu senden
      device.setReader(this);
    }
    catch (Exception e) {
      write("Error:" + e.getMessage() + "\r\n");
      e.printStackTrace();
      
    } finally {
    	// Reports code 9999 to the device whenever received is still false at this point, which
    	// includes every path through the catch block.
    	if (!received) {
    		 device.dataChanged(this,
                9999);
    	}
    }
  }



  /**
   * Wird bei einem Timeout am Port aufgerufen; versucht es einmal erneut,
   * danach wird der Writer beendet.
   */
  public void onPortTimeOut() {
    writeError(this, 0, "timeout  [ID=" + id + "]");
    // The first timeout makes tryCount 1 and reruns; the second makes it 2 and stops the writer.
    tryCount++;
    if (tryCount < 2) {
      this.run();
    }
    else {
      stopIt();
    }
  }



  public void writeFile(String fileName, byte[] data) {
    try {
      FileOutputStream file = new FileOutputStream(fileName);
      file.write(data);
      file.close();
    }
    catch (Exception e) {
      e.printStackTrace();
      
    }
  }



  public abstract byte[] getSequence();



  /**
   * Creates the end finder once and reuses it, so the constructor and startWriting use the same
   * instance.
   */
  public EndFinder getEndFinder() {
    if (endFinder == null) {
    	endFinder = new EABoxWriteEndFinder(this);
    }
    return endFinder;
  }

}
