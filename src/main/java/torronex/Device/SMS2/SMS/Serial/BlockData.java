/*
 * Holds one block cut from a byte buffer and the bytes left after it; restData is null when the
 * block reached the buffer's end.
 */
package torronex.Device.SMS2.SMS.Serial;

public class BlockData {
    byte data[] = null;
    byte restData[] = null;

    public BlockData(byte data[], byte restData[]) {
        this.data = data;
        this.restData = restData;
    }

    public byte[] getData() {
        return this.data;
    }

    public byte[] getRestData() {
        return restData;
    }

}
