/*
 * Represents one configurable measured value as an integer type code, a display name, an active
 * flag and a channel number, and maps each type code to a label, a unit and a channel-type number.
 * The public int constants are the type codes. Three switch statements turn a code into something
 * else: getUnit gives its unit text, getChannelType gives a class of 0, 1 or 2, and readName gives
 * its label. A row round-trips through text: toString joins the four fields with '|', and the
 * String constructor reads them back by position in the same order. Any code that a switch does
 * not list falls back to "kWh", to 1, or to "TYPE " followed by the number.
 */
package torronex.Device.Common.MBus;

import torronex.Tools.MyTokenizer;

/**
 * A mutable row whose setters change the name, active flag and channel in place, while the type
 * code is fixed once constructed; getUnit, getChannelType and initName all derive their result
 * from that fixed code.
 */
public class MBusRow {	
	
	/**
	 * Type codes are the keys of all three switches below, so every constant used there must have
	 * a distinct value, or the compiler rejects the duplicate case label. toString stores the
	 * number itself, so renumbering a constant changes how previously written row strings are read
	 * back.
	 */
	public static final int STICHTAGSWERT	 						 = 1;
	public static final int AKTUELLES_VOLUMEN                        = 2;
	public static final int AKTUELLER_VERBRAUCH						 = 3;
	public static final int MONATSENDWERT_VOLUMEN					 = 4;
	public static final int MONATSENDWERT_VERBRAUCH					 = 5;
	
	/**
	 * Flow, temperature, time and date related codes continue the sequence directly after the
	 * first block, from 6 up to 48.
	 */
	public static final int MAX_DURCHFLUSS                           = 6;
	public static final int MIN_DURCHFLUSS 							 = 7;
	public static final int AKTUELLER_DURCHFLUSS 					 = 8;
	public static final int VORLAUFTEMPERATUR 						 = 9;
	public static final int RUECKLAUFTEMPERATUR 					 = 10;
	public static final int BETRIEBSSTUNDEN 						 = 11;
	public static final int STICHTAG 								 = 12;
	public static final int GERAETE_ZEIT 							 = 13;
	public static final int AKTUELLE_WAERME 						 = 14;
	public static final int NAECHSTER_STICHTAG 						 = 15;
	public static final int AKTUELLE_LEISTUNG 						 = 16;
	public static final int MAX_LEISTUNG 							 = 17;
	public static final int RECHENWERK 								 = 18;
	public static final int AKTUELLES_DATUM							 = 19;
	public static final int KUNDEN_ID                                = 20;
	public static final int TEMP_DIF                                 = 21;
	public static final int HT_1                                     = 22;
	public static final int HT_2                                     = 23;
	public static final int NT_1                                     = 24;
	public static final int NT_2                                     = 25;
	public static final int EINSCHALTDAUER                           = 26;
	public static final int MAX_MENGENDURCHFLUSS					 = 27;
	public static final int MIN_MENGENDURCHFLUSS					 = 28;
	public static final int MENGENDURCHFLUSS						 = 29;
	public static final int MIN_VORLAUFTEMPERATUR					 = 30;
	public static final int MAX_VORLAUFTEMPERATUR					 = 31;
	public static final int MIN_RUECKLAUFTEMPERATUR					 = 32;
	public static final int MAX_RUECKLAUFTEMPERATUR					 = 33;
	public static final int DURCHNITT_DURCHFLUSS					 = 34;
	/**
	 * MONATSENDWERT1 to MONATSENDWERT14 are consecutive (35 to 48) and are handled as one group in
	 * getUnit ("kWh"), getChannelType (1) and readName (numbered labels).
	 */
	public static final int MONATSENDWERT1							 = 35;
	public static final int MONATSENDWERT2							 = 36;
	public static final int MONATSENDWERT3							 = 37;
	public static final int MONATSENDWERT4							 = 38;
	public static final int MONATSENDWERT5							 = 39;
	public static final int MONATSENDWERT6							 = 40;
	public static final int MONATSENDWERT7							 = 41;
	public static final int MONATSENDWERT8							 = 42;
	public static final int MONATSENDWERT9							 = 43;
	public static final int MONATSENDWERT10							 = 44;
	public static final int MONATSENDWERT11							 = 45;
	public static final int MONATSENDWERT12							 = 46;
	public static final int MONATSENDWERT13							 = 47;
	public static final int MONATSENDWERT14							 = 48;
	/**
	 * The numbering jumps from 48 to 50, so no constant uses 49; readName(49) therefore takes the
	 * default branch and returns "TYPE 49".
	 */
	public static final int VOLUMENSTROM							 = 50;
	public static final int FIRMWAREVERSION							 = 51;
	public static final int HARDWAREVERSION							 = 52;
	public static final int AKTUALISIERUNGSDAUER					 = 53;
	public static final int BERECHNUNGSDAUER    					 = 54;
	public static final int AKTUELLES_VOLUMEN_SUB 					 = 55;
	public static final int STATUS 							         = 56;

	
	/**
	 * Instantaneous power, voltage and current per phase, followed by further volume, mass,
	 * pressure, date and heat codes, numbered 60 to 88.
	 */
	public static final int MOMENTANWERT_LEISTUNG_PSUMME			 = 60;
	public static final int MOMENTANWERT_LEISTUNG_P1        		 = 61;
	public static final int MOMENTANWERT_LEISTUNG_P2        		 = 62;
	public static final int MOMENTANWERT_LEISTUNG_P3        		 = 63;
	public static final int MOMENTANWERT_SPANNUNG_U1        		 = 64;
	public static final int MOMENTANWERT_SPANNUNG_U2        		 = 65;
	public static final int MOMENTANWERT_SPANNUNG_U3        		 = 66;
	public static final int MOMENTANWERT_STROM_I1           		 = 67;
	public static final int MOMENTANWERT_STROM_I2           		 = 68;
	public static final int MOMENTANWERT_STROM_I3           		 = 69;
	public static final int CUMULATION_COUNTER						 = 70;
	public static final int ENERGIE									 = 71;
	public static final int ENERGIE_2								 = 72;
	public static final int DRUCK									 = 73;
	public static final int DRUCK_2                                  = 74;
	public static final int MASSE                                    = 75;
	public static final int MONATSEND_DATUM                          = 76;
	public static final int STICHTAG_VOLUMEN                         = 77;
	public static final int MONATSENDWERT_MASSE                      = 78;
	public static final int DIFFERENZDRUCK                           = 79;
	public static final int VOLUMEN									 = 80;
	public static final int VOLUMEN_2								 = 81;
	public static final int VERBRAUCH								 = 82;
	public static final int VERBRAUCH_2								 = 83;	
	public static final int MASSE_2 								 = 84;
	public static final int DATUM   								 = 85;
	public static final int DATUM_2 								 = 86;
	public static final int WAERME 	                                 = 87;
	public static final int WAERME_2 	                             = 88;
	
	/**
	 * Codes 89 to 110 are error-state values, signed energy per tariff, reactive power per phase,
	 * and numbered temperature and humidity inputs.
	 */
	public static final int VORLAUFTEMPERATUR_FEHLER                 = 89;
	public static final int MASSENDURCHFLUSS_FEHLER                  = 90;
	public static final int LEISTUNG_FEHLER                          = 91;
	public static final int LEISTUNG                                 = 92;
	public static final int MASSENDURCHFLUSS                         = 93;
	public static final int FWS_SERIAL                               = 94;
	public static final int ENERGIE_POSITIV                          = 95;
	public static final int ENERGIE_POSITIV_TARIF1                   = 96;
	public static final int ENERGIE_POSITIV_TARIF2                   = 97;
	public static final int ENERGIE_NEGATIV                          = 98;
	public static final int ENERGIE_NEGATIV_TARIF1                   = 99;
	/**
	 * This value lies outside its neighbours' 89 to 110 range and sits right after PRESSURE (166),
	 * so any new code added after PRESSURE has to skip 167.
	 */
	public static final int ENERGIE_NEGATIV_TARIF2                   = 167;
	public static final int BLIND_LEISTUNG_P1                        = 100;
	public static final int BLIND_LEISTUNG_P2                        = 101;
	public static final int BLIND_LEISTUNG_P3                        = 102;
	public static final int TEMPERATUR1                              = 103;
	public static final int TEMPERATUR2                              = 104;
	public static final int TEMPERATUR3                              = 105;
	public static final int TEMPERATUR4                              = 106;
	public static final int TEMPERATUR5                              = 107;
	public static final int FEUCHTE1                                 = 108;
	public static final int FEUCHTE2                                 = 109;
	public static final int FEUCHTE3                                 = 110;
	
	/**
	 * SPANNUNG stands alone at 120 and shares the "V" unit and channel type 2 with the
	 * MOMENTANWERT_SPANNUNG codes.
	 */
	public static final int SPANNUNG                                 = 120;

	/**
	 * Codes 150 to 166 have English constant names, and readName returns their labels in upper
	 * case with spaces, e.g. VOLUME_FLOW_MIN gives "VOLUME FLOW MIN".
	 */
	public static final int VOLUME 			  						 = 150;
	public static final int MASS 			  						 = 151;
	public static final int ON_TIME 			  					 = 152;
	public static final int OPERATING_TIME 	  						 = 153;
	public static final int ENERGY 			  						 = 154;
	public static final int ENERGY_JOULE  							 = 155;
	public static final int POWER 			  						 = 156;
	public static final int POWER_JOULE  	  						 = 157;
	public static final int VOLUME_FLOW 		  					 = 158;
	public static final int VOLUME_FLOW_MIN  		 				 = 159;
	public static final int VOLUME_FLOW_SEC  		 				 = 160;
	public static final int MASS_FLOW 			  					 = 161;
	public static final int FLOW_TEMPERATURE  		 				 = 162;
	public static final int RETURN_TEMPERATURE  					 = 163;
	public static final int TEMPERATURE_DIF  		 				 = 164;
	public static final int TEMPERATURE_EXT  		 				 = 165;
	public static final int PRESSURE  				 				 = 166;
	
	/**
	 * Codes 201 to 227 cover electrical totals and per-phase readings. In getChannelType the
	 * tariff totals get 1, and every other code in this block gets 0.
	 */
	public static final int Wirkenergie_Import_Total_Tarif_1         = 201;
	public static final int Wirkenergie_Import_Total_Tarif_2         = 202;
	public static final int Aktuelle_Scheinleistung_L1               = 203;
	public static final int Aktuelle_Scheinleistung_L2               = 204;
	public static final int Aktuelle_Scheinleistung_L3               = 205;
	public static final int Aktuelle_Scheinleistung_Total            = 206;
	public static final int Aktuelle_Wirkleistung_Phase_L1           = 207;
	public static final int Aktuelle_Wirkleistung_Phase_L2           = 208;
	public static final int Aktuelle_Wirkleistung_Phase_L3           = 209;
	public static final int Aktuelle_Wirkleistung_Total              = 210;
	public static final int Aktuelle_Blindleistung_Phase_L1          = 211;
	public static final int Aktuelle_Blindleistung_Phase_L2          = 212;
	public static final int Aktuelle_Blindleistung_Phase_L3          = 213;
	public static final int Aktuelle_Blindleistung_Total             = 214;
	public static final int Aktuelle_Spannung_Phase_L1               = 215;
	public static final int Aktuelle_Spannung_Phase_L2               = 216;
	public static final int Aktuelle_Spannung_Phase_L3               = 217;
	public static final int Aktuelle_Netzfrequenz                    = 218;
	public static final int Momentan_aktueller_Tarif                 = 219;
	public static final int Aktueller_Strom_Phase_L1                 = 220;
	public static final int Aktueller_Strom_Phase_L2                 = 221;
	public static final int Aktueller_Strom_Phase_L3                 = 222;
	public static final int Aktueller_Strom_Total                    = 223;
	public static final int Aktueller_Formfaktor_Phase_L1            = 224;
	public static final int Aktueller_Formfaktor_Phase_L2            = 225;
	public static final int Aktueller_Formfaktor_Phase_L3            = 226;
	public static final int Aktueller_Formfaktor_Total               = 227;	
	
	
	/**
	 * Codes 301 to 313 cover pulse volume, tariff energies and their values at earlier reference
	 * days; 302 to 304 and 309 are unused.
	 */
	public static final int Volumen_Erhoehung_pro_Eingabepuls        = 301;
	public static final int Energie_T1                               = 305;
	public static final int Energie_T2                               = 306;
	public static final int Energie_T1_letzter_Stichtag              = 307;
	public static final int Energie_T2_letzter_Stichtag              = 308;
	public static final int Volumen_vorletzter_Stichtag              = 310;
	public static final int Waermeenergie_vorletzter_Stichtag        = 311;
	public static final int Energie_T1_vorletzter_Stichtag           = 312;
	public static final int Energie_T2_vorletzter_Stichtag           = 313;	

	/**
	 * Energy totals numbered 401 and 402, returning "kWh" and "kVarh" from getUnit and 1 from
	 * getChannelType.
	 */
	public static final int WIRKENERGIE                              = 401;
	public static final int BLINDENERGIE                             = 402;
	
	/**
	 * Holds the type code that decides the unit, channel type and default name. It is only set by
	 * the constructors, because the class has no setter for it.
	 */
	private int mBusValueType = 0;
	/**
	 * Stays false unless setActive is called or the text constructor parses it from the third
	 * field.
	 */
	private boolean active = false;
	/**
	 * Can stay null when the three-argument constructor is given null; toString then writes the
	 * text "null" into that field.
	 */
	private String name = null;
	private int channelNr = 0;
	
	/**
	 * Takes the name as given, without calling readName, so a caller can store a custom label;
	 * active starts false.
	 */
	public MBusRow(int valueType, String name, int channelNr) {
		super();
		this.mBusValueType = valueType;
		this.channelNr = channelNr;
		this.name = name;
	}
	
	/**
	 * Derives the name from the type code through initName, e.g. new MBusRow(9, 1) gets the label
	 * that readName returns for VORLAUFTEMPERATUR.
	 */
	public MBusRow(int valueType, int channelNr) {
		super();
		this.mBusValueType = valueType;
		this.channelNr = channelNr;
		initName(); 
	}	
	
	/**
	 * Rebuilds a row from the toString layout "type|name|active|channel", reading positions 0 to 3
	 * in that same order. For example, "2|Aktuelles Volumen|true|3" gives type 2, that name,
	 * active true and channel 3.
	 */
	public MBusRow(String text) {
		super();
		MyTokenizer m = new MyTokenizer(text, "|");
		mBusValueType = m.getInt(0);
		name = m.get(1);
		active = m.getBoolean(2);
		channelNr = m.getInt(3);
	}	

	public int getMBusValueType() {
		return mBusValueType;
	}

	public boolean isActive() {
		return active;
	}
	public void setActive(boolean active) {
		this.active = active;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * Writes the fields in the exact order the String constructor reads them, so both must change
	 * together if a field is added or moved.
	 */
	@Override
	public String toString() {
		return mBusValueType + "|" + name + "|" + active + "|" + channelNr;
	}

	public int getChannelNr() {
		return channelNr;
	}

	public void setChannelNr(int channelNr) {
		this.channelNr = channelNr;
	}
	
	/**
	 * Looks up the unit text for the type code. Both the initial value and the default branch are
	 * "kWh", so any code not listed here, such as STATUS (56), STICHTAG (12) or WAERME (87),
	 * reports "kWh". The returned strings contain non-ASCII characters (³, °), so the source must
	 * be compiled with an encoding that keeps them intact.
	 */
	public String getUnit() {
		String ret = "kWh";
		switch (mBusValueType) {
			case STICHTAGSWERT:	
				ret = "kWh";
			break;
			// All four volume codes share "m³", whereas the rate codes further down use "m³/h",
			// "m³/min" or "m³/s".
			case AKTUELLES_VOLUMEN: case MONATSENDWERT_VOLUMEN: case VOLUMEN: case VOLUMEN_2:
				ret = "m³";
			break;
			// Consumption and signed per-tariff energy codes are grouped here with "kWh", the same
			// result the default would give.
			case AKTUELLER_VERBRAUCH: case VERBRAUCH: case VERBRAUCH_2:
			case ENERGIE_POSITIV: case ENERGIE_POSITIV_TARIF1: case ENERGIE_POSITIV_TARIF2:
			case ENERGIE_NEGATIV: case ENERGIE_NEGATIV_TARIF1: case ENERGIE_NEGATIV_TARIF2:
				ret = "kWh";
			break; 
			case MONATSENDWERT_VERBRAUCH:
				ret = "kWh";
			break;
			case MAX_DURCHFLUSS: case MENGENDURCHFLUSS: case DURCHNITT_DURCHFLUSS: case VOLUMENSTROM:
				ret = "m³/h";
			break;
			case MIN_DURCHFLUSS:
				ret = "m³/h";
			break;
			case AKTUELLER_DURCHFLUSS:
				ret = "m³/h";
			break;
			case VORLAUFTEMPERATUR:
				ret = "°C";
			break;
			case RUECKLAUFTEMPERATUR:
				ret = "°C";
			break;
			case BETRIEBSSTUNDEN:
				ret = "h";
			break;
			case AKTUELLE_LEISTUNG:
				ret = "kW";
			break;
			case MAX_LEISTUNG:
				ret = "kW";
			break;
			case TEMP_DIF:
				ret = "K";
			break; 
			case EINSCHALTDAUER:
				ret = "h";
			break; 
			case MIN_VORLAUFTEMPERATUR:
				ret = "°C";
			break;
			case MAX_VORLAUFTEMPERATUR:
				ret = "°C";
			break;
			case MIN_RUECKLAUFTEMPERATUR:
				ret = "°C";
			break;
			case MAX_RUECKLAUFTEMPERATUR:
				ret = "°C";
			break;
			case MONATSENDWERT1: case MONATSENDWERT2: case MONATSENDWERT3: case MONATSENDWERT4:
			case MONATSENDWERT5: case MONATSENDWERT6: case MONATSENDWERT7: case MONATSENDWERT8: 
			case MONATSENDWERT9: case MONATSENDWERT10: case MONATSENDWERT11: case MONATSENDWERT12: 
			case MONATSENDWERT13: case MONATSENDWERT14:
				ret = "kWh";
			break;
			// Both version codes report "%" and AKTUALISIERUNGSDAUER and BERECHNUNGSDAUER report
			// "h", so any caller that shows these units displays them exactly as returned here.
			case FIRMWAREVERSION:
				ret = "%";
			break;
			case HARDWAREVERSION:
				ret = "%";
			break;
			case AKTUALISIERUNGSDAUER:
				ret = "h";
			break;
			case BERECHNUNGSDAUER:
				ret = "h";
			break;
			case MOMENTANWERT_LEISTUNG_PSUMME:	case MOMENTANWERT_LEISTUNG_P1:	case MOMENTANWERT_LEISTUNG_P2:	case MOMENTANWERT_LEISTUNG_P3:	
				ret = "kW";
			break;
			case MOMENTANWERT_SPANNUNG_U1:	case MOMENTANWERT_SPANNUNG_U2:	case MOMENTANWERT_SPANNUNG_U3:	
			case SPANNUNG:
				ret = "V";
			break;
			case MOMENTANWERT_STROM_I1:	case MOMENTANWERT_STROM_I2:	case MOMENTANWERT_STROM_I3:	
				ret = "A";
			break; 
			// CUMULATION_COUNTER is the only code that reports litres; ENERGIE and ENERGIE_2 below
			// report "J", whereas ENERGY_JOULE reports "kJ".
			case CUMULATION_COUNTER:
				ret = "l";
			break;
			case ENERGIE: case ENERGIE_2:
				ret = "J";
			break;
			case DRUCK: case DRUCK_2: case DIFFERENZDRUCK:
				ret = "bar";
			break;	
			case MASSE: case MONATSENDWERT_MASSE: case MASSE_2:
				ret = "kg";
			break;
			// Dates and FWS_SERIAL return an empty string, not null, so callers can concatenate
			// the unit without a null check.
			case DATUM: case DATUM_2:
				ret = "";
			break;
			case VORLAUFTEMPERATUR_FEHLER:
				ret = "°C";
			break;
			case MASSENDURCHFLUSS_FEHLER:
				ret = "kg/h";
			break;
			case LEISTUNG_FEHLER:
				ret = "kW";
			break;
			case LEISTUNG:
				ret = "kW";
			break;
			case MASSENDURCHFLUSS:
				ret = "kg/h";
			break;
			case FWS_SERIAL:
				ret = "";
			break;
			case BLIND_LEISTUNG_P1:
			case BLIND_LEISTUNG_P2:
			case BLIND_LEISTUNG_P3:
				ret = "kVar";
			break;	
			case TEMPERATUR1:	
			case TEMPERATUR2:	
			case TEMPERATUR3:	
			case TEMPERATUR4:	
			case TEMPERATUR5:	
				ret = "°C";
			break;
			case FEUCHTE1:	
			case FEUCHTE2:	
			case FEUCHTE3:	
				ret = "%";
			break;
			case VOLUME:
				ret = "m³";
			break;
			case MASS:
				ret = "kg";
			break;
			case ON_TIME:
				ret = "h";
			break;
			case OPERATING_TIME:
				ret = "h";
			break;
			case ENERGY:
				ret = "kWh";
			break;
			case ENERGY_JOULE:
				ret = "kJ";
			break;
			case POWER:
				ret = "kW";
			break;
			case POWER_JOULE:
				ret = "kJ";
			break;
			case VOLUME_FLOW:
				ret = "m³/h";
			break;
			case VOLUME_FLOW_MIN:
				ret = "m³/min";
			break;
			case VOLUME_FLOW_SEC:
				ret = "m³/s";
			break;
			case MASS_FLOW:
				ret = "kg/h";
			break;
			case FLOW_TEMPERATURE:
				ret = "°C";
			break;
			case RETURN_TEMPERATURE:
				ret = "°C";
			break;
			case TEMPERATURE_DIF:
				ret = "K";
			break;
			case TEMPERATURE_EXT:
				ret = "°C";
			break;
			// PRESSURE returns "Bar" with a capital B, while DRUCK, DRUCK_2 and DIFFERENZDRUCK
			// return "bar"; any comparison on the unit text sees these as different strings.
			case PRESSURE:
				ret = "Bar";
			break;
			case Wirkenergie_Import_Total_Tarif_1:
			case Wirkenergie_Import_Total_Tarif_2:
				ret = "kWh";
			break;
				
			// Apparent power per phase and in total is given in "VA", while the reactive power
			// codes below use "kVar".
			case Aktuelle_Scheinleistung_L1:
			case Aktuelle_Scheinleistung_L2:	
			case Aktuelle_Scheinleistung_L3:
			case Aktuelle_Scheinleistung_Total:
				ret = "VA";
			break;
			
			case Aktuelle_Wirkleistung_Phase_L1:
			case Aktuelle_Wirkleistung_Phase_L2:	
			case Aktuelle_Wirkleistung_Phase_L3:
			case Aktuelle_Wirkleistung_Total:
				ret = "kW";
			break;

			case Aktuelle_Blindleistung_Phase_L1:
			case Aktuelle_Blindleistung_Phase_L2:	
			case Aktuelle_Blindleistung_Phase_L3:
			case Aktuelle_Blindleistung_Total:
				ret = "kVar";
			break;
				
			case Aktuelle_Spannung_Phase_L1:
			case Aktuelle_Spannung_Phase_L2:	
			case Aktuelle_Spannung_Phase_L3:
				ret = "V";
			break;
				
			case Aktuelle_Netzfrequenz:
				ret = "Hz";
			break;

			case Momentan_aktueller_Tarif:
				ret = "Hz";
			break;
				
			case Aktueller_Strom_Phase_L1:
			case Aktueller_Strom_Phase_L2:
			case Aktueller_Strom_Phase_L3:
			case Aktueller_Strom_Total:	
				ret = "A";			
			break;
				
			// Form factor codes report the text "cosPhi" in place of a physical unit.
			case Aktueller_Formfaktor_Phase_L1:
			case Aktueller_Formfaktor_Phase_L2:	
			case Aktueller_Formfaktor_Phase_L3:	
			case Aktueller_Formfaktor_Total:	
				ret = "cosPhi";
			break;
			
			case Volumen_Erhoehung_pro_Eingabepuls:
				ret = "m³";
			break;	
			
			case Energie_T1:
			case Energie_T2:
			case Energie_T1_letzter_Stichtag:
			case Energie_T2_letzter_Stichtag:	
				ret = "kWh";
			break;	
			
			case Volumen_vorletzter_Stichtag:
				ret = "m³";
			break;
			
			case Waermeenergie_vorletzter_Stichtag:
				ret = "kWh";
			break;
				
			case Energie_T1_vorletzter_Stichtag:
			case Energie_T2_vorletzter_Stichtag:	
				ret = "kWh";
			break;
				
			case WIRKENERGIE:
				ret = "kWh";
			break;
				
			case BLINDENERGIE:
				ret = "kVarh";
			break;

			// The default repeats the initial value, so removing either one keeps "kWh" as the
			// fallback.
			default:
				ret = "kWh";
			break;
		}
		return ret;
	}
	
	/**
	 * Sorts each type code into a channel-type number 0, 1 or 2. Cumulative counters such as
	 * volume, consumption, mass, energy and month-end values get 1. Flow, power, voltage and
	 * current codes with German names get 2. Temperatures, hours, versions, humidity, the
	 * English-named 150 to 166 readings and the per-phase 2xx readings get 0.
	 */
	public int getChannelType() {
		// This starting value is also the fallback, because the default branch only breaks.
		// Unlisted codes such as DRUCK (73), CUMULATION_COUNTER (70) and MAX_MENGENDURCHFLUSS (27)
		// therefore return 1, while MENGENDURCHFLUSS (29) returns 2.
		int ret = 1;
		switch (mBusValueType) {
			case STICHTAGSWERT:
			case AKTUELLES_VOLUMEN: case VOLUMEN: case VOLUMEN_2:
			case AKTUELLER_VERBRAUCH: case VERBRAUCH: case VERBRAUCH_2:
			case MONATSENDWERT_VOLUMEN:
			case MONATSENDWERT_VERBRAUCH:
				ret = 1;
			break;
			// Only these three flow codes are listed here; MENGENDURCHFLUSS, DURCHNITT_DURCHFLUSS
			// and VOLUMENSTROM get 2 in their own cases further down.
			case MAX_DURCHFLUSS:
			case MIN_DURCHFLUSS:
			case AKTUELLER_DURCHFLUSS:
				ret = 2;
			break;
			case VORLAUFTEMPERATUR:
			case RUECKLAUFTEMPERATUR:
			case BETRIEBSSTUNDEN:
				ret = 0;
			break;
			case AKTUELLE_LEISTUNG:
			case MAX_LEISTUNG:
				ret = 2;
			break;
			case TEMP_DIF:
			case EINSCHALTDAUER:
				ret = 0;
			break;
			case MENGENDURCHFLUSS:
				ret = 2;
			break;
			case MIN_VORLAUFTEMPERATUR: case MAX_VORLAUFTEMPERATUR:
			case MIN_RUECKLAUFTEMPERATUR: case MAX_RUECKLAUFTEMPERATUR:
				ret = 0;
			break;
			case DURCHNITT_DURCHFLUSS:
				ret = 2;
			break;
			// The mass codes share this branch with the month-end values, so mass readings are
			// classed with the counters (1) and not with the flow readings.
			case MONATSENDWERT1: case MONATSENDWERT2: case MONATSENDWERT3: case MONATSENDWERT4:
			case MONATSENDWERT5: case MONATSENDWERT6: case MONATSENDWERT7: case MONATSENDWERT8: 
			case MONATSENDWERT9: case MONATSENDWERT10: case MONATSENDWERT11: case MONATSENDWERT12: 
			case MONATSENDWERT13: case MONATSENDWERT14:
			case MASSE: case MONATSENDWERT_MASSE: case MASSE_2:
				ret = 1;
			break;
			case VOLUMENSTROM:
				ret = 2;
			break;
			case FIRMWAREVERSION: case HARDWAREVERSION: 
			case AKTUALISIERUNGSDAUER: case BERECHNUNGSDAUER:
				ret = 0;
			break;
			case MOMENTANWERT_LEISTUNG_PSUMME: case MOMENTANWERT_LEISTUNG_P1:
			case MOMENTANWERT_LEISTUNG_P2: case MOMENTANWERT_LEISTUNG_P3:
			case BLIND_LEISTUNG_P1:
			case BLIND_LEISTUNG_P2:
			case BLIND_LEISTUNG_P3:
				ret = 2;
			break;
			case MOMENTANWERT_SPANNUNG_U1: case MOMENTANWERT_SPANNUNG_U2: case MOMENTANWERT_SPANNUNG_U3:
			case SPANNUNG:
				ret = 2;
			break;
			case MOMENTANWERT_STROM_I1: case MOMENTANWERT_STROM_I2: case MOMENTANWERT_STROM_I3:
				ret = 2;
			break;
			// DIFFERENZDRUCK is the only pressure code listed, giving 0, while DRUCK and DRUCK_2
			// are absent and fall to 1.
			case DIFFERENZDRUCK:
				ret = 0;
			break;
			case VORLAUFTEMPERATUR_FEHLER:
				ret = 0;
			break;
			// The error-state mass flow and power codes get 2 like their normal counterparts, but
			// VORLAUFTEMPERATUR_FEHLER above gets 0 like the other temperatures.
			case MASSENDURCHFLUSS_FEHLER: case MASSENDURCHFLUSS:
				ret = 2;
			break;
			case LEISTUNG_FEHLER: case LEISTUNG:
				ret = 2;
			break;
			case ENERGIE_POSITIV: case ENERGIE_POSITIV_TARIF1: case ENERGIE_POSITIV_TARIF2:
			case ENERGIE_NEGATIV: case ENERGIE_NEGATIV_TARIF1: case ENERGIE_NEGATIV_TARIF2:
				ret = 1;
			break;
			case TEMPERATUR1:
			case TEMPERATUR2:
			case TEMPERATUR3:
			case TEMPERATUR4:
			case TEMPERATUR5:
				ret = 0;
			break;
			case FEUCHTE1:
			case FEUCHTE2:
			case FEUCHTE3:
				ret = 0;
			break;
			case VOLUME: case MASS:
				ret = 1;
			break;
			case ON_TIME: case OPERATING_TIME:
				ret = 0;
			break;
			case ENERGY: case ENERGY_JOULE:
				ret = 1;
			break;
			// Every English-named rate, temperature and pressure code from 156 to 166 gets 0, even
			// the power and flow ones that have German-named counterparts classed as 2.
			case POWER: case POWER_JOULE:
			case VOLUME_FLOW: case VOLUME_FLOW_MIN: case VOLUME_FLOW_SEC:
			case MASS_FLOW:
			case FLOW_TEMPERATURE: case RETURN_TEMPERATURE:
			case TEMPERATURE_DIF: case TEMPERATURE_EXT:
			case PRESSURE:
				ret = 0;
			break;
			case Wirkenergie_Import_Total_Tarif_1:
			case Wirkenergie_Import_Total_Tarif_2:
				ret = 1;
			break;
			
			// These four labels are followed directly by more labels with no statement in between,
			// so they fall through and get 0 together with the whole 2xx group and
			// Volumen_Erhoehung_pro_Eingabepuls.
			case Aktuelle_Scheinleistung_L1:
			case Aktuelle_Scheinleistung_L2:	
			case Aktuelle_Scheinleistung_L3:
			case Aktuelle_Scheinleistung_Total:
			
			case Aktuelle_Wirkleistung_Phase_L1:
			case Aktuelle_Wirkleistung_Phase_L2:	
			case Aktuelle_Wirkleistung_Phase_L3:
			case Aktuelle_Wirkleistung_Total:
			case Aktuelle_Blindleistung_Phase_L1:
			case Aktuelle_Blindleistung_Phase_L2:	
			case Aktuelle_Blindleistung_Phase_L3:
			case Aktuelle_Blindleistung_Total:
			case Aktuelle_Spannung_Phase_L1:
			case Aktuelle_Spannung_Phase_L2:	
			case Aktuelle_Spannung_Phase_L3:
			case Aktuelle_Netzfrequenz:
			case Momentan_aktueller_Tarif:
			case Aktueller_Strom_Phase_L1:
			case Aktueller_Strom_Phase_L2:
			case Aktueller_Strom_Phase_L3:
			case Aktueller_Strom_Total:	
			case Aktueller_Formfaktor_Phase_L1:
			case Aktueller_Formfaktor_Phase_L2:	
			case Aktueller_Formfaktor_Phase_L3:	
			case Aktueller_Formfaktor_Total:	
			case Volumen_Erhoehung_pro_Eingabepuls:
				ret = 0;
			break;

			// The tariff energies, all reference-day values and both 4xx energy codes join the
			// counter class 1.
			case Energie_T1:
			case Energie_T2:
			case Energie_T1_letzter_Stichtag:
			case Energie_T2_letzter_Stichtag:
			case Volumen_vorletzter_Stichtag:
			case Waermeenergie_vorletzter_Stichtag:
			case Energie_T1_vorletzter_Stichtag:
			case Energie_T2_vorletzter_Stichtag:
			case WIRKENERGIE:
			case BLINDENERGIE:
				ret = 1;
			break;

			// The default keeps the initial 1, so any new code must be added to a case above if it
			// needs 0 or 2.
			default:
			break;
		}
		return ret;
	}
	
	/**
	 * Overwrites the current name, including one given to the constructor or through setName, with
	 * the label that readName returns for this row's type code.
	 */
	public void initName() {
		name = readName(mBusValueType);
	}
	
	/**
	 * Static, so a label can be looked up for a code without creating a row. Each listed code
	 * returns a fixed string; any other code returns "TYPE " followed by its number, so the result
	 * is never null. For example, readName(200) returns "TYPE 200".
	 */
	public static String readName(int valueType) {
		String name = null;
		switch (valueType) {
		case STICHTAGSWERT: name = "Stichtagswert"; break;
		case AKTUELLES_VOLUMEN: name = "Aktuelles Volumen"; break;
		case AKTUELLER_VERBRAUCH: name = "Aktueller Verbrauch"; break;
		case MONATSENDWERT_VOLUMEN: name = "Monatsendwert Volumen"; break;
		case MONATSENDWERT_VERBRAUCH: name = "Monatsendwert Verbrauch"; break;
		case MAX_DURCHFLUSS: name = "Max. Durchfluss"; break;
		case MIN_DURCHFLUSS: name = "Min. Durchfluss"; break;
		case AKTUELLER_DURCHFLUSS: name = "Aktueller Durchfluss"; break;
		// The label here is returned exactly as written and differs from the spelling used in
		// MIN_VORLAUFTEMPERATUR and MAX_VORLAUFTEMPERATUR, so any lookup that matches on label
		// text sees these as different words.
		case VORLAUFTEMPERATUR: name = "Vorlauftemeratur"; break;
		case RUECKLAUFTEMPERATUR: name = "Rücklauftemperatur"; break;
		// BETRIEBSSTUNDEN is labelled "Betriebsdauer", so its label and its constant name differ.
		case BETRIEBSSTUNDEN: name = "Betriebsdauer"; break;
		case STICHTAG: name = "Stichtag"; break;
		case GERAETE_ZEIT: name = "Gerätezeit"; break;
		case AKTUELLE_WAERME: name = "Aktuelle Wärme"; break;
		case NAECHSTER_STICHTAG: name = "Nächster Stichtag"; break;
		case AKTUELLE_LEISTUNG: name = "Aktuelle Leistung"; break;
		case MAX_LEISTUNG: name = "Maximale Leistung"; break;
		case RECHENWERK: name = "Rechenwerk"; break;
		case AKTUELLES_DATUM: name = "Aktuelles Datum"; break;
		case KUNDEN_ID: name = "Kunden ID"; break;
		case TEMP_DIF: name = "Temperatur Differenz"; break;
		case HT_1: name = "HT 1"; break;
		case HT_2: name = "HT 2"; break;
		case NT_1: name = "NT 1"; break;
		case NT_2: name = "NT 2"; break;
		case EINSCHALTDAUER: name = "Einschaltdauer"; break;
		case MAX_MENGENDURCHFLUSS: name = "Max. Mengendurchfluss"; break;
		case MIN_MENGENDURCHFLUSS: name = "Min. Mengendurchfluss"; break;
		case MENGENDURCHFLUSS: name = "Mengendurchfluss"; break;
		case MIN_VORLAUFTEMPERATUR: name = "Min. Vorlauftemperatur"; break;
		case MAX_VORLAUFTEMPERATUR: name = "Max. Vorlauftemperatur"; break;
		case MIN_RUECKLAUFTEMPERATUR: name = "Min. Rücklauftemperatur"; break;
		case MAX_RUECKLAUFTEMPERATUR: name = "Max. Rücklauftemperatur"; break;
		case DURCHNITT_DURCHFLUSS: name = "Durchschnitt Durchfluss"; break;
		case MONATSENDWERT1: name = "Monatsendwert 1"; break;
		case MONATSENDWERT2: name = "Monatsendwert 2"; break;
		case MONATSENDWERT3: name = "Monatsendwert 3"; break;
		case MONATSENDWERT4: name = "Monatsendwert 4"; break;
		case MONATSENDWERT5: name = "Monatsendwert 5"; break;
		case MONATSENDWERT6: name = "Monatsendwert 6"; break;
		case MONATSENDWERT7: name = "Monatsendwert 7"; break;
		case MONATSENDWERT8: name = "Monatsendwert 8"; break;
		case MONATSENDWERT9: name = "Monatsendwert 9"; break;
		case MONATSENDWERT10: name = "Monatsendwert 10"; break;
		case MONATSENDWERT11: name = "Monatsendwert 11"; break;
		case MONATSENDWERT12: name = "Monatsendwert 12"; break;
		case MONATSENDWERT13: name = "Monatsendwert 13"; break;
		case MONATSENDWERT14: name = "Monatsendwert 14"; break;
		case VOLUMENSTROM: name = "Volumenstrom"; break;
		case FIRMWAREVERSION: name = "Firmwareversion"; break;
		case HARDWAREVERSION: name = "Hardwareversion"; break;
		case AKTUALISIERUNGSDAUER: name = "Aktualisierungsdauer"; break;
		case BERECHNUNGSDAUER: name = "Berechnungsdauer"; break;
		case AKTUELLES_VOLUMEN_SUB: name = "Aktuelles Volumen Sub"; break;
		case STATUS: name = "Status"; break;

		case MOMENTANWERT_LEISTUNG_PSUMME: name = "Momentanwert Leistung P.Summe"; break;
		case MOMENTANWERT_LEISTUNG_P1: name = "Momentanwert Leistung P1"; break;
		case MOMENTANWERT_LEISTUNG_P2: name = "Momentanwert Leistung P2"; break;
		case MOMENTANWERT_LEISTUNG_P3: name = "Momentanwert Leistung P3"; break;
		case MOMENTANWERT_SPANNUNG_U1: name = "Momentanwert Spannung U1"; break;
		case MOMENTANWERT_SPANNUNG_U2: name = "Momentanwert Spannung U2"; break;
		case MOMENTANWERT_SPANNUNG_U3: name = "Momentanwert Spannung U3"; break;
		case MOMENTANWERT_STROM_I1: name = "Momentanwert Strom I1"; break;
		case MOMENTANWERT_STROM_I2: name = "Momentanwert Strom I2"; break;
		case MOMENTANWERT_STROM_I3: name = "Momentanwert Strom I3"; break;
		case CUMULATION_COUNTER: name = "Cumulation Counter"; break;
		case ENERGIE: name = "Energie"; break;
		case ENERGIE_2: name = "Energie 2"; break;
		case DRUCK: name = "Druck"; break;
		case DRUCK_2: name = "Druck 2"; break;
		case MASSE: name = "Masse"; break;
		case MONATSEND_DATUM: name = "Monatsenddatum"; break;
		case STICHTAG_VOLUMEN: name = "Stichtag Volumen"; break;
		// Some labels in this block keep an underscore, such as "Monatsendwert_Masse" and
		// "Volumen_2", while their neighbours use spaces.
		case MONATSENDWERT_MASSE: name = "Monatsendwert_Masse"; break;
		case DIFFERENZDRUCK: name = "Differenzdruck"; break;
		case VOLUMEN: name = "Volumen"; break;
		case VOLUMEN_2: name = "Volumen_2"; break;
		case VERBRAUCH: name = "Verbrauch"; break;
		case VERBRAUCH_2: name = "Verbrauch 2"; break;
		case MASSE_2: name = "Masse 2"; break;
		case DATUM: name = "Datum"; break;
		case DATUM_2: name = "Datum 2"; break;
		case WAERME: name = "Wärme"; break;
		case WAERME_2: name = "Wärme 2"; break;
			
		case VORLAUFTEMPERATUR_FEHLER: name = "Vorlauftemperatur bei Fehler"; break;
		case MASSENDURCHFLUSS_FEHLER: name = "Massendurchfluss bei Fehler"; break;
		case LEISTUNG_FEHLER: name = "Leistung bei Fehler"; break;
		case LEISTUNG: name = "Leistung"; break;
		case MASSENDURCHFLUSS: name = "Massendurchfluss"; break;
		case FWS_SERIAL: name = "Seriennummer"; break;
		case ENERGIE_POSITIV: name = "Energie(+)"; break;
		case ENERGIE_POSITIV_TARIF1: name = "Energie(+) Tarif 1"; break;
		case ENERGIE_POSITIV_TARIF2: name = "Energie(+) Tarif 2"; break;
		case ENERGIE_NEGATIV: name = "Energie(-)"; break;
		case ENERGIE_NEGATIV_TARIF1: name = "Energie(-) Tarif 1"; break;
		case ENERGIE_NEGATIV_TARIF2: name = "Energie(-) Tarif 2"; break;
		case BLIND_LEISTUNG_P1: name = "Blindleistung P1"; break;
		case BLIND_LEISTUNG_P2: name = "Blindleistung P2"; break;
		case BLIND_LEISTUNG_P3: name = "Blindleistung P3"; break;
			
		case TEMPERATUR1: name = "Temperatur 1"; break;
		case TEMPERATUR2: name = "Temperatur 2"; break;
		case TEMPERATUR3: name = "Temperatur 3"; break;
		case TEMPERATUR4: name = "Temperatur 4"; break;
		case TEMPERATUR5: name = "Temperatur 5"; break;
			
		case FEUCHTE1: name = "Feuchte 1"; break;
		case FEUCHTE2: name = "Feuchte 2"; break;
		case FEUCHTE3: name = "Feuchte 3"; break;
		
		case SPANNUNG: name = "Spannung"; break;
			
		// English-named codes get their constant name in upper case, with underscores turned into
		// spaces.
		case VOLUME: name = "VOLUME"; break;
		case MASS: name = "MASS"; break;
		case ON_TIME: name = "ON TIME"; break;
		case OPERATING_TIME: name = "OPERATING TIME"; break;
		case ENERGY: name = "ENERGY"; break;
		case ENERGY_JOULE: name = "ENERGY JOULE"; break;
		case POWER: name = "POWER"; break;
		case POWER_JOULE: name = "POWER JOULE"; break;
		case VOLUME_FLOW: name = "VOLUME FLOW"; break;
		case VOLUME_FLOW_MIN: name = "VOLUME FLOW MIN"; break;
		case VOLUME_FLOW_SEC: name = "VOLUME FLOW SEC"; break;
		case MASS_FLOW: name = "MASS FLOW"; break;
		case FLOW_TEMPERATURE: name = "FLOW TEMPERATURE"; break;
		case RETURN_TEMPERATURE: name = "RETURN TEMPERATURE"; break;
		case TEMPERATURE_DIF: name = "TEMPERATURE DIF"; break;
		case TEMPERATURE_EXT: name = "TEMPERATURE EXT"; break;
		case PRESSURE: name = "PRESSURE"; break;
			
		// Labels from 201 on mostly reuse the constant name, with the phase part written as "Phase
		// L1" and so on.
		case Wirkenergie_Import_Total_Tarif_1: name = "Wirkenergie_Import_Total_Tarif_1"; break;
		case Wirkenergie_Import_Total_Tarif_2: name = "Wirkenergie_Import_Total_Tarif_2"; break;
		// All three phase codes map to the same text "Aktuelle_Scheinleistung", so these rows can
		// only be told apart by type code or channel number, not by a name built through initName.
		case Aktuelle_Scheinleistung_L1: name = "Aktuelle_Scheinleistung"; break;
		case Aktuelle_Scheinleistung_L2: name = "Aktuelle_Scheinleistung"; break;
		case Aktuelle_Scheinleistung_L3: name = "Aktuelle_Scheinleistung"; break;
		case Aktuelle_Scheinleistung_Total: name = "Aktuelle_Scheinleistung_Total"; break;
		case Aktuelle_Wirkleistung_Phase_L1: name = "Aktuelle_Wirkleistung_Phase L1"; break;
		case Aktuelle_Wirkleistung_Phase_L2: name = "Aktuelle_Wirkleistung_Phase L2"; break;
		case Aktuelle_Wirkleistung_Phase_L3: name = "Aktuelle_Wirkleistung_Phase L3"; break;
		case Aktuelle_Wirkleistung_Total: name = "Aktuelle_Wirkleistung_Total"; break;
		case Aktuelle_Blindleistung_Phase_L1: name = "Aktuelle_Blindleistung_Phase L1"; break;
		case Aktuelle_Blindleistung_Phase_L2: name = "Aktuelle_Blindleistung_Phase L2"; break;
		case Aktuelle_Blindleistung_Phase_L3: name = "Aktuelle_Blindleistung_Phase L3"; break;
		case Aktuelle_Blindleistung_Total: name = "Aktuelle_Blindleistung_Total"; break;
		case Aktuelle_Spannung_Phase_L1: name = "Aktuelle_Spannung_Phase L1"; break;
		case Aktuelle_Spannung_Phase_L2: name = "Aktuelle_Spannung_Phase L2"; break;
		case Aktuelle_Spannung_Phase_L3: name = "Aktuelle_Spannung_Phase L3"; break;
		case Aktuelle_Netzfrequenz: name = "Aktuelle_Netzfrequenz"; break;
		case Momentan_aktueller_Tarif: name = "Momentan_aktueller_Tarif"; break;
		case Aktueller_Strom_Phase_L1: name = "Aktueller_Strom_Phase L1"; break;
		case Aktueller_Strom_Phase_L2: name = "Aktueller_Strom_Phase L2"; break;
		case Aktueller_Strom_Phase_L3: name = "Aktueller_Strom_Phase L3"; break;
		case Aktueller_Strom_Total: name = "Aktueller_Strom_Total"; break;
		case Aktueller_Formfaktor_Phase_L1: name = "Aktueller_Formfaktor_Phase L1"; break;
		case Aktueller_Formfaktor_Phase_L2: name = "Aktueller_Formfaktor_Phase L2"; break;
		case Aktueller_Formfaktor_Phase_L3: name = "Aktueller_Formfaktor_Phase L3"; break;
		case Aktueller_Formfaktor_Total: name = "Aktueller_Formfaktor_Total"; break;
		
		case Volumen_Erhoehung_pro_Eingabepuls: name = "Volumen Erhoehung pro Eingabepuls"; break;
		
		case Energie_T1: name = "Energie T1"; break;
		case Energie_T2: name = "Energie T2"; break;
		case Energie_T1_letzter_Stichtag: name = "Energie T1 letzter Stichtag"; break;
		case Energie_T2_letzter_Stichtag: name = "Energie T2 letzter Stichtag"; break;
		
		case Volumen_vorletzter_Stichtag: name = "Volumen vorletzter Stichtag"; break;
		case Waermeenergie_vorletzter_Stichtag: name = "Waermeenergie vorletzter Stichtag"; break;
		case Energie_T1_vorletzter_Stichtag: name = "Energie T1 vorletzter Stichtag"; break;
		case Energie_T2_vorletzter_Stichtag: name = "Energie T2 vorletzter Stichtag"; break;

		case WIRKENERGIE: name = "Wirkenergie"; break;
		case BLINDENERGIE: name = "Blindenergie"; break;
		// This default is the last branch, so it needs no break; the number in the text lets an
		// unmapped code still be identified, e.g. "TYPE 49".
		default: name = "TYPE " + valueType;
		}
		
		return name;
		
	}
}
