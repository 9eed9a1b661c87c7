package torronex.Device.Sequencer.Writer;

import torronex.EndFinder;
import torronex.Tools.Toolbox;

/**
 * EndFinder speziell fuer Sequencer Resetbox
 *
 */
public class SequencerResetBoxEndFinder extends EndFinder
{

	/**
	 *
	 * @param owner Eigentuemer
	 */
	public SequencerResetBoxEndFinder(Object owner)
	{
		super(owner);
	}

	/**
	 * Startverzoegerung in msek (Zeit von 'Neustart' in msek)
	 * @return long
	 */
	@Override
    public long getStartTimeOut()
	{
		// All three waits are in milliseconds: 20 s here, 15 s for data and 30 s at most.
		return(20000);
	}

	/**
	 * Verzoegerung fuer gueltige Daten
	 * @return long
	 */
	@Override
    public long getDataTimeOut()
	{
    	return(15000);
	}

	/**
	 * Maximale Wartezeit
	 * @return long
	 */
	@Override
    public long getMaxTimeOut()
	{
		return(30000);
	}

	/**
	 * Gibt es eine Endekennung?
	 * @param data byte[]
	 * @return boolean
	 */
	@Override
    public boolean isEnd(byte[] data)
	{
		// Null or empty data never ends the wait.
		boolean ret = false;
		if(data != null && data.length > 0)
		{
			if(ret == false)
			{
				String s = new String(data, Toolbox.getDefaultCharset());
				// The match is case-insensitive: "DataFlash" anywhere in the text ends the reply.
				if(s.toLowerCase().indexOf("dataflash") >= 0) ret = true;
			}
		}
		return(ret);
	}
}
