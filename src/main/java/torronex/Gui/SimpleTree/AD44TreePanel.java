/*
 * Panel that shows an AD44 device as AD44Node objects under a device root; the name constructor
 * and addNode use AddressNode instead.
 */
package torronex.Gui.SimpleTree;

import torronex.Device.AD44.AD44Device;

import java.awt.Dimension;
import java.util.ResourceBundle;

public class AD44TreePanel extends SimpleTreePanel {
    private static final long       serialVersionUID        = 1609343971326958886L;
    static ResourceBundle res = ResourceBundle.getBundle("res.Gui.SimpleTree.Res");

    public AD44TreePanel () {}

    /**
     * The object is wrapped as a non-root AddressNode whatever its type. When no node is current,
     * the root is selected before adding.
     */
    public void addNode(Object node) {
        if( getCurrentTreeNode() == null)
            selectRootNode();
        addNewTreeNode( new AddressNode( node,false));
    }


    public AD44TreePanel (String name) {
        setRootTreeNode(new AddressNode(name,true));
        setMinimumSize(new Dimension(20,50));
    }

    public AD44TreePanel (AD44Device device) {
        // isRoot is true, so the device's channels are loaded while the panel is being built.
        setRootTreeNode(new AD44Node(device,true));
        setMinimumSize(new Dimension(20,50));
        setPreferredSize(new Dimension(300,250));
    }
}
