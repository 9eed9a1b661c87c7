/*
 * Holds one relay's program, made of its index, an isIn flag and eight on flags, and converts it
 * to and from a semicolon-separated text line.
 */
package torronex.Device.AD08;

import torronex.Device.Common.BitTool;
import torronex.Tools.MyTokenizer;

public class RelaisProgram
{
	int relaisIndex=0;
	boolean isIn=false;
	boolean[] on=new boolean[8];
	
	public RelaisProgram(int relaisIndex,boolean isIn,boolean[] isOn)
	{
		this.relaisIndex=relaisIndex;
		this.isIn = isIn;
		// Copies the first eight entries of isOn, so a shorter array throws.
		for(int i=0;i<on.length;i++)
			this.on[i]=isOn[i];
	}

	public String toString()
	{
		return relaisIndex+";"+isIn+";"+on[0]+";"+on[1]+";"+on[2]+";"+on[3]+";"+
	    on[4]+";"+on[5]+";"+on[6]+";"+on[7];
	}

	
	// parses the format written by toString()
	public RelaisProgram(int relaisIndex,String text)
	{
		this.relaisIndex=relaisIndex;
		this.isIn = isIn;
		try
		{
			MyTokenizer t=new MyTokenizer(text);
			// The index parsed from token 0 replaces the relaisIndex argument; on a parse error
			// the stack trace is printed and the fields parsed so far are kept.
			this.relaisIndex =t.getInt(0);
			isIn=t.getBoolean(1);
			for(int i=0;i<on.length;i++)
				on[i]=t.getBoolean(i+2);
		} catch (Exception e)
		{
			e.printStackTrace();
		}

	}
	
	public int getRelaisIndex()
	{
		return relaisIndex;
	}
	public void setRelaisIndex(int relaisIndex)
	{
		this.relaisIndex = relaisIndex;
	}
	public boolean isIn()
	{
		return isIn;
	}
	public void setIn(boolean isIn)
	{
		this.isIn = isIn;
	}
	public boolean[] getOn()
	{
		return on;
	}
	public void setOn(boolean[] on)
	{
		this.on = on;
	}
	public void setOn(Integer v)
	{
		// Bit i of v sets on[i], checked via BitTool.isSet.
		for(int i=0;i<on.length;i++)
			on[i]=BitTool.isSet(v,i);
	}
	public void setOn(int index,boolean v)
	{
		on[index] = v;
	}

}
