/*
 * Keeps string parameters for one class name in a serialized file, initpara.obj under the work
 * path, which is shared by all class names. The constructor loads every stored ParaObject into
 * memory. setValue reloads the file, updates or appends one entry and rewrites the whole list,
 * while the getters search only the in-memory list. Entries match on class name and parameter
 * name, both ignoring case.
 */
package torronex.Tools;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

public class InitPara  {
	File file = null;
	String className = null;
	ArrayList<ParaObject> paraList = null;
	
	
	
	public InitPara(String className) {
		this.className = className;
		try {
			initFile();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void initFile() {
		paraList = new ArrayList<ParaObject>();
		try {
			if (getFile().exists()) {
				ObjectInputStream in = new ObjectInputStream(
						new FileInputStream(getFile()));
				ParaObject paraObject = null;
				try {
					// readObject returns null only for a stored null, so the loop normally ends
					// through the EOFException below.
					while ((paraObject = (ParaObject) in.readObject()) != null) {
						paraList.add(paraObject);
					}
				} catch (EOFException eof) {
					// end of the stored objects
				}
				in.close();
			}
		} catch (Exception e) {
			// A file that cannot be read is deleted and the list stays empty, so the next save
			// writes only entries added after that point.
			if(getFile().exists())
			{
				getFile().delete();
			}
		}
	}

	public void save() {
		try {
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(getFile()));
			for (ParaObject o : paraList) {
				out.writeObject(o);
			}
			out.close();
		} catch (Exception e) {
			if(getFile().exists())
			{
				getFile().delete();
			}
		}
	}

	public File getFile() {
		if (file == null) 
		{
			String t = Toolbox.getWorkPath() + File.separator+"initpara.obj";
			file = new File(t);
		}
		return file;
	}

	public void setValue(String name,String value)
	{
		// Reloading first picks up entries written by other instances, so that save does not
		// overwrite them with a stale list.
		initFile();
		ParaObject paraObject = null;
		for(ParaObject o:paraList)
		{
			if(o.getClassName().equalsIgnoreCase(className) && o.getName().equalsIgnoreCase(name))
			{
				paraObject = o;
				break;
			}
		}
		
		if(paraObject==null)
		{
			paraObject = new ParaObject(className, name, value);
			paraList.add(paraObject);
		}
		paraObject.setValue(value);
		save();
	}

	public String getString(String name)
	{
		String ret = null;
		for(ParaObject o:paraList)
		{
			if(o.getClassName().equalsIgnoreCase(className) && o.getName().equalsIgnoreCase(name))
			{
				ret = o.getValue();
				break;
			}
		}
		return ret;
	}

	/**
	 * Returns 0 both when the name is missing and when the stored text is not an integer.
	 */
	public int getInt(String name)
	{
		int ret = 0;
		for(ParaObject o:paraList)
		{
			if(o.getClassName().equalsIgnoreCase(className) && o.getName().equalsIgnoreCase(name))
			{
				try{
					ret = Integer.parseInt(o.getValue());
				}catch(Exception e)
				{
					e.printStackTrace();
				}
				break;
			}
		}
		return ret;
	}

	public static InitPara getInitPara(String className) {
		InitPara initPara = new InitPara(className);
		return initPara;
	}

}
