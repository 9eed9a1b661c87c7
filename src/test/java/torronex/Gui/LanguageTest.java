/*
 * Checks the language switch and the completeness of the translations. One test starts Main on the
 * event thread and clicks the Dutch menu item, reached by reflection, expecting the File menu to
 * change from Datei to Bestand. After each test the locale is set back to DE, initpara.txt is
 * deleted, MainFrame.res is reloaded with the base bundle and the windows are closed. The other
 * test walks src/main/resources for base .properties files and requires each of LANGUAGES to have
 * a file with exactly the same keys.
 */
package torronex.Gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import torronex.Main;
import torronex.StartTestSupport;
import torronex.TestWork;

/**
 * The language switch: Optionen -> Niederländisch sets the locale as changeLanguage does and
 * relabels the main window from that language's bundle; every language that the Optionen menu
 * offers has a bundle beside each base bundle, with exactly its keys.
 */
public class LanguageTest {

	/**
	 * Language suffixes that every base bundle must have, as base_<lang>.properties.
	 */
	static final String[] LANGUAGES = { "en", "fr", "it", "hu", "nl", "es", "pt", "pl" };

	@AfterEach
	void close() throws Exception {
		Main.setLocale("DE");
		new File("initpara.txt").delete();
		// res is static, so it is reset to the base bundle; otherwise later tests would see the
		// Dutch labels.
		MainFrame.res = ResourceBundle.getBundle("res.Gui.Res");
		StartTestSupport.closeWindows();
	}

	@Test
	void dutchRelabelsTheMainWindow() throws Exception {
		TestWork.marker(null, null);
		SwingUtilities.invokeAndWait(() -> new Main(new String[0]));
		MainFrame f = MainFrame.getDefault();
		assertEquals("Datei", f.jMenuFile.getText());
		Field nl = MainFrame.class.getDeclaredField("jMINiederlaendisch");
		nl.setAccessible(true);
		SwingUtilities.invokeAndWait(((JMenuItem) nl.get(f))::doClick);
		assertEquals("Bestand", f.jMenuFile.getText());
	}

	@Test
	void everyTranslationHasTheKeysOfItsBase() throws Exception {
		// Uses the basedir system property if it is set, else the current folder.
		Path root = new File(System.getProperty("basedir", "."), "src/main/resources").toPath();
		List<Path> bases;
		try (Stream<Path> s = Files.walk(root)) {
			// Names without an underscore are the base bundles, such as Res.properties but not
			// Res_nl.properties.
			bases = s.filter(p -> p.getFileName().toString().matches("[^_]*\\.properties")).collect(Collectors.toList());
		}
		assertFalse(bases.isEmpty());
		for (Path base : bases) {
			for (String lang : LANGUAGES) {
				// A missing translation file makes load throw FileNotFoundException, which fails
				// the test.
				File t = new File(base.toString().replace(".properties", "_" + lang + ".properties"));
				// Only the key sets are compared; the translated values may differ freely.
				assertEquals(load(base.toFile()).keySet(), load(t).keySet(), t.getPath());
			}
		}
	}

	static Properties load(File f) throws Exception {
		Properties p = new Properties();
		try (InputStream in = new FileInputStream(f)) {
			p.load(in);
		}
		return p;
	}
}
