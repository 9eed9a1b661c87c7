/*
 * Holds one count and time pair. SwitchData builds eight of these from the device parameters. The
 * setters let callers change the values afterwards.
 */
package torronex.Device.OptoLog;

public class SwitchState
{
    int switchCount=0;
    int switchTime=0;

    public SwitchState(int switchCount,int switchTime)
    {
        this.switchCount =switchCount;
        this.switchTime=switchTime;
    }

    public int getSwitchCount()
    {
        return switchCount;
    }

    public void setSwitchCount(int switchCount)
    {
        this.switchCount = switchCount;
    }

    public int getSwitchTime()
    {
        return switchTime;
    }

    public void setSwitchTime(int switchTime)
    {
        this.switchTime = switchTime;
    }
}
