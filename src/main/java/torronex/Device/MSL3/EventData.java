/*
 * Decodes three 16-bit event words into named flags when the object is constructed. Bits 0–19
 * become inputs, 20–31 analog minimum flags, 32–34 single status flags, and 36–47 analog maximum
 * flags.
 */
package torronex.Device.MSL3;

import torronex.Debug;

public class EventData
{
	boolean[] input=new boolean[20];
	boolean[] analogMin=new boolean[12];
	boolean[] analogMax=new boolean[12];
	boolean netAkku=false; // 32
	boolean powerOn=false; // 33
	boolean feuchte=false; // 34
	int[] data=null;
	long time=0;

	
	public EventData(long time,char data1,char data2,char data3)
	{
		data=new int[3];
		data[0]=data1;
		data[1]=data2;
		data[2]=data3;
		this.time=time;
		for (int i=0;i<20;i++)
			input[i]=flag(i);
		int k=0;
		for (int i=20;i<32;i++)
		{
			analogMin[k]=flag(i);
			k++;
		}
		netAkku=flag(32);
		powerOn=flag(33);
		feuchte=flag(34);
		
		// 35 wird nicht ausgewertet
		
		k=0;
		for (int i=36;i<48;i++)
		{
			analogMax[k]=flag(i);
			k++;
		}
	}
	
	private boolean flag(int index)
	{
		// Bit n comes from word data[2 - n/16], so data3 holds bits 0–15 and data1 holds bits
		// 32–47. For example, with data1=2, flag(33) tests bit 1 of data[0] and returns true.
		int pos=index/16;
		int myIndex=(index)%16;
		if ((data[2-pos] & 1<<myIndex) >0)
		{
			return true;
		}
		return false;
	}

	public boolean[] getAnalogMin()
	{
		return analogMin;
	}

	public boolean[] getAnalogMax() 
	{
		return analogMax;
	}

	public boolean[] getInput() 
	{
		return input;
	}

	public long getTime()
	{
		return time;
	}
	
	/**
	 * Prints all 48 flags for the sample words 2, 0, 1; only bits 0 and 33 come out true.
	 */
	public static void main(String[] args) 
	{
		Debug.init();
		EventData e=new EventData(System.currentTimeMillis(),(char)2,(char)0,(char)1);
		for (int i=0;i<48;i++)
		{
			Debug.println("e"+i+":"+e.flag(i));
		}
	}

	public boolean isAkku()
	{
		return netAkku;
	}

	public void setAkku(boolean netAkku)
	{
		this.netAkku = netAkku;
	}

	public boolean isPowerOn()
	{
		return powerOn;
	}

	public void setPowerOn(boolean powerOn)
	{
		this.powerOn = powerOn;
	}
}
