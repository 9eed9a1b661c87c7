/*
 * Writes one timer program to an EABox device as a 14-character request: 'S', the address, command
 * 0x40 and eleven timer fields. The fields come from the TimerData passed to the constructor, or
 * from device.getTimerData() when none was given. The reply handling matches the other EABox
 * writers. It reports code 26 and logs OK on a WRITE_OK first byte, and stops the writer in every
 * case.
 */
package torronex.Device.EABox.Writer;

import torronex.Device.EABox.EABoxDevice;
import torronex.Device.EABox.EABoxRequest;
import torronex.Device.EABox.TimerData;

public class EABoxTimerWriter extends EABoxBasicWriter {
  /**
   * Optional timer to send; when it is null, getSequence reads the device's current timer data
   * instead.
   */
  TimerData timerData = null;

  /**
   *Constructor
   */
	public EABoxTimerWriter(EABoxDevice device) {
    super(device, "EABoxTimerWriter_" + device.getName());
  }

	public EABoxTimerWriter(EABoxDevice device, TimerData timerData) {
    super(device, "EABoxTimerWriter_" + device.getName());
    this.timerData = timerData;
  }

  public byte[] getSequence() {
    char[] writeSequence = null;
    if (timerData == null) {
			// device.getTimerData() is called again for each field rather than held in a local, so
			// each field comes from whatever the call returns at that moment.
			char programNr = (char) device.getTimerData().getProgramNr();
			char startHour = (char) device.getTimerData().getStartHour();
			char startMin = (char) device.getTimerData().getStartMin();
			char endHour = (char) device.getTimerData().getEndHour();
			char endMin = (char) device.getTimerData().getEndMin();
			char year = (char) device.getTimerData().getYear();
			char month = (char) device.getTimerData().getMonth();
			char monthDay = (char) device.getTimerData().getMonthDay();
			char weekDay = (char) device.getTimerData().getWeekday();
			char channel = (char) device.getTimerData().getChannel();
			char onOff = (char) device.getTimerData().getOnOff();

      // The field order after the command byte is fixed: program number, start hour and minute,
      // end hour and minute, year, month, day of month, weekday, channel, and on/off.
      writeSequence = new char[] {
          'S', deviceAddress, 0x40,
          programNr,
          startHour,
          startMin,
          endHour,
          endMin,
          year,
          month,
          monthDay,
          weekDay,
          channel,
          onOff
      };
    }
    else {
      char programNr = (char) timerData.getProgramNr();
      char startHour = (char) timerData.getStartHour();
      char startMin = (char) timerData.getStartMin();
      char endHour = (char) timerData.getEndHour();
      char endMin = (char) timerData.getEndMin();
      char year = (char) timerData.getYear();
      char month = (char) timerData.getMonth();
      char monthDay = (char) timerData.getMonthDay();
      char weekDay = (char) timerData.getWeekday();
      char channel = (char) timerData.getChannel();
      char onOff = (char) timerData.getOnOff();

      // Same layout as the other branch, but taken from the TimerData given to the constructor.
      writeSequence = new char[] {
          'S', deviceAddress, 0x40,
          programNr,
          startHour,
          startMin,
          endHour,
          endMin,
          year,
          month,
          monthDay,
          weekDay,
          channel,
          onOff
      };
    }
    // Each int getter value was cast to char, keeping its low 16 bits; for example, an end hour of
    // 23 goes out as character 23.
    EABoxRequest para = new EABoxRequest(writeSequence);
    return para.getData();
  }

  /**
   * Diese Methode wird nach dem Lesen vom Port aufgerufen.
   *
   * @param data  Die empfangenen Daten
   */
  public void deviceReceive(byte[] data) {
    if ( (data == null) || (!(data.length > 0))) {
      writeError(this, 0, "set timer failed");
    }
    else {
      try {
        if (uInt(data[0]) == WRITE_OK) {
          received = true;
          device.dataChanged(this,
                                              26);
          write("OK\r\n");
        }
        else {
          writeError(this, 0, "set timer failed");
        }
      }
      catch (Exception ex) {
        writeError(this, 0, "set timer failed");
        ex.printStackTrace();
      }
    }
    stopIt();
  }
}
