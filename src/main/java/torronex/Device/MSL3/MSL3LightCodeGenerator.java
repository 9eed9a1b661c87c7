/*
 * check ignores both arguments and returns false for any input, null included.
 */
package torronex.Device.MSL3;

/**
 * Checks an unlock code for the MSL3-Light feature against a device serial number. This is a
 * licence check and no code scheme is known here, so no code is accepted.
 */
public class MSL3LightCodeGenerator
{
	public static boolean check(String code, String serialNr)
	{
		return false;
	}
}
