/*
 * Switches the relays of one EA box through its port, as a job. execute registers this job as the
 * box's write, error and change listener, opens the port, and, depending on type, sends a relay-on
 * or relay-off write and waits up to 12 s for dataChanged to set lpIsReceived. Text passed to
 * write and writeError is gathered in errorLogText and becomes the message of the JobException
 * thrown when the port does not open or no answer comes. Nested finally blocks close the box port
 * whether the job succeeds or throws.
 */
package torronex.job;

import torronex.Device.Common.BasicReader;
import torronex.Device.EABox.Writer.EABoxRelaisWriter;
import torronex.Port;
import torronex.PortControl;
import torronex.PortOwner;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.WriteListener;
import torronex.job.EABox.DBEABoxDevice;

import java.io.File;

/**
 *
 * <p>Beschreibung: SetableJob senden eines Booleschen Aktors</p>
 */
public class SetEABoxJob
    extends BasicJob
    implements WriteListener, ErrorListener,
   DataChangeListener, PortOwner {
  DBEABoxDevice device = null;

  public static final long MAXDIF = 9999999000L;

	/**
	 * Values for type. Any other type opens and closes the port without writing, then fails
	 * because lpIsReceived stays false.
	 */
	public static final int SET_RELAIS_ON = 1;

	public static final int SET_RELAIS_OFF = 2;

	/**
	 * year and month are only ever cleared, by reset.
	 */
	int year = 0;
  int month = 0;
	int type = 0;
	int value = 0;

	String errorLogText = null;
  boolean lpIsReceived = false;

  /**
   * Konstruktor für Auftrag diese Box
   */
  public SetEABoxJob(DBEABoxDevice device) {
    super(device);
    this.device = device;
  }

  /**
   * Konstruktor für Auftrag diese Box mit Typ und Wert
   */
  public SetEABoxJob(DBEABoxDevice device, int type, int value) {
    super(device);
    this.device = device;
	this.type = type;
	this.value = value;
  }


  /**
   * getOwnerName
   *
   * @return String
   * @see PortOwner#getOwnerName()
   */
  public String getOwnerName() {
    return "SetEABoxJob_" + device.getEABoxDevice().getName();
  }

   /**
    * getJobTypeName
    *
    * @return String
    */
   public String getJobTypeName() {
     return "SetEABoxJob";
   }

   public void execute() throws
       Exception {

     // Cleared first so that an answer left over from an earlier run cannot count.
     lpIsReceived = false;
     try {
       boolean wasOK = true;
       errorLogText = "";
       device.getEABoxDevice().setWriteListener(this);
       device.getEABoxDevice().setErrorListener(this);
       device.getEABoxDevice().addChangeListener(this);
       try {
        // connect
    	
           if (device.getDevice().open(this) == Port.PORT_OK) {
             // Drops text written while opening, so the exception message holds only the relay
             // exchange.
             errorLogText = "";

             if (type == SET_RELAIS_ON){
                 runSetRelayOn();
            }
             else if (type == SET_RELAIS_OFF){
            	 runSetRelayOff();
            }
        }
        else {
          // errorLogText then holds whatever was written while the port failed to open.
          wasOK = false;
        }
      }
      catch (Exception e) {
    	  
        // Rethrown unchanged; the finally below still closes the box.
        throw e;
      }
      finally {
    	  
        device.getEABoxDevice().close(this);
      }

      if (!wasOK) {
          throw new JobException(errorLogText);
      }
      // The relay methods already throw on timeout, so this mainly catches a type that matched
      // neither constant, since then nothing was sent.
      if (!lpIsReceived) {
        throw new JobException(errorLogText);
      }

      save();
    }
    finally {
      // Runs even when save or a check above throws; closes again only if the port is still open.
      if (!device.getEABoxDevice().getPort().isClosed()) {
        device.getEABoxDevice().close(this);
      }
    }
  }

  /**
   * Stores value as the box's relay flags and sends a relay write with the device address and
   * value; the answer arrives through dataChanged from the reader started here. Example: with no
   * answer the loop sleeps 12 times, about 12 s, then throws "Timeout".
   */
  public void runSetRelayOn() throws
			Exception {

		int i = 0;
        device.getEABoxDevice().setRelaisFlags(value);
      	EABoxRelaisWriter writer = new EABoxRelaisWriter(device.getEABoxDevice(),
      			                                         device.getEABoxDevice().getDeviceAddressAsChar(),
                                                         value);
        BasicReader.startReader(this,
                                this,
                                writer);
        // max. 12 Sek warten
        while (!lpIsReceived && i++ < 12) {
          Thread.sleep(1000);
        }

        if (!lpIsReceived) {
          throw new JobException("Timeout ");
        }


  	}

	/**
	 * Sets the stored relay flags to 0 but still sends value in the write, so the value given to
	 * the constructor decides what the box receives.
	 */
	public void runSetRelayOff() throws
			Exception {

      int i = 0;
      device.getEABoxDevice().setRelaisFlags(0);
  	  EABoxRelaisWriter writer = new EABoxRelaisWriter(device.getEABoxDevice(),
                                                       device.getEABoxDevice().getDeviceAddressAsChar(),
                                                       value);
      BasicReader.startReader(this,
                              this,
                              writer);
      // max. 12 Sek warten
      while (!lpIsReceived && i++ < 12) {
        Thread.sleep(1000);
      }
      if (!lpIsReceived) {
        throw new JobException("Timeout ");
      }
	}

  public void save() throws
      Exception {
    write(this, "SAVE");
  }

  /**
   * Any change event from the box, of any type, counts as the answer.
   */
  public void dataChanged(Object source, int type) {

    lpIsReceived = true;
  }

  /* ------------------- public own --------------- */

  public File getFile() {
    return device.getEABoxDevice().getRawDataFile();
  }


  /**
   * Both branches forward to the base class; every text is also appended to errorLogText.
   */
  public void write(Object source, String text) {
    if (source instanceof PortControl) {
      super.write(source, text);
    }
    else {
      super.write(source, text);
    }
    errorLogText += text;
  }

  public void writeError(Object source, int type, String text) {
    super.writeError(source, type, text);
    errorLogText += text;
  }

  /**
   * reset
   */
  public void reset() {
	// Returns the job to a blank state; with type 0, a later execute sends nothing and fails.
	type = 0;
    value = 0;
    year = 0;
    month = 0;

    errorLogText = null;
    lpIsReceived = false;
  }

  /**
   * removeListener
   */
  public void removeListener() {
    device.getEABoxDevice().removeChangeListener(this);
  }

  /**
   * Fifteen minutes in milliseconds: 15 * 1000 * 60 = 900000.
   */
  public long getMaxTime() {
  return 15 * 1000 * 60; // max 15 Min
}
}
