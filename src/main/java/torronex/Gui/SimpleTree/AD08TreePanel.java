/*
 * Panel that shows an AD08 device as AD08Node objects. The root is either a device, whose channels
 * are loaded at once, or a plain name, which gets no children.
 */
package torronex.Gui.SimpleTree;

import torronex.Device.AD08.AD08Channel;
import torronex.Device.AD08.AD08Device;
import torronex.Device.AD08.AD08SubChannel;

import java.awt.Dimension;
import java.util.ResourceBundle;

public class AD08TreePanel extends SimpleTreePanel {
    private static final long       serialVersionUID        = 1609343971326958886L;
    static ResourceBundle res = ResourceBundle.getBundle("res.Gui.SimpleTree.Res");

    public AD08TreePanel () {}

    /**
     * Wraps a device, channel or sub-channel in a non-root AD08Node, so its children load only
     * when expanded; any other object type is ignored. When no node is current, the root is
     * selected before the node is added.
     */
    public void addNode(Object node) {
        if( getCurrentTreeNode() == null)
            selectRootNode();

        if( node instanceof AD08Device)
            addNewTreeNode( new AD08Node( (AD08Device)node,false));
        else if( node instanceof AD08Channel)
            addNewTreeNode( new AD08Node( (AD08Channel)node,false));
        else if( node instanceof AD08SubChannel)
            addNewTreeNode( new AD08Node( (AD08SubChannel)node,false));
    }


    public AD08TreePanel (String name) {
        setRootTreeNode(new AD08Node(name,true));
        setMinimumSize(new Dimension(20,50));
    }

    /**
     * Only the device constructor sets a preferred size, 300 by 250.
     */
    public AD08TreePanel (AD08Device device) {
        setRootTreeNode(new AD08Node(device,true));
        setMinimumSize(new Dimension(20,50));
        setPreferredSize(new Dimension(300,250));
    }
}
