/*
 * Downloads the MSL3 event log between two timestamps by paging backwards from the end time.
 * startReading sends one read/write request per page carrying the current position, deviceReceive
 * checks each reply and hands it to init, and init turns the rows into EventData, moves
 * currentTime down to the oldest row seen and decides whether paging stops. The loop reads dataOK
 * and currentTime right after each send, so both depend on deviceReceive having handled the reply
 * by then.
 */
package torronex.Device.MSL3.Reader;

import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.Modbus.ModbusReadWriteMultipleRegisters;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;
import torronex.Device.MSL3.EventData;
import torronex.Device.MSL3.MSL3Device;
import torronex.Tools.Toolbox;

import java.util.ArrayList;

public class MSL3EventReader extends MSL3BasicReader {
    long from = 0;
    long till = 0;
    long currentTime = 0;
    long eventTime = 0;
    int sendCount = 0;
    public static final int MAX_COUNT = 100;
    /**
     * Pages parsed so far; it is never reset, so the MAX_COUNT cap counts every init call on this
     * reader.
     */
    int currentCount = 0;

    public MSL3EventReader(MSL3Device d, long from, long till) {
        super(d, "MSL3Reader_" + d.getName());
        this.from = from;
        this.till = till;
    }

    /**
     * The outer loop ends when init moves currentTime down to from, when a page gets no valid
     * reply, or when active is cleared. Each page is sent up to 3 times until a reply sets dataOK.
     */
    public void startReading() {
        try {
            device.eventData().clear();
            currentTime = till;
            int tryCount = 0;
            while (currentTime > from && active) {
                received = false;
                tryCount = 0;
                dataOK = false;
                while (tryCount < 3 && !dataOK && active) {
                    received = false;
                    dataOK = false;
                    device.lastEventData().clear();
                    sendCount++;
                    write("Send sequence. Wait...(max " + getEndFinder().getMaxTimeOut() / 1000 + "sec) " + Toolbox.getTimeString("dd.MM.yyyy HH:mm:ss", currentTime) + "\r\n");
                    device.send(getSequence2(), getEndFinder());
                    tryCount++;
                }
                // A page that still fails after three sends ends the whole download and leaves
                // dataOK false for the finally block.
                if (!dataOK) break;
            }
            device.dataChanged(this, MSL3Device.CHANGE_EVENT);
        } catch (Exception ex) {
            write("Error:" + ex.getMessage() + "\r\n");
            ex.printStackTrace();
        } finally {
            // CHANGE_FAILED fires only when the last page failed while still active; CHANGE_EVENT
            // above has already fired by then.
            if (!dataOK && active) device.dataChanged(this, BasicDevice.CHANGE_FAILED);
            else if (active) write("OK\r\n");
        }
    }

    public ModbusRequest getSequence() {
        //Read and Write
        ModbusReadWriteMultipleRegisters para = new ModbusReadWriteMultipleRegisters(device, 600, 120, 510, 2);
        para.setTime(0, currentTime);
        return para;
    }

    public byte[] getSequence2() {
        //Read and Write
        ModbusReadWriteMultipleRegisters para = new ModbusReadWriteMultipleRegisters(device, 600, 120, 510, 2);
        para.setTime(0, currentTime);
        return para.getData();
    }

    public void deviceReceive(byte[] data) {
        if (!active) return;
        if (data != null && (data.length > 3) && active) {
            try {
                ModbusResponseRegister para = new ModbusResponseRegister(device, data);
                if (para.isError()) {
                    writeErrorModbus(this, para.getErrorCode());
                    // A Modbus exception stops the reader through stopIt rather than letting the
                    // retry loop resend.
                    stopIt();
                } else if (para.checkCRC()) {
                    init(para);
                    dataOK = true;
                } else {
                    writeError(this, 0, "CheckSum failed");
                }
            } catch (Exception ex) {
                writeError(this, 0, "init failed");
                ex.printStackTrace();
            }
        } else writeError(this, 0, "CheckSum failed");
        received = true;
        device.getPort().setTimeOutListener(null);
    }

    public void init(ModbusResponseRegister para) {
        EventData eventData = null;
        // Example: 240 bytes give 20 rows; row r has its time at register r*5 and three values at
        // r*5+2 to r*5+4, so row 3 reads 15, 17, 18 and 19.
        int rowCount = para.getByteCount() / 12;
        long t = 0;
        ArrayList<EventData> list = new ArrayList<EventData>();
        boolean lastAdded = false;
        for (int row = 0; row < rowCount; row++) {
            t = para.getRegisterTime(row * 5);
            if (t > 0) {
                if (currentTime > t) currentTime = t;
                // Rows older than from still move the cursor down but are not kept.
                if (t >= from) {
                    eventData = new EventData(t,
                            (char) para.getRegister(2 + row * 5),
                            (char) para.getRegister(3 + row * 5),
                            (char) para.getRegister(4 + row * 5));
                    list.add(eventData);
                }
                lastAdded = true;
            } else {
                lastAdded = false;
            }
        }
        currentCount++;
        // On the 101st page the cursor is set to from, which ends the outer loop in startReading.
        if (currentCount > MAX_COUNT) {
            currentTime = from;
        }
        if (list.size() > 0) {
            device.initEventData(list);
            // If the final row held a time but some rows were not kept, paging stops here; an
            // empty list stops it as well.
            if (lastAdded && list.size() < rowCount) {
                currentTime = from;
            }
        } else currentTime = from;
    }

}
