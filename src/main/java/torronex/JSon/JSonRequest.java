/*
 * Turns an HTTP request target such as "/getprofile?id=5&from=x HTTP/1.0" into a function name and
 * a map of parameters. The function is the text after the first character, up to '?' or the first
 * space. Parameter names are lowercased when stored and when looked up, so lookups ignore case.
 * The typed getters return 0 when a parameter is missing.
 */
package torronex.JSon;

import torronex.Debug;
import torronex.Tools.MyTokenizer;
import torronex.Tools.Toolbox;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Parses an HTTP JSON request line into function and parameters
 * 
 *
 */
public class JSonRequest {
	public static final String FUNCTION_LIST_DEVICES = "listdevices";
	public static final String FUNCTION_GET_PROFILE = "getprofile";
	public static final String FUNCTION_GET_CURRENT = "getcurrent";
	
	String request = null;
	//Parameters
	HashMap<String, String> map = new HashMap<String, String>();
	
	String function = null;
	
	public JSonRequest(String request) {
		this.request = request;
		Debug.p("Request>"+ request);
		
		// The function runs from character 1 to the '?', so the leading '/' is dropped. The
		// parameter part is cut at the first space to remove the protocol suffix.
		int i = request.indexOf("?");
		if (i >= 0) {
			//Parameter
			function = request.substring(1, i);
			String para = request.substring(i+1).trim();
			int n = para.indexOf(" ");
			if (n > 0) para = para.substring(0, n).trim();
			
			MyTokenizer m = new MyTokenizer(para, "&");
			MyTokenizer mt = null;
			for (String token : m.values()) {
				mt = new MyTokenizer(token, "=");
				// Only tokens that split around '=' into more than one piece are stored. A
				// repeated name keeps the last value.
				if (mt.values().size() > 1) {
					map.put(mt.get(0).toLowerCase(), mt.get(1));
				}
			}
		} else {
			//No parameter
			int n = request.indexOf(" ");
			// Without parameters, "/listdevices HTTP/1.0" becomes "listdevices".
			if (n > 0) request = request.substring(0, n).trim();
			
			function = request.substring(1);
		}
	}
	
	public void showPara( ) {
		System.out.println("Function=>"  + function);
		
		for (String p : paraNames() ) {
			System.out.println(p + "=" + getPara(p));
		}
	}
	
	public ArrayList<String> paraNames() {
		ArrayList<String> list = new ArrayList<String>(map.keySet());
		return list;
	}
	
	public String getPara(String name) {
		return map.get(name.toLowerCase());
	}
	
	/**
	 * Returns 0 when the parameter is missing or is not a valid long; the parse error is only
	 * printed.
	 */
	public long getParaLong(String name) {
		String p = map.get(name.toLowerCase());
		long ret = 0;
		if (p != null) {
			try {
				ret = Long.parseLong(p);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ret;
	}
	
	/**
	 * A plain number is taken as the time value. Any other text is read as a date in the pattern
	 * yyyy-MM-dd-HH-mm.
	 */
	public long getParaTime(String name) {
		String p = map.get(name.toLowerCase());
		long ret = 0;
		if (p != null) {
			try {
			    // UTC?
                ret = Long.parseLong(p);
			} catch (Exception e) {
			    // No, it is a date
                ret =  Toolbox.getUTC(p, "yyyy-MM-dd-HH-mm");
			}
		}
        Debug.println("Ret:" + ret);
		return ret;
	}

    /**
     * @return the function
     */
    public String getFunction() {
        return function;
    }

    /**
     * @param function the function to set
     */
    public void setFunction(String function) {
        this.function = function;
    }
	
}
