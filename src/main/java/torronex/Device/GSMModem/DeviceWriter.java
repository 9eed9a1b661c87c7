/*
 * Writes the device's parameter block to the modem. startWriting moves pos from 0 to 2: it echoes
 * "ate0\r", pauses, echoes "~~~", pauses again, and then sends the block from getData. That send
 * uses a GSMModemWriteEndFinder, which treats the reply as complete once it contains "ok".
 * deviceReceive shows the reply only when pos is 2, but it always sets received. The finally block
 * reports either CHANGE_FAILED or 0 to device.dataChanged, depending on received.
 */
package torronex.Device.GSMModem;

import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.BasicWriter;
import torronex.Tools.DebugListener;
import torronex.Tools.Toolbox;

public class DeviceWriter
    extends BasicWriter {

    GSMModemDevice device = null;

    DebugListener debugListener = null;

    public static final long MAX_WAIT = 10 * 1000;

    GSMModemPara devicePara = null;

    int pos = 0;

    public boolean debug = false;

    /**
     * Constructor
     * @param device GSMModemDevice
     */
    public DeviceWriter(GSMModemDevice device) {
        super(device, "GSMModemDeviceWriter");
        this.device = device;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setDebugListener(DebugListener l) {
        this.debugListener = l;
    }

    public void startWriting() {
        try {
            byte[] seq = null;
            received = false;
            pos = 0;
            write("Send init. Wait 1 sec\r\n");
            device.sendEcho("ate0\r");
            sleep(500);
            received = false;
            pos = 1;
            device.sendEcho("~~~");
            sleep(1000);
            seq = getSequence();
            pos = 2;
            write("\r\nSend sequence. Wait...(max " + MAX_WAIT / 1000 +
                  "sec)");
            // received is cleared right before the block is sent, so the finally block reflects
            // only a reply to this block and not one to the init echoes.
            this.received = false;
            device.send(seq, new GSMModemWriteEndFinder(this));
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            // This runs once send returns or throws; an exception before deviceReceive has run is
            // reported as CHANGE_FAILED.
            if (!received) {
                device.dataChanged(this,BasicDevice.CHANGE_FAILED);
            }
            else {
                device.dataChanged(this, 0);
            }
        }
    }

    /**
     * Returns the parameter block to write.
     */
    public byte[] getSequence() {
        // The block is built fresh from the device's current fields each time, with its length
        // byte and CRC filled in by GSMModemPara.getData.
        return device.getData();
    }

    /**
     * deviceReceive
     * @param data byte[]
     */
    public void deviceReceive(byte[] data) {
        if (pos == 2) {
            devicePara = new GSMModemPara(data);
            if (devicePara == null) {
                writeError(this, 0, "No data received");
            }
            else if (data == null || data.length <= 1) {
                writeError(this, 0, "failed to write Data");
            }
            else {
                String s = new String(data, Toolbox.getDefaultCharset());
                write("\r\n" + s + "\r\nOK");
            }
        }
        // received is set for a reply at any pos, so replies to the init echoes also set it.
        received = true;
    }
}
