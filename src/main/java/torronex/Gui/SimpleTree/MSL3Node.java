/*
 * Tree node for an MSL3 device with three levels. The device node holds two channel-group nodes of
 * type MSL3ChannelType, one for analog channels and one for power channels, and each group lists
 * its channels as leaves. addRoot creates the group nodes, but they are filled only when expanded
 * through defineChildNodes, which picks the branch by the class of the wrapped object.
 */
package torronex.Gui.SimpleTree;

import torronex.Device.MSL3.MSL3AnalogChannel;
import torronex.Device.MSL3.MSL3Device;
import torronex.Device.MSL3.MSL3PowerChannel;

import java.util.ResourceBundle;

public class MSL3Node extends SimpleNode {
    /**
     * Supplies the localised label of the power channel group.
     */
    static ResourceBundle res               = ResourceBundle.getBundle("res.Gui.Device.MSL3.Res");
    private static final long serialVersionUID = -6043322971147320164L;
    MSL3Device      device              = null;

    public MSL3Node (String node, boolean isRoot) {
        super(node, isRoot);
        if( isRoot)
            defineChildNodes();
    }

    public MSL3Node (MSL3Device node, boolean isRoot) {
        super(node, isRoot);
        // device is set only here; group and channel nodes leave it null.
        device = node;
        if( isRoot)
            defineChildNodes();
    }

    public MSL3Node (MSL3AnalogChannel node, boolean isRoot) {
        super(node, isRoot);
        if( isRoot)
            defineChildNodes();
    }

    /**
     * Group node: its type number decides which channel list addMSL3Channel reads.
     */
    public MSL3Node (MSL3ChannelType node, boolean isRoot) {
        super(node, isRoot);
        if( isRoot)
            defineChildNodes();
    }

    public MSL3Node (MSL3PowerChannel node, boolean isRoot) {
        super(node, isRoot);
        if( isRoot)
            defineChildNodes();
    }


    /**
     * Analog and power channel nodes are leaves. Device and group nodes are not leaves, even when
     * a group turns out to be empty.
     */
    public boolean isLeaf() {
        if( node instanceof MSL3PowerChannel)
            return true;
        else
            if( node instanceof MSL3AnalogChannel)
                return true;
        return false;
    }

    int level = 0;

    protected void defineChildNodes() {
        isExpanded = true;
        try {
            if( node instanceof MSL3Device)
                addRoot();
            else
                if( node instanceof MSL3ChannelType)
                    addMSL3Channel( (MSL3ChannelType)node);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // channel type 1: analog channels, 2: power channels
    protected void addRoot() throws Exception {
        // Each group carries the device, because addMSL3Channel reads channels through
        // channeltype.getDevice() and the device field is null on group nodes.
        add( new MSL3Node( new MSL3ChannelType(device,"Analog",1),false));
        add( new MSL3Node( new MSL3ChannelType(device,res.getString("leistung"),2),false));
    }

    protected void addMSL3Channel( MSL3ChannelType channeltype) throws Exception {
        // Type 1 lists analogChannelForOnlineChart() and type 2 lists powerChannels(); any other
        // type adds no children.
        if( channeltype.getType() == 1) {
            for( MSL3AnalogChannel analogChannel : channeltype.getDevice().analogChannelForOnlineChart())
                add( new MSL3Node( analogChannel,false));
            return;
        }
        else
            if( channeltype.getType() == 2) {
                for( MSL3PowerChannel powerChannel : channeltype.getDevice().powerChannels())
                    add( new MSL3Node( powerChannel,false));
                return;
            }
    }

}
