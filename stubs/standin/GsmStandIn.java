/*
 * Stand-in for a GSM logger (device type 11), not its firmware. Its protocol is the MSL one
 * (GSMRequest/GSMPara, GSMEndFinder): it answers torronex.Device.GSM.Reader/Writer (Identifier,
 * VersionNr, Date, First/LastPeriod, Relais, Input, Synchron, Para 0x0D/0x0A, Telephone '1',
 * Address, DelPeriod) with the MSL stand-in's commands and its own memory image.
 */
package standin;

public class GsmStandIn extends MslStandIn
{
	public GsmStandIn()
	{
		identifier = "GSM Standin Station";
		serialNr = "G1100042";
		versionNr = 140;
		keep("telephone", text("01711234567;01729876543;;;"));
	}
}
