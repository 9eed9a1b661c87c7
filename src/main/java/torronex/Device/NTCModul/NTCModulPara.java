/*
 * Holds a frame as a byte array, either a preset 10-byte request or a copy of received bytes, and
 * reads fields at the caller's index plus OFFSET. getData writes getCRC into the second-to-last
 * byte; getCRC is an 8-bit sum of the bytes from OFFSET-4 up to that byte. checkCRC compares a
 * copied frame's stored byte with the same sum.
 */
package torronex.Device.NTCModul;

import torronex.Debug;
import torronex.Device.Common.BitTool;

public class NTCModulPara
{
	public static final short CRC_L=0;
	public static final short CRC_R=1;
	public static final short M16=(short)0xa001;
	public static final short MTT=0x1021;
	public static final short MLG=(short)0x8408;
	
	protected byte[] data=null;
	/**
	 * Index in data of field 0, and getCRC starts its sum at OFFSET-4. The copying constructor
	 * sets it to 8 when the first received byte isn't 0x01.
	 */
	int OFFSET=9;
	
	public NTCModulPara()
	{
		
		data=new byte[10];
		data[0]=0x01;
		data[1]=0x68;
		data[2]=0x03;
		data[3]=0x03;
		data[4]=0x68;
		data[5]=0x53;
		data[6]=BitTool.convertToByte(160);
		data[7]=BitTool.convertToByte(0x83);
		// Matches getCRC for this frame: bytes 5 to 7 are 0x53, 160 (0xA0) and 0x83, which sum to
		// 0x176, and the byte keeps 0x76. setAddress changes byte 6, and getData then recomputes
		// this byte.
		data[8]=0x76;	//CRC
		data[9]=0x16;

	}
	
	public void setAddress(int address)
	{
		data[6]=BitTool.convertToByte(address);
	}


	public NTCModulPara(byte[] d)
	{
		// A null d fails here, and an empty one fails at the d[0] check.
		data=new byte[d.length];
		if(d[0]!=0x01)
			OFFSET=8;
		System.arraycopy(d,0,data,0,d.length);
	}


	/** Gets the command data for the device.
	 * @return The command data.
	 */
	public byte[] getData()
  {
		// Overwrites the stored second-to-last byte, then hands out the array itself, so later
		// edits by the caller change this frame.
		System.arraycopy(this.getCRC(), 0, data, data.length-2, 1);
    return data;
  }
  
  /** Berechnet die Pruefsumme als Summe der Bytes ab OFFSET-4 bis vor das Pruefsummen-Byte.
  * @return Die Pruefsumme als 1 Byte Array.
  */
 public synchronized byte[] getCRC()
 {
 	byte[] b=new byte[1];
 	b[0]=0x00;
 	// Byte addition wraps modulo 256, so signed bytes give the same low byte as an unsigned sum.
 	// Frames of OFFSET-2 bytes or fewer skip the loop and get 0.
 	for(int i=OFFSET-4;i<data.length-2;i++)
 	{
 		b[0]=(byte)(b[0]+data[i]);
 	}
 	return b;
 }

 public boolean checkCRC()
 {
	 // Frames of six bytes or fewer always fail the check.
	 if(data.length>6)
	 {
		 byte[] b1=getCRC();
		 byte[] b2=new byte[1];
		 b2[0]=data[data.length-2];
     if(b1[0]==b2[0])
     {
       return true;
     }
     else
     {
       return false;
     }
   }
   else
   {
     return false;
   }
 }
 
 public char getByteAsChar(int start)
 {
	 byte[] b=new byte[1];
	 System.arraycopy(data, start+OFFSET, b, 0, 1);
	 return BitTool.readChar(b);
 }
 
 
 
 public byte getByte(int start)
 {
	 byte[] b=new byte[1];
	 System.arraycopy(data, start+OFFSET, b, 0, 1);
	 return b[0];
 }
 
 
 public int getCharAsInt(int start)
 {
	 byte[] b=new byte[2];
	 // Reads two bytes from start+OFFSET: with OFFSET 8, start 1 reads data[9] and data[10].
	 System.arraycopy(data, start+OFFSET, b, 0, 2);
	 return BitTool.readCharLowHigh(b);
 }

 public boolean[] getPresent()
 {
	boolean[] b=new boolean[8];
 	byte d=getByte(0);
 	// b[i] takes bit 7-i as BitTool.isSet numbers bits, so b[0] reflects bit 7.
 	for(int i=0;i<8;i++)
 		if(BitTool.isSet(d, 7-i))
 			b[i]=true;
	return b;
 }
	
	
	
	public static void main(String[] args)
	{
		Debug.init();
		NTCModulPara p=new NTCModulPara();
		p.setAddress(160);
		
		byte[] test=new byte[30];
		test[0]=0x68;
		test[1]=0x68;
		test[2]=0x17;
		test[3]=0x17;
		test[4]=0x68;
		test[5]=0x08;
		test[6]=BitTool.convertToByte(160);
		test[7]=BitTool.convertToByte(0x83);
		test[8]=0;
		
		test[9]=1;		test[10]=1;
		test[11]=0;	  test[12]=2;
		test[13]=0;	  test[14]=3;
		test[15]=0;	  test[16]=4;
		test[17]=0;	 	test[18]=5;
		test[19]=0;	  test[20]=6;
		test[21]=0;	  test[22]=7;
		test[23]=0;	  test[24]=8;
		test[25]=0;	  test[26]=8;
		test[27]=0;
		test[28]=0x45;
		test[29]=0x16;
		
		
		NTCModulPara t=new NTCModulPara(test);
		Debug.println("P:"+t.getByte(0));
		Debug.println("T1:"+t.getCharAsInt(1));
		Debug.println("T2:"+t.getCharAsInt(3));
		Debug.println("T3:"+t.getCharAsInt(5));
		Debug.println("T4:"+t.getCharAsInt(7));
		Debug.println("T5:"+t.getCharAsInt(9));
		Debug.println("T6:"+t.getCharAsInt(11));
		Debug.println("T7:"+t.getCharAsInt(13));
		Debug.println("T8:"+t.getCharAsInt(15));
		Debug.println("COUNT:"+t.getCharAsInt(17));
		
		
		boolean[] pr=t.getPresent();
		for(int i=0;i<8;i++)
			Debug.println("P:"+pr[i]);
		
	}

}
