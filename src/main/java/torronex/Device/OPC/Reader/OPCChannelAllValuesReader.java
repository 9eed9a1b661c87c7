/*
 * Requests the stored value history of all device channels between two times and loads it into the
 * device's value table. getSequence reopens the port and builds a request with the from and till
 * bounds followed by each channel path. deviceReceive parses the JSON reply, replaces the device
 * values with one row per timestamp, then signals CHANGE_LP and sets dataOK.
 */
package torronex.Device.OPC.Reader;

import torronex.Debug;
import torronex.Device.OPC.OPCChannel;
import torronex.Device.OPC.OPCDevice;
import torronex.PortOwner;
import torronex.Tools.Toolbox;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;

public class OPCChannelAllValuesReader extends OPCBasicReader implements PortOwner {

    OPCDevice opcDevice = null;
    long from = 0;
    long till = 0;

    public OPCChannelAllValuesReader(OPCDevice opcDevice, long from, long till) {
        super(opcDevice, "OPCChannelValueReader_" + opcDevice.getName());
        this.from = from;
        this.till = till;
        this.opcDevice = opcDevice;
    }


    @Override
    public OPCRequest getSequence() {
        opcDevice.getPort().close(this);
        opcDevice.open(this, device.getPortName());
        // Example: from 100, till 200 and channel paths a and b give {GetValueList;100;200;a;b}.
        String r = "{GetValueList;" + from + ";" + till;
        for (OPCChannel c : opcDevice.opcChannel()) {
            r += ";" + c.getPath();
        }
        r += "}";
        OPCRequest request = new OPCRequest(r);
        return request;
    }


    @Override
    /** incoming data stream */
    public void deviceReceive(byte[] data) {
        if (!active)
            return;
        device.getPort().setTimeOutListener(null);
        // Replies of three bytes or fewer are rejected before parsing and reported as a failed
        // checksum.
        if (data != null && data.length > 3) {
            try {
                OPCAnswer para = new OPCAnswer(device, data);
                if (isEcho(data)) {
                    writeError(this, 0, "Error echo!");

                } else {
                    if (para.isValid()) {
                        JSONTokener t = new JSONTokener(para.getAnswer());
                        Debug.println("para.getAnswer():" + para.getAnswer());
                        JSONObject result = new JSONObject(t);
                        try {
                            JSONArray a = result.getJSONArray("opcvalues");

                            JSONArray valueArray = null;
                            long time = 0;
                            // The values are cleared only after the opcvalues array was found, so
                            // a reply without it leaves the old table in place.
                            opcDevice.values().clear();
                            JSONObject o = null;
                            ArrayList<Double> valueList = new ArrayList<Double>();

                            for (int i = 0; i < a.length(); i++) {
                                o = a.getJSONObject(i);
                                time = Toolbox.getUTC(o.getString("timestamp"), "dd.MM.yyyy HH:mm:ss");
                                valueArray = o.getJSONArray("values");
                                // The same list object is cleared and refilled for each timestamp
                                // row and passed to addValue each time.
                                valueList.clear();
                                Double v = null;
                                for (int index = 0; index < valueArray.length(); index++) {
                                    try {
                                        // A value that cannot be read as a number is stored as
                                        // null, so the row keeps one entry per array element.
                                        v = valueArray.getDouble(index);
                                    } catch (Exception e) {
                                        v = null;
                                    }
                                    valueList.add(v);
                                }
                                opcDevice.addValue(time, valueList);
                            }
                        } catch (Exception e) {
                            Debug.println("para.getAnswer():" + para.getAnswer());
                            // Rethrown after logging the raw answer, so the outer handler reports
                            // init failed and dataOK stays false.
                            throw e;
                        }
                        device.dataChanged(this, OPCDevice.CHANGE_LP);
                        dataOK = true;
                    } else {
                        writeError(this, 0, "CheckSum failed");
                    }
                }
            } catch (Exception ex) {
                writeError(this, 0, "init failed");
                ex.printStackTrace();
            }
        } else {
            writeError(this, 0, "CheckSum failed");
        }
        // Set on every path past the active check, whether or not parsing succeeded.
        received = true;
    }

    @Override
    public String getOwnerName() {
        return "OPCChannelAllValuesReader";
    }

}
