/*
 * Collects rows of strings while tracking the widest value per column, then pads every cell to its
 * column width and joins cells with ';'. Rows are added first, then headerLine and lines produce
 * the padded output.
 */
package torronex;

import java.util.ArrayList;

/**
 * Table writer that automatically adjusts the column widths.
 */
public class TextTable {

	String[] header = null;
	ArrayList<ArrayList<String>> list = new ArrayList<ArrayList<String>>();
	/**
	 * Width per column, seeded from the header lengths in the constructor.
	 */
	int max[] = new int[255];
	int length = 0;

	/**
	 * Copies the header array; each entry must be non-null since its length is read.
	 */
	public TextTable(String[] header) {
		this.length = header.length;
		this.header = new String[this.length];
		this.max = new int[this.length];

		for (int i = 0; i < max.length; i++) {
			max[i] = header[i].length();
		}
		System.arraycopy(header, 0, this.header, 0, this.length);

	}

	public static void main(String[] args) {
		String[] header = { "Wert1", "Wert2" };
		TextTable texttable = new TextTable(header);
		try {
			texttable.add("A", "B");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Rows may have fewer cells than the header but not more; width is measured before trimming,
	 * so " A " counts as 3.
	 */
	public void add(String... data) throws Exception {

		if (data.length <= length) {
			ArrayList<String> row = new ArrayList<String>();

			for (int i = 0; i < data.length; i++) {
				row.add(nvl(data[i]).trim());
				if (nvl(data[i]).length() > this.max[i]) {
					this.max[i] = nvl(data[i]).length();
				}
			}
			list.add(row);
		} else {
			throw new Exception("Length:" + this.length);
		}

	}

	public String nvl(String s) {
		if (s == null) {
			return "";
		} else {
			return s;
		}
	}

	public ArrayList<String> header() {
		ArrayList<String> l = new ArrayList<String>();
		String s = null;

		for (int i = 0; i < header.length; i++) {
			s = fill(header[i], max[i]);
			l.add(s);
		}
		return l;

	}

	/**
	 * Return Header (filled)
	 */
	public String headerLine() {
		// Header Wert1, Wert2 gives "Wert1;Wert2", with no separator after the last column.
		String ret = "";
		int i = 0;
		for (String s : header()) {
			i++;
			if (i < length) {
				ret += s + ";";
			} else {
				ret += s;
			}
		}
		return ret;
	}

	/**
	 * Returns the data filled to the column widths
	 */
	public ArrayList<ArrayList<String>> data() {
		// Replaces the stored rows with padded copies and returns that internal list itself.
		ArrayList<ArrayList<String>> temp = new ArrayList<ArrayList<String>>(
				list);
		list.clear();

		ArrayList<String> r = null;
		for (ArrayList<String> l : temp) {
			int i = 0;
			r = new ArrayList<String>();

			for (String s : l) {
				s = fill(s, max[i]);
				r.add(s);
				i++;
			}
			list.add(r);
		}
		return list;
	}

	/**
	 * Without header, every column separated by a ';'
	 */
	public ArrayList<String> lines() {
		ArrayList<String> line = new ArrayList<String>();

		for (ArrayList<String> l : data()) {
			int i = 0;
			String l2 = "";

			for (String s : l) {

				i++;

				// The test uses the header count, so with three columns a row "A","B" becomes
				// "A;B;".
				if (i < length) {
					l2 += s + ";";
				} else {
					l2 += s;
				}
			}
			line.add(l2);
		}

		return line;
	}

	/**
	 * Trims, then right-pads with spaces; longer text is never cut.
	 */
	public String fill(String text, int size) {
		String t = text;
		if (t == null) {
			t = "";
		}

		t = t.trim();
		for (int i = t.length(); i < size; i++) {
			t += " ";
		}
		return t;
	}

}
