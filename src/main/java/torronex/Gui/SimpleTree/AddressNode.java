/*
 * Tree node over the address and device model. A string root lists every Address from
 * Address.list(), an Address lists its devices, and a BasicDevice lists its sub-devices. Children
 * are created by defineChildNodes, at once for a root and lazily through SimpleNode.expand for
 * every other node.
 */
package torronex.Gui.SimpleTree;

import torronex.Address;
import torronex.Device.Common.BasicDevice;

import java.util.Iterator;

public class AddressNode extends SimpleNode {
    private static final long serialVersionUID = -6043302971147320164L;

    public AddressNode (String node, boolean isRoot) {
        super(node, isRoot);
        if( isRoot)
            defineChildNodes();
    }

    /**
     * Any object may be wrapped, but only String, Address and BasicDevice nodes get children.
     */
    public AddressNode (Object node, boolean isRoot) {
        super(node, isRoot);
        if( isRoot)
            defineChildNodes();
    }

    public boolean isLeaf() {
        if( node instanceof BasicDevice) {
            BasicDevice b = (BasicDevice)node;
            // A device is a leaf when it belongs to a parent device or has no sub-devices. For
            // example, a sub-device that itself holds devices is still shown as a leaf. Address
            // and string nodes are never leaves.
            if( b.getParentDevice() != null || b.devices().size() == 0)
               return true;
            else
                return false;
        }
        return false;
    }

    int level = 0;

    protected void defineChildNodes() {
        isExpanded = true;
        try {
            if( node instanceof String)
                addRoot();
            else if( node instanceof Address)
                addAddress( (Address)node);
            else if( node instanceof BasicDevice)
                addBasicDevice( (BasicDevice)node);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    protected void addRoot() throws Exception {
        for( Address address : Address.list())
            add( new AddressNode( address,false));
    }

    protected void addAddress( Address address) throws Exception {
        // The iterator is raw, so each element reaches the AddressNode(Object) constructor and its
        // type is checked again in defineChildNodes.
        Iterator it = address.devices().iterator();
        while( it.hasNext()) {
            add( new AddressNode( it.next(),false));
        }
    }

    protected void addBasicDevice( BasicDevice basicDevice) throws Exception {
        Iterator it = basicDevice.devices().iterator();
        while( it.hasNext()) {
            add( new AddressNode( it.next(),false));
        }
    }


}
