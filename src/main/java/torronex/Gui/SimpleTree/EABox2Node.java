/*
 * Tree node for an EABox2 device: device nodes list channels, channel nodes list sub-channels, and
 * sub-channels are leaves. A root builds its children in the constructor. Other nodes wait until
 * SimpleNode.expand or reload calls defineChildNodes, which chooses the branch by the class of the
 * wrapped object.
 */
package torronex.Gui.SimpleTree;

import torronex.Device.EABox2.EABox2Channel;
import torronex.Device.EABox2.EABox2Device;
import torronex.Device.EABox2.EABox2SubChannel;

public class EABox2Node extends SimpleNode {
    private static final long serialVersionUID = -6043302971147320164L;
    EABox2Device      device              = null;

    public EABox2Node (String node, boolean isRoot) {
        super(node, isRoot);
        if( isRoot)
            defineChildNodes();
    }

    public EABox2Node (EABox2Device node, boolean isRoot) {
        super(node, isRoot);
        // Only this constructor sets device, which addRoot needs.
        device = node;
        if( isRoot)
            defineChildNodes();
    }

    public EABox2Node (EABox2Channel node, boolean isRoot) {
        super(node, isRoot);
        if( isRoot)
            defineChildNodes();
    }

    public EABox2Node (EABox2SubChannel node, boolean isRoot) {
        super(node, isRoot);
        if( isRoot)
            defineChildNodes();
    }

    /**
     * Only sub-channels are leaves; device, channel and string nodes count as expandable.
     */
    public boolean isLeaf() {
        if( node instanceof EABox2SubChannel)
            return true;
        return false;
    }

    int level = 0;

    protected void defineChildNodes() {
        // The node is marked expanded before the try block, so a failure that is printed below is
        // not retried by expand(), only by reload().
        isExpanded = true;
        try {
            if( node instanceof EABox2Device)
                addRoot();
            else if( node instanceof EABox2Channel)
                addEABox2Channel( (EABox2Channel)node);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    protected void addRoot() throws Exception {
        for( EABox2Channel channel : device.channel())
            add( new EABox2Node( channel,false));
    }

    /**
     * Each sub-channel becomes a non-root node and never receives children of its own.
     */
    protected void addEABox2Channel( EABox2Channel address) throws Exception {
        for( EABox2SubChannel subChannel : address.subChannels())
            add( new EABox2Node( subChannel,false));
    }


}
