/*
 * Models one node of a browse tree that loads its children lazily. childs() gives a branch an
 * empty list and then calls the device's opcPaths with this node, while childList() and addChild
 * touch only the local list. Because the list exists before that call, any addChild made during it
 * lands in the list, and a second childs() never asks the server again.
 */
package torronex.Device.OPC;

import java.util.ArrayList;

/**
 * One entry of the OPC server's browse tree as {GetList;path} returns it: name, full path and
 * data type. An entry with a data type is an item (leaf); one without is a branch whose children
 * are read from the server on first use.
 */
public class OPCPath
{
	OPCDevice device=null;
	String name=null;
	String path=null;
	String datatype=null;
	ArrayList<OPCPath> childList=null;

	public OPCPath(OPCDevice device, String name, String path, String datatype)
	{
		this.device=device;
		this.name=name;
		this.path=path;
		this.datatype=datatype;
	}

	public String getName()
	{
		return name;
	}

	public String getPath()
	{
		return path;
	}

	/**
	 * A data type that OPCDataType does not know, or none, counts as VT_EMPTY: a branch.
	 */
	public boolean isLeaf()
	{
		return OPCDataType.get(datatype).getType()!=OPCDataType.VT_EMPTY;
	}

	public void addChild(OPCPath child)
	{
		childList().add(child);
	}

	/**
	 * The children as read so far, without asking the server.
	 */
	public ArrayList<OPCPath> childList()
	{
		if(childList==null)
			childList=new ArrayList<OPCPath>();
		return childList;
	}

	/**
	 * The children of a branch. The first call reads them from the server.
	 */
	public ArrayList<OPCPath> childs()
	{
		// A leaf never triggers the server call, so childs() on a leaf returns an empty list
		// created by childList().
		if(childList==null && !isLeaf())
		{
			childList=new ArrayList<OPCPath>();
			device.opcPaths(this);
		}
		return childList();
	}

	/**
	 * Shown as the node text in the browse tree.
	 */
	@Override
	public String toString()
	{
		return name;
	}
}
