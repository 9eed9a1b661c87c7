/*
 * Base tree node that wraps a model object and builds its children lazily. Subclasses supply
 * defineChildNodes; expand calls it only while the node is not yet expanded, whereas reload drops
 * all children and builds them again. allChilds walks the whole subtree and forces every node on
 * the way to expand.
 */
package torronex.Gui.SimpleTree;

import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.tree.DefaultMutableTreeNode;

public abstract class SimpleNode extends DefaultMutableTreeNode {
    /**
     * Set only by the two-argument constructor; the other constructors leave it null, so subclass
     * type checks on it match nothing.
     */
    protected Object        node                = null;
    protected boolean       hasChanged          = false;
    boolean                 isExpanded          = false;
    boolean                 isRoot              = false;

    public SimpleNode () {
        super();
    }

    /**
     * Passes allowsChildren through to DefaultMutableTreeNode but leaves node null.
     */
    public SimpleNode(Object userObject, boolean allowsChildren, boolean isRoot) {
        super( userObject, allowsChildren);
        this.isRoot = isRoot;
    }

    public SimpleNode (Object object, boolean isRoot) {
        super(object);
        this.isRoot = isRoot;
        node = object;
    }

    public void setHasChanged(boolean changed) {
        hasChanged = changed;
    }

    public boolean hasChanged(){
        return hasChanged;
    }

    public ArrayList<SimpleNode> allChilds() {
        return allChilds( this);
    }


    /**
     * Walks in pre-order: the node comes first, then each child's subtree. For example, a root
     * with children A and B, where A has child C, gives [root, A, C, B]. Every child must be a
     * SimpleNode, or the cast throws ClassCastException.
     */
    protected ArrayList<SimpleNode> allChilds( SimpleNode simpleNode) {
        SimpleNode lNode = null;
        ArrayList<SimpleNode> list = new ArrayList<SimpleNode>();

        list.add( simpleNode);

        // Expanding here loads children that were never opened, so the walk covers the full model
        // below this node.
        simpleNode.expand();

        Enumeration e = simpleNode.children();
        while(e.hasMoreElements()) {
            lNode = (SimpleNode)e.nextElement();
            list.addAll( allChilds(lNode));
        }
        return list;
    }

    public Object getNode() {
        return node;
    }

    protected abstract void defineChildNodes();

    public boolean isExpanded() {
        return isExpanded;
    }

    public void reload() {
        // The flag is reset and the children cleared so that defineChildNodes starts from an empty
        // list. The null check is needed because children stays null until the first add.
        isExpanded = false;
        if( children != null)
            children.clear();
        defineChildNodes();
    }

    public void expand() {
        // This relies on defineChildNodes setting isExpanded, as the shown subclasses do;
        // otherwise each call would add the same children again.
        if( !isExpanded)
            defineChildNodes();
    }
}
