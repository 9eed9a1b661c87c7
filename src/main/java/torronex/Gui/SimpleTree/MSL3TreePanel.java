/*
 * Panel that shows an MSL3 device as MSL3Node objects under a device root; the name constructor
 * and addNode use AddressNode instead.
 */
package torronex.Gui.SimpleTree;

import torronex.Device.MSL3.MSL3Device;

import java.awt.Dimension;
import java.util.ResourceBundle;

public class MSL3TreePanel extends SimpleTreePanel {
    private static final long       serialVersionUID        = 1609343971326958886L;
    static ResourceBundle res = ResourceBundle.getBundle("res.Gui.SimpleTree.Res");

    public MSL3TreePanel () {}

    /**
     * Wraps any object as a non-root AddressNode. When nothing is current, the root is selected
     * before adding.
     */
    public void addNode(Object node) {
        if( getCurrentTreeNode() == null)
            selectRootNode();
        addNewTreeNode( new AddressNode( node,false));
    }


    public MSL3TreePanel (String name) {
        setRootTreeNode(new AddressNode(name,true));
        setMinimumSize(new Dimension(20,50));
    }

    public MSL3TreePanel (MSL3Device device) {
        // The root device node creates its two channel groups at once; their channels load when a
        // group is expanded.
        setRootTreeNode(new MSL3Node(device,true));
        setMinimumSize(new Dimension(20,50));
        setPreferredSize(new Dimension(300,250));
    }
}
