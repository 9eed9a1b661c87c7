/*
 * Builds a 6 by 5 JGrid with headings in row 0 and rows 1 to 5 holding a mix of String, Integer
 * and Boolean values. It then registers renderers and editors by value class on the grid's
 * DefaultStyleModel, so each cell is drawn and edited according to the type of object it holds. A
 * GridModelListener is attached to the grid model, and the grid is shown in a scroll pane inside a
 * frame that exits the program when closed.
 */
package torronex.Gui.Common.grid.example.example06;

import torronex.Gui.Common.grid.DefaultStyleModel;
import torronex.Gui.Common.grid.GridModel;
import torronex.Gui.Common.grid.GridModelEvent;
import torronex.Gui.Common.grid.GridModelListener;
import torronex.Gui.Common.grid.JGrid;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;

/**
 * This shows how to use different types of renderers and editors.  These
 * renderers and editors are connected to the grid's data by using a
 * StyleModel, via DefaultStyleModel.setRenderer and setEditor.
 */

public class GridDemo {

  public static void main(String[] args) {

    // Create a 6x5 grid

    JGrid grid = new JGrid(6, 5);
    grid.setValueAt("First Name", 0, 0);
    grid.setValueAt("Last Name", 0, 1);
    grid.setValueAt("Sport", 0, 2);
    grid.setValueAt("# of years", 0, 3);
    grid.setValueAt("Competition", 0, 4);

    grid.setValueAt("Anna", 1, 0);
    grid.setValueAt("Berger", 1, 1);
    grid.setValueAt("Snowboarding", 1, 2);
    // Integer and Boolean objects are stored rather than text, so the class-keyed renderer and
    // editors registered below apply to columns 3 and 4 of rows 1 to 5.
    grid.setValueAt(new Integer(5), 1, 3);
    grid.setValueAt(new Boolean(false), 1, 4);

    grid.setValueAt("Clara", 2, 0);
    grid.setValueAt("Dorn", 2, 1);
    grid.setValueAt("Rowing", 2, 2);
    grid.setValueAt(new Integer(3), 2, 3);
    grid.setValueAt(new Boolean(true), 2, 4);

    grid.setValueAt("Eva", 3, 0);
    grid.setValueAt("Fink", 3, 1);
    grid.setValueAt("Knitting", 3, 2);
    grid.setValueAt(new Integer(2), 3, 3);
    grid.setValueAt(new Boolean(false), 3, 4);

    grid.setValueAt("Greta", 4, 0);
    grid.setValueAt("Haas", 4, 1);
    grid.setValueAt("Speed reading", 4, 2);
    grid.setValueAt(new Integer(20), 4, 3);
    grid.setValueAt(new Boolean(true), 4, 4);

    grid.setValueAt("Ida", 5, 0);
    grid.setValueAt("Jung", 5, 1);
    grid.setValueAt("Pool", 5, 2);
    grid.setValueAt(new Integer(10), 5, 3);
    grid.setValueAt(new Boolean(false), 5, 4);

    grid.setColumnWidth(2, 100);

    JScrollPane scrollPane = new JScrollPane(grid);
    grid.setPreferredScrollableViewportSize(new Dimension(400,100));

    // The cast assumes the grid's style model is a DefaultStyleModel; any other implementation
    // would throw ClassCastException here.
    DefaultStyleModel styleModel = (DefaultStyleModel)(grid.getStyleModel());

    // Set up renderers and editors for columns of type Boolean and Integer.

    styleModel.setRenderer(Boolean.class, new BooleanCellRenderer());
    styleModel.setEditor(Boolean.class, new BooleanCellEditor());
    // Integer cells get only an editor, built with 0 and 100; unlike Boolean, no renderer is
    // registered for Integer here.
    styleModel.setEditor(Integer.class, new IntegerCellEditor(0, 100));

    // Add a gridModelListener to it

    grid.getGridModel().addGridModelListener
      (new GridModelListener() {
        public void gridChanged(GridModelEvent e) {
          // Only CELLS_UPDATED events are handled; the event's first row and column locate the
          // changed cell, whose value is then read from the model that fired the event.
          if (e.getType() == GridModelEvent.CELLS_UPDATED) {
            int row = e.getFirstRow();
            int col = e.getFirstColumn();
            GridModel gridModel = (GridModel)(e.getSource());
            gridModel.getValueAt (row, col);
          }
        }
      });

    // Create a frame, add the scroll pane to it.

    JFrame frame = new JFrame("Simple Grid Demo");
    frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
    frame.getContentPane().setLayout(new BorderLayout());
    frame.getContentPane().add(scrollPane, BorderLayout.CENTER);
    frame.pack();
    frame.setVisible(true);
  }
}
