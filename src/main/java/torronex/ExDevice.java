/*
 * The text is split at its last parentheses into a name and the enclosed telefon; otherwise the
 * whole trimmed text becomes the name.
 */
package torronex;

class ExDevice {
	String text = null; 
	String name = null;
	String telefon = null;
	public ExDevice(String text) {
		this.text = text;
		int b1 = text.lastIndexOf("(");
		int b2 = text.lastIndexOf(")");
		if (b1 < 1 || b2 < b1) {
			name = text.trim();
			telefon = "";
			return;
		}
		
		name = text.substring(0,b1-1).trim();
		telefon = text.substring(b1+1,b2).trim();
	}
	

}
