/*
 * Holds one shared static list of copied objects. Replacing or clearing the list notifies every
 * registered client through the matching callback.
 */
package torronex.Gui.Common;

import java.util.ArrayList;
import java.util.Iterator;

public class ClipBoard
{
	protected static ArrayList<Object> clipList = new ArrayList<Object>();
	protected static ArrayList<ClipBoardClient> listener = new ArrayList<ClipBoardClient>();

	public static void addListener(ClipBoardClient client)
	{
		// A client is registered at most once, so it gets one notification per change.
		if (!listener.contains(client))
		{
			listener.add(client);
		}
	}

	public static void removeListener(ClipBoardClient client)
	{
		listener.remove(client);
	}

	public static void addToClip(ArrayList<Object> list)
	{
		// Previous contents are discarded, not appended to.
		clipList.clear();
		clipList.addAll(list);
		Iterator it = listener.iterator();
		ClipBoardClient client = null;
		while (it.hasNext())
		{
			client = (ClipBoardClient) it.next();
			client.clipBoardDataAdd();
		}
	}

	/**
	 * Returns the live list itself, so changes made through it notify no client.
	 */
	public static ArrayList<Object> clipList()
	{
		return clipList;
	}

	public static void clearClipList()
	{
		clipList.clear();
		Iterator it = listener.iterator();
		ClipBoardClient client = null;
		while (it.hasNext())
		{
			client = (ClipBoardClient) it.next();
			client.clipBoardDataClear();
		}
	}
}
