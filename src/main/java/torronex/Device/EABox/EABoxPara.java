/*
 * Wraps a device memory image held in BasicPara's data and offers checksums and day-block parsing.
 * The first POS_ENDMSL+1 bytes form the EABox data area, which EABoxParser slices into day blocks
 * the first time dayBlocks is called. checkCRC_FW chooses the check by length. Images above 60000
 * bytes use a CRC with polynomial 0x1021, compared with the two bytes at length-4. Shorter images
 * use an 8-bit additive sum, compared with the byte at length-2.
 */
package torronex.Device.EABox;

import torronex.Device.Common.BasicPara;
import torronex.Device.Common.BitTool;
import torronex.Device.Common.CRCCalculator;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

public class EABoxPara extends BasicPara {
  /**
   * 0xEE54 is 61012, so getEABoxData needs data of at least 61013 bytes.
   */
  public static int POS_ENDMSL = 0xEE54;

   EABoxParser eaBoxParser = null;
   EABoxDevice device = null;

   public EABoxPara() throws Exception {
      // Always throws, so a caller must supply the bytes.
      throw new Exception("invalid call");
   }

   public EABoxPara(byte[] d) {
       super(d);
   }

   public EABoxPara(byte[] d, EABoxDevice device) {
      super(d);
      this.device = device;
      // checkLength only runs for non-null arrays shorter than 1000 bytes.
      if(d != null && d.length < 1000) {
          checkLength();
      }
   }

    // parse Tagesseiten
    protected EABoxParser getEABoxParser() {
        // The parser is built once and cached; it parses a copy taken by getEABoxData, so later
        // changes to data are not seen by dayBlocks.
        if(eaBoxParser == null) {
           eaBoxParser = new EABoxParser(this);
        }
        return eaBoxParser;
    }

    // get EABox-Tagesblöcke
    public ArrayList<EABoxDayBlock> dayBlocks() {
        return getEABoxParser().dayBlocks();
    }

   public byte[] getEABoxData() {
       byte b[]  = new byte[POS_ENDMSL+1];
       System.arraycopy(data,0, b, 0, POS_ENDMSL+1);
       return b;
   }

   public byte[] getData() {
       return data;
   }

   public synchronized byte[] getCRC_EABox() {
       short crc = 0;
       // Passes start 0, data.length-11, polynomial 0x1021 and initial value 0.
       crc = CRCCalculator.calcCRC(data,0,data.length-11,
                                  (short) 0x1021,
                                  0);
      return BitTool.getBytes(crc);

   }

   public synchronized byte[] getCRC() {
      byte b[] = new byte[1];
      b[0] = 0;
      // Byte addition wraps modulo 256; the sum skips the first four bytes and the last two.
      for(int i = 4; i < data.length-2; i++) {
         b[0] += data[i];
      }
      return b;
   }

    public boolean  checkCRC_FW() {
        // Above 60000 bytes the two-byte CRC is used; between 6 and 60000 bytes the one-byte sum
        // is used; 5 bytes or fewer always fail.
        if(data.length > 60000) {
            byte b1[] = getCRC_EABox();
            byte b2[] = new byte[2];
            System.arraycopy(data,data.length-4,b2,0,2);
            if(b1[0] == b2[0] && b1[1] == b2[1]) {
                return true;
            }
            else {
                return false;
            }
        }
        else if(data.length > 5) {
            byte b1[] = getCRC();
            byte b2[] = new byte[1];
            System.arraycopy(data,data.length-2, b2,0, 1);
            if(b1[0] == b2[0]) {
                return true;
            }
            else {
                return false;
            }
        }
        else {
            return false;
        }
    }


   /**
    * Reads test.log in 255-byte chunks, growing data to pos+read whenever a chunk no longer fits.
    */
   public static void main(String args[]) {
      try {
            File file = new File("test.log");
         FileInputStream f = new FileInputStream(file);
         byte b[] = new byte[255];
         int read = 0;
         byte data[] = null;
         int pos = 0;
         while((read = f.read(b)) >= 0) {
            if(data == null) {
               data = new byte[read];
            }
            else if(data.length < pos+read) {
               byte bx[] = new byte[pos+read];
               System.arraycopy(data,0,bx,0,data.length);
               data = bx;
            }
            System.arraycopy(b,0,data,pos,read);
            pos += read;
         }
      }
      catch(Exception e) {
         e.printStackTrace();
      }
   }

}
