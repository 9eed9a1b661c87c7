/*
 * Builds a write request frame for a software number and offset, carrying a value as payload. Each
 * constructor converts its value to bytes and passes them to init. init lays out byte 0 as frame
 * length minus two and byte 1 as the device address. Byte 2 is the fixed 0x11, and bytes 3 to 6
 * hold the software number and offset as two bytes each. The payload follows, and a last checksum
 * byte makes the whole frame sum to zero. setAddress can change the address afterwards and
 * recomputes the checksum.
 */
package torronex.Device.AD08Frako.Writer;

import torronex.Debug;
import torronex.Device.AD08Frako.AD08FrakoDevice;
import torronex.Device.Common.BitTool;
import torronex.Device.Common.Modbus.ModbusPara;
import torronex.Tools.Toolbox;

public class FrakoWriteRequest
{

  public FrakoWriteRequest(AD08FrakoDevice device, int swNr, int offset,char charToWrite)
  {
    byte[] bytes = BitTool.getBytes(charToWrite);
    init(device,swNr,offset,bytes);
  }
  public FrakoWriteRequest(AD08FrakoDevice device, int swNr, int offset,short shortToWrite)
  {
    byte[] bytes = BitTool.getBytes(shortToWrite);
    init(device,swNr,offset,bytes);
  }

  public FrakoWriteRequest(AD08FrakoDevice device, int swNr, int offset,byte byteToWrite)
  {
    byte[] bytes = new byte[1];
    bytes[0] = byteToWrite;
    init(device,swNr,offset,bytes);
  }

  public FrakoWriteRequest(AD08FrakoDevice device, int swNr, int offset,long  long4ToWrite)
  {
    byte[] bytes = BitTool.getBytesLong4(long4ToWrite);
    init(device,swNr,offset,bytes);
  }
  public FrakoWriteRequest(AD08FrakoDevice device, int swNr, int offset,double  doubleToWrite)
  {
    // The double is narrowed to float, so the payload keeps only float precision.
    byte[] bytes = BitTool.getBytesFloat((float)doubleToWrite);
    init(device,swNr,offset,bytes);
  }

  public FrakoWriteRequest(AD08FrakoDevice device, int swNr, int offset,
                           String stringToWrite,int length)
  {
    // Text is trimmed, padded with spaces to the given length, and cut if longer. Its bytes come
    // from the program's charset (Toolbox.getDefaultCharset), the one the readers decode with.
    byte[] bytes = new byte[length];
    String text = "";
    if(stringToWrite != null)
    {
      text = stringToWrite.trim();
    }
    for(int i=0; i< bytes.length; i++)
    {
      bytes[i] = (byte)' ';
    }
    System.arraycopy(text.getBytes(Toolbox.getDefaultCharset()),0,bytes,0,Math.min(text.getBytes(Toolbox.getDefaultCharset()).length, bytes.length));
    init(device,swNr,offset,bytes);
  }

  public FrakoWriteRequest(AD08FrakoDevice device, int swNr, int offset,byte[] dataToWrite)
  {
    init(device,swNr,offset,dataToWrite);
  }

  /**
   * Works only after init has built data. The checksum is recomputed because byte 1 is part of its
   * sum.
   */
  public void setAddress(int address)
  {
    data[1] = BitTool.convertToByte(address);
    data[data.length - 1] = getCRC();
  }

protected byte data[] = null;
AD08FrakoDevice device = null;
int address = 0;
int swNr = 0;
int offset = 0;
public void init(AD08FrakoDevice device, int swNr,int offset,byte[] dataToWrite)
{
  this.device = device;
  this.swNr = swNr;
  this.offset = offset;
  data = new byte[8+dataToWrite.length];
  // Example: a 2-byte payload gives a 10-byte frame and a length byte of 8.
  data[0] = BitTool.convertToByte(data.length - 2);
  if(device != null)
  {
    data[1] = BitTool.convertToByte(device.getDeviceAddress());
  }
  else
  {
    // Without a device, address 51 is used; main relies on this.
    data[1] = 51;
  }
  data[2] = 0x11;

  // Software number and offset are cast to char, so only their low 16 bits are sent.
  byte[] swNrBytes = BitTool.getBytes((char)swNr);
  data[3] = swNrBytes[0];
  data[4] = swNrBytes[1];

  byte[] offsetBytes = BitTool.getBytes((char)offset);
  data[5] = offsetBytes[0];
  data[6] = offsetBytes[1];

  System.arraycopy(dataToWrite,0,data,7,dataToWrite.length);

  // Must come last, after every other byte is in place, since the checksum covers them all.
  data[data.length - 1] = getCRC();

}

// negated byte sum of all bytes before the checksum
public byte getCRC()
{
  byte ret = 0;
  for(int i = 0; i<data.length - 1; i=i+1)
  {
    ret = (byte)(ret + data[i]);
  }
  ret = (byte)(- BitTool.uInt(ret));
  return ret;
}


public int getDataLength()
{
  return ModbusPara.uInt(data[0]);
}


public byte[] getData()
{
  return data;
}


public static void main(String[] args)
{
  byte[] bytes = new byte[2];
  bytes[0] = 1;
  bytes[1] = 2;
  double doubleValue = 1;
  long longValue = 1;
  // A null device gives address 51, and the long value selects the long overload, which uses
  // getBytesLong4.
  FrakoWriteRequest frakoRequest = new FrakoWriteRequest(null,17,0,longValue);
  Debug.init();
  BitTool.show(frakoRequest.getData());
}

public int getSwNr()
{
  return swNr;
}
public int getOffset()
{
  return offset;
}

}
