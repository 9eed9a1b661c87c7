package torronex.Gui.SimpleTree;

import java.awt.event.MouseEvent;

/**
 * Callbacks that receive the selected node's user object on selection change, double click and
 * right click.
 */
public interface SimpleTreeListener {

	// Value changed
	public void simpleTreeValueChanged(Object selected);

	// Double Click
	public void simpleTreeDoubleClick(MouseEvent e, Object selected);

	// Right Click
	public void simpleTreeRightMouse(MouseEvent e, Object selected);

}
