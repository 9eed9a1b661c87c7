/*
 * Panel that shows an EABox2 device as EABox2Node objects under a device root; the name
 * constructor and addNode use AddressNode instead.
 */
package torronex.Gui.SimpleTree;

import torronex.Device.EABox2.EABox2Device;

import java.awt.Dimension;
import java.util.ResourceBundle;

public class EABox2TreePanel extends SimpleTreePanel {
    private static final long       serialVersionUID        = 1609343971326958886L;
    static ResourceBundle res = ResourceBundle.getBundle("res.Gui.SimpleTree.Res");

    public EABox2TreePanel () {}

    /**
     * Wraps any object as a non-root AddressNode. When no node is current, the root is selected
     * before adding.
     */
    public void addNode(Object node) {
        if( getCurrentTreeNode() == null)
            selectRootNode();
        addNewTreeNode( new AddressNode( node,false));
    }


    public EABox2TreePanel (String name) {
        setRootTreeNode(new AddressNode(name,true));
        setMinimumSize(new Dimension(20,50));
    }

    public EABox2TreePanel (EABox2Device device) {
        // As a root, the device node loads its channels at once.
        setRootTreeNode(new EABox2Node(device,true));
        setMinimumSize(new Dimension(20,50));
        setPreferredSize(new Dimension(300,250));
    }
}
