/*
 * Holds an id with four text fields that can be filled from a delimited string and written back as
 * one.
 */
package torronex.Device.MSL2;

import torronex.Tools.MyTokenizer;

/**
 * Class Holder generic Data e.g. Dynamic Para
 */

public class ParaData
{
	int id = 0;
	String text = "";
	String telephone = "";
  String firstPara = "";
  String secPara = "";  


   public ParaData(int id)
		{
		this.id = id;
		}

	public ParaData(int id, String propString)
		{
		this.id = id;
		// Without a ';' in propString all four fields keep their empty defaults and only the id is
		// set.
		if (propString.indexOf(";") >= 0)
			{
			MyTokenizer m = new MyTokenizer(propString);
			text = m.get(0);
			telephone = m.get(1);
			firstPara = m.get(2);
			secPara = m.get(3);
			}
		}


	 public ParaData(int id, String text, String telephone, String firstPara, String secPara)
	   {
	   this.id = id;
	   this.text = text;
	   this.telephone = telephone;
	   this.firstPara = firstPara;
	   this.secPara = secPara;
	   }

	public int getID()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public String getText()
	{
		return text;
	}

	public void setText(String text)
	{
		this.text = text;
	}

	public String getTelephone()
	{
		return telephone;
	}

	public void setTelephone(String telephone)
	{
		this.telephone = telephone;
	}

	public String getFirstPara()
	{
		return firstPara;
	}

	public void setFirstPara(String firstParam)
	{
		this.firstPara = firstParam;
	}

	public String getSecPara()
	{
		return secPara;
	}

	public void setSecPara(String secPara)
	{
		this.secPara = secPara;
	}

	public String toString()
		{
		// Joins the fields with ';' in the order the string constructor reads tokens 0 to 3; the
		// id is left out and null fields print as empty.
		String ret = nvl(text) + ";" + nvl(telephone)+ ";" + nvl(firstPara)+ ";" +  nvl(secPara);
		return ret;
		}

	public String nvl(String val)
		{
		if (val == null) return "";
		return val; 	
		}

}
