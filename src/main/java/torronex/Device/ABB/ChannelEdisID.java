/*
 * Stores the two strings as given in package-private fields, with no getters and no checks.
 */
package torronex.Device.ABB;

/**
 * One channel of a load profile header: its EDIS (OBIS) code and its unit, as the P.01 header
 * lists them in pairs.
 */
public class ChannelEdisID
 {
  String edis = null;
  String unit = null;

  public ChannelEdisID(String edis, String unit)
   {
    this.edis = edis;
    this.unit = unit;
   }
 }
