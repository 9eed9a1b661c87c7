/*
 * Splits update data into blocks of at most 512 bytes and wraps each block in a framed packet.
 * split computes the index of the last block once and creates a FileBlock for each slice, with a
 * running index. The constructor copies the slice, and init builds the packet that getData
 * returns.
 */
package torronex.Device.SMS2;

import torronex.Debug;
import torronex.Device.Common.BitTool;
import torronex.Device.Common.CRCCalculator;

import java.util.ArrayList;

public class FileBlock {
  public static final int BLOCK_LENGTH = 512;
  int index = 0;
  int maxIndex = 0;
  byte[] fileData = null;
  byte[] data = null;

  public FileBlock (int index, int maxIndex, byte[] d) {
    this.index = index;
    this.maxIndex = maxIndex;
    this.fileData = new byte[d.length];
    System.arraycopy (d, 0, fileData, 0, d.length);
    init ();
  }

  public void init () {

    //doppeltes start byte
    //index
    //maxIndex
    //Länge 2 byte
    //CRC
    //end byte

    //Länge gesamt
    data = new byte[2 + 2 + 2 + 2 + 3 + fileData.length];
    data[0] = 2;
    data[1] = 2;
    // Index, last index and payload length are each cast to char, so only their low 16 bits are
    // written.
    byte[] indexBytes = BitTool.getBytes ( (char) index);
    System.arraycopy (indexBytes, 0, data, 2, indexBytes.length);
    byte[] maxIndexBytes = BitTool.getBytes ( (char) maxIndex);
    System.arraycopy (maxIndexBytes, 0, data, 4,
                      indexBytes.length);
    byte[] lengthBytes = BitTool.getBytes ( (char) fileData.length);
    System.arraycopy (lengthBytes, 0, data, 6,
                      lengthBytes.length);
    System.arraycopy (fileData, 0, data, 8, fileData.length);
    // The CRC is computed over the whole packet while its last three bytes are still zero, then
    // copied in starting three bytes before the end. The last byte is set to 3 after that.
    byte[] crc = CRCCalculator.getCRC_FW (data);
    System.arraycopy (crc, 0, data, data.length - 3, crc.length);
    data[data.length-1]=3;
  }

  public int getIndex () {
    return index;
  }

  public void setIndex (int index) {
    this.index = index;
  }

  public byte[] getData () {
    return data;
  }

  public void setData (byte[] data) {
    this.data = data;
  }

  public static ArrayList<FileBlock> split (byte[] updateData) {
    ArrayList<FileBlock> list = new ArrayList<FileBlock> ();
    int from = 0;
    int till = 0;
    byte[] data = null;
    int index = 0;
    FileBlock fileBlock = null;

    // maxIndex is the index of the last block. 1024 bytes give 1024/512 = 2, reduced to 1 because
    // the length divides evenly, so blocks 0 and 1. 1025 bytes keep 2, with a one-byte last block.
    // An empty array gives an empty list.
    int maxIndex = updateData.length / BLOCK_LENGTH;
    if (maxIndex > 0 && updateData.length % BLOCK_LENGTH == 0) {
      maxIndex--;
    }

    while (till < updateData.length) {
      from = till;
      till = (till + BLOCK_LENGTH);
      if (till > updateData.length) {
        till = updateData.length;
      }
      data = new byte[till - from];
      System.arraycopy (updateData, from, data, 0, data.length);
      fileBlock = new FileBlock (index, maxIndex, data);
      list.add (fileBlock);
      index++;
    }
    return list;
  }

  public static void main (String[] args) {
    try {
      Debug.init();
      // 257 bytes give a single block with index 0 and last index 0.
      byte[] test = new byte[257];
      for (int i = 0; i < test.length; i++) {
        test[i] = BitTool.convertToByte (i % BLOCK_LENGTH);
      }

      ArrayList<FileBlock> list = FileBlock.split (test);

      for (FileBlock f : list) {
        BitTool.show (f.getData ());
        Debug.println ("M:" + f.getMaxIndex ());
      }
      Debug.println ("" + test[test.length - 1]);

    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public int getMaxIndex () {
    return maxIndex;
  }

  public void setMaxIndex (int maxIndex) {
    this.maxIndex = maxIndex;
  }
}
