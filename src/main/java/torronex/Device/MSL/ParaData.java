package torronex.Device.MSL;

import torronex.Tools.MyTokenizer;

public class ParaData
{
	int id=0;
	String text="";
	String telephone="";
	String firstPara="";
	String secPara="";
	
	public ParaData(int id)
	{
		this.id=id;
	}
	
	/**
	 * create a new ParaData from a text String
	 * @param id
	 * @param data
	 */
	public ParaData(int id, String data)
	{
		this.id=id;
		// Without a ';' all four fields stay as empty strings.
		if (data.indexOf(";")>=0)
		{
			MyTokenizer m=new MyTokenizer(data);
			text=m.get(0);
			telephone=m.get(1);
			firstPara=m.get(2);
			secPara=m.get(3);
		}
	}
	
	/**
	 * Create new ParaData (SMS data)
	 * @param id
	 * @param text
	 * @param telephone
	 * @param firstPara
	 * @param secPara
	 */
	public ParaData(int id, String text, String telephone, String firstPara,
			String secPara)
	{
		this.id=id;
		this.text=text;
		this.telephone=telephone;
		this.firstPara=firstPara;
		this.secPara=secPara;
	}
	
	public int getID()
	{
		return id;
	}
	
	public void setId(int id)
	{
		this.id=id;
	}
	public String getText()
	{
		return text;
	}
	public void setText(String text)
	{
		this.text=text;		
	}
	public String getTelephone()
	{
		return telephone;
	}
	public void setTelephone(String telephone)
	{
		this.telephone=telephone;		
	}
	public String getFirstPara()
	{
		return firstPara;
	}
	public void setFirstPara(String firstPara)
	{
		this.firstPara=firstPara;		
	}
	public String getSecPara()
	{
		return secPara;
	}
	public void setSecPara(String secPara)
	{
		this.secPara=secPara;		
	}
	
	/**
	 * Get the whole data as String back
	 */
	public String toString()
	{
		// Format is text;telephone;firstPara;secPara, with null written as empty, for example
		// "A;123;x;y".
		String ret=nvl(text)+";"+nvl(telephone)+";"+nvl(firstPara)+";"+
			nvl(secPara);
		return ret;
	}
	
	/**
	 * Maps null to an empty string so toString never prints "null".
	 */
	public String nvl(String t)
	{
		if (t==null)
			return "";
		return t;		
	}
}
