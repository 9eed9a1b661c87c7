/*
 * Starts the whole program as main() does, on the event thread, and checks the outcome. close
 * shuts the windows, resets DBHandler and removes the marker after each test. The test opens the
 * FO database setup, resets DBHandler so the start opens the database itself, and captures
 * System.err during the start. It then requires that no stack-trace line appears other than the
 * allowed ones, and that the database is active and the main window is shown with its title and
 * service menu.
 */
package torronex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import torronex.Device.Common.DBHandler;
import torronex.Gui.MainFrame;

/**
 * The program's start as main() hands it to the event thread (new Main(args)): Modem, serial
 * ports, database, connect server, host, then the main window for the program type, the device
 * and address lists, images, buttons, bundles and info panels.
 */
public class StartTest {

	@AfterEach
	void close() throws Exception {
		StartTestSupport.closeWindows();
		DBHandler.reset();
		TestWork.marker(null, null);
	}

	@Test
	void startMakesTheMainWindowOfTheType() throws Exception {
		// FO with init.txt for the database; the start opens the database itself
		TestDB.open();
		// Without this reset the database opened by TestDB would still be active, and the start's
		// own opening would go untested.
		DBHandler.reset();
		PrintStream err = System.err;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// System.err is swapped for a buffer and restored in finally, even if the start throws.
		System.setErr(new PrintStream(out, true));
		try {
			SwingUtilities.invokeAndWait(() -> new Main(new String[0]));
		} finally {
			System.setErr(err);
		}
		// Writes the captured text to the real error stream so it still shows in the test output.
		err.print(out);
		// stack traces other than the host's Windows-only commands (ipconfig)
		List<String> faults = new ArrayList<>();
		for (String line : out.toString().split("\n")) {
			// Counts only lines that contain "Exception" but not the two allowed messages.
			if (line.contains("Exception") && !line.contains("Cannot run program") && !line.contains("error=2")) {
				faults.add(line);
			}
		}
		assertEquals(List.of(), faults);
		assertTrue(DBHandler.getDefault().isActive());
		MainFrame f = MainFrame.getDefault();
		assertTrue(f.isShowing());
		// The window title checked for this program type.
		assertEquals("Com-Server", f.getTitle());
		// FO offers the service menu (Dienst); the web type hides it
		assertTrue(f.getJMenuBar().getMenu(2).isVisible());
	}
}
