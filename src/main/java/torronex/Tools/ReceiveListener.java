/*
 * Callback that receives a block of raw data as a byte array.
 */
package torronex.Tools;

public interface ReceiveListener
{
    public void receive(byte[] data);
}
