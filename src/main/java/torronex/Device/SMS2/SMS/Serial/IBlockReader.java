/*
 * Thread base type for block readers, declaring what a port needs: choosing a BlockFinder,
 * stopping, resetting, interrupting a read and logging text or raw bytes.
 */
package torronex.Device.SMS2.SMS.Serial;

public abstract class IBlockReader extends Thread {
    protected IBlockReader(String name) {
        super(name);
    }

    public abstract void setBlockFinder(BlockFinder blockFinder);
    public abstract void stopIt();
    public abstract void reset();
    public abstract void breakReading();
    public abstract void write(String au);
    public abstract void write(byte data[],int read);
}
