/*
 * A modal dialog for choosing OPC paths. A tree panel built from the device reports mouse events
 * back to this dialog, which is registered as its listener. Each double-clicked leaf path is added
 * as a row to the path table on the right. jbInit builds the layout and ends with init, which
 * binds a fresh table model for the device. Save closes the dialog and keeps the collected rows,
 * while cancel empties the model's list first, so opcPath afterwards returns whatever is left in
 * that list.
 */
package torronex.Gui.Device.OPC;

import torronex.Device.OPC.OPCDevice;
import torronex.Device.OPC.OPCPath;
import torronex.Gui.SimpleTree.OPCTreePanel;
import torronex.Gui.SimpleTree.SimpleTreeListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

/**
 * Dialog zur Auswahl von OPC-Pfaden. Links wird ein Baum dargestellt, per
 * Doppelklick auf ein Blatt wird der Pfad in die Tabelle rechts übernommen.
 */
public class OPCChannelDialog extends JDialog implements SimpleTreeListener {
  private JButton abbrechenButton;

  private JButton speichernButton;

  private JPanel panel;

  /**
   * Kept from the GUI constructor but not read anywhere in this class.
   */
  JFrame frame = null;

  /**
   * Stays null when the no-argument constructor is used, and is then passed as null to both the
   * tree panel and the table model.
   */
  OPCDevice device = null;

  protected JSplitPane splitPane;

  protected OPCTreePanel treePanel;

  private OPCPathTable pathTable;

  private OPCPathTableModel model;

  JScrollPane scrollPane = null;

  /**
   * Konstruktor für VE
   */
  public OPCChannelDialog() {
    super();

    this.setBounds(100, 100, 627, 370);
    jbInit();
  }

  /**
   * Konstruktor für Gui
   * 
   * @param _frame
   *            JFrame
   * @param _device
   *            OPCDevice
   */
  public OPCChannelDialog(JFrame _frame, OPCDevice _device) {
    super(_frame, "Auswahl");
    // Because the dialog is modal, a caller showing it blocks until save or cancel disposes it,
    // and can then read opcPath.
    setModal(true);
    this.setBounds(100, 100, 500, 375);
    this.frame = _frame;
    this.device = _device;
    jbInit();
  }

  /**
   * Aufruf der GUI-Initialisierung
   */
  private void jbInit() {
    long start = System.currentTimeMillis();
    this.setTitle("OPC Kanal");

    panel = new JPanel();
    panel.setPreferredSize(new Dimension(10, 40));
    // The null layout means both buttons are placed only by their setBounds pixel coordinates.
    panel.setLayout(null);
    this.getContentPane().add(panel, BorderLayout.SOUTH);

    speichernButton = new JButton();
    speichernButton.setPreferredSize(new Dimension(33, 28));
    speichernButton.addActionListener(new SpeichernButtonActionListener());
    speichernButton.setText("Übernehmen");
    speichernButton.setBounds(30, 8, 139, 26);
    panel.add(speichernButton);

    abbrechenButton = new JButton();
    abbrechenButton.addActionListener(new AbbrechenButtonActionListener());
    abbrechenButton.setText("Abbrechen");
    abbrechenButton.setBounds(203, 8, 131, 26);
    panel.add(abbrechenButton);

    splitPane = new JSplitPane();
    this.getContentPane().add(splitPane, BorderLayout.CENTER);

    treePanel = new OPCTreePanel(device);
    treePanel.addListener(this);
    splitPane.setLeftComponent(treePanel);

    scrollPane = new JScrollPane();
    // The getter creates the table on first use, so init later sets its model on this same
    // instance inside the scroll pane.
    scrollPane.getViewport().add(getPathTable());
    splitPane.setRightComponent(scrollPane);

    splitPane.setDividerLocation(250);

    // Runs last so the model is attached after the table is already placed in the split pane.
    init();
  }

  /**
   * Table initialisieren
   */
  public void init() {
    invalidate();
    // Each call builds a new model, which drops any rows added to the previous one.
    model = new OPCPathTableModel(device);
    getPathTable().setModel(model);
    validate();
  }

  private class SpeichernButtonActionListener implements ActionListener {

    public void actionPerformed(ActionEvent ae) {
      save();
    }
  }

  private class AbbrechenButtonActionListener implements ActionListener {

    public void actionPerformed(ActionEvent e) {
      cancel();
    }
  }

  /**
   * Übernimmt die Auswahl und schliesst den Dialog
   */
  public void save() {
    dispose();
  }

  /**
   * Verwirft die Auswahl und schliesst den Dialog
   */
  public void cancel() {
    // Clearing before dispose leaves opcPath with an empty list after a cancel.
    model.values().clear();
    dispose();
  }

  /**
   * @return Returns the pathTable.
   */
  protected OPCPathTable getPathTable() {
    // Lazy creation guarantees jbInit and init both work on one shared table.
    if (pathTable == null) {
      pathTable = new OPCPathTable();
    }

    return pathTable;
  }

  @Override
  public void simpleTreeValueChanged(Object object) {
  }

  @Override
  public void simpleTreeDoubleClick(MouseEvent e, Object object) {
    // Only leaf OPCPath nodes become rows, and inner tree nodes are ignored.
    if (object instanceof OPCPath) {
      OPCPath p = (OPCPath) object;
      if (p.isLeaf()) {
        model.addRow(p);
      }
    }
  }

  /**
   * gibt die gewählten OPCPaths zurück.
   */
  public ArrayList<OPCPath> opcPath() {
    return model.values();
  }

  @Override
  public void simpleTreeRightMouse(MouseEvent e, Object object) {
  }
}
