/*
 * Holds one discovery reply, taking the four strings by position from the array the receive thread
 * builds; an array shorter than four makes the constructor throw.
 */
package torronex.TCPIP_Discoverer;

/**
 * A device that answered the discovery broadcast: name, MAC, IP and description, in that order.
 */
public class SVTCPDevice {

    String name = null;
    String mac = null;
    String ip = null;
    String description = null;

    public SVTCPDevice(String[] data) {
        name = data[0];
        mac = data[1];
        ip = data[2];
        description = data[3];
    }

    public String getName() {
        return name;
    }

    public String getMac() {
        return mac;
    }

    public String getIp() {
        return ip;
    }

    public String getDescription() {
        return description;
    }
}
