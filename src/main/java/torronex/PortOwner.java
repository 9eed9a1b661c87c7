package torronex;

/**
 * Ein PortOwner ist der Besitzer/Nutzer eines IPortControl.
 *
 */
public interface PortOwner
{
  /**
   * @return Liefert den Namen des Besitzers
   */
  public abstract String getOwnerName();
}
