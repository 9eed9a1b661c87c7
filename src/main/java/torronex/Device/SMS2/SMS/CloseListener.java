/*
 * Declares the single callback that receives a Port when it is closed.
 */
package torronex.Device.SMS2.SMS;

import torronex.Device.SMS2.SMS.Serial.Port;

public interface CloseListener {
    public void closeEvent(Port port);
}
