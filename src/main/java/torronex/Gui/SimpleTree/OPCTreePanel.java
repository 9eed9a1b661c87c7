/*
 * Panel that shows an OPC device's paths through OPCNode objects. It is rooted either at a device,
 * whose top-level paths load at once, or at a name, which gets no children.
 */
package torronex.Gui.SimpleTree;

import torronex.Device.OPC.OPCDevice;
import torronex.Device.OPC.OPCPath;

import java.awt.Dimension;
import java.util.ResourceBundle;

public class OPCTreePanel extends SimpleTreePanel {
    private static final long       serialVersionUID        = 1609343971326958886L;
    static ResourceBundle res = ResourceBundle.getBundle("res.Gui.SimpleTree.Res");

    public OPCTreePanel () {}

    /**
     * A device or path is wrapped as a non-root OPCNode, and other objects are ignored. When no
     * node is current, the root is selected first.
     */
    public void addNode(Object node) {
        if( getCurrentTreeNode() == null)
            selectRootNode();
        if( node instanceof OPCDevice)
            addNewTreeNode( new OPCNode( (OPCDevice)node,false));
        else {
            if( node instanceof OPCPath)
                addNewTreeNode( new OPCNode( (OPCPath)node,false));
        }
    }


    public OPCTreePanel (String name) {
        setRootTreeNode(new OPCNode(name,true));
        setMinimumSize(new Dimension(20,50));
    }

    public OPCTreePanel (OPCDevice device) {
        setRootTreeNode(new OPCNode(device,true));
        setMinimumSize(new Dimension(20,50));
        setPreferredSize(new Dimension(300,250));
    }
}
