/*
 * Finds the application's working directory from the location of a known image resource, builds a
 * class loader over that directory and the jar and zip files in it, and loads images and icons
 * from the classpath folder imgage. getDefault keeps one shared instance, and both constructors
 * fill five static status icons that the static getters return. Class lookups go through
 * getURLClassLoader, which on first use calls init to collect the URLs and then installs the new
 * loader as the calling thread's context loader. Image and icon lookups go through loadResource
 * instead, which uses the loader that loaded this class.
 */
package torronex.Gui.Common;

import java.awt.Image;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.ImageIcon;

/**
 * Loader Klasse zum laden von Resourcen und Klassen
 * Diese Klasse loads Resourcen und Klassen aus dem Classpath
 * und aus allen unter Path liegenden Jars und Zips
 *
 */

public class Loader {
	String pathName = null;
	/**
	 * Created once by getURLClassLoader and null until the first class lookup.
	 */
	URLClassLoader urlClassLoader;
	ClassLoader loader = null;
	/**
	 * Filled by init with the working directory first, then the extra archives found in it.
	 */
	URL[] url = null;
	static Loader defaultLoader = null;
	protected ClassLoader classLoader = null;
	/**
	 * Shared by all instances and overwritten by every constructor; a png that cannot be found
	 * leaves its icon null.
	 */
	static ImageIcon imageRed;
	static ImageIcon imageYellow;
	static ImageIcon imageGreen;
	static ImageIcon imageGrey;
	static ImageIcon imageWhite;

	protected Loader() {
		// getPath runs before the icons load and needs the resource imgage/comserver.jpg on the
		// classpath.
		pathName = getPath();
		imageRed = loadPngIcon("ballred");
		imageYellow = loadPngIcon("ballyellow");
		imageGreen = loadPngIcon("ballgreen");
		imageWhite = loadPngIcon("ballwhite");
		imageGrey = loadPngIcon("ballgrey");
	}

	protected Loader(String pathName) {
		this.pathName = pathName;
		imageRed = loadPngIcon("ballred");
		imageYellow = loadPngIcon("ballyellow");
		imageGreen = loadPngIcon("ballgreen");
		imageWhite = loadPngIcon("ballwhite");
		imageGrey = loadPngIcon("ballgrey");
	}
	
	public static Loader getDefault() {
		if (defaultLoader == null) {
			// Created on the first call; every later call returns this same instance.
			defaultLoader = new Loader();
		}
		return defaultLoader;
	}

	/**
	 * retourniert das Arbeitsverzeichnis, in dem dis applikation arbeitet
	 */
	public String getPath() {
		String s = null;

		URL u = loadResource("imgage/comserver.jpg");

		if (u != null) {
			s = u.getFile();
		}

		File file = null;
		String ret = null;
		// For a jar URL the file part looks like file:/app/torronex.jar!/imgage/comserver.jpg, so
		// the jar name is found at an index above 0.
		int i = s.indexOf("torronex.jar");

		if (i > 0) {
			// The prefix file:/app/ is turned into a file URI, giving the directory that holds the
			// jar.
			ret = new File(URI.create(s.substring(0, i))).getAbsolutePath();
		} else {
			file = new File(s);
			// From a folder on the classpath, /app/target/classes/imgage/comserver.jpg goes up
			// three levels to /app/target.
			ret = file.getParentFile().getParentFile().getParentFile().getAbsolutePath();
		}

		return ret;
	}

	protected URLClassLoader getURLClassLoader() {
		if (urlClassLoader == null) {
			init();
			// The thread's context loader is the parent, so classes not in the URLs are still
			// found through it.
			urlClassLoader = URLClassLoader.newInstance(url, Thread.currentThread().getContextClassLoader());

			// Only the calling thread gets the new context loader.
			Thread.currentThread().setContextClassLoader(urlClassLoader);
		}

		return urlClassLoader;
	}

	public boolean exists(String className) {
		boolean ret = true;

		try {
			getURLClassLoader().loadClass(className);
		} catch (Exception e) {
			ret = false;
		}

		if (ret == false) {
			try {
				// Falls back to the loader of this class when the URL loader fails.
				Class.forName(className);
				ret = true;
			} catch (Exception ex) {
			}
		}

		return ret;
	}

	@SuppressWarnings("unchecked")
	public Class load(String className) {

		Class clazz = null;
		try {
			clazz = getURLClassLoader().loadClass(className);
		} catch (Exception e) {
			// On failure the trace is printed and null is returned.
			e.printStackTrace();
		}

		return clazz;
	}

	@SuppressWarnings("unchecked")
	public void init() {
		File path = new File(getPath());
		String classPath = System.getProperty("java.class.path");
		LinkedList<File> list = new LinkedList<>();
		File[] children = path.listFiles();
		// The directory itself comes first so loose classes and resources in it are searched
		// before the archives.
		list.add(path);

		for (File element : children) {
			// This is a substring test on the whole class path string, so any archive whose name
			// appears there is skipped.
			if ((element.isFile()) && (classPath.indexOf(element.getName()) < 0)) {
				if ((element.getName().toLowerCase().endsWith(".jar")) || (element.getName().toLowerCase().endsWith(".zip"))) {
					list.add(element);
				}
			}
		}

		url = new URL[list.size()];

		Iterator it = list.iterator();
		int i = 0;
		while (it.hasNext()) {
			try {
				url[i] = ((File) it.next()).toURI().toURL();
			} catch (MalformedURLException ex) {
				// A failed conversion leaves that slot of url null.
				ex.printStackTrace();
			}

			i++;
		}
	}

	public Image loadJPGImage(String name) {
		Image image = null;

		try {
			// A missing resource gives a null URL, and the ImageIcon constructor throws on it, so
			// the method returns null.
			image = new ImageIcon(loadResource("imgage/" + name + ".jpg")).getImage();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return image;
	}

	public Image loadGifImage(String name) {
		Image image = null;

		try {
			image = new ImageIcon(loadResource("imgage/" + name + ".gif")).getImage();
		} catch (Exception e) {
		}

		return image;
	}

	public Image loadPngImage(String name) {
		Image image = null;

		try {
			image = new ImageIcon(loadResource("imgage/" + name + ".png")).getImage();
		} catch (Exception e) {
		}

		return image;
	}

	public ImageIcon loadJPGIcon(String name) {
		ImageIcon image = null;

		try {
			image = new ImageIcon(loadResource("imgage/" + name + ".jpg"));
		} catch (Exception e) {
		}

		return image;
	}

	public ImageIcon loadPngIcon(String name) {
		ImageIcon icon = null;

		try {
			icon = new ImageIcon(loadResource("imgage/" + name + ".png"));
		} catch (Exception e) {
		}

		return icon;
	}

	public ImageIcon loadGifIcon(String name) {
		ImageIcon icon = null;

		try {
			icon = new ImageIcon(loadResource("imgage/" + name + ".gif"));
		} catch (Exception e) {
		}

		return icon;
	}

	public ImageIcon loadIcoIcon(String name) {
		ImageIcon icon = null;

		try {
			icon = new ImageIcon(loadResource("imgage/" + name + ".ico"));
		} catch (Exception e) {
		}

		return icon;
	}

	public URL loadResource(String path) {
		if (loader == null) {
			// Uses the loader of this class, not the URL loader, so resources only present in the
			// extra archives are not found here.
			loader = this.getClass().getClassLoader();
		}
		return loader.getResource(path);
	}
	
	public static ImageIcon getImageRed() {
		return imageRed;
	}

	public static ImageIcon getImageYellow() {
		return imageYellow;
	}

	public static ImageIcon getImageGreen() {
		return imageGreen;
	}

	public static ImageIcon getImageGrey() {
		return imageGrey;
	}

	public static ImageIcon getImageWhite() {
		return imageWhite;
	}

}
