/*
 * Holds one parameter record of the GSM device: an id plus four text fields, filled one by one,
 * all at once, or from a semicolon-separated string, and written back in that same four-field
 * layout by toString.
 */
package torronex.Device.GSM;

import torronex.Tools.MyTokenizer;

public class ParaData {
	int    id = 0;
	String text = "";
	String telephone = "";
	String firstPara = ""; //OD
	String secPara = ""; //MD
	
	
	public ParaData(int id) {
		this.id = id;
	}
	
	/**
	 * The fields are only taken from data when it contains a semicolon; otherwise all four stay
	 * empty strings and only the id is set.
	 */
	public ParaData(int id, String data) {		
		this.id = id;
		if (data.indexOf (";") >= 0) {
			MyTokenizer t = new MyTokenizer(data);
			text = t.get(0);
			telephone = t.get(1);
			firstPara = t.get(2);
			secPara   = t.get(3);		
		}
	}

	public ParaData(int id, String text, String telephone, String firstPara, String secPara) {
		this.id = id;
		this.text = text;
		this.telephone = telephone;
		this.firstPara = firstPara;
		this.secPara = secPara;
	}

	public int getID() {
		return this.id;
	}
	
	public void setId(int id) {
		this.id = id;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}	
	
	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getFirstPara() {
		return firstPara;
	}

	public void setFirstPara(String firstPara) {
		this.firstPara = firstPara;
	}

	public String getSecPara() {
		return secPara;
	}

	public void setSecPara(String secPara) {
		this.secPara = secPara;
	}
	
	/**
	 * Null fields from the setters print as empty, so the result always has four fields; text "A"
	 * with the rest null gives "A;;;".
	 */
	public String toString() {
		return nvl(text) + ";" + nvl(telephone) + ";" + nvl(firstPara) + ";" + nvl(secPara);
	}
	
	 public String nvl(String t) {
		 if (t == null) t = "";
		 
		 return t;
	 }
	
}
