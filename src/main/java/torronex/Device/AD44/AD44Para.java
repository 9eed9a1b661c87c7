/*
 * Wraps one AD44 frame as a byte array and reads fields relative to a payload offset. The
 * no-argument constructor builds a fixed ten-byte read request, and the other constructor copies a
 * received frame. getData stores a one-byte additive checksum in the second-to-last byte and
 * returns the buffer itself. checkCRC compares that stored byte with a freshly computed sum.
 */
package torronex.Device.AD44;

import torronex.Device.Common.BitTool;

public class AD44Para {
  public static final short CRC_L = 0;
  public static final short CRC_R = 1;
  public static final short M16 = (short)0xa001;
  public static final short MTT = 0x1021;
  public static final short MLG = (short)0x8408;
  
 
  protected byte[] data=null;
  /**
   * Index where payload fields start; the checksum sum begins four bytes earlier, at OFFSET-4.
   */
  int OFFSET=9;

  // byte 6 holds the device number
  public void setAddress(int address) {
    data[6]=BitTool.convertToByte(address);
  }
  
  
  // default read request frame
  public AD44Para() {
    data=new byte[10];
    data[0] = 0x01;
    data[1] = 0x68;
    data[2] = 0x03;
    data[3] = 0x03;
    data[4] = 0x68;
    data[5] = 0x53; // read
    data[6] = BitTool.convertToByte(160);
    data[7] = BitTool.convertToByte(131);
    data[8] = 0x76; // CRC
    data[9] = 0x16; // Ende
	}
  public AD44Para(byte[] source) {
    data=new byte[source.length];
    // When the first byte is not 0x01, fields are read from index 8 instead of 9, which shifts
    // every field and the checksum start down by one.
    if(source[0]!=(byte)0x1) OFFSET=8;
    System.arraycopy(source,0,data,0,source.length);
  }

  public byte[] getData() {
    System.arraycopy(getCRC(),0,data,data.length-2,1);
    return data;
  }
  
  // byte sum from OFFSET-4 up to the CRC byte
  public synchronized byte[] getCRC() {
    byte[] b=new byte[1];
    b[0]=(byte)0;
    // For the default frame, OFFSET 9 sums bytes 5 to 7: 83 + 160 + 131 = 374, which wraps to 118,
    // the 0x76 stored at byte 8.
    for(int i=OFFSET-4;i<data.length-2;i++) {
      b[0]+=data[i];
    }
    return b;
  }
  
  public boolean checkCRC() {
    boolean ret=false;
    if(data.length>6) {
      byte[] b1=getCRC();
      byte[] b2=new byte[1];
      b2[0]=data[data.length-2];
      if(b1[0]==b2[0]) ret=true;
    }
    return ret;
  }
  
  public char getByteAsChar(int start) {
    byte[] b=new byte[1];
    System.arraycopy(data,start+OFFSET,b,0,1);
    return BitTool.readChar(b);
  }
  public byte getByte(int start) {
    byte[] b=new byte[1];
    System.arraycopy(data,start+OFFSET,b,0,1);
    return b[0];
  }
  public int getCharAsInt(int start) {
    byte[] b=new byte[2];
    System.arraycopy(data,start+OFFSET,b,0,2);
    return BitTool.readCharLowHigh(b);
  }
  
  public boolean[] getPresent() {
    boolean[] b=new boolean[8];
    byte d=getByte(0); 
    for(int i=0;i<8;i++) {
      if(BitTool.isSet(d,7-i)) b[i]=true;
    } 
    return b;
  }
  



}
