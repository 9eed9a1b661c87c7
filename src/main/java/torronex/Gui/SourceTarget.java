/*
 * Pair of paths set in the constructor and read through two getters; there are no setters, and
 * nothing here checks or joins the paths.
 */
package torronex.Gui;

/**
 * One file of an update: its path on the download server and its path below the program folder.
 */
public class SourceTarget
{
	String source = null;
	String target = null;

	public SourceTarget(String source, String target)
	{
		this.source = source;
		this.target = target;
	}

	public String getSource()
	{
		return source;
	}

	public String getTarget()
	{
		return target;
	}
}
