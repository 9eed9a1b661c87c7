/*
 * Fetches the current value of every device channel in one request. getSequence reopens the port
 * and lists each channel path after GetItemValues. For each entry of the JSON reply, deviceReceive
 * looks up the channel by its path and stores its timestamp, value and data type, then signals
 * CHANGE_CHANNEL and sets dataOK.
 */
package torronex.Device.OPC.Reader;

import torronex.Debug;
import torronex.Device.OPC.OPCChannel;
import torronex.Device.OPC.OPCDataType;
import torronex.Device.OPC.OPCDevice;
import torronex.PortOwner;
import torronex.Tools.Toolbox;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class OPCChannelValueReader extends OPCBasicReader implements PortOwner {

    OPCDevice opcDevice = null;

    public OPCChannelValueReader(OPCDevice opcDevice) {
        super(opcDevice, "OPCChannelValueReader_" + opcDevice.getName());
        this.opcDevice = opcDevice;
    }


    @Override
    public OPCRequest getSequence() {
        opcDevice.getPort().close(this);
        opcDevice.open(this, device.getPortName());
        // Example: channels with paths a and b give the request {GetItemValues;a;b}.
        String r = "{GetItemValues";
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
        // Replies of three bytes or fewer are reported as a checksum failure without parsing.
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

                            OPCChannel opcChannel = null;
                            String path = null;
                            long time = 0;
                            double value = 0;
                            JSONObject o = null;

                            for (int i = 0; i < a.length(); i++) {
                                o = a.getJSONObject(i);
                                path = o.getString("path");
                                // The timestamp text must follow the dd.MM.yyyy HH:mm:ss pattern
                                // passed to getUTC.
                                time = Toolbox.getUTC(o.getString("timestamp"), "dd.MM.yyyy HH:mm:ss");
                                value = o.getDouble("value");
                                // Entries are matched by path, not by position, so the reply may
                                // list channels in any order.
                                opcChannel = opcDevice.findOPCChannel(path);
                                opcChannel.setTime(time);
                                opcChannel.setValue(value);
                                opcChannel.setOPCDataType(OPCDataType.get(o.getString("type")));
                            }
                        } catch (Exception e) {
                            Debug.println("para.getAnswer():" + para.getAnswer());
                            // Rethrowing sends any parse or lookup error to the outer handler,
                            // which reports init failed; channels updated before the error keep
                            // their new values and dataOK stays false.
                            throw e;
                        }
                        device.dataChanged(this, OPCDevice.CHANGE_CHANNEL);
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
        // Marks the reply as handled on every path past the active check.
        received = true;
    }

    @Override
    public String getOwnerName() {
        return "OPCChannelValueReader";
    }
}
