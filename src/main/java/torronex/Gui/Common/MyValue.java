/*
 * One history entry for MyCombobox: the entry text and a millisecond time stamp used to put
 * entries newest first when saving.
 */
package torronex.Gui.Common;

//--------------------------------------------------------------------------------------------------------------------
//Klasse MyValue
//--------------------------------------------------------------------------------------------------------------------

class MyValue {
	public String text = null;
	public long time = 0;

	public MyValue() {
		super();
	}

	public MyValue(String text, long time) {
		this.text = text;
		this.time = time;
	}

	@Override
	public String toString() {
		// This is the line format MyCombobox writes: text abc with time 5000 gives abc;5000.
		return text + ";" + time;
	}
}
