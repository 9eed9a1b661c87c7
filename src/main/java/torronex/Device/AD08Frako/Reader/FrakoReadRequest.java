/*
 * Builds a 9-byte read request: length 7, station address, command 18, a 2-byte SW number, a
 * 2-byte offset, a byte count and a trailing checksum. The checksum is recomputed whenever the
 * address changes, so the frame keeps summing to 0 modulo 256, the same rule
 * FrakoReadAnswer.checkCRC applies to answers.
 */
package torronex.Device.AD08Frako.Reader;

import torronex.Debug;
import torronex.Device.AD08Frako.AD08FrakoDevice;
import torronex.Device.Common.BitTool;
import torronex.Device.Common.Modbus.ModbusPara;

public class FrakoReadRequest {
    protected byte []data = null;
    AD08FrakoDevice device = null;
    int swNr = 0;
    int offset = 0;
    public FrakoReadRequest(AD08FrakoDevice device,int swNr,int offset,int byteCount) {
        this.device = device;
        this.swNr = swNr;
        this.offset = offset;
        data = new byte[9];

        data[0] = 7;//Data Length
        // Without a device, the address byte falls back to 51.
        if (device != null)data[1] = BitTool.convertToByte(device.getDeviceAddress());//Address
        else data[1] = 51;
        data[2] = 18;//RD 512 read
        // The cast to char keeps only the low 16 bits of swNr, and likewise of offset below.
        byte swNrBytes[] = BitTool.getBytes((char)swNr);
        data[3] = swNrBytes[0];//SW number
        data[4] = swNrBytes[1];

        byte offsetBytes[] = BitTool.getBytes((char)offset);
        data[5] = offsetBytes[0];//Offset
        data[6] = offsetBytes[1];

        data[7] = BitTool.convertToByte(byteCount);
        data[8] = getCRC();
    }
    public void setAddress(int address) {
        data[1] = BitTool.convertToByte(address);
        data[8] = getCRC();//Neu berechnen wg. Adresse
    }

    public byte getCRC() {
        byte ret = 0;
        for (int i = 0;i < data.length - 1;i++)ret +=data[i];
        // Negating the unsigned sum makes all nine bytes add up to 0; the sample in main sums
        // 7+51+18+17+2 = 95, so the checksum byte is 161.
        ret = (byte)-BitTool.uInt(ret);
        return ret;
    }
    public int getDataLength() {
        return ModbusPara.uInt(data[0]);
    }
    public byte[] getData() {
        return data;
    }

    public static void main(String[] args) {
        FrakoReadRequest frakoRequest = new FrakoReadRequest(null,17,0,2);
        Debug.init();
        BitTool.show(frakoRequest.getData());
    }
    public int getSwNr() {
        return swNr;
    }
    public int getOffset() {
        return offset;
    }

}
