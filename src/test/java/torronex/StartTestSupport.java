/*
 * Disposes every open window on the event thread and waits for that to finish. Then, if a default
 * MainFrame exists, it sets the active field of that frame's saveThread to false.
 */
package torronex;

import java.awt.Window;
import java.lang.reflect.Field;

import javax.swing.SwingUtilities;

import torronex.Gui.MainFrame;

/**
 * Test helper: closes the program's windows after a test and stops the main window's size saver
 * (SaveThread), which otherwise runs on after the frame is gone.
 */
public class StartTestSupport {

	public static void closeWindows() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			for (Window w : Window.getWindows()) {
				w.dispose();
			}
		});
		if (MainFrame.getDefault() != null) {
			// Both fields are reached by reflection. getDeclaredField throws NoSuchFieldException
			// if saveThread or active is renamed.
			Field f = MainFrame.class.getDeclaredField("saveThread");
			f.setAccessible(true);
			Object t = f.get(MainFrame.getDefault());
			if (t != null) {
				Field a = t.getClass().getDeclaredField("active");
				a.setAccessible(true);
				a.set(t, false);
			}
		}
	}
}
