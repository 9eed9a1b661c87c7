/*
 * Editable combo box that remembers typed entries in the file inittelefon.txt under the work path.
 * The constructor reads the saved entries, sorts them by text and adds them as items. It then
 * installs an editor whose focus loss, like an editor action, runs saveValue, which adds the typed
 * text as an item and selects it. save merges every item into the history list, orders it newest
 * first and writes at most MAX_COUNT lines of the form text;time. Two file formats are read:
 * text;time, and an older one with a leading field before text and time.
 */
package torronex.Gui.Common;

import torronex.Tools.MyTokenizer;
import torronex.Tools.Toolbox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxEditor;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.plaf.basic.BasicComboBoxEditor;

//--------------------------------------------------------------------------------------------------------------------
// Klasse MyCombobox
//--------------------------------------------------------------------------------------------------------------------

public class MyCombobox extends JComboBox implements ActionListener {
	private static final long serialVersionUID = -6777123297865224549L;
	/**
	 * History entries read from the file plus the items added at save time; each entry text
	 * appears at most once as an item.
	 */
	ArrayList<MyValue> old = new ArrayList<>();
	/**
	 * Limit for both the items kept in the list and the lines written by save.
	 */
	public static final int MAX_COUNT = 50;
	File file = null;

	public MyCombobox() {
		file = new File(Toolbox.getWorkPath() + File.separator + "inittelefon.txt");
		setEditable(true);
		setBorder(BorderFactory.createEtchedBorder());
		try {
			readItems();
			BasicComboBoxEditor editor = new BasicComboBoxEditor() {
				@Override
				public void focusLost(FocusEvent f) {
					MyCombobox.this.saveValue();
				}
			};
			// BasicComboBoxEditor is itself a FocusListener, so registering it on its own text
			// field makes leaving the field call the focusLost override above.
			editor.getEditorComponent().addFocusListener(editor);
			setEditor(editor);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	public static void main(String[] args) {
		new MyCombobox();
	}

	public void readItems() throws Exception {
		if (!file.exists())
			return;
		String line = null;
		MyValue value = null;
		BufferedReader reader = new BufferedReader(new FileReader(file));
		while ((line = reader.readLine()) != null) {
			line = line.trim();
			// Lines shorter than 2 characters after trimming are skipped.
			if (line.length() > 1) { // mindestens 2 Zeichen
				value = readValue(line);
				// readValue leaves text null when a line has no semicolon after its first
				// character, so such lines are dropped here.
				if (value != null && value.text != null) {
					if (value.text.length() > 0) {
						old.add(value);
					}
				}
			}
		}
		reader.close();
		// Items are shown alphabetically, ignoring case.
		sortByText(old);
		for (MyValue o : old) {
			addItem(o.text);
		}
	}

	public MyValue readValue(String line) {
		MyValue ret = new MyValue();
		int i = line.indexOf(";");
		if (i > 0) {// min. 1 Zeichen vor dem Semikolon
			MyTokenizer t = new MyTokenizer(line);
			try {
				// A line with two or more semicolons is read in the old layout: for a;b;5000 the
				// text is b and the time 5000.
				if (isOld(line)) { // alte Daten ...;value;time
					ret.text = t.get(1).trim();
					try {
						// A time that is not a number is replaced by the current time, so the
						// entry counts as newest.
						ret.time = Long.parseLong(t.get(2).trim());
					} catch (NumberFormatException ex) {
						ret.time = System.currentTimeMillis();
					}
				} else {
					ret.text = t.get(0).trim();
					try {
						ret.time = Long.parseLong(t.get(1).trim());
					} catch (NumberFormatException ex) {
						ret.time = System.currentTimeMillis();
					}

				}
			} catch (NumberFormatException ex) {
				old.clear();
				ex.printStackTrace();
			}
		}
		return ret;
	}

	/**
	 * Counts semicolons; true as soon as a second one is found.
	 */
	public boolean isOld(String line) {
		boolean ret = false;
		int count = 0;
		for (int i = 0; i < line.length(); i++) {
			if (line.charAt(i) == ';') {
				count++;
				if (count > 1) {
					ret = true;
				}
			}
		}
		return ret;
	}

	public void save() {
		try {
			// The text still in the editor becomes an item first, so it is written too.
			saveValue();
			OutputStreamWriter writer = Toolbox.getFileWriter(file);
			String s = null;
			for (int i = 0; i < this.getItemCount(); i++) {
				s = (String) this.getItemAt(i);
				// Items already in the history keep their stored time; new ones get the current
				// time.
				if (notInOld(s)) {
					long time = System.currentTimeMillis();
					old.add(new MyValue(s, time));
				}
			}
			sortTime(old);
			int count = 0;
			for (MyValue o : old) {
				// The list is newest first, so only the 50 most recent entries are written; the
				// rest are dropped.
				if (count < MAX_COUNT)
					writer.write(o + "\r\n");
				count++;
			}
			writer.close();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	public boolean notInOld(String s) {
		boolean ret = true;
		for (MyValue v : old) {
			if (v.text.equals(s)) {
				ret = false;
				break;
			}
		}
		return ret;
	}

	public String getText() {
		String s = "";
		ComboBoxEditor editor = this.getEditor();
		JTextField tf = (JTextField) editor.getEditorComponent();
		s = tf.getText();
		return s;
	}

	public void setText(String s) {
		if (s != null && s.length() > 0) {
			s = s.trim();
			// addValue adds the text only if no item equals it, so the search below always finds
			// it.
			addValue(s);
			String c = "";
			for (int i = 0; i < this.getItemCount(); i++) {
				c = (String) this.getItemAt(i);
				if (c.equals(s)) {
					this.setSelectedIndex(i);
					ComboBoxEditor editor = this.getEditor();
					JTextField tf = (JTextField) editor.getEditorComponent();
					tf.setText(s);
					break;
				}
			}
		} else {
			// For null or empty text the editor is cleared and the selection is left as it is.
			this.getEditor().setItem("");
			JTextField tf = (JTextField) editor.getEditorComponent();
			tf.setText("");
		}
	}

	/**
	 * Overrides JComboBox.actionPerformed so an editor action stores the typed text through
	 * saveValue.
	 */
	public void actionPerformed(ActionEvent e) {
		saveValue();
	}

	public void saveValue() {
		ComboBoxEditor editor = this.getEditor();
		JTextField tf = (JTextField) editor.getEditorComponent();
		this.setText(tf.getText());
	}

	public void addValue(String value) {
		String s = "";
		if (value != null) {
			for (int i = 0; i < this.getItemCount(); i++) {
				s = (String) this.getItemAt(i);
				if (value.equals(s)) {
					// A duplicate is nulled so that nothing is added.
					value = null;
					break;
				}
			}
		}
		if (value != null && value.length() > 0) {
			this.addItem(value);

			// Over 50 items, items are removed from index 0 until 50 remain.
			while (this.getItemCount() > MAX_COUNT) {
				this.removeItemAt(0);
			}
		}
	}

	public static synchronized void sortByText(ArrayList<MyValue> list) {
		Comparator<MyValue> myComparator = new Comparator<MyValue>() {
			public int compare(MyValue o1, MyValue o2) {
				int result = 0;
				result = o1.text.compareToIgnoreCase(o2.text);
				return result;
			}
		};
		Collections.sort(list, myComparator);
	}

	public static synchronized void sortTime(ArrayList<MyValue> list) {
		Comparator<MyValue> myComparator = new Comparator<MyValue>() {
			public int compare(MyValue o1, MyValue o2) {
				int result = 0;
				// Newest first: with o1 at 5000 and o2 at 8000 the result is 3, so o1 sorts after
				// o2. Times less than a second apart give 0 and keep their order, because
				// Collections.sort is stable.
				result = (int) ((o2.time - o1.time) / (1000L));
				return result;
			}
		};
		Collections.sort(list, myComparator);
	}
}
