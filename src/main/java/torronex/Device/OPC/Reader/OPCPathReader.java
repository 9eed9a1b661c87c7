/*
 * Lists the child entries below one OPC path and attaches them to that path. getSequence reopens
 * the port and sends a GetList request for the root's path. deviceReceive reads the opcobjects
 * array from the JSON reply, builds an OPCPath from each entry's name, path and datatype, and adds
 * it to the root. It then signals CHANGE_CHANNEL and sets dataOK.
 */
package torronex.Device.OPC.Reader;

import torronex.Debug;
import torronex.Device.OPC.OPCDevice;
import torronex.Device.OPC.OPCPath;
import torronex.PortOwner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class OPCPathReader extends OPCBasicReader implements PortOwner {

    OPCDevice opcDevice = null;
    OPCPath root = null;

    public OPCPathReader(OPCDevice opcDevice, OPCPath root) {
        super(opcDevice, "OPCPathReader_" + opcDevice.getName());
        this.root = root;
        this.opcDevice = opcDevice;
    }


    @Override
    public OPCRequest getSequence() {
        opcDevice.getPort().close(this);
        opcDevice.getPort().open(this, device.getPortName());
        Debug.println("{GetList;" + root.getPath() + "}");
        // Example: a root path of X gives the request {GetList;X}.
        OPCRequest request = new OPCRequest("{GetList;" + root.getPath() + "}");
        return request;
    }


    @Override
    /** incoming data stream */
    public void deviceReceive(byte[] data) {
        if (!active)
            return;
        device.getPort().setTimeOutListener(null);
        // Replies of three bytes or fewer skip parsing and are reported as a checksum failure.
        if (data != null && data.length > 3) {
            try {
                OPCAnswer para = new OPCAnswer(device, data);
                if (isEcho(data)) {
                    writeError(this, 0, "Error echo!");

                } else {
                    if (para.isValid()) {
                        JSONTokener t = new JSONTokener(para.getAnswer());
                        JSONObject result = new JSONObject(t);
                        try {
                            JSONArray a = result.getJSONArray("opcobjects");
                            JSONObject o = null;
                            OPCPath opcPath = null;
                            for (int i = 0; i < a.length(); i++) {
                                o = a.getJSONObject(i);
                                // Every entry needs name, path and datatype strings; a missing one
                                // throws and ends the loop, leaving the children added so far on
                                // the root.
                                opcPath = new OPCPath(device, o.getString("name"), o.getString("path"), o.getString("datatype"));
                                root.addChild(opcPath);
                            }
                        } catch (Exception e) {
                            Debug.println("para.getAnswer():" + para.getAnswer());
                            // Rethrowing lets the outer handler report init failed, so dataOK
                            // stays false.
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
        // Set whether or not parsing succeeded, once the active check has passed.
        received = true;
    }

    @Override
    public String getOwnerName() {
        return "OPCPathReader";
    }
}
