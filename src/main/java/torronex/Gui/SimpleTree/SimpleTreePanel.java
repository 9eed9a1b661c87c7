package torronex.Gui.SimpleTree;

import torronex.BasicObject;
import torronex.Device.Common.BasicDevice;
import torronex.Gui.Common.ButtonFactory;
import torronex.Gui.Common.Loader;
import torronex.Gui.Common.SwingStarter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.regex.Pattern;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Tree view with a wildcard search bar. It sends selection, double-click and right-click events to
 * registered SimpleTreeListeners.
 */
public class SimpleTreePanel extends JPanel {

	private static final long serialVersionUID = -6221952427248984557L;

	static ResourceBundle res = ResourceBundle.getBundle("res.Gui.SimpleTree.Res");

	BorderLayout borderLayout1 = new BorderLayout();

	JScrollPane jScrollPane1 = new JScrollPane();

	JTree jTree1 = new JTree();

	DefaultTreeModel model = null;

	TreeCellRenderer renderer = null;

	TreeCellEditor editor = null;

	ArrayList<SimpleTreeListener> simpleListenerList = new ArrayList<SimpleTreeListener>();

	ArrayList<SimpleNode> searchList = null;

	SimpleNode rootNode = null;

	int searchIndex = -1;

	JPanel jPanel1 = new JPanel();

	JTextField jTFSearch = new JTextField();

	ImageIcon imageSearch;

	BorderLayout borderLayout2 = new BorderLayout();

	JPanel jPanel3 = new JPanel();

	JLabel jLSearch = new JLabel();

	BorderLayout borderLayout4 = new BorderLayout();

	JPanel jPanel2 = new JPanel();

	JButton jBNext = new JButton();

	JButton jBBefore = new JButton();

	FlowLayout flowLayout = new FlowLayout();

	//Construct the panel

	public SimpleTreePanel() {
		try {
			initRenderer();
			Loader loader = Loader.getDefault();
			// The buttons stay disabled until a search is started with Enter or the search field
			// loses focus.
			jBNext = ButtonFactory.getDefault().getButton(
					7, false);
			jBBefore = ButtonFactory.getDefault().getButton(
					6, false);
			jBNext.setEnabled(false);
			jBBefore.setEnabled(false);
			imageSearch = loader.loadGifIcon("find");
			jLSearch.setIcon(imageSearch);
			jbInit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	//Direkt nach der Erzeugung werden die Listener angehentkt

	void jbInit() throws Exception {
		this.setLayout(borderLayout1);
		jTree1.addTreeSelectionListener(
				new SimpleTreePanel_jTree1_treeSelectionAdapter(this));
		jTree1.addMouseListener(
				new SimpleTreePanel_jTree1_mouseAdapter(this));
		jPanel1.setLayout(borderLayout2);
		jTFSearch.setText("");
		jTFSearch.addKeyListener(
				new SimpleTreePanel_jTFSearch_keyAdapter(this));
		jTFSearch.addFocusListener(
				new SimpleTreePanel_jTFSearch_focusAdapter(this));
		jPanel3.setLayout(borderLayout4);
		jTree1.addTreeWillExpandListener(
				new SimpleTreePanel_jTree1_treeWillExpandAdapter(this));
		jBBefore.addActionListener(new SimpleTreePanel_jBBefore_actionAdapter(this));
		jBNext.addActionListener(new SimpleTreePanel_jBNext_actionAdapter(this));

		this.add(jScrollPane1, BorderLayout.CENTER);
		this.add(jPanel1, BorderLayout.SOUTH);

		jScrollPane1.getViewport().add(jTree1, null);

		//Add the Search bar
		jPanel3.add(jLSearch, BorderLayout.WEST);
		jPanel3.add(jTFSearch, BorderLayout.CENTER);
		jPanel1.add(jPanel3, BorderLayout.CENTER);
		jPanel2.setLayout(flowLayout);
		flowLayout.setVgap(0);
		jPanel2.add(jBBefore);
		jPanel2.add(jBNext);
		jPanel1.add(jPanel2, BorderLayout.EAST);
	}

	private void initRenderer() {
		renderer = new SimpleRenderer();
	}

	public void addListener(SimpleTreeListener listener) {
		simpleListenerList.add(listener);
	}

	public void removeListener(SimpleTreeListener listener) {
		simpleListenerList.remove(listener);
	}

	public void setRootTreeNode(DefaultMutableTreeNode node) {
		rootNode = (SimpleNode) node;
		init();
	}

	/**
	 * Must be called after creating a SimpleTreePanel and then after informing
	 * a SimpleTreeListener if the whole tree has been reloaded with
	 * reloadTree().
	 */
	public void init() {
		// This builds a new JTree each time, so any JTree obtained earlier from getTree() is no
		// longer shown. The listeners and the shared renderer are therefore attached again.
		jScrollPane1.getViewport().removeAll();
		model = new DefaultTreeModel(rootNode);
		jTree1 = new JTree(model);
		jTree1.setCellRenderer(renderer);
		// Tooltips from the renderer only appear once the tree is registered with the
		// ToolTipManager.
		ToolTipManager.sharedInstance().registerComponent(jTree1);
		jTree1.addMouseListener(
				new SimpleTreePanel_jTree1_mouseAdapter(this));
		jTree1.addTreeSelectionListener(
				new SimpleTreePanel_jTree1_treeSelectionAdapter(this));
		jTree1.addTreeWillExpandListener(
				new SimpleTreePanel_jTree1_treeWillExpandAdapter(this));
		jTree1.setEditable(false);
		jScrollPane1.getViewport().add(jTree1, null);
		validate();
	}

	/**
	 * Checks whether any node of the tree has changed.
	 * @return true, if any node has changed
	 */
	public boolean isChanged() {
		boolean ret = false;

		// Only the nodes from allChilds() are checked, not the root itself. The loop stops at the
		// first changed node.
		SimpleNode node = (SimpleNode) model.getRoot();
		Iterator it = node.allChilds().iterator();
		while (it.hasNext() && !ret) {
			node = (SimpleNode) it.next();
			if (node.hasChanged())
				ret = true;
		}
		return ret;
	}
	/**
	 * Resets the changed state for all nodes.
	 */
	public void setAllUnchanged() {
		SimpleNode node = (SimpleNode) model.getRoot();
		Iterator it = node.allChilds().iterator();
		while (it.hasNext()) {
			node = (SimpleNode) it.next();
			node.setHasChanged(false);
		}

	}

	/**
	 * This method should be called only, if simple tree is used without the selection
	 * listener. Otherwise the SimpleTreeListener should be informed.
	 * In the SimpleTreeListener should be called the
	 * getCurrentObject() method to get the object which is associated with
	 * the selected node.
     @return Object selected object.
	 */
	public Object getCurrentObject() {

		Object ret = null;

		TreePath treePath = getTree().getSelectionPath();
		DefaultMutableTreeNode m = null;
		if (treePath != null) {
			m = (DefaultMutableTreeNode) treePath.getLastPathComponent();
			ret = m.getUserObject();
		}
		return ret;

	}

	/**
	 * Changes the current node and sends the changes to tree model. This method
	 * should be used within the SimpleListener if e.g. the description name or
	 * the description of the current node has changed.
	 * Should not be used (not necessary) if new nodes are inserted or deleted.
	 */
	public void reloadCurrentPath() {

		TreePath treePath = getTree().getSelectionPath();
		DefaultMutableTreeNode m = null;
		if (treePath != null) {
			m = (DefaultMutableTreeNode) treePath.getLastPathComponent();
			model = (DefaultTreeModel) getTree().getModel();

			model.nodeChanged(m);
			model.nodeStructureChanged(m);
		}
	}

	/**
	 * Makes the current node expanded.
	 */
	public void expandCurrentPath() {

		TreePath treePath = getTree().getSelectionPath();
		DefaultMutableTreeNode m = null;
		if (treePath != null) {
			m = (DefaultMutableTreeNode) treePath.getLastPathComponent();
			model = (DefaultTreeModel) getTree().getModel();

			model.nodeChanged(m);
			model.reload();
			model.nodeStructureChanged(m);
			getTree().expandPath(treePath);
		}
	}

	/**
	 * This method reloads the whole tree from the database and restores the
	 * expanded paths.
	 * Should be called if several objects have changed their entry in the
	 * database and no special reload method could be called.
	 */
	public void reloadCurrentTree() {
		// The background and expanded paths are saved first, because init() below replaces the
		// JTree along with its state.
		Color c = jTree1.getBackground();
		TreePath rootPath = jTree1.getPathForRow(0);
		Enumeration e = jTree1.getExpandedDescendants(rootPath);
		ArrayList<Object> expanded = new ArrayList<Object>();

		Object o = null;
		while (e != null && e.hasMoreElements()) {
			o = e.nextElement();
			expanded.add(o);
		}

		rootNode.reload();
		init();

		TreePath t = null;
		TreeNode[] path = null;
		TreePath p = null;

		for (int i = 0; i < expanded.size(); i++) {
			t = (TreePath) expanded.get(i);

			// Paths are matched by user objects through equal(), not by node identity, so they are
			// found again even if reload() replaced the nodes.
			Iterator it = rootNode.allChilds().iterator();
			while (it.hasNext()) {
				path = ((SimpleNode) it.next()).getPath();
				p = new TreePath(path);
				if (equal(t, p)) {
					jTree1.expandPath(p);
				}
			}
		}
		validate();
		// The new JTree starts with its default background, so the saved colour is applied again.
		setTreeBackground(c);
	}

	/**
	 * Compares two tree paths by the user objects of their nodes, ignoring
	 * the root node.
	 * 
	 * @param p1 treePath one
     @param p2 treePath two
     @return boolean true, if p1 == p2
	 */
	public boolean equal(TreePath p1, TreePath p2) {
		boolean ret = false;
		Object o1 = null;
		Object o2 = null;

		if (p1.getPath().length != p2.getPath().length)
			ret = false;
		else {
			ret = true;
			// Index 0 starts the loop at 1, so the roots are never compared. Paths of different
			// length never match.
			for (int i = 1; i < p1.getPath().length && ret; i++) {
				o1 = ((SimpleNode) p1.getPath()[i]).getUserObject();
				o2 = ((SimpleNode) p2.getPath()[i]).getUserObject();
				if (!o1.equals(o2))
					ret = false;
			}
		}
		return ret;

	}

	/**
	 * This method should be used in SimpleTreeListeners if e.g. new nodes have
	 * been added or nodes have been removed. E.g changes in the name or the
	 * description of the node should be changed with the reloadCurrentPath()
	 * method.
	 * @return SimpleNode the object associated with the selected node
	 * 
	 */
	public SimpleNode getCurrentTreeNode() {

		TreePath treePath = jTree1.getSelectionPath();
		SimpleNode m = null;
		if (treePath != null)
			m = (SimpleNode) treePath.getLastPathComponent();

		return m;

	}
	/**
	 * Inserts a new node from the database on the current path. If the current
	 * path is not expanded the expand method of SimpleNode was called. The new
	 * node will be selected.
	 * 
	 * @param n SimpleNode
	 */
	public void addNewTreeNode(SimpleNode n) {
		// A node must be selected. n is added here only when the node was already expanded.
		// Otherwise expand() is called instead.
		if (!getCurrentTreeNode().isExpanded()) {
			getCurrentTreeNode().expand();

		} else { //Current has been expanded
			getCurrentTreeNode().add(n);
			// insertNodeInto fires the insertion event. After add(), count - 1 is n's own slot, so
			// n stays last.
			model.insertNodeInto(n, getCurrentTreeNode(), getCurrentTreeNode().getChildCount() - 1);
		}
		jTree1.expandPath(jTree1.getSelectionPath());
		jTree1.setSelectionPath(new TreePath(model.getPathToRoot(n)));
	}

	/**
	 * Removes the current object from tree and selects its parent node.
	 */
	public void deleteNode() {

		// The parent path is taken before removal, while the selection still exists. A node must
		// be selected.
		TreePath p = jTree1.getSelectionPath().getParentPath();
		model.removeNodeFromParent(getCurrentTreeNode());
		jTree1.setSelectionPath(p);
	}

	/**
	 * Not implemented at the moment.
	 * @param node Object
	 */
	public void addNode(Object node) {
		Thread.dumpStack();
	}

	/**
	 * Refreshes the node before the selected one and expands the parent path
	 * of the selection.
	 */
	public void expandParentPath() {
		TreePath treePath = getTree().getSelectionPath();
		DefaultMutableTreeNode m = null;
		if (treePath != null) {
			m = (DefaultMutableTreeNode) treePath.getLastPathComponent();
			// The node before the selection in preorder: the parent, or the last descendant of the
			// previous sibling.
			DefaultMutableTreeNode p = m.getPreviousNode();
			model = (DefaultTreeModel) getTree().getModel();

			model.nodeChanged(p);
			model.nodeStructureChanged(p);
			getTree().expandPath(treePath.getParentPath());
		}

	}

	/**
	 * Closes the whole tree.
	 */
	public void closeTree() {
		TreeNode[] path = rootNode.getPath();
		TreePath p = new TreePath(path);
		jTree1.collapsePath(p);
	}

	/**
	 * Refreshes the tree and resets the search.
	 */
	public void reloadTree() {
		jTree1.treeDidChange();
		jTFSearch.setText("");
		searchList = null;
	}

	/**
	 * 
	 * @return JTree
	 */
	public JTree getTree() {
		return jTree1;
	}

	Object old = null;

	void jTree1_valueChanged(TreeSelectionEvent e) {

		// Only newly added paths notify listeners. A null selection is always forwarded. The same
		// object as last time, by equals(), is not forwarded again.
		if (e.isAddedPath()) {
			Iterator it = simpleListenerList.iterator();
			SimpleTreeListener l = null;
			Object o = getCurrentObject();
			if (o == null) {
				while (it.hasNext()) {
					l = (SimpleTreeListener) it.next();
					l.simpleTreeValueChanged(o);

				}

			} else if (!o.equals(old)) {
				while (it.hasNext()) {
					l = (SimpleTreeListener) it.next();
					l.simpleTreeValueChanged(o);

				}
			}
			old = o;
		}
	}

	void jTree1_mouseClicked(MouseEvent e) {

		// A right click is handled first, so a right double click counts only as a right click.
		// Both pass the current selection, not the clicked row.
		if (e.getButton() == MouseEvent.BUTTON3) {
			Iterator it = simpleListenerList.iterator();
			SimpleTreeListener l = null;
			Object o = getCurrentObject();
			while (it.hasNext()) {
				l = (SimpleTreeListener) it.next();
				l.simpleTreeRightMouse(e, o);
			}
			return;

		}

		if (e.getClickCount() == 2) {
			Iterator it = simpleListenerList.iterator();
			SimpleTreeListener l = null;
			Object o = getCurrentObject();
			while (it.hasNext()) {
				l = (SimpleTreeListener) it.next();
				l.simpleTreeDoubleClick(e, o);
			}
			return;
		}
	}

	/**
	 * Find a Node in the tree using a (name or) description, which could contain
	 * * and ?.
	 * * may stand for a arbitrary number of signs.
	 * ? stands for at most one sign.
	 * @param name a String like 000MB29
	 * @return ArrayList with SimpleNodes, which have the given name.
	 */
	public ArrayList<SimpleNode> find(String name) {
		searchList = new ArrayList<SimpleNode>();

		// Filter all leaf nodes
		SimpleNode node = null;
		Iterator it = rootNode.allChilds().iterator();
		Object o = null;
		BasicObject dbObject = null;
		// Wildcards become regex: "*" becomes ".*" and "?" becomes ".?", all else matches literally.
		// For example, "000MB*" becomes "000mb.*". The pattern and the texts are lower-cased, so
		// matching ignores case.
		String text = Pattern.quote(name.toLowerCase()).replace("*", "\\E.*\\Q");
		text = text.replace("?", "\\E.?\\Q");
		Pattern p = Pattern.compile(text);
		String m = null;
		String d = null;
		boolean first = true;
		while (it.hasNext()) {
			node = (SimpleNode) it.next();
			o = node.getUserObject();
			// A node qualifies if it is a leaf or holds a BasicDevice, and its user object is a
			// BasicObject.
			if ((node.isLeaf() | o instanceof BasicDevice) && o instanceof BasicObject) {
				dbObject = (BasicObject) o;
				m = dbObject.getName();
				d = dbObject.getDescription();
				// The name is tested first. The description is tried only when the name does not
				// match, so each node is added at most once.
				if (m != null && p.matcher(m.toLowerCase()).matches()) {
					searchList.add(node);
					// The first hit is selected at once and the step index is reset to it.
					if (first) {
						selectNode(node);
						first = false;
						searchIndex = 0;
					}
				} else {
					if (d != null && p.matcher(d.toLowerCase()).matches()) {
						searchList.add(node);
						if (first) {
							selectNode(node);
							first = false;
							searchIndex = 0;
						}
					}
				}
			}
			searchList.size();
		}

		return searchList;

	}

	/**
	 * Selects next active node.
	 */
	public void findNext() {
		int s = searchList.size();

		// This wraps around. With 3 hits, index 2 goes to 3 and then to 0. With no hits nothing is
		// selected.
		searchIndex++;
		if (searchIndex >= s)
			searchIndex = 0;

		if (s > 0)
			selectNode(searchList.get(searchIndex));
	}

	/**
	 * Selects before the current active node.
	 */
	public void findBefore() {
		int s = searchList.size();

		// This wraps backwards. With 3 hits, index 0 goes to -1 and then to 2.
		searchIndex--;
		if (searchIndex < 0)
			searchIndex = s - 1;

		if (s > 0)
			selectNode(searchList.get(searchIndex));

	}

	SimpleNode selectNode = null;

	/**
	 * Select  a node in the tree.
	 * @param node The node to be selected.
	 */
	public void selectNode(SimpleNode node) {
		selectNode = node;
		// run() reads the field selectNode, not the argument. If a later call comes first, its
		// node is the one selected.
		Thread t = new Thread() {

			public void run() {
				TreeNode[] path = selectNode.getPath();
				TreePath p = new TreePath(path);
				jTree1.setSelectionPath(p);
				jTree1.scrollPathToVisible(p);
				jTree1.setSelectionPath(p);
			}
		};
		SwingStarter.start(t);
	}

	/**
	 *	Select the root node.
	 */
	public void selectRootNode() {
		selectNode(rootNode);
	}

	/**
	 * Returns a list of all selected objects in the tree (MultipleSelection).
	 * @return ArrayList a list with selected objects.
	 */
	public ArrayList<Object> selectedObjects() {
		ArrayList<Object> list = new ArrayList<Object>();
		TreePath[] t = getTree().getSelectionPaths();
		if (t != null)
		for (TreePath element : t)
			list.add(((SimpleNode) element.getLastPathComponent()).getUserObject());

		return list;
	}

	void jBBefore_actionPerformed(ActionEvent e) {
		// The search runs again lazily after the field lost focus or the tree was reloaded.
		if (searchList == null)
			find();

		findBefore();
	}

	protected void find() {
		String text = jTFSearch.getText();
		if (text != null) {
			find(text);
		}
	}

	void jBNext_actionPerformed(ActionEvent e) {
		if (searchList == null)
			find();
		findNext();
	}

	/**
	 * Search is only valid for the last search text in the search field.
	 * After the search field has lost the focus a new search needs to be
	 * performed.
	 * @param e FocusEvent
	 */
	void jTFSearch_focusLost(FocusEvent e) {
		// Clearing the hits makes the next button press search again with the current text.
		searchList = null;
		jBNext.setEnabled(true);
		jBBefore.setEnabled(true);

	}

	/**
	 * Finds a node within the tree using a pattern for the name
	 * or the description of the node. The pattern may contain * and ?.
	 * * may stand for an arbitrary number of characters.
	 * ? stands for at most one character.
	 * Valid for entering a name in the search text field of the
	 * SimpleTreePanel.
	 * @param e KeyEvent
	 */
	void jTFSearch_keyPressed(KeyEvent e) {
		// Enter searches at once and makes the step buttons usable.
		if (e.getKeyCode() == KeyEvent.VK_ENTER) {
			find();
			jBNext.setEnabled(true);
			jBBefore.setEnabled(true);
		}
	}

	/**
	 * Added, because a selected, but not be loaded or expanded device node
	 * is initialized, when the node is expanded.
	 * @param e TreeExpansionEvent
	 * @throws ExpandVetoException
	 */
	void jTree1_treeWillExpand(TreeExpansionEvent e) throws ExpandVetoException {
		SimpleNode t = (SimpleNode) e.getPath().getLastPathComponent();
		// Children are loaded before the expansion goes ahead. reload(t) makes the model show
		// them.
		t.expand();
		model.reload(t);
	}

	/**
	 * Sets the Background for all components of the tree to the selected
	 * color.
	 * @param c Color the new Background color for the Tree.
	 */
	public void setTreeBackground(Color c) {
		jTree1.setBackground(c);
		((SimpleRenderer) renderer).setBackground(c);
		((SimpleRenderer) renderer).setBackgroundNonSelectionColor(c);
	}

}
