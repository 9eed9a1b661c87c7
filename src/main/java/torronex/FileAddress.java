/*
 * A semicolon-separated line is parsed into up to eight fields in a fixed order, with quotes
 * stripped and the telephone number normalized.
 */
package torronex;

import java.util.StringTokenizer;

class FileAddress {
	public String anlID = null;
	public String plz = null;
	public String ort = null;
	public String strasse = null;
	public String hausNr = null;
	public String region = null;
	public String telefon = null;
	public String psp = null;
	public String energy = null;
	public boolean ok = false;  
	public String text = null; 

	public FileAddress(String text) {
		// StringTokenizer skips empty tokens, which would shift the later fields, so an empty
		// field (or one holding a single space) at the start or after ';' becomes "-"; for example
		// "A;;B" becomes "A;-;B".
		this.text = text.replaceAll("(?<![^;]) ?(?=;)", "-");
		StringTokenizer s = new StringTokenizer(this.text,";");
		
		if(s.hasMoreTokens()) {
			anlID = remove(s.nextToken().trim());
		}
		if(s.hasMoreTokens()) {
			plz = remove(s.nextToken().trim());
		}
		if(s.hasMoreTokens()) {
			ort = remove(s.nextToken().trim());
		}
		if(s.hasMoreTokens()) {
			strasse = remove(s.nextToken().trim());
		}
		if(s.hasMoreTokens()) {
			hausNr = remove(s.nextToken().trim());
		}
		if(s.hasMoreTokens()) {
			// Spaces, slashes, tabs and backslashes are removed and a leading 0 is added if
			// missing, so "30 / 123" becomes "030123".
			telefon = remove(s.nextToken().trim().replaceAll(" ", "").replaceAll("/", "").replaceAll("\t", "").replaceAll("\\\\", ""));
			if(!telefon.startsWith("0")) {
				telefon = "0"+telefon;
			}
		}
		if(s.hasMoreTokens()) {
			psp = remove(s.nextToken().trim());
		}
		if(s.hasMoreTokens()) {
			energy = remove(s.nextToken().trim());
		}
	}
	/**
	 * This strips at most one leading and one trailing double quote and then trims.
	 */
	public String remove(String text) {
		String ret = text;
		if(ret != null) {
			if(ret.startsWith("\""))  {
				ret = ret.substring(1); 
			}
			if(ret.endsWith("\"")) {
				ret = ret.substring(0,ret.length()-1); 
			}
			ret = ret.trim();
		}
		return ret;
	}
}
