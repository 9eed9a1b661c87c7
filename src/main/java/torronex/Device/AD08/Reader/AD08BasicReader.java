/*
 * Provides the shared send-and-retry cycle for the AD08 Modbus readers. startReading builds a
 * request with the subclass's getSequence, keeps its bytes in seq, sends it through the device,
 * then polls dataOK, which the subclass's deviceReceive sets once a reply is decoded. The loop
 * repeats while no data has arrived, no Modbus error code is in lastError, the reader is active
 * and the try count allows it. isEcho compares a reply with seq so that subclasses can reject a
 * request that comes back unchanged from the line.
 */
package torronex.Device.AD08.Reader;

import torronex.Debug;
import torronex.Device.AD08.AD08Device;
import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.BasicReader;
import torronex.Device.Common.Modbus.ModbusPara;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.EndFinder;
import torronex.TimeOutException;

import java.io.FileOutputStream;

public abstract class AD08BasicReader extends BasicReader {

	/**
	 * This is the same device passed to the superclass, kept with its AD08 type so subclasses can
	 * reach AD08-specific methods.
	 */
	protected AD08Device device = null;

	protected ModbusPara para = null;

	protected int length = 0;

	/**
	 * Taken from the device once, at construction time. It does not follow later changes to the
	 * device address.
	 */
	protected char deviceAddress = 0;

	public static final int READ_OK = 0xE5;

    /**
     * The bytes of the most recent request sent. isEcho compares against these, so the field has
     * to be set before the send.
     */
    byte[] seq = null;

	/**
	 * Set to true by a subclass's deviceReceive on success. It ends both the wait loop and the
	 * retry loop, and decides which branch the finally block in startReading takes.
	 */
	protected boolean dataOK = false;

  /**
   * Holds the Modbus exception code from the last error reply. Any nonzero value ends the retries.
   */
  protected int lastError = 0;

    boolean wasEcho = false;

	public AD08BasicReader(AD08Device device, String name) {
		super(device, name);
		this.device = device;
		deviceAddress = (char) device.getDeviceAddress();
		// getEndFinder returns a new AD08EndFinder built from the device's start, max and data
		// timeouts.
		setEndFinder(getEndFinder());
		// With a try count of 2, the loop condition passes for count 0, 1 and 2, so a request is
		// sent at most four times.
		setTryCount(2);
	}

	public EndFinder getEndFinder() {
		return new AD08EndFinder(this, device.getStartTimeOut(), device.getMaxTimeOut(), device
				.getDataTimeOut());
	}

	/**
   * Start the Reader.
   */
  public void startReading() {
    try {
      int count = 0;
      do {
        received = false;

        ModbusRequest request = getSequence();
        // seq is replaced on every try, so the echo check always compares against the request just
        // sent.
        seq = request.getData();

        write("Send sequence " + this.getClass().getSimpleName() + " [" + request.getStartingAddress() + "/" + request.getQuantity()
            + "]. Wait...(max " + (getEndFinder().getMaxTimeOut() / 1000) + "sec)\r\n");

        try {
          // A timeout is caught inside the loop and is reported only while the reader is active,
          // so the loop can go on to the next try.
          device.send(seq, getEndFinder());
        }
        catch (TimeOutException t) {
          t.printStackTrace();
          if (active) {
            writeError(this, 0, "Error:" + t.getMessage() + "\r\n");
          }
        }

        int x = 0;
        // This polls dataOK at most 10 times with sleep(50) between polls, then waits once more
        // with sleep(1000) if there is still no data.
        while ((x++ < 10) && !dataOK && active) {
          sleep(50);
        }

        if (!dataOK && active) {
          sleep(1000);
        }

        Debug.p(this.getName() + " Send sequence [" + request.getStartingAddress() + "/" + request.getQuantity()
            + "]+ tryCount:" + getTryCount() + " count:" + count + "  lastError:" + lastError + " " + active + " " + dataOK);
      }
      while (!dataOK && (count++ <= getTryCount()) && (lastError == 0) && active);
    }
    catch (Exception e) {
      write("Error:" + e.getMessage() + "\r\n");
      e.printStackTrace();
    }
    finally {
      // A run that ends without data, whether by exhausted tries, an error code, deactivation or
      // an exception, is reported to the device as CHANGE_FAILED.
      if (!dataOK) {
        device.dataChanged(this, BasicDevice.CHANGE_FAILED);
      }
      else {
        write("OK\r\n");
      }
    }
  }

	/**
	 * Write the received data to a file.
	 * 
	 * @param fileName
	 *            The name of the file, where the data will be saved.
	 * @param d
	 *            The data to save.
	 */
	public void writeFile(String fileName, byte[] d) {
		try {

			// An existing file is overwritten. Errors are only printed and are not passed to the
			// caller.
			FileOutputStream file = new FileOutputStream(fileName);
			file.write(d);
			file.close();

		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	public abstract ModbusRequest getSequence();

    public boolean isEcho(byte[] chs) {
        // The result is true only when both arrays are non-null, have the same length and match
        // byte for byte. In every other case it is false.
        boolean ret = true;
        if (chs != null && seq != null) {
        	if (chs.length == seq.length) {
        		for (int i = 0; i < chs.length; i++) {
        			if (chs[i] != seq[i]) {
        				ret = false;
        				break;
        			}
        		}
        	} else ret = false;
        }
        else ret = false;

       // The result is also stored in wasEcho, so callers can ask about the last reply later
       // through isWasEcho.
       setWasEcho(ret);
       return ret;
    }

  public boolean isWasEcho() {
    return wasEcho;
  }

  public void setWasEcho(boolean wasEcho) {
    this.wasEcho = wasEcho;
  }

}
