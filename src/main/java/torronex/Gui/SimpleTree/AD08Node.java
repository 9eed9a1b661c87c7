/*
 * Tree node for an AD08 device: a device node lists its channels, a channel node lists its
 * sub-channels, and the sub-channels are the leaves. A root node builds its children in the
 * constructor through defineChildNodes. Every other node waits until SimpleNode.expand or reload
 * calls defineChildNodes, so deeper levels load only when opened.
 */
package torronex.Gui.SimpleTree;

import torronex.Device.AD08.AD08Channel;
import torronex.Device.AD08.AD08Device;
import torronex.Device.AD08.AD08SubChannel;

public class AD08Node extends SimpleNode {
    private static final long serialVersionUID = -6043302971147320164L;
    AD08Device      device              = null;

    public AD08Node (String node, boolean isRoot) {
        super(node, isRoot);
        if( isRoot)
            defineChildNodes();
    }

    public AD08Node (AD08Device node, boolean isRoot) {
        super(node, isRoot);
        // Only this constructor sets device, and addRoot reads it; the other constructors leave it
        // null.
        device = node;
        if( isRoot)
            defineChildNodes();
    }

    public AD08Node (AD08Channel node, boolean isRoot) {
        super(node, isRoot);
        if( isRoot)
            defineChildNodes();
    }

    public AD08Node (AD08SubChannel node, boolean isRoot) {
        super(node, isRoot);
        if( isRoot)
            defineChildNodes();
    }

    /**
     * Only sub-channel nodes are leaves; device, channel and string nodes count as expandable even
     * when they end up with no children.
     */
    public boolean isLeaf() {
        if( node instanceof AD08SubChannel)
            return true;
        return false;
    }

    int level = 0;

    protected void defineChildNodes() {
        // The node is marked expanded before loading. If a call below throws, the exception is
        // printed, any children added so far stay, and expand() will not try again; only reload()
        // rebuilds.
        isExpanded = true;
        try {
            if( node instanceof AD08Device)
                addRoot();
            else if( node instanceof AD08Channel)
                addAD08Channel( (AD08Channel)node);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    protected void addRoot() throws Exception {
        for( AD08Channel channel : device.channel())
            add( new AD08Node( channel,false));
    }

    protected void addAD08Channel( AD08Channel address) throws Exception {
        for( AD08SubChannel subChannel : address.subChannels())
            add( new AD08Node( subChannel,false));
    }


}
