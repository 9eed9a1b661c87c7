/*
 * Builds request frames: 0x01, then 0x68, the length twice, 0x68 again, the payload, a one-byte
 * additive checksum and the end byte 0x16. Payload chars keep only their low byte. The checksum
 * sums from START_CRC (index 5, the first payload byte) up to the byte before itself, and it is
 * stored at data.length-2. getData recomputes it on every call, so payload edits made after
 * construction are covered. The byte-array constructor wraps a received frame, starting at its
 * first 0x68.
 */
package torronex.Device.EABox;

import torronex.Device.Common.BasicPara;
import torronex.Device.Common.BitTool;
import torronex.Device.Common.CRCCalculator;

import java.io.FileOutputStream;

public class EABoxRequest  extends BasicPara {

   private int START_CRC = 5;

   public EABoxRequest(char sequence[]) {
       byte r[] = toBytes(sequence);
       // Seven extra bytes: five header bytes, the checksum and the end byte. A 3-char sequence
       // gives 10 bytes, with the checksum at index 8 and 0x16 at index 9.
       data = new byte[sequence.length+7];
       byte b[] = new byte[5];
       b[0] = (byte) 0x01;
       b[1] = (byte) 0x68;
       b[2] = BitTool.convertToByte((short)sequence.length);
       b[3] = b[2];
       b[4] = (byte) 0x68;
       System.arraycopy(b,0,data,0,b.length);
       System.arraycopy(r,0,data,5,r.length);
       byte crc[] = getCRC();
       System.arraycopy(crc,0,data,data.length-2,1);
       byte e[] = new byte[1];
       e[0] = (byte) 0x16;
       System.arraycopy(e,0,data,data.length-1,1);
   }

   public EABoxRequest(char sequence[], int dataLength) {
       byte r[] = toBytes(sequence);
       // Reserves dataLength zero bytes after the payload for the caller to fill, and counts them
       // in the length field; getData or setCRC must then run again to refresh the checksum.
       data = new byte[sequence.length+7+dataLength];
       byte b[] = new byte[5];
       b[0] = (byte) 0x01;
       b[1] = (byte) 0x68;
       b[2] = BitTool.convertToByte((short)(sequence.length+dataLength));
       b[3] = b[2];
       b[4] = (byte) 0x68;
       System.arraycopy(b,0,data,0,b.length);
       System.arraycopy(r,0,data,5,r.length);
       byte crc[] = getCRC();
       System.arraycopy(crc,0,data,data.length-2,1);
       byte e[] = new byte[1];
       e[0] = (byte) 0x16;
       System.arraycopy(e,0,data,data.length-1,1);
   }


   public void setCRC() {
       byte crc[] = getCRC();
       System.arraycopy(crc,0,data,data.length-2,1);
   }

   public EABoxRequest(byte[] d) {
      // If there is no 0x68, start stays 0 and the whole array is kept.
      int start = getStartX68(d);
      data = new byte[d.length-start];
      System.arraycopy(d, start, data, 0, d.length-start);
   }

   public byte[] toBytes(short d[]) {
      byte b[] = new byte[d.length];
      for(int i = 0; i < d.length; i++) {
         // Masking with 0xff keeps the low 8 bits, so 0x1A5 becomes 0xA5.
         b[i] = (byte) ((int)d[i] & 0xff);
      }
      return b;
   }

   public byte[] toBytes(char d[]) {
      byte b[] = new byte[d.length];
      for(int i = 0; i < d.length; i++) {
         b[i] = (byte) (d[i] & 0xff);
      }
      return b;
   }

   public int getStartX68(byte data[]) {
      int start = 0;
      for(int i = 0; i < data.length; i++) {
         // The first match wins, so anything before the first 0x68 is dropped.
         if(data[i] == 0x68) {
            start = i;
            break;
         }
      }
      return start;
   }

   public byte[] getData() {
       setCRC();
       return data;
   }

   public synchronized byte[] getCRC() {
      byte b[] = new byte[1];
      b[0] = 0;
      for(int i = START_CRC; i < data.length-2; i++) {
         // The sum wraps modulo 256: payload bytes 0x80 and 0x90 give 0x10.
         b[0] += data[i];
      }
      return b;
   }

   public synchronized byte[] getCRC_EABox() {
       short crc = 0;
       crc = CRCCalculator.calcCRC(data,0,data.length-11,
                              (short) 0x1021,
                               0);
      return getBytes(crc);
   }

   public static synchronized byte[] getBytes(short v) {
      byte b[] = new byte[2];
      // Low byte first: 0x1234 gives 0x34, 0x12.
      b[0] = (byte) (v & 0xFF);
      b[1] = (byte) ((v >> 8) & 0xFF);
      return b;
   }

   public static synchronized short[] getShorts(short v) {
      short b[] = new short[2];
      b[0] = (short) (v & 0xFF);
      b[1] = (short) ((v >> 8) & 0xFF);
      return b;
   }

   public void writeFile(String fileName) {
     try {
        FileOutputStream file = new FileOutputStream(fileName);
        // getData refreshes the checksum before writing; exceptions are only printed.
        file.write(getData());
        file.close();
     }
     catch (Exception e) {
        e.printStackTrace();
     }
   }

}
