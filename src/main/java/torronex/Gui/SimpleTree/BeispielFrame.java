/*
 * Stand-alone demo window. main opens a frame whose vertical split pane holds an AddressTreePanel
 * on top and a panel with Reload and Close buttons below. Tree events arrive through the
 * SimpleTreeListener methods and are only printed with Debug. The buttons reach the frame through
 * two small adapter classes that call its package-level handlers.
 */
package torronex.Gui.SimpleTree;

import torronex.Debug;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.UIManager;

public class BeispielFrame extends JFrame implements SimpleTreeListener {
   private static final long serialVersionUID = 1535984020619562636L;
   static ResourceBundle         res               = ResourceBundle
                                                         .getBundle("res.Gui.SimpleTree.Res");
   /**
    * Holds the frame most recently created by openMainFrame.
    */
   static Frame mainFrame = null;
   JSplitPane jSplitPane1 = new JSplitPane();
   BorderLayout borderLayout1 = new BorderLayout();
   /**
    * A placeholder: init replaces it with an AddressTreePanel before jbInit puts it into the split
    * pane.
    */
   SimpleTreePanel treePanel = new SimpleTreePanel();
   JPanel jPanel1 = new JPanel();
   JButton jBReload = new JButton();
   JButton jBClose = new JButton();

   public BeispielFrame () {
      try {
         // init must run before jbInit, because jbInit adds whatever treePanel holds at that
         // moment. In the other order the window would show the empty placeholder panel, which has
         // no listener registered.
         init();
         jbInit();
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   public static void main (String args[]) {
      openMainFrame();
   }

   protected static void openMainFrame () {
      try {
         // The system look and feel is set before the frame is created so its components use it.
         UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
         mainFrame = new BeispielFrame();
         mainFrame.setTitle("SimpleTree");
         mainFrame.pack();
         // setBounds after pack replaces the packed size with a fixed 450 by 600 window at
         // position 100, 50.
         mainFrame.setBounds(100, 50, 450, 600);
         mainFrame.setVisible(true);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   private void jbInit() throws Exception {
      jSplitPane1.setOrientation(JSplitPane.VERTICAL_SPLIT);
      jSplitPane1.setDividerSize(5);
      jSplitPane1.setLastDividerLocation(350);
      getContentPane().setLayout(borderLayout1);
      jBReload.setText("Reload");
      jBReload.addActionListener(new Frame_jBReload_actionAdapter(this));
      jBClose.setText("Close");
      jBClose.addActionListener(new BeispielFrame_jBClose_actionAdapter(this));
      jPanel1.setBackground(Color.blue);
      getContentPane().add(jSplitPane1, BorderLayout.CENTER);
      jSplitPane1.add(jPanel1, JSplitPane.BOTTOM);
      jPanel1.add(jBReload, null);
      jPanel1.add(jBClose, null);
      jSplitPane1.add(treePanel, JSplitPane.TOP);
      // The divider at 350 pixels gives the tree the top 350 pixels and the button panel the rest.
      jSplitPane1.setDividerLocation( 350);

   }
   void init() {
      // The root is a name, so the tree lists every address at once.
      treePanel = new AddressTreePanel("Messorte");
      treePanel.addListener( this);
   }

   public void simpleTreeValueChanged (Object source) {
      Debug.println("simpleTreeValueChanged: "+source);
   }

   public void simpleTreeDoubleClick (MouseEvent e, Object source) {
      Debug.println("simpleTreeDoubleClick: "+source);
   }

   public void simpleTreeRightMouse (MouseEvent e, Object source) {
      Debug.println("simpleTreeRightMouse: "+source);
   }

   void jBReload_actionPerformed(ActionEvent e) {
      test();
   }

   /**
    * Exceptions from reloadTree are printed and the frame stays open.
    */
   public void test() {
      try {
         treePanel.reloadTree();
      }
      catch (Exception e) {
         e.printStackTrace();
      }
   }

   void jBClose_actionPerformed(ActionEvent e) {
      treePanel.closeTree();
   }
}
