/*
 * Holds four telephone numbers, a quit text and an e-mail address taken from one ';'-separated
 * parameter string. init splits the parameter's text in the order telephone1 to telephone4,
 * quitText, email. getData rebuilds the bytes from the fields in that same order, so a read, edit
 * and write keeps each value in its slot.
 */
package torronex.Device.MSL2;

import torronex.Tools.MyTokenizer;

public class MSL2SMSTelephone
{
	byte[] data = null;
	MSL2Para para = null;

	String telephone1 = null;
	String telephone2 = null;
	String telephone3 = null;
	String telephone4 = null;
	String email = null;
	String quitText = null;

	public MSL2SMSTelephone()
	{
	}

	public MSL2SMSTelephone(MSL2Para para)
		{
		this.para = para;
		init();
		}

	protected void init()
		{
		int length = para.getDataLength();

		// getString(0, length-3) reads length-2 characters from absolute offset 7; a data length
		// of 50 reads 48 characters.
		String ret = getString(0,length-3);
		MyTokenizer tok = new MyTokenizer(ret,";");

		telephone1 = tok.get(0);
		telephone2 = tok.get(1);
		telephone3 = tok.get(2);
		telephone4 = tok.get(3);
		quitText = tok.get(4);
		email = tok.get(5);
		}

	protected void initData()
	  {
	  String stringDat ="";
		stringDat  =   nvl(telephone1) + ";" + nvl(telephone2) + ";" + nvl(telephone3) + ";" + nvl(telephone4) + ";" + nvl(quitText) + ";" + nvl(email) + ";";
	  // Uses the platform default charset; null fields become empty, so an object built with the
	  // empty constructor yields six semicolons.
	  data = stringDat.getBytes();
	  }

	public String nvl(String str)
		{
		if (str == null) return "";
		return str; 	
		}

	public String getString(int start, int count)
		{
		String ret = null;
		ret = para.getStringAbs(7+start,count-start+1);
    return ret;
		}

	public void setString(int pos, String text)
	  {
		// Needs data built by getData first; the text bytes overwrite data from pos on, and null
		// writes a single 0.
		if (text != null)
			{
		  byte[] sms = text.getBytes();
		  System.arraycopy(sms, 0, data, pos, sms.length);
			}
		else data[pos] = 0; 
	  }

	public byte[] getData()
	  {
		initData();
	  return data;
	  }
	public String getTelephone1()
	{
		return telephone1;
	}
	public void setTelephone1(String telephone1)
	{
		this.telephone1 = telephone1;
	}
	public String getTelephone2()
	{
		return telephone2;
	}
	public void setTelephone2(String telephone2)
	{
		this.telephone2 = telephone2;
	}
	public String getTelephone3()
	{
		return telephone3;
	}
	public void setTelephone3(String telephone3)
	{
		this.telephone3 = telephone3;
	}
	public String getTelephone4()
	{
		return telephone4;
	}
	public void setTelephone4(String telephone4)
	{
		this.telephone4 = telephone4;
	}
	public String getEmail()
	{
		return email;
	}
	public void setEmail(String email)
	{
		this.email = email;
	}

	public String getQuitText()
	{
		return quitText;
	}

	public void setQuitText(String quitText)
	{
		this.quitText = quitText;
	}
}
