package torronex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import torronex.Gui.MainFrame;
import torronex.Gui.Device.EABox.Camping.CampingFrame;
import torronex.Gui.Device.EABox.Test.EATestDialog;

/**
 * The program's start as main() hands it to the event thread (new Main(args)): the main window
 * for the program type, the camping frame for CAMPING, the EABox relay test for any other
 * argument.
 */
public class StartTest {

	@AfterEach
	void close() throws Exception {
		Main.isTest = false;
		SwingUtilities.invokeAndWait(() -> {
			for (Window w : Window.getWindows()) {
				w.dispose();
			}
		});
		// the frame's size saver (SaveThread) loops until told to stop
		if (MainFrame.getDefault() != null) {
			Field f = MainFrame.class.getDeclaredField("saveThread");
			f.setAccessible(true);
			Object t = f.get(MainFrame.getDefault());
			if (t != null) {
				Field a = t.getClass().getDeclaredField("active");
				a.setAccessible(true);
				a.set(t, false);
			}
		}
		TestWork.marker(null, null);
	}

	/** Starts the program on the event thread and returns what it printed to stderr. */
	static String start(String... args) throws Exception {
		PrintStream err = System.err;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setErr(new PrintStream(out, true));
		try {
			SwingUtilities.invokeAndWait(() -> new Main(args));
			Thread.sleep(500);
		} finally {
			System.setErr(err);
		}
		err.print(out);
		return out.toString();
	}

	/** Stack traces other than the host's Windows-only commands (ipconfig, cmd, net). */
	static List<String> faults(String err) {
		List<String> l = new ArrayList<>();
		for (String line : err.split("\n")) {
			if (line.contains("Exception") && !line.contains("Cannot run program") && !line.contains("error=2")) {
				l.add(line);
			}
		}
		return l;
	}

	@Test
	void startMakesTheMainWindowOfTheType() throws Exception {
		TestWork.marker("initcomserver.bin", null);
		String err = start();
		assertEquals(List.of(), faults(err));
		MainFrame f = MainFrame.getDefault();
		assertTrue(f.isShowing());
		assertEquals("Com-Server", f.getTitle());
		// FO offers the service menu; the web type hides it
		assertTrue(f.getJMenuBar().getMenu(2).isVisible());
	}

	@Test
	void argumentsPickCampingFrameOrRelayTest() throws Exception {
		TestWork.marker(null, null);
		assertEquals(List.of(), faults(start("CAMPING")));
		assertTrue(showing(CampingFrame.class));
		assertTrue(!showing(MainFrame.class));

		assertEquals(List.of(), faults(start("TEST")));
		assertTrue(Main.isTest);
		assertTrue(showing(MainFrame.class));
		for (int i = 0; i < 50 && !showing(EATestDialog.class); i++) {
			Thread.sleep(100);
		}
		assertTrue(showing(EATestDialog.class));
	}

	static boolean showing(Class<?> c) {
		for (Window w : Window.getWindows()) {
			if (c.isInstance(w) && w.isShowing()) {
				return true;
			}
		}
		return false;
	}
}
