/*
 * Runs reskeys.py with python3 in the project directory and collects its output lines; the script
 * must exit 0. One test runs --check over src/main/resources. The other reads the --images lines,
 * keeps names ending in png, jpg or gif, and requires each one to resolve on the class path and
 * decode through ImageIO.
 */
package torronex.Gui.Common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

/**
 * Every bundle key that the code reads (reskeys.py follows each getString to its bundle) is in
 * its .properties, and every image the code loads from the class path reads as an image.
 */
public class ResourcesTest {

	static List<String> run(String... args) throws Exception {
		// The base directory comes from the basedir property, with a fixed default.
		File base = new File(System.getProperty("basedir", "/work/main"));
		File script = new File(ResourcesTest.class.getClassLoader().getResource("reskeys.py").toURI());
		List<String> cmd = new ArrayList<String>(List.of("python3", script.getPath()));
		cmd.addAll(List.of(args));
		// stderr is merged into stdout so the failure message shows all output.
		Process p = new ProcessBuilder(cmd).directory(base).redirectErrorStream(true).start();
		List<String> out = new ArrayList<String>();
		try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
			for (String l; (l = r.readLine()) != null;) {
				out.add(l);
			}
		}
		// The output is read to its end before waitFor, so the process cannot block on a full
		// pipe.
		assertEquals(0, p.waitFor(), String.join("\n", out));
		return out;
	}

	@Test
	void everyKeyTheCodeReadsIsInItsBundle() throws Exception {
		run("--check", "src/main/resources");
	}

	@Test
	void everyImageTheCodeLoadsReads() throws Exception {
		List<String> images = run("--images");
		assertFalse(images.isEmpty());
		for (String l : images) {
			// The first space-separated word of a line is the resource name; lines without an
			// image ending are skipped.
			String name = l.split(" ")[0];
			if (name.matches(".*\\.(png|jpg|gif)")) {
				URL u = Loader.class.getClassLoader().getResource(name);
				assertNotNull(u, name);
				assertNotNull(ImageIO.read(u), name);
			}
		}
	}
}
