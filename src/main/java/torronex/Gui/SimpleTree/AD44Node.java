/*
 * Two-level tree node for an AD44 device: the device node lists its channels, and each channel is
 * a leaf. defineChildNodes loads the children, at once for a root node and on expansion for every
 * other node.
 */
package torronex.Gui.SimpleTree;

import torronex.Device.AD44.AD44Channel;
import torronex.Device.AD44.AD44Device;

public class AD44Node extends SimpleNode {
    private static final long serialVersionUID = -6043302971147320164L;
    AD44Device      device              = null;

    public AD44Node (String node, boolean isRoot) {
        super(node, isRoot);
        if( isRoot)
            defineChildNodes();
    }

    public AD44Node (AD44Device node, boolean isRoot) {
        super(node, isRoot);
        // device is set only here, and addRoot depends on it.
        device = node;
        if( isRoot)
            defineChildNodes();
    }

    public AD44Node (AD44Channel node, boolean isRoot) {
        super(node, isRoot);
        if( isRoot)
            defineChildNodes();
    }

    /**
     * This form leaves node null, so isLeaf returns false and defineChildNodes adds nothing.
     */
    public AD44Node() {
        super();
    }

    public boolean isLeaf() {
        if( node instanceof AD44Channel)
            return true;
        return false;
    }

    int level = 0;

    /**
     * Only a device node gets children; a string or channel root is marked expanded and stays
     * empty.
     */
    protected void defineChildNodes() {
        isExpanded = true;
        try {
            if( node instanceof AD44Device)
                addRoot();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    protected void addRoot() throws Exception {
        for( AD44Channel channel : device.channel())
            add( new AD44Node( channel,false));
    }


}
