/*
 * Callback that reports a change of state as a single integer code.
 */
package torronex.Tools;

public interface StateListener
{
    public void stateChanged(int state);
}
