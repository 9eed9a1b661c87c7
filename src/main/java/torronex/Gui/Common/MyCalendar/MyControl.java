/*
 * Reports clicks outside a date field to that field: a global mouse listener passes each press,
 * click or drag to check. check tests the screen point against the field and against the dialog
 * set through setDialog, and calls componenstLostFocus when the point is in neither.
 */
package torronex.Gui.Common.MyCalendar;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

/**
 * Sees every mouse press, click and drag in the application. One outside both the date field and
 * its popup dialog makes the field close the dialog. Each instance registers its own AWT listener,
 * which stays registered while the date field is displayable.
 */
public class MyControl {
	ArrayList<Component> list = new ArrayList<Component>();
	MyDateField listener = null;
	Container dialog = null;
	public MyControl(MyDateField listener) {
		this.listener = listener;
		final Toolkit toolkit = Toolkit.getDefaultToolkit();
		final AWTEventListener awtListener = new AWTEventListener() {
			@Override
			public void eventDispatched(AWTEvent event) {
				if (event instanceof MouseEvent) {
					MouseEvent evt = (MouseEvent) event;
					if (evt.getID() == MouseEvent.MOUSE_CLICKED || evt.getID() == MouseEvent.MOUSE_DRAGGED || evt.getID() == MouseEvent.MOUSE_PRESSED)  {
						evt.getLocationOnScreen();
						check(evt.getLocationOnScreen());
					}
				}
			}
		};
		// Registers at once only if the field is already displayable; otherwise the hierarchy
		// listener below adds it once the field becomes displayable. With a null field it
		// registers unconditionally.
		if (listener == null || listener.isDisplayable()) {
			toolkit.addAWTEventListener(awtListener, AWTEvent.MOUSE_EVENT_MASK);
		}
		if (listener != null) {
			listener.addHierarchyListener(new HierarchyListener() {
				@Override
				public void hierarchyChanged(HierarchyEvent e) {
					if ((e.getChangeFlags() & HierarchyEvent.DISPLAYABILITY_CHANGED) != 0) {
						// Removing before re-adding keeps at most one registration per instance;
						// when the field stops being displayable, only the removal runs.
						toolkit.removeAWTEventListener(awtListener);
						if (MyControl.this.listener.isDisplayable()) {
							toolkit.addAWTEventListener(awtListener, AWTEvent.MOUSE_EVENT_MASK);
						}
					}
				}
			});
		}
	}
	public void setDialog(Container dialog) {
		this.dialog = dialog;
	}
	public void check(Point point) {
		boolean ok = false;
		// The field counts only while it is shown on screen, since getLocationOnScreen needs a
		// showing component.
		if (listener != null && listener.isVisible() && listener.isDisplayable() && listener.isShowing()) {
			if (isIn(listener, point)) {
				ok = true;
			}
		}
		if (dialog != null && dialog.isVisible()) {
			if (isIn(dialog, point)) {
				ok = true;
			}
		}
		// The field is told to close its dialog only while the field itself is visible.
		if (!ok && listener.isVisible()) {
			listener.componenstLostFocus();
		}
	}
	/**
	 * Edges are inclusive: a component at x 100 with width 150 contains every x from 100 through
	 * 250.
	 */
	public boolean isIn(Component c, Point p) {
		boolean ret = false;
		int x = (int)c.getLocationOnScreen().getX();
		int y = (int)c.getLocationOnScreen().getY();
		int w = c.getWidth();
		int h = c.getHeight();
		if (p.getX() >= x && p.getX() <= x+w && p.getY() >= y && p.getY() <= y+h) {
			ret = true;
		}
		return ret;
	}
}
