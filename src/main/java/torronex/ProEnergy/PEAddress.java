/*
 * An Address subtype that is saved by writing the inherited save(Writer) output into its own file
 * in the toolbox's default charset; createNew builds, names, saves and lists a new instance.
 */
package torronex.ProEnergy;

import torronex.Address;
import torronex.Tools.Toolbox;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;

public class PEAddress extends Address {

	public static final int TYPE_START = 1;
	public static final int TYPE_END = 2;

	public PEAddress() {
		init();
	}

	public PEAddress(File file) throws Exception {
		super(file);
		init();
	}

	@Override
	public void init() {
		super.init();
	}

	/**
	 * Returns null if construction fails; if save throws, the named but unsaved instance is still
	 * returned, without being added to list().
	 */
	public static PEAddress createNew(String name) {
		PEAddress d = null;
		try {

			d = new PEAddress();
			d.setName(name);

			d.save();
			list().add(d);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return d;
	}

	@Override
	public void save() throws Exception {
		// Both a non-empty name and a non-empty file name are required; otherwise nothing is
		// written and an exception is thrown.
		if (getName() != null && getName().length() > 0
				&& getFileName().length() > 0) {
			Charset charSet = Toolbox.getDefaultCharset();
			CharsetEncoder encoder = charSet.newEncoder();
			FileOutputStream fo = new FileOutputStream(getFile());
			OutputStreamWriter f = new OutputStreamWriter(fo, encoder);
			super.save(f);
			// close file
			f.close();

		} else
			throw new Exception("Name is null " + getName() + " " + getFileName());
	}

	public static PEAddress getByTelefon(String telefon) {
		PEAddress a;
		a = (PEAddress) Address.getByTelefon(telefon);
		return a;
	}
}
