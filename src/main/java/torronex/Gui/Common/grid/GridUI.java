package torronex.Gui.Common.grid;

import javax.swing.plaf.ComponentUI;

/**
 * GridUI
 * <p>
 * The UI delegate base class for the grid.
 */
public class GridUI extends ComponentUI {
}
