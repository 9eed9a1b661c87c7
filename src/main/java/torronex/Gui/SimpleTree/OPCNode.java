/*
 * Tree node over an OPC device's path hierarchy. The device node lists its top-level paths, and
 * each non-leaf path lists its child paths. The path's own isLeaf decides where the tree ends.
 */
package torronex.Gui.SimpleTree;

import torronex.Device.OPC.OPCDevice;
import torronex.Device.OPC.OPCPath;

public class OPCNode extends SimpleNode {
    private static final long serialVersionUID = -6043302971147320164L;
    OPCDevice      device              = null;

    public OPCNode (String node, boolean isRoot) {
        super(node, isRoot);
        if( isRoot)
            defineChildNodes();
    }

    public OPCNode (OPCDevice node, boolean isRoot) {
        super(node, isRoot);
        device = node;
        if( isRoot)
            defineChildNodes();
    }

    public OPCNode (OPCPath node, boolean isRoot) {
        super(node, isRoot);
        if( isRoot)
            defineChildNodes();
    }

    public boolean isLeaf() {
        // Leaf state comes from the OPCPath itself; device and string nodes are never leaves.
        if( node instanceof OPCPath)
            return ((OPCPath)node).isLeaf();
        else
            return false;
    }

    int level = 0;

    protected void defineChildNodes() {
        isExpanded = true;
        try {
            if( node instanceof OPCDevice)
                addRoot();
            else if( node instanceof OPCPath)
                addOPCPath( (OPCPath)node);
            return;
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    protected void addRoot() throws Exception {
        for( OPCPath path : device.opcPaths())
            add( new OPCNode( path,path.isLeaf()));
    }

    protected void addOPCPath( OPCPath opcPath) throws Exception {
        // Leaf paths get no children.
        if( !opcPath.isLeaf())
            for( OPCPath child : opcPath.childs())
                add( new OPCNode( child,child.isLeaf()));
        else
            return;
    }


}
