package torronex.Gui.Common.grid.example.example05;

import torronex.Gui.Common.grid.CellSpan;
import torronex.Gui.Common.grid.CellStyle;
import torronex.Gui.Common.grid.DefaultCellStyle;
import torronex.Gui.Common.grid.DefaultSpanModel;
import torronex.Gui.Common.grid.DefaultStyleModel;
import torronex.Gui.Common.grid.JGrid;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

/**
 * The SimpleGrid demo shows how to use the grid with spans.
 */

public class SimpleGridDemo {

  /**
   * The Main Function, no parameters used.
   * @param args The arguments to this function.
   */

  public static void main(String[] args) {

    // Create a 4x4 grid

    JGrid grid = new JGrid(4, 4);
    // The text sits in the cell where the span below starts, so it is drawn across the whole
    // merged area.
    grid.setValueAt("Hello World!!!", 1, 1);

    // Span cell 1,1 over two rows and two columns

    DefaultSpanModel spanModel = (DefaultSpanModel)(grid.getSpanModel());
    spanModel.addSpan(new CellSpan(1, 1, 2, 2));

    // Show how to use a stylemodel.  Set the style of
    // cell 1,1 to centered, with horizontal and vertical centering.
    // Set the background color to yellow.

    DefaultStyleModel styleModel = (DefaultStyleModel)(grid.getStyleModel());
    CellStyle style = new DefaultCellStyle();
    style.setHorizontalAlignment(SwingConstants.CENTER);
    style.setVerticalAlignment(SwingConstants.CENTER);
    style.setBackgroundColor(Color.yellow);
    // The style is keyed to cell 1,1, which is the cell where the span begins.
    styleModel.setCellStyle(style, 1, 1);

    JScrollPane scrollPane = new JScrollPane(grid);
    // The viewport asks for the grid's maximum size, so pack() can size the frame to show the
    // whole grid.
    grid.setPreferredScrollableViewportSize(grid.getMaximumSize());

    // Create Frame window and add grid to it.

    JFrame frame = new JFrame("Span Grid Demo");
    frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
    frame.getContentPane().setLayout(new BorderLayout());
    frame.getContentPane().add(scrollPane, BorderLayout.CENTER);
    // pack() has to run after the scroll pane is added, or the frame gets no size from it.
    frame.pack();
    frame.setVisible(true);
  }
}
