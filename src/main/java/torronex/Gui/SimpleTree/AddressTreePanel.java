/*
 * Panel that shows addresses and their devices as AddressNode objects. It is rooted either at a
 * name, which lists all addresses, or at one Address, which lists its devices.
 */
package torronex.Gui.SimpleTree;

import torronex.Address;

import java.awt.Dimension;
import java.util.ResourceBundle;

public class AddressTreePanel extends SimpleTreePanel {
    private static final long       serialVersionUID        = 1609343971326958886L;
    static ResourceBundle res = ResourceBundle.getBundle("res.Gui.SimpleTree.Res");

    public AddressTreePanel () {}

    /**
     * Any object becomes a non-root AddressNode whose children load on expansion; the root is
     * selected first when nothing is current.
     */
    public void addNode(Object node) {
        if( getCurrentTreeNode() == null)
            selectRootNode();
        addNewTreeNode( new AddressNode( node,false));
    }


    public AddressTreePanel (String name) {
        setRootTreeNode(new AddressNode(name,true));
        setMinimumSize(new Dimension(20,50));
    }

    public AddressTreePanel (Address address) {
        setRootTreeNode(new AddressNode(address,true));
        setMinimumSize(new Dimension(20,50));
        setPreferredSize(new Dimension(300,250));
    }
}
