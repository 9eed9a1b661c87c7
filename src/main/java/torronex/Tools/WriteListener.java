/*
 * Callback that passes a string of data along with the object that sent it.
 */
package torronex.Tools;

public interface WriteListener
{
    public void write(Object sender, String data);
}
