/*
 * Holds one value for one register out of a fixed set of fifteen, with two marks: whether the
 * value is valid, and whether it was changed and waits to be stored. Registers are found by name
 * (ignoring case) or by number in a static list built on first use. Text input is multiplied by
 * the register's factor into the stored integer, and getStringValue divides it back out. setValue
 * and setStringValue mark the value for storing; the constructors and initValue do not, and
 * setIsStored clears the mark.
 */
package torronex.Device.SV9;

import java.util.ArrayList;

public class ParaData {
	
	/**
	 * Arguments: id, name, default, min, max, factor. For example, SCHWELLE_1 stores 310 with
	 * factor 310 and shows as 1.0.
	 */
	public static final Register HYST_ON_0 = new Register(351, "HYST_ON_0", 0, 0, 65535, 1);
	public static final Register HYST_OFF_0 = new Register(352, "HYST_OFF_0", 0, 0, 65535, 1);
	public static final Register HYST_ON_1 = new Register(353, "HYST_ON_1", 0, 0, 65535, 1);
	public static final Register HYST_OFF_1 = new Register(354, "HYST_OFF_1", 0, 0, 65535, 1);
	public static final Register SCHWELLE_1 = new Register(355, "SCHWELLE_1", 310, 0, 1023, 310);
	public static final Register SCHWELLE_2 = new Register(356, "SCHWELLE_2", 620, 0, 1023, 310);
	public static final Register SCHWELLE_3 = new Register(357, "SCHWELLE_3", 930, 0, 1023, 310);
	/**
	 * The default 3900 with factor 1000 shows as 3.9.
	 */
	public static final Register MIN_4mA = new Register(358, "MIN_4mA", 3900, 0, 65535, 1000);
	public static final Register MAX_20mA = new Register(359, "MAX_20mA", 20100, 0, 65535, 1000);
	public static final Register MIN_NTC = new Register(360, "MIN_NTC", 0, 0, 65535, 100);
	public static final Register MAX_NTC = new Register(361, "MAX_NTC", 1000, 0, 65535, 100);
	public static final Register MAX_I1 = new Register(362, "MAX_I1", 10000, 0, 65535, 1000);
	public static final Register MAX_I2 = new Register(363, "MAX_I2", 10000, 0, 65535, 1000);
	public static final Register MAX_I3 = new Register(364, "MAX_I3", 10000, 0, 65535, 1000);
	public static final Register STATUS_STG = new Register(365, "STATUS_STG", 0, 0, 65535, 1);
	
	Register register = null;
	int value = 0;
	boolean valid = false;
	boolean store = false;
	
	static ArrayList<Register> list = null;
	
	/**
	 * Starts at the register default and is not marked valid.
	 */
	public ParaData(Register register) {
		this.register = register;
		this.value = register.getDefaultValue();
		valid = false;
	}
	
	public ParaData(Register register, int value) {
		this.register = register;
		this.value = value;
		setValid();
	}
	
	/**
	 * An unknown name makes findRegister return null, and the next line then throws
	 * NullPointerException.
	 */
	public ParaData(String name) {
		register = findRegister(name);
		this.value = register.getDefaultValue();
		valid = false;
	}
	
	/**
	 * Takes the default value but, unlike the name and Register constructors, marks it valid.
	 */
	public ParaData(int registerNr) {
		register = findRegister(registerNr);
		this.value = register.getDefaultValue();
		setValid();
	}
		
	public ParaData(int registerNr, int value) {
		register = findRegister(registerNr);
		this.value = value;
		setValid();
	}
	
	public Register getRegister() {
		return this.register;
	}
	
	public void setRegister(Register register) {
		this.register = register;
	}
	
	public String getName() {
		return register.getName();
	}
	
	public int getValue() {
		return value;
	}
	
	public void setValue(int value) {
		this.value = value;
		store = true;
		setValid();
	}
	
	public void initValue(int value) {
		this.value = value;
		setValid();
	}
	
	/**
	 * Accepts a comma as the decimal separator, and the cast truncates; for example, "3,9" with
	 * factor 1000 stores 3900. On unparsable text parseDouble throws before anything changes.
	 */
	public void setStringValue(String v) throws Exception {
		double d = Double.parseDouble(v.trim().replace(',', '.'));
		value = (int) (register.getFactor() * d);
		store = true;
		setValid();
	}
	
	/**
	 * The int is divided by a double, so no integer division takes place; for example, 3900 with
	 * factor 1000 gives "3.9".
	 */
	public String getStringValue() {
		String r = "";
		if (register.getFactor() != 1) {
			double v = value / register.getFactor();
			r = "" + round(v);
		} else {
			return "" + value;
		}
		return r;
	}
	
	/**
	 * Truncates toward zero to one decimal: 3.96 gives 3.9 and -3.96 gives -3.9.
	 */
	public double round(double v) {
		double r = (int) (v* 10) / 10d;
		return r;
	}
	
	/**
	 * Returns the first match, or null when no register has that name.
	 */
	public Register findRegister(String name) {
		Register ret = null;
		for (Register r: list()) {
			if (r.getName().equalsIgnoreCase(name)) {
				ret = r;
				break;
			} 
		}
		return ret;
	}
	
	public Register findRegister(int registerNr) {
		Register ret = null;
		for (Register r: list()) {
			if (r.getID() == registerNr) {
				ret = r;
				break;
			} 
		}
		return ret;
	}
	
	/**
	 * The list is shared by all callers and kept in id order from 351 to 365.
	 */
	public static ArrayList<Register> list() {
		if (list == null) {
			list = new ArrayList<Register>();
			list.add(HYST_ON_0);
			list.add(HYST_OFF_0);
			list.add(HYST_ON_1);
			list.add(HYST_OFF_1);
			list.add(SCHWELLE_1);
			list.add(SCHWELLE_2);
			list.add(SCHWELLE_3);
			list.add(MIN_4mA);
			list.add(MAX_20mA);
			list.add(MIN_NTC);
			list.add(MAX_NTC);
			list.add(MAX_I1);
			list.add(MAX_I2);
			list.add(MAX_I3);
			list.add(STATUS_STG);
		}
		return list;
	}
	
	public void setValid() {
		valid = true;
	}
	
	public boolean isValid() {
		return valid;
	}
	
	public boolean toStore() {
		return store;
	}
	
	public void setIsStored() {
		store = false;
	}
}
