/*
 * Serializable record of one named setting: the class name and name are fixed at construction, and
 * only the value can change, through setValue.
 */
package torronex.Tools;

import java.io.Serializable;

/**
 * One setting of InitPara: the class it belongs to, its name and its value. InitPara writes it
 * serialized into initpara.obj.
 */
public class ParaObject implements Serializable {
	/**
	 * Kept fixed so that objects written earlier still deserialize after compatible changes to
	 * this class.
	 */
	private static final long serialVersionUID = 3872264107715326241L;
	String className = null;
	String name = null;
	String value = null;

	public ParaObject(String className, String name, String value) {
		this.className = className;
		this.name = name;
		this.value = value;
	}

	public String getClassName() {
		return className;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
