/*
 * Tree node object that ties a display name to an MSL3 device and a channel type number; the tree
 * shows it through toString, and getDevice and getType tell which channels the node stands for.
 */
package torronex.Gui.SimpleTree;

import torronex.Device.MSL3.MSL3Device;

/**
 * Grouping node of the MSL3 tree: the channels of one type (1 analog, 2 power) of a device.
 */
public class MSL3ChannelType {
    MSL3Device device = null;
    String     name   = null;
    int        type   = 0;

    public MSL3ChannelType (MSL3Device device, String name, int type) {
        this.device = device;
        this.name   = name;
        this.type   = type;
    }

    public MSL3Device getDevice() {
        return device;
    }

    public int getType() {
        return type;
    }

    /**
     * Shown as the node text in the tree.
     */
    public String toString() {
        return name;
    }
}
