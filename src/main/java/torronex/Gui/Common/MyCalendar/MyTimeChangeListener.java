/*
 * Callback passed the MyDateField whose time has changed.
 */
package torronex.Gui.Common.MyCalendar;

public interface MyTimeChangeListener
{
  public abstract void timeChanged(MyDateField uhrzeit);
}
