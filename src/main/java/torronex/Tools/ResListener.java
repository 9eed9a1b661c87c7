/*
 * Callback with no arguments, signalled when a resource has been reloaded.
 */
package torronex.Tools;

public interface ResListener
{
    public void resourceReloaded();
}
