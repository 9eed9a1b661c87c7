/*
 * Holds a resistor's settings for an MSL3Device: name, value, type, Steigung, offset and
 * temperature offset. It also keeps two tables: 61 temperature/resistance points for -30 to 30
 * degrees, and 9 index/resistance constants. init() reads everything from the R_ parameters and
 * writeMap writes it back under the same keys. Both tables are created on first access with zero
 * resistances. The lookup methods return the first entry whose resistance lies within half a unit
 * of a measured value.
 */
package torronex.Device.MSL3;

import torronex.Tools.MyTokenizer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class Resistor {

	MSL3Device device=null;
	String name=new String();
	double value=0;
	boolean readed=false;
	int type=0;
	
	double offset=0;
	double steigung=0;
	double temperatureOffset=0;
	
	/**
	 * Both tables stay null until first accessed, and writeMap skips a table while it is null.
	 */
	ArrayList<ResistorValue> resistorValueList=null;
	ArrayList<ResistorConstValue> resistorConstValueList=null;
	
	/**
	 * These are only changed through their setters.
	 */
	double temperatureCurrent=0;
	double temperatureForecast=0;
	
	public double getOffset() {
		return offset;
	}

	public void setOffset(double offset) {
		this.offset = offset;
	}

	public double getSteigung() {
		return steigung;
	}

	public void setSteigung(double steigung) {
		this.steigung = steigung;
	}

	public double getTemperatureOffset() {
		return temperatureOffset;
	}

	public void setTemperatureOffset(double temperatureOffset) {
		this.temperatureOffset = temperatureOffset;
	}

	public Resistor(MSL3Device device) {
		this.device=device;
	}
	
	protected void init() {
		// The defaults are the name "Widerstand" and type 1, used when the parameter is absent.
		name=device.getParaString("R_Name","Widerstand");
		value=device.getParaDouble("R_Value");
		type=device.getParaInt("R_Type",1);
		steigung=device.getParaDouble("R_Steigung");
		offset=device.getParaDouble("R_Offset");
		temperatureOffset=device.getParaDouble("R_TemperatureOffset");
		

		String res=null;
		int resistance=0;
		int temperature=0;
		int index=0;
		MyTokenizer t=null;
		// Entries are filled by position i, not by the temperature in the string, so R_TValue0
		// always goes into the -30 slot. A missing key leaves its slot unchanged. writeMap stores
		// each entry as temperature;resistance.
		for(int i=0;i<61;i++) {
			res=device.getParaString("R_TValue"+i);
			if(res!=null) {
				t=new MyTokenizer(res);
				temperature=t.getInt(0);
				resistance=t.getInt(1);
				// resistorValues() builds the 61-entry table on first use, so the index i from 0
				// to 60 falls inside it.
				resistorValues().get(i).setResistance(resistance);
				resistorValues().get(i).setTemperature(temperature);
			}
		}
		// Same position rule for the 9 constants; each is stored as index;resistance.
		for(int i=0;i<9;i++) {
			res=device.getParaString("R_CValue"+i);
			if(res!=null) {
				t=new MyTokenizer(res);
				index=t.getInt(0);
				resistance=t.getInt(1);
				resistorConstValues().get(i).setResistance(resistance);
				resistorConstValues().get(i).setIndex(index);
			}
		}
	}
	
	public void writeMap(HashMap<String,Object> map) throws IOException {
		map.put("R_Name", name);
		map.put("R_Value", value);
		map.put("R_Type", type);
		map.put("R_Steigung", steigung);
		map.put("R_Offset", offset);
		map.put("R_TemperatureOffset", temperatureOffset);
		
		// Keys are numbered by list position, which matches the numbering init() reads back.
		if(resistorValueList!=null) {
			int i=0;
			for(ResistorValue r:resistorValueList) {
				map.put("R_TValue"+i, r.getTemperature()+";"+r.getResistance());
				i++;
			}
		}
		
		if(resistorConstValueList!=null) {
			int i=0;
			for(ResistorConstValue r:resistorConstValueList) {
				map.put("R_CValue"+i, r.getIndex()+";"+r.getResistance());
				i++;
			}
		}
	}
	
	public MSL3Device getDevice() {
		return device;
	}
	
	public void setDevice(MSL3Device device) {
		this.device = device;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}

	public double getValue() {
		return value;
	}

	public void setValue(double value) {
		this.value = value;
	}

	public int getType() {
		return type;
	}
	
	public void setType(int type) {
		this.type=type;
	}

	public boolean isReaded() {
		return readed;
	}

	public void setReaded(boolean readed) {
		this.readed = readed;
	}

	/**
	 * The field is assigned before initResistorValues runs, so that method reuses this list and
	 * fills it.
	 */
	public ArrayList<ResistorValue> resistorValues() {
		if(resistorValueList==null) {
			resistorValueList=new ArrayList<ResistorValue>();
			initResistorValues();
		}
		return resistorValueList;
	}
	
	public ResistorValue getResistorValue(double value) {
		ResistorValue resistorValue=null;
		for(ResistorValue r:resistorValues()) {
			// The window is (value-0.5, value+0.5]. For example, a value of 1000 matches a
			// resistance of 1000 but not 999.5. The first hit in -30 to 30 order wins, so while
			// the table is unset a value of 0 matches the -30 entry.
			if(r.getResistance()>value-0.5 && r.getResistance()<=value+0.5) {
				resistorValue=r;
				break;
			}
		}
		return resistorValue;
	}

	
	/**
	 * Resets all 61 entries to zero resistance and drops loaded values. The same list object is
	 * kept, so references held by callers stay valid.
	 */
	public void initResistorValues() {
		if(resistorValueList==null)
			resistorValueList=new ArrayList<ResistorValue>();
		resistorValueList.clear();
		
		ResistorValue resistorValue=null;
		for(int temperatur=-30;temperatur<=30;temperatur++) {
			resistorValue=new ResistorValue(temperatur,0);
			resistorValueList.add(resistorValue);
		}
	}
	
	public ArrayList<ResistorConstValue> resistorConstValues() {
		if(resistorConstValueList==null) {
			resistorConstValueList=new ArrayList<ResistorConstValue>();
			initResistorConstValues();
		}
		return resistorConstValueList;
	}
	
	/**
	 * Uses the same half-unit window as getResistorValue, searching the constants in index order
	 * from 0 to 8.
	 */
	public ResistorConstValue getResistorConstValue(double value) {
		ResistorConstValue resistorValue=null;
		for(ResistorConstValue r:resistorConstValues()) {
			if(r.getResistance()>value-0.5 && r.getResistance()<=value+0.5) {
				resistorValue=r;
				break;
			}
		}
		return resistorValue;
	}
	
	/**
	 * Rebuilds indices 0 to 8, each with resistance 0, in the same list object.
	 */
	public void initResistorConstValues() {
		if(resistorConstValueList==null)
			resistorConstValueList=new ArrayList<ResistorConstValue>();
		resistorConstValueList.clear();
		
		ResistorConstValue resistorConstValue=null;
		for(int index=0;index<9;index++) {
			resistorConstValue=new ResistorConstValue(index,0);
			resistorConstValueList.add(resistorConstValue);
		}
	}

	public double getTemperatureCurrent() {
		return temperatureCurrent;
	}

	public void setTemperatureCurrent(double temperatureCurrent) {
		this.temperatureCurrent = temperatureCurrent;
	}

	public double getTemperatureForecast() {
		return temperatureForecast;
	}

	public void setTemperatureForecast(double temperatureForecast) {
		this.temperatureForecast = temperatureForecast;
	}
}
