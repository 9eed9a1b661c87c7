/*
 * Holds one resistance sensor's settings and a 61-point temperature-to-resistance table for -30 to
 * 30 degrees. init loads the settings and any stored table entries from device parameters,
 * writeMap stores them under the same keys, and getResistorValue looks up a table entry by
 * resistance. resistorValues creates the table on first use.
 */
package torronex.Device.AD44;

import torronex.Device.MSL3.ResistorValue;
import torronex.Tools.MyTokenizer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Klasse für Widerstandssensoren
 */
public class Resistor {
   AD44Device device = null;

   String name = new String();

   double value = 0;

   boolean readed = false;

	int type = 0;

	double offset = 0;
	
	double steigung = 0;

	double temperatureOffset = 0;
	
	ArrayList<ResistorValue> resistorValueList = null;
	
	public double getOffset() {
		return this.offset;
	}

	public void setOffset(double offset) {
		this.offset = offset;
	}
	
	public double getSteigung() {
		return this.steigung;
	}

	public void setSteigung(double steigung) {
		this.steigung = steigung;
	}

	public double getTemperatureOffset() {
		return this.temperatureOffset;
	}

	public void setTemperatureOffset(double temperatureOffset) {
		this.temperatureOffset = temperatureOffset;
	}

	public Resistor(AD44Device device) {
      this.device = device;
   }

   /**
    * Liest die Parameter und die Kennlinie aus den Geräteparametern.
    */
   protected void init() {
      name = device.getParaString("R_Name", "Widerstand");
      value = device.getParaDouble("R_Value");
		this.type = device.getParaInt("R_Type",1);
		this.steigung = device.getParaDouble("R_Steigung");
		this.offset = device.getParaDouble("R_Offset");
		// Read as a double, so a fractional value put into the map by writeMap comes back unchanged.
		this.temperatureOffset = device.getParaDouble("R_TemperatureOffset");
		
		 String res=null;
		 int resistance=0;
		 int temperature=0;
		 MyTokenizer t = null;
		 // Entry i is changed only when "R_TValue" + i exists; its temperature and resistance are
		 // then taken from the stored pair, replacing the preset temperature i - 30.
		 for(int i=0;i<61;i++){
		 	res = device.getParaString("R_TValue"+i);
		 	if(res!=null){
		 		t = new MyTokenizer(res);
		 		temperature = t.getInt(0);
		 		resistance = t.getInt(1);		 		
		 		this.resistorValues().get(i).setResistance(resistance);
		 		this.resistorValues().get(i).setTemperature(temperature);
		 	}   
		 }
   }

   /**
    * Schreibt die Parameter in die Map.
    */
   public void writeMap(HashMap<String, Object> map) throws IOException {
      map.put("R_Name", name);
      map.put("R_Value", value);
		map.put("R_Type", type);
		map.put("R_Steigung", steigung);
		map.put("R_Offset", offset);
		map.put("R_TemperatureOffset", temperatureOffset);
		
		// The table is written only once it exists; if init found no stored entries and nothing
		// called resistorValues, no R_TValue keys are written. Each entry is written as
		// "temperature;resistance", e.g. "-5;1200".
		if(this.resistorValueList!=null){
			int i=0;
			for(ResistorValue r : resistorValueList){
				map.put("R_TValue"+i,r.getTemperature()+";"+r.getResistance());
				i++;
			}
		}
   }

   public AD44Device getDevice() {
      return device;
   }

   public void setDevice(AD44Device device) {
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
		return this.type;
	}

	public void setType(int type) {
		this.type = type;
	}

   public boolean isReaded() {
      return readed;
   }

   public void setReaded(boolean readed) {
      this.readed = readed;
   }
	
	public ArrayList<ResistorValue> resistorValues(){
		if(this.resistorValueList==null){
			this.resistorValueList = new ArrayList<ResistorValue>();
		   initResistorValues();
		}
		return this.resistorValueList;
	}
	

	/**
	 * Returns the first entry whose resistance lies in (value - 0.5, value + 0.5], or null if none
	 * does; e.g. 1000.3 matches 1000 but 1000.6 does not. Entries never loaded keep resistance 0,
	 * so a value such as 0.2 matches the first of them.
	 */
	public ResistorValue getResistorValue(double value){
		ResistorValue resistorValue=null;

		for(ResistorValue r : resistorValues()){
			if (r.getResistance()>value-0.5 && r.getResistance()<=value+0.5){
				resistorValue= r;
				break;
			
			}
		}		
		return resistorValue;
	}
	
	
	/**
	 * Rebuilds the table as 61 entries at temperatures -30 to 30 with resistance 0, discarding any
	 * loaded values.
	 */
	public void initResistorValues(){
		if(resistorValueList==null) resistorValueList = new ArrayList<ResistorValue>();
		resistorValueList.clear();
		ResistorValue resistorValue=null;
		for(int temperatur=-30;temperatur<=30;temperatur++){
			resistorValue = new ResistorValue(temperatur,0);
			resistorValueList.add(resistorValue);
		}
	
	}
	
}
