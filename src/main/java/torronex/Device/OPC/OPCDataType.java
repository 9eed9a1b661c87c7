/*
 * Keeps a lazily built table of 24 variant data types, each with a name, a description and a type
 * number. get(int) returns the first entry with that number or null. get(String) matches names
 * ignoring case and falls back to the first entry, VT_EMPTY. OPCChannel parses a type number and
 * resolves it through get(int).
 */
package torronex.Device.OPC;

import java.util.ArrayList;

public class OPCDataType
{
	static ArrayList<OPCDataType> list=null;
	
	
  public static final int VT_EMPTY=0;
  public static final int VT_NULL=1;
  public static final int VT_I2=2;
  public static final int VT_I4=3;
  public static final int VT_R4=4;
  public static final int VT_R8=5;
  public static final int VT_CY=6;
  public static final int VT_DATE=7;
  public static final int VT_BSTR=8;
  public static final int VT_DISPATCH=9;
  public static final int VT_ERROR=10;
  public static final int VT_BOOL=11;
  public static final int VT_VARIANT=12;
  public static final int VT_UNKNOWN=13;
  public static final int VT_DECIMAL=14;
  /**
   * Numbers 15, 20, 21 and 24 to 35 have no constant, so get(int) returns null for them.
   */
  public static final int VT_I1=16;
  public static final int VT_UI1=17;
  public static final int VT_UI2=18;
  public static final int VT_UI4=19;
  public static final int VT_INT=22;
  public static final int VT_UINT=23;
  public static final int VT_RECORD=36;
  /**
   * These two are single entries in the table. A combined number such as VT_ARRAY|VT_R8 (0x2005)
   * matches no entry, and get(int) returns null for it.
   */
  public static final int VT_ARRAY=0x2000;
  public static final int VT_BYREF=0x4000;

  String name="";
  String description="";
  int type=VT_EMPTY;

  public OPCDataType(String name, String description, int type)
  {
  	this.name=name;
  	this.description=description;
  	this.type=type;
  }
  
	public static ArrayList<OPCDataType> list()
	{
		if(list==null)
		{
			// The table is built only while the field is null. The order of the adds fixes the
			// order list() returns, and get(String) relies on VT_EMPTY being first.
			list=new ArrayList<OPCDataType>();

		  list.add(new OPCDataType("VT_EMPTY","No value specified",VT_EMPTY));
		  list.add(new OPCDataType("VT_NULL","SQL-style Null",VT_NULL));
		  list.add(new OPCDataType("VT_I2","Signed 2-byte integer",VT_I2));
		  list.add(new OPCDataType("VT_I4","Signed 4-byte integer",VT_I4));
		  list.add(new OPCDataType("VT_R4","Signed 4-byte real",VT_R4));
		  list.add(new OPCDataType("VT_R8","Signed 8-byte real",VT_R8));
		  list.add(new OPCDataType("VT_CY","Currency",VT_CY));
		  list.add(new OPCDataType("VT_DATE","Date",VT_DATE));
		  list.add(new OPCDataType("VT_BSTR","Automation string",VT_BSTR));
		  list.add(new OPCDataType("VT_DISPATCH","Pointer to IDispatch",VT_DISPATCH));
		  list.add(new OPCDataType("VT_ERROR","SCODE",VT_ERROR));
		  list.add(new OPCDataType("VT_BOOL","Boolean",VT_BOOL));
		  list.add(new OPCDataType("VT_VARIANT","Variant",VT_VARIANT));
		  list.add(new OPCDataType("VT_UNKNOWN","Pointer to IUnknown",VT_UNKNOWN));
		  list.add(new OPCDataType("VT_DECIMAL","Decimal",VT_DECIMAL));
		  list.add(new OPCDataType("VT_I1","1-byte character",VT_I1));
		  list.add(new OPCDataType("VT_UI1","Unsigned 1-byte character",VT_UI1));
		  list.add(new OPCDataType("VT_UI2","Unsigned 2-byte integer",VT_UI2));
		  list.add(new OPCDataType("VT_UI4","Unsigned 4-byte integer",VT_UI4));
		  list.add(new OPCDataType("VT_INT","Signed machine integer",VT_INT));
		  list.add(new OPCDataType("VT_UINT","Unsigned machine integer",VT_UINT));
		  list.add(new OPCDataType("VT_RECORD","User defined type",VT_RECORD));
		  list.add(new OPCDataType("VT_ARRAY","Array",VT_ARRAY));
		  list.add(new OPCDataType("VT_BYREF","Byref",VT_BYREF));			
		}
		return list;
	}

  static public OPCDataType get(int type)
  {
  	OPCDataType r=null;
  	for(OPCDataType m:OPCDataType.list())
  	{
  		if(m.getType()==type)
  		{
  			r=m;
  			break;
  		}
  	}
		return r;
  }

  static public OPCDataType get(String typeName)
  {
  	OPCDataType r=null;
  	for(OPCDataType m:OPCDataType.list())
  	{
  		// For example, "vt_r8" finds the VT_R8 entry with type 5. A null or unknown name ends the
  		// loop without a match.
  		if(m.getName().equalsIgnoreCase(typeName))
  		{
  			r=m;
  			break;
  		}
  	}
  	// Unknown names never yield null but the VT_EMPTY entry, so callers can't tell them apart from
  	// a real VT_EMPTY.
  	if(r==null)
  		r=OPCDataType.list().get(0);
		return r;
  }  

  
	public String getName()
	{
		return name;
	}
	
	public void setName(String name)
	{
		this.name = name;
	}
	
	public int getType()
	{
		return type;
	}
	
	public void setType(int type)
	{
		this.type = type;
	}

  
  
}
