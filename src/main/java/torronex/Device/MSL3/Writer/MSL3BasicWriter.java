package torronex.Device.MSL3.Writer;

import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.BasicWriter;
import torronex.Device.Common.Modbus.ModbusPara;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.MSL3.MSL3Device;
import torronex.EndFinder;
import torronex.PortOwner;

import java.io.FileOutputStream;

/**
 * Base writer class for writing to MSL3 devices
 */
public abstract class MSL3BasicWriter extends BasicWriter implements PortOwner {

    /* reg the MSL3 device to be written */
    protected MSL3Device device=null;

    /* reg counter for try to send data  */
    protected int count=0;

    /* reg sent telegram */
    protected ModbusPara para=null;

    /* reg length of sent telegram */
    protected int length=0;

    /* reg counter for coming back data try */
    protected int tryCount=0;

    /* reg MODBUS address */
    protected char deviceAddress=0;

    /* reg return value for OK */
    public static final int WRITE_OK=0xe5;

    /* reg last error on MODBUS telegram */
    protected int lastError=0;

    /* reg check, if data from device is set */
    protected boolean dataOK=false;

    /* define amount of max send tries */
    public int maxTryCount=6;

    /**
     * Constructor for class.
     *
     * @param device The MSL3 device to be written
     * @param name   Name of the writer
     */
    public MSL3BasicWriter(MSL3Device device, String name) {
        super(device, name);
        this.device = device;
        // The Modbus address is read once here, so a later address change on the device is not
        // seen by this writer.
        deviceAddress = device.getDeviceAddressAsChar();
        // getEndFinder creates the finder lazily, so it exists before the first send.
        setEndFinder(getEndFinder());
        maxTryCount = 6;
    }

    public String getOwnerName() {
        return "MSL3BasicWriter " + device.getName();
    }

    /**
     * Write data sequence to device number of try times (maxTryCount variable)
     */
    public void startWriting() {
        try {
            // This local count hides the field of the same name, and the field is not changed by
            // this loop.
            int count = 0;
            // dataOK is reset so that a success from an earlier run cannot end this loop at once.
            dataOK = false;
            do {
                ModbusRequest request;
                received = false;

                // get write Modbus sequence from derived class
                request = getSequence();

                write("Send sequence. Wait...(max " + getEndFinder().getMaxTimeOut() / 1000 + "sec)\r\n");
                // The port is opened on demand. An open failure is only logged, and the send is
                // still attempted.
                if (device.getPort().isClosed()) {
                    try {
                        device.open(this);
                    } catch (Exception for_ex) {
                        write("Error Open Port:" + for_ex.getMessage() + "\r\n");
                        for_ex.printStackTrace();
                    }
                }
                // send telegram on port and wait for response
                device.send(request.getData(), getEndFinder());
                // Waits up to 10 x 100 ms, about 1 s, for deviceReceive to set dataOK, and stops
                // early when the writer is no longer active.
                int x = 0;
                while (active && x++ < 10 && (!dataOK)) {
                    sleep(100);
                }
                if (dataOK) {
                    return;
                }
                count++;

                /* retry up to max try count, unless the device responded with an error */
            } while (count < maxTryCount && lastError == 0);

        } catch (Exception ex) {
            write("Error:" + ex.getMessage() + "\r\n");
            ex.printStackTrace();
        } finally {
            // 9999 is reported only when the writer is still active and no attempt succeeded.
            // Subclasses report 99999 on success.
            if (active && !dataOK) {
                device.dataChanged(this, BasicDevice.CHANGE_FAILED);
            }
            // This runs on every path, including the early return after success.
            stopIt();
        }
    }

    /**
     * Handle port timeout
     */
    public void onPortTimeOut() {
        // The timeout retries use tryCount, which is separate from the loop counter in
        // startWriting. Each timeout restarts via run() until maxTryCount is reached.
        writeError(this, 0, "timeout");
        tryCount++;
        if (tryCount < maxTryCount) {
            run();
        } else {
            stopIt();
        }
    }

    /**
     * Store telegram to file
     */
    public void writeFile(String fileName, byte[] d) {
        try {
            // Any existing file is overwritten. Failures are only printed.
            FileOutputStream file = new FileOutputStream(fileName);
            file.write(d);
            file.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Abstract function for writing data to device to be implemented in derived classes
     */
    abstract public ModbusRequest getSequence();

    /**
     * Return EndFinder for this device.
     */
    public EndFinder getEndFinder() {
        // The finder is created once and then reused, so the device timeouts are read only on the
        // first call.
        if(endFinder==null)
            endFinder= new MSL3WriteEndFinder(this, device.isModbusTCP(), device.getStartTimeOut(), device.getDataTimeOut(), device.getMaxTimeOut());
        return endFinder;
    }

    /**
     * Get max. count of sending retries
     *
     * @return MAx. count of sending retries
     */
    public int getMaxTryCount() {
        return maxTryCount;
    }

    /**
     * Set max. count of sending retries
     *
     * @param maxTryCount Max. count of sending retries
     */
    public void setMaxTryCount(int maxTryCount) {
        this.maxTryCount = maxTryCount;
    }

    /**
     * Get last error on MODBUS device response
     *
     * @return last error on MODBUS device response
     */
    public int getLastError() {
        return lastError;
    }
}
