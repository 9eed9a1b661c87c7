package torronex.Gui.Device.EABox2.MeterCount;

/**
 * Calls panel.readData every period ms, counted from each read start, until stopIt is called.
 */
class Reader extends Thread
{
	EABox2MeterCountPanel		panel			= null;
	long					period			= 0;
	boolean					active			= true;
	long					readyTime		= 0;
	
	public Reader(EABox2MeterCountPanel panel, long period)
	{
		super("EABox2MeterCountPanelReader");
		this.panel = panel;
		this.period = period;
	}
	
	
	//Reader meldet dass er bereit ist
	public void ready()
	{
		readyTime = System.currentTimeMillis();
	}
	
	public void run()
	{
		long startTime	= 0;
		long t			= 0;
		
		while(active)
		{
			// Cleared before each read so that a ready signal from the previous round is not
			// counted.
			readyTime = 0;
			
			//Startzeit
			startTime = System.currentTimeMillis();
			
			//Lesen starten
			if(active)panel.readData();
			
			//Solange warten bis das Lesen abgeschlossen ist
			while(active && readyTime == 0)
			{
				try { sleep(500); } catch (InterruptedException e) { e.printStackTrace(); }
			}
			
			//Wartezeit bis zum nächsten Start
			t = period - (readyTime - startTime);
			
			//Intervallzeit warten
			try
			{
				while(active && t > 0)
				{
					// Sleeps in 100 ms steps so stopIt takes effect within about 100 ms.
					t -= 100;
					sleep(100);
				}
			} catch (InterruptedException e) { e.printStackTrace(); }
		}
	}
	
	public void stopIt()
	{
		active = false;
	}
}
