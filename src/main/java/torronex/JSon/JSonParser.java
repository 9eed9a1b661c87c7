package torronex.JSon;

import torronex.Debug;

import java.util.ArrayList;

/**
 * simple JSon parser
 * 
 *
 */
public class JSonParser {
	String text = null;
	
	/**
	 * Holds the top-level members in source order; getNode returns the first one whose name
	 * matches.
	 */
	ArrayList<JSonNode> parentList = new ArrayList<JSonNode>();
	
	public JSonParser (String text) {
		this.text = text;
		// A case-insensitive "content-length" marks a full HTTP message, so the body starts after
		// the first blank line; trim removes the CRLFs that substring(start) keeps.
		if (text.toLowerCase().indexOf("content-length")>=0) {
			int start = text.indexOf("\r\n\r\n");
			this.text = text.substring(start).trim();
		}
		parse();
	}
	
	public  void parse() {
		// Only one bracket is removed from each end, so brackets that belong to nested arrays or
		// objects at the edges stay intact.
		String myText = removeFirstAndLastBracket(text); //Cut { }
		
		int pos = 0;
		String part = null;
		// Trace for "a":1,"b":[2,3]: pos 5 gives the member "a":1, and the rest is "b":[2,3]. That
		// rest has no top-level comma, so pos is its length, and the break ends the loop. Empty
		// text gives -1 and makes no member; a leading comma gives 0, which also stops the loop.
		while ((pos=getNextEnd(myText)) > 0) {
			part = myText.substring(0, pos).trim(); 
			parentList.add(new JSonNode(null, part));
			
			// pos+1 skips the comma itself; when nothing follows it, the loop ends instead of
			// cutting past the end.
			if (myText.length()>pos+1) {
				myText = myText.substring(pos+1);
			} else {
				break;
			}
		}
	}
	
	public JSonNode getNode(String name) {
		JSonNode ret = null;
		
		// Names are compared case-insensitively; the result is null when no member matches.
		for (JSonNode p : parentList) {
			if (p.getName().equalsIgnoreCase(name)) {
				ret = p;
				break;
			}
		}
		
		return ret;
	}
	
	/**
	 * Strips every leading and trailing bracket, so "[[1]]" becomes "1", while
	 * removeFirstAndLastBracket gives "[1]".
	 */
	public static synchronized String removeBrackets(String t) {
		String myText = t;
		
		while (myText.startsWith("[") || myText.startsWith("{")){ 
			myText = myText.substring(1);
		}
		
		while (myText.endsWith("]") || myText.endsWith("}")) {
			myText = myText.substring(0, myText.length()-1);
		}
			
		return myText;
	}
	
	public static synchronized String removeFirstAndLastBracket(String t) {
		String myText = t;
		
		if (myText.startsWith("[") || myText.startsWith("{")) myText = myText.substring(1);
		if (myText.endsWith("]") || myText.endsWith("}")) myText = myText.substring(0, myText.length()-1);
			
		return myText;
	}
	
	public static synchronized String removeQuotes(String t) {
		String myText = t;
		
		// Any run of double or single quotes is removed from both ends, even when the two ends do
		// not match.
		while (myText.startsWith("\"") || myText.startsWith("'")){ 
			myText = myText.substring(1);
		}
		
		while (myText.endsWith("\"") || myText.endsWith("'")) {
			myText = myText.substring(0, myText.length()-1);
		}
			
		return myText;
	}
	
	/**
	 * Returns the index of the next top-level comma, or the full length when there is none. It
	 * returns -1 only for an empty string.
	 */
	public static synchronized int getNextEnd(String t) {
	    int ret = find(t);
	    if (ret < 0 && t.length() > 0) {
	        ret = t.length();
	    }
        return ret;
	}

	/**
	 * Counts only square brackets, so a comma inside a {} object is still taken as a separator
	 * unless it also sits inside [].
	 */
	public static synchronized int findAlt(String t) {
	    int ret = -1;
	    
	    char c = 0;
	    int lock = 0;
	    for (int i=0; i<t.length(); i++) {	   
	        c = t.charAt(i);
	        if (c == '[') lock++;
	        if (c == ']') lock--;
	        
	        if (lock == 0 && c == ',') {
	           ret = i;
	           break;
	        }            
	    }
        
        return ret;
	}
	
	public static synchronized int find(String t) {
		int ret = -1;
		
		char c = 0;
		int lock = 0;
		for (int i=0; i<t.length(); i++) {	   
		    c = t.charAt(i);
		    // Depth rises on [ or { and falls on ] or }; only a comma at depth 0 counts. Quotes
		    // are not tracked.
		    if (c == '[' || c == '{') lock++;
		    if (c == ']' || c == '}') lock--;
		    
		    if (lock == 0 && c == ',') {
		       ret = i;
		       break;
		    }            
		}
		
		return ret;
	}

	public static synchronized String esc(String text) {
		String ret = "";
		try {
			char c = 0;
			for (int i=0; i<text.length(); i++) {
				c = text.charAt(i);
				if (c > 0x7F || c == ',' || c == '"') {
					String u = java.lang.Integer.toHexString(c);
					ret +="\\u"+ "0000".substring(u.length()) + u;
				} else {
					ret += c;
				}
			}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		return ret;
	}

	public static synchronized String escHTML(String text) {
		String ret = "";
		try {
			char c = 0;
			for (int i=0; i<text.length(); i++) {
				c = text.charAt(i);
				if (c > 0x7F || c == ',' || c == '"') {
					// Uses a decimal entity instead, so 'ä' becomes &#228;.
					String u = "" + (int) c;
					ret +="&#"+u+";";
				} else {
					ret += c;
				}
			}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		return ret;
	}

	public static synchronized String unesc(String text) {
		String ret = text;
		try {
			String u = null;
			int i = ret.indexOf("\\u");
			char c = 0;
			while (i>=0) {
				u = ret.substring(i, i+6);
				c = (char) Integer.parseInt(u.substring(2), 16);
				ret = ret.replaceAll("\\"+u, ""+c);

				i = ret.indexOf("\\u");
			}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		return ret;
	}
	
	/**
	 * Parses a sample reply, prints its errorcode, and checks that esc followed by unesc gives
	 * back the input.
	 */
	public static void main(String args[]) {
		Debug.init();
		
		String jSon1 = "{\"errorcode\":5,\"header\":[\"TimeStamp\",\"Gas\",\"Aussentemperatur\"],\"values\":[{\"time\":\"2012-06-28-08-30\",\"value\":[2816518.0,21.51]},{\"time\":\"2012-06-29-08-00\",\"value\":[2816535.0,23.37]},{\"time\":\"2012-06-29-08-15\",\"value\":[2816535.0,23.35]}]}";
		String jSon2 = "{\"errorcode\":0,\"header\":[\"DeviceName\",\"DeviceID\"],\"values\":[{\"value\":\"Heizungskeller\",\"id\":1340872702882},{\"value\":\"MSL3 AD08 Debug\",\"id\":1340114706809},{\"value\":\"MSL3 Basic IP\",\"id\":1291578001231},{\"value\":\"Station 5\\u002c5a\",\"id\":1333532640918}]}";
		try {
			JSonParser parser = new JSonParser(jSon2);
			
			int errorCode = parser.getNode("errorcode").getContentInt(0);
			System.out.println("ErrorCode:" + errorCode);
			
			String test = "a\u00e4\u00f6\u00fc,\u00df";
			System.out.println(JSonParser.esc(test) + " ->" + JSonParser.unesc(JSonParser.esc(test)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		System.exit(0);
	}
	
}
