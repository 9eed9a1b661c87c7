/*
 * Builds a catalog of device types for the server variant reported by Main.getType(), and answers
 * lookups on it. The no-argument constructor, reached through getDefault, runs init. init first
 * sets one boolean flag per device family from a long if/else chain on the variant, then turns
 * each set flag into one or more catalog entries and sorts them by name. Catalog entries are
 * instances of this same class, made by the private value constructors; they carry type, subType,
 * name, description and two label texts, but an empty list and all flags false. The lookup methods
 * search only the list of the instance they are called on, so they give results on a getDefault
 * instance, not on its entries.
 */
package torronex.Device.Common;

import torronex.Main;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.ResourceBundle;

public class BasicDeviceType {
	/**
	 * Loaded once when the class initializes; if the bundle cannot be found, class initialization
	 * fails with MissingResourceException. init reads the keys neue, neuer, neues and geraet from
	 * it, and a missing key throws MissingResourceException out of init and so out of getDefault.
	 */
	static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.Res");
	/**
	 * Numeric device type of a catalog entry; it stays 0 on the getDefault instance. Several
	 * entries share one number and differ only by subType, for example 25 with subtypes 0 through
	 * 5.
	 */
	int type = 0;
	/**
	 * One flag per device family, all false until init sets them. Each true flag adds its entry,
	 * or a variant-specific version of it, to list; bslPlusActive adds no entry and is only
	 * reported by isBslPlusActive. On catalog entries these flags stay false.
	 */
	boolean abbActive = false;
	boolean ehzActive = false;
	boolean bslPlusActive = false;
	boolean eaBoxActive = false;
	boolean mslActive = false;
	boolean edlActive = false;
	boolean smlActive = false;
	boolean mslEventActive = false;
	boolean mslBHKWActive = false;
	boolean msl19ZActive = false;
	boolean msl2Active = false;
	boolean eboxActive = false;
	boolean optoLogActive = false;
	boolean u1600Active = false;
	boolean vidaActive = false;
	boolean vida84Active = false;
	boolean gsmActive = false;
	boolean sms2Active = false;
	boolean sv9Active = false;
	boolean sv3Active = false;
	boolean mbusActive = false;
	boolean mbusCynoxActive = false;
	boolean iLonActive = false;
	boolean gsmModemActive = false;
	boolean ntcModuleActive = false;
	boolean ntcModuleVActive = false;
	boolean ntcModuleMAActive = false;
	boolean mbusSocomecActive = false;
	boolean ad08Active = false;
	boolean ad44Active = false;
	boolean bacNetActive = false;
	boolean eaBox2Active = false;
	boolean ad08FrakoActive = false;
	boolean pwmBoxActive = false;
	boolean sequencerActive = false;
	boolean msl3BasicActive = false;
	boolean msl38EActive = false;
	boolean msl38E8AActive = false;
	boolean msl3MBusActive = false;
	boolean msl3MREActive = false;
	boolean msl3Active = false;
	boolean modBusActive = false;
	boolean opcActive = false;
	boolean zemActive = false;

	/*
	 * Ausnahme fuer Typen mit Subtypen (Vario4 und MSL3) die Details fuer den
	 * Subtyp verwenden z.B. Sequenzer 1 oder 2 oder MSL3 PLus, 8E, 8E+8A
	 */
	String name = null;
	/**
	 * Shown as the entry's second text; it may be empty, as for the iLon 100 and PWM-Box entries.
	 */
	String description = null;
	/**
	 * Default label texts of the getDefault instance; catalog entries get theirs from the resource
	 * bundle or an empty string instead.
	 */
	String newText1 = "neues";
	String newText2 = "Gerät";
	/**
	 * Tells apart entries that share one type; it is 0 unless the six-argument constructor is
	 * given another value.
	 */
	int subType = 0;

	/**
	 * Catalog of this instance, filled and sorted by init; empty on catalog entries because their
	 * constructors do not call init.
	 */
	ArrayList<BasicDeviceType> list = new ArrayList<>();

	/**
	 * Runs init at once, so an instance from getDefault has its flags and list in place before any
	 * lookup.
	 */
	private BasicDeviceType() {
		init();
	}

	/**
	 * Each call builds a fresh catalog from the current Main.getType(), so calling again picks up
	 * a variant change; instances already handed out keep their old list.
	 */
	public static BasicDeviceType getDefault() {
		return new BasicDeviceType();
	}

	/**
	 * Shorthand for subtype 0, used for types with a single entry or for the base entry of a
	 * family.
	 */
	private BasicDeviceType(int type, String name, String description, String newText1, String newText2) {
		this(type, 0, name, description, newText1, newText2);
	}

	/**
	 * Value constructor for catalog entries; it does not call init, so the entry's flags stay
	 * false and its list stays empty.
	 */
	private BasicDeviceType(int type, int subType, String name, String description, String newText1, String newText2) {
		this.type = type;
		this.name = name;
		this.description = description;
		this.newText1 = newText1;
		this.newText2 = newText2;
		this.subType = subType;
	}

	public int getSubType() {
		return subType;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getNewText1() {
		return newText1;
	}

	public String getNewText2() {
		return newText2;
	}

	public int getType() {
		return type;
	}

	/**
	 * Takes the first branch whose Main.getType() comparison matches, then derives list from the
	 * flags. Flags are not cleared first, so on a repeat call a flag that the new branch does not
	 * assign keeps its earlier value. Branches that assign false reset those flags on such a call;
	 * on the first call those assignments match the initial value.
	 */
	public void init() {
		if (Main.getType() == Main.COMSERVER_STULZ || Main.getType() == Main.COMSERVER_STULZ_SERIAL) {
			sms2Active = true;
		} else if (Main.getType() == Main.COMSERVER_SMS2) {
			sms2Active = true;
		} else if (Main.getType() == Main.COMSERVER_GMC) {
			msl3BasicActive = true;
		} else if (Main.getType() == Main.COMSERVER_LIGHT) {
			// This gives a single-entry catalog: type 25, subtype 2, named MSL3 +8E; get(25, 0)
			// finds nothing because msl3Active stays false.
			msl38EActive = true;
		} else if (Main.getType() == Main.COMSERVER_GMC_JSON) {
			msl3BasicActive = true;
		} else if (Main.getType() == Main.COMSERVER_SMS22_NONAME) {
			sms2Active = true;
		} else if (Main.getType() == Main.COMSERVER_SMS22_HANSA) {
			sms2Active = true;
		} else if (Main.getType() == Main.COMSERVER_BROETJE_SMS22) {
			sms2Active = true;
		} else if (Main.getType() == Main.COMSERVER_WOLF) {
			sms2Active = true;
		} else if (Main.getType() == Main.COMSERVER_NOW_SMS) {
			sms2Active = true;
		} else if (Main.getType() == Main.COMSERVER_NOW_SMS_AGRO) {
			sms2Active = true;
		} else if (Main.getType() == Main.COMSERVER_SEQUENCER || Main.getType() == Main.COMSERVER_SEQUENCER_TCP) {
			sequencerActive = true;
		} else if (Main.getType() == Main.COMSERVER_COMPTROL_VARIO) {
			// Two families are enabled at once, so the sorted catalog reads SMS2-2, Vario 4 GSM,
			// Vario 4 TCP.
			sms2Active = true;
			sequencerActive = true;
		} else if (Main.getType() == Main.COMSERVER_PROENERGY_BSLPLUS) {
			bslPlusActive = true;
		} else if (Main.getType() == Main.COMSERVER_COFELY) {
			eboxActive = true;
			gsmActive = false;
		} else if (Main.getType() == Main.COMSERVER_FO) {
			// Enables most families; compared with the final else branch it leaves out, among
			// others, sms2Active, bslPlusActive, sequencerActive, vidaActive and smlActive.
			abbActive = true;
			ehzActive = true;
			u1600Active = true;
			mslActive = true;
			edlActive = true;
			msl2Active = true;
			eaBoxActive = true;
			eboxActive = true;
			gsmActive = false;
			sv9Active = true;
			sv3Active = true;
			iLonActive = true;
			mbusActive = true;
			mbusCynoxActive = true;
			gsmModemActive = true;
			ntcModuleActive = true;
			ad08Active = true;
			ad44Active = true;
			eaBox2Active = true;
			ad08FrakoActive = true;
			mbusSocomecActive = true;
			ntcModuleVActive = true;
			ntcModuleMAActive = true;
			optoLogActive = true;
			pwmBoxActive = true;
			msl19ZActive = true;
			msl3Active = true;
			msl3BasicActive = true;
			msl38EActive = true;
			msl38E8AActive = true;
			modBusActive = true;
			msl3MBusActive = true;
			msl3MREActive = true;
			opcActive = true;
		} else if (Main.getType() == Main.COMSERVER_THI) {
			abbActive = true;
			ehzActive = true;
			u1600Active = true;
			mslActive = true;
			msl2Active = true;
			eaBoxActive = true;
			eboxActive = true;
			gsmActive = false;
			sv9Active = true;
			sv3Active = true;
			iLonActive = true;
			mbusActive = true;
			mbusCynoxActive = true;
			gsmModemActive = true;
			ntcModuleActive = true;
			ad08Active = true;
			ad44Active = true;
			eaBox2Active = true;
			ad08FrakoActive = true;
			mbusSocomecActive = true;
			ntcModuleVActive = true;
			ntcModuleMAActive = true;
			optoLogActive = true;
			pwmBoxActive = true;
			msl19ZActive = true;
			msl3Active = true;
			msl3BasicActive = true;
			msl38EActive = true;
			msl38E8AActive = true;
			msl3MBusActive = true;
		} else if (Main.getType() == Main.COMSERVER_VIDA) {
			abbActive = true;
			ehzActive = true;
			u1600Active = true;
			mslActive = true;
			msl2Active = true;
			eaBoxActive = true;
			eboxActive = true;
			vidaActive = true;
			vida84Active = true;
			gsmActive = true;
			iLonActive = true;
			mbusCynoxActive = true;
			mbusSocomecActive = false;
		} else if (Main.getType() == Main.COMSERVER_EWE) {
			sms2Active = true;
			abbActive = true;
			ehzActive = true;
			u1600Active = true;
			mslActive = true;
			edlActive = true;
			mslEventActive = true;
			mslBHKWActive = true;
			msl2Active = true;
			eaBoxActive = true;
			eboxActive = true;
			optoLogActive = true;
			gsmActive = true;
			sv9Active = true;
			sv3Active = true;
			mbusCynoxActive = true;
			iLonActive = true;
			gsmModemActive = true;
			ntcModuleActive = true;
			ntcModuleVActive = true;
			ntcModuleMAActive = true;
			mbusSocomecActive = true;
			ad08Active = true;
			ad08FrakoActive = true;
			ad44Active = true;
			eaBox2Active = true;
			msl19ZActive = true;
			msl3Active = true;
			msl38EActive = true;
			msl38E8AActive = true;
			msl3BasicActive = true;
			msl3MBusActive = true;
			mbusActive = true;
			opcActive = true;
		} else if (Main.getType() == Main.COMSERVER_WEB) {
			sms2Active = true;
			bslPlusActive = false;
			mslEventActive = false;
			abbActive = true;
			ehzActive = true;
			u1600Active = true;
			mslActive = true;
			edlActive = true;
			msl2Active = true;
			eaBoxActive = true;
			eboxActive = false;
			vidaActive = false;
			optoLogActive = true;
			gsmActive = true;
			sv9Active = true;
			sv3Active = true;
			iLonActive = true;
			gsmModemActive = true;
			ntcModuleActive = true;
			ntcModuleVActive = true;
			ntcModuleMAActive = true;
			ad08Active = true;
			ad44Active = true;
			eaBox2Active = true;
			ad08FrakoActive = true;
			pwmBoxActive = true;
			msl3Active = true;
			msl19ZActive = true;
			msl38EActive = true;
			msl38E8AActive = true;
			msl3BasicActive = true;
			msl3MBusActive = true;
			mbusSocomecActive = true;
			mbusActive = true;
			modBusActive = true;			
			opcActive = true;
			msl3MREActive = true;
		} else if (Main.getType() == Main.COMSERVER_CAMPING || Main.getType() == Main.COMSERVER_CAMPING_DEMO) {
			// Four families end up true: ehz, msl2, eaBox and mbus. Names are compared character
			// by character ignoring case, with '8' before 'E' before 'M' and '-' before 'S', so
			// the list reads 8 E/A Box, EHZ-EDL, M-Bus, MSL2.
			sms2Active = false;
			bslPlusActive = false;
			mslEventActive = false;
			abbActive = false;
			ehzActive = true;
			u1600Active = false;
			mslActive = false;
			msl2Active = true;
			eaBoxActive = true;
			eboxActive = false;
			vidaActive = false;
			optoLogActive = false;
			gsmActive = false;
			mbusActive = true;
			mbusSocomecActive = false;
		} else if (Main.getType() == Main.COMSERVER_CYNOX) {
			abbActive = true;
			ehzActive = true;
			u1600Active = true;
			mslActive = true;
			msl2Active = true;
			eaBoxActive = true;
			eboxActive = true;
			vidaActive = false;
			vida84Active = false;
			gsmActive = true;
			iLonActive = true;
			mbusCynoxActive = true;
			mbusSocomecActive = false;
			msl38EActive = true;
			msl38E8AActive = true;
			msl3BasicActive = true;
			mbusActive = true;
			modBusActive = true;			
			opcActive = true;
		} else if (Main.getType() == Main.COMSERVER_OPTOLOG || Main.getType() == Main.COMSERVER_PEAKCONTROL60 || Main.getType() == Main.COMSERVER_ECON_OPTOLOG) {
			// Only optoLogActive ends true, so the catalog holds a single type 9 entry whose name
			// depends on whether the variant is COMSERVER_ECON_OPTOLOG.
			abbActive = false;
			ehzActive = false;
			u1600Active = false;
			mslActive = false;
			msl2Active = false;
			eaBoxActive = false;
			eboxActive = false;
			vidaActive = false;
			vida84Active = false;
			gsmActive = false;
			iLonActive = false;
			mbusCynoxActive = false;
			mbusSocomecActive = false;
			optoLogActive = true;
		} else if (Main.getType() == Main.COMSERVER_FRAKO) {
			// Only eaBox2Active and ad08FrakoActive end true, which gives the entries AD08-Frako
			// and EABox2 in that sorted order.
			abbActive = false;
			ehzActive = false;
			u1600Active = false;
			mslActive = false;
			msl2Active = false;
			eaBoxActive = false;
			eboxActive = false;
			vidaActive = false;
			vida84Active = false;
			gsmActive = false;
			iLonActive = false;
			mbusActive = false;
			mbusSocomecActive = false;
			mbusCynoxActive = false;
			optoLogActive = false;
			ad08Active = false;
			ad44Active = false;
			eaBox2Active = true;
			ad08FrakoActive = true;
		} else {
			// Any variant not matched above gets every family except zemActive, which is the
			// broadest catalog.
			sms2Active = true;
			bslPlusActive = true;
			mslEventActive = true;
			abbActive = true;
			ehzActive = true;
			u1600Active = true;
			mslActive = true;
			edlActive = true;
			msl2Active = true;
			mslBHKWActive = true;
			eaBoxActive = true;
			eboxActive = true;
			vidaActive = true;
			vida84Active = true;
			optoLogActive = true;
			gsmActive = true;
			sv9Active = true;
			sv3Active = true;
			mbusCynoxActive = true;
			mbusSocomecActive = true;
			iLonActive = true;
			gsmModemActive = true;
			ntcModuleActive = true;
			ntcModuleVActive = true;
			ntcModuleMAActive = true;
			pwmBoxActive = true;
			sequencerActive = true;
			ad08Active = true;
			ad44Active = true;
			eaBox2Active = true;
			ad08FrakoActive = true;
			msl19ZActive = true;
			msl3Active = true;
			msl38EActive = true;
			msl38E8AActive = true;
			msl3MBusActive = true;
			msl3BasicActive = true;
			mbusActive = true;
			modBusActive = true;
			smlActive = true;
			opcActive = true;
			bacNetActive = true;
			msl3MREActive = true;
		}

		// Clearing first lets init run again without duplicate entries. Entries are appended in
		// flag order here, but that order is lost because sortByName reorders the whole list at
		// the end.
		list.clear();
		if (eaBoxActive)
			list.add(new BasicDeviceType(6, "8 E/A Box", "Datenlogger FW-Systeme", res.getString("neue"), ""));
		if (abbActive)
			list.add(new BasicDeviceType(4, "Energiezähler (z.B. ABB-Zähler)",
					"Verrechnungszähler gemäß Protokoll IEC 1107", res.getString("neuer"), ""));
		if (ad08Active)
			list.add(new BasicDeviceType(23, "AD08", "8 Kanal Temperaturmodul FW-Systeme", res.getString("neues"),
					res.getString("geraet")));
		
		if (bacNetActive)
			list.add(new BasicDeviceType(37, "BACNet", "BACnet/IP", res.getString("neues"),
					res.getString("geraet")));
		
		if (eaBox2Active)
			list.add(new BasicDeviceType(34, "EABox2", "EABox2-Gerät FW-Systeme", res.getString("neues"),
					res.getString("geraet")));
			
		if (ad08FrakoActive)
			list.add(new BasicDeviceType(24, "AD08-Frako", "8 Kanal Temperaturmodul (FRAKO)", res.getString("neues"),
					res.getString("geraet")));
		if (eboxActive)
			list.add(new BasicDeviceType(7, "eBox", "Datenlogger proenergy", res.getString("neue"), ""));
		if (edlActive)
			list.add(new BasicDeviceType(31, "EDL", "Datenlogger FW-Systeme", res.getString("neues"), ""));
		if (ehzActive)
			list.add(new BasicDeviceType(32, "EHZ-EDL", "Verrechnungszähler gemäß Protokoll IEC 1107",
					res.getString("neuer"), ""));

		if (smlActive)
			list.add(new BasicDeviceType(33, "EHZ-SML", "Smartlogger", res.getString("neuer"), ""));
		
		if (gsmModemActive)
			list.add(new BasicDeviceType(19, "FW-Modembox 01", "Universalmodem FW-Systeme Analog / GSM / ISDN",
					res.getString("neues"), res.getString("geraet")));
		if (gsmActive)
			list.add(new BasicDeviceType(11, "FW-Modenbox GSM 02", "FW-Systeme GSM Modem", res.getString("neues"), ""));
		if (iLonActive)
			list.add(new BasicDeviceType(17, "iLon 100", "", res.getString("neues"), res.getString("geraet")));
		if (mbusCynoxActive)
			list.add(new BasicDeviceType(16, "CYNOX MCount-2C", "M-Bus-Gerät der Firma CYNOX", res.getString("neues"),
					""));
		if (mbusSocomecActive)
			list.add(new BasicDeviceType(42, "MBus SM01", "M-Bus-Gerät SM01", res.getString("neues"), ""));
		if (mbusActive)
			list.add(new BasicDeviceType(27, "M-Bus", "M-Bus-Gerät", res.getString("neues"), res.getString("geraet")));
		if (ad44Active)
			list.add(new BasicDeviceType(30, "MRE", "MRE-Gerät FW-Systeme", res.getString("neues"),
					res.getString("geraet")));
		if (mslActive)
			list.add(new BasicDeviceType(5, "MSL", "Datenlogger FW-Systeme", res.getString("neues"), ""));
		if (msl2Active)
			list.add(new BasicDeviceType(18, "MSL2", "Datenlogger FW-Systeme", res.getString("neues"), ""));
		// Base type 25 entry, subtype 0. For Main.COMSERVER_GMC and Main.COMSERVER_GMC_JSON it
		// gets an empty name, which sorts ahead of every other name.
		if (msl3Active) {
			if (Main.getType() == Main.COMSERVER_GMC || Main.getType() == Main.COMSERVER_GMC_JSON)
				list.add(new BasicDeviceType(25, "", "Datenlogger GMC", res.getString("neues"), res.getString("geraet")));
			else
				list.add(new BasicDeviceType(25, "MSL3", "Datenlogger FW-Systeme", res.getString("neues"),
						res.getString("geraet")));
		}
		if (msl3BasicActive) {
			if (Main.getType() == Main.COMSERVER_GMC || Main.getType() == Main.COMSERVER_GMC_JSON)
				list.add(new BasicDeviceType(25, 1, "", "Datenlogger GMC", res.getString("neues"), res
						.getString("geraet")));
			else
				list.add(new BasicDeviceType(25, 1, "MSL3 Basic", "Datenlogger FW-Systeme", res.getString("neues"), res
						.getString("geraet")));
		}
		// Subtypes 2 through 5 of type 25 follow. Together with the base entry they form one
		// family that get(int, int) tells apart only by subType.
		if (msl38EActive)
			list.add(new BasicDeviceType(25, 2, "MSL3 +8E", "Datenlogger FW-Systeme", res.getString("neues"), res
					.getString("geraet")));
		if (msl38E8AActive)
			list.add(new BasicDeviceType(25, 3, "MSL3 +8E +8A", "Datenlogger FW-Systeme", res.getString("neues"), res
					.getString("geraet")));
		if (msl3MBusActive)
			list.add(new BasicDeviceType(25, 4, "MSL3 MBus", "Datenlogger FW-Systeme", res.getString("neues"), res
					.getString("geraet")));
		if (msl3MREActive)
			list.add(new BasicDeviceType(25, 5, "MSL3-R", "Datenlogger FW-Systeme", res.getString("neues"), res
					.getString("geraet")));
		// Type 5 variants: base MSL is subtype 0 above, then Event 1, BHKW 2 and 19Zoll 3. Sorted
		// they read MSL, MSL-19Zoll, MSL-BHKW, MSL-Event, so getName(5) yields MSL whenever
		// mslActive is set.
		if (mslEventActive)
			list.add(new BasicDeviceType(5, 1, "MSL-Event", "Datenlogger FW-Systeme MSL mit Ereignisspeicher",
					res.getString("neues"), ""));
		if (msl19ZActive)
			list.add(new BasicDeviceType(5, 3, "MSL-19Zoll", "Datenlogger FW-Systeme MSL-19Zoll", res.getString("neues"),
					""));
		if (mslBHKWActive)
			list.add(new BasicDeviceType(5, 2, "MSL-BHKW", "Datenlogger FW-Systeme MSL-BHKW ", res.getString("neues"),
					""));
		if (modBusActive)
			list.add(new BasicDeviceType(29, 0, "ModBus", "WISAG, Janiza", res.getString("neues"), res
					.getString("geraet")));		
		if (ntcModuleActive)
			list.add(new BasicDeviceType(20, "NTC-Modul", "8 Kanal Temperaturmodul FW-Systeme", res.getString("neues"),
					res.getString("geraet")));
		// The 0-10V and 0-20mA modules share type 20 with the NTC module, as subtypes 1 and 2.
		// Their names begin with a digit, so they sort ahead of names that start with letters.
		if (ntcModuleVActive)
			list.add(new BasicDeviceType(20, 1, "0-10V Modul", "8 Kanal FW-Systeme", res.getString("neues"), ""));
		if (ntcModuleMAActive)
			list.add(new BasicDeviceType(20, 2, "0-20mA Modul", "8 Kanal FW-Systeme", res.getString("neues"), ""));
		// PDU 09 and PDU 03 share type 15 as subtypes 0 and 1; sorting puts PDU 03 first.
		if (sv9Active)
			list.add(new BasicDeviceType(15, "PDU 09", "Power Distribution unit FW-Systeme", res.getString("neue"), ""));
		if (sv3Active)
			list.add(new BasicDeviceType(15, 1, "PDU 03", "Power Distribution unit FW-Systeme", res.getString("neue"),
					""));
		// The same type 9 entry gets a different name and description for the ECON variant; other
		// fields are identical.
		if (optoLogActive) {
			if (Main.getType() == Main.COMSERVER_ECON_OPTOLOG)
				list.add(new BasicDeviceType(9, "peak-8", "econ solutions", res.getString("neuer"), ""));
			else
				list.add(new BasicDeviceType(9, "Peak Control", "Lastmangementsystem FW-Systeme", res.getString("neuer"), ""));
		}
		if (pwmBoxActive)
			list.add(new BasicDeviceType(21, "PWM-Box", "", res.getString("neues"), res.getString("geraet")));
		// One type 1 entry whose name depends on the variant. The checks run in order, and any
		// variant not listed, for example Main.COMSERVER_SMS2, gets SMS2-2 BSL.
		if (sms2Active) {
			if (Main.getType() == Main.COMSERVER_BROETJE_SMS22)
				list.add(new BasicDeviceType(1, "FSM-GSM", "Fernschalt- und überwachungsmodul GSM",
						res.getString("neues"), ""));
			else if (Main.getType() == Main.COMSERVER_WOLF)
				list.add(new BasicDeviceType(1, "GSM4", "Fernschalt- und überwachungsmodul GSM", res.getString("neues"),
						""));
			else if (Main.getType() == Main.COMSERVER_NOW_SMS || Main.getType() == Main.COMSERVER_NOW_SMS_AGRO)
				list.add(new BasicDeviceType(1, "NOW SMS", "Fernschalt- und überwachungsmodul GSM", res.getString("neues"),
						""));
			else if (Main.getType() == Main.COMSERVER_COMPTROL_VARIO)
				list.add(new BasicDeviceType(1, "SMS2-2", "Fernschalt- und überwachungsmodul GSM", res.getString("neues"),
						""));
			else
				list.add(new BasicDeviceType(1, "SMS2-2 BSL", "FW-Systeme Störmeldesystem", res.getString("neues"), ""));
		}
		if (u1600Active)
			list.add(new BasicDeviceType(12, "U 1600", "Datenlogger GMC-Instruments", res.getString("neue"), ""));
		if (vidaActive)
			list.add(new BasicDeviceType(8, "VIDA 122", "Datenlogger Envidatec", res.getString("neue"), ""));
		if (vida84Active)
			list.add(new BasicDeviceType(10, "VIDA 84", "Datenlogger Envidatec", res.getString("neue"), ""));
		// One flag yields both entries, subtypes 0 and 1 of type 22.
		if (sequencerActive) {
			list.add(new BasicDeviceType(22, "Vario 4 GSM", "Sequenzingmodul mit GSM Modem", res.getString("neues"),
					res.getString("geraet")));
			list.add(new BasicDeviceType(22, 1, "Vario 4 TCP", "Sequenzingmodul mit Netzwerkanschluss", res
					.getString("neues"), res.getString("geraet")));
		}
		if (opcActive)
			list.add(new BasicDeviceType(35, "OPC", "OPC Gerät", res.getString("neues"), ""));
		// Added only while zemActive is true. init itself never sets that flag, and because it
		// does not clear it either, a value set earlier on the same instance survives a re-run.
		if (zemActive)
			list.add(new BasicDeviceType(43, "ZEM", "ZEM Gerät", res.getString("neues"), ""));
		// After sorting, list order depends only on the names, and so does the result of every
		// first-match lookup below.
		sortByName(list);
	}

	/**
	 * Orders by name ignoring case. Collections.sort is stable, so equal names keep their
	 * insertion order. A null name would throw NullPointerException in the comparator; every entry
	 * built by init has a non-null name. Being static synchronized, concurrent calls take the
	 * class lock one after another.
	 */
	protected static synchronized void sortByName(ArrayList<BasicDeviceType> list) {
		Comparator<BasicDeviceType> myComparator = new Comparator<BasicDeviceType>() {
			@Override
			public int compare(BasicDeviceType o1, BasicDeviceType o2) {
				int result = 0;
				result = o1.getName().compareToIgnoreCase(o2.getName());
				return result;
			}
		};
		Collections.sort(list, myComparator);
	}

	/**
	 * Returns the live list, not a copy; any change a caller makes is seen by get and getName.
	 */
	public ArrayList<BasicDeviceType> list() {
		return list;
	}

	public boolean isSMS2Active() {
		return sms2Active;
	}

	public boolean isBslPlusActive() {
		return bslPlusActive;
	}

	public boolean isABBActive() {
		return abbActive;
	}

	public boolean isEHZActive() {
		return ehzActive;
	}

	public boolean isGSMModemActive() {
		return gsmModemActive;
	}

	public boolean isU1600Active() {
		return u1600Active;
	}

	public boolean isMslActive() {
		return mslActive;
	}

	/**
	 * Reports edlActive, the flag behind the EDL entry of type 31.
	 */
	public boolean isMdlActive() {
		return edlActive;
	}

	public boolean isMsl2Active() {
		return msl2Active;
	}

	public boolean isMsl3Active() {
		return msl3Active;
	}

	public boolean isMsl38EActive() {
		return msl38EActive;
	}

	public boolean isMsl38E8AActive() {
		return msl38E8AActive;
	}

	public boolean isMsl3MBusActive() {
		return msl3MBusActive;
	}

	public boolean isMslEventActive() {
		return mslEventActive;
	}

	public boolean isMsl19ZActive() {
		return msl19ZActive;
	}

	public boolean isMslBHKWActive() {
		return mslBHKWActive;
	}

	public boolean isEABoxActive() {
		return eaBoxActive;
	}

	public boolean isEBoxActive() {
		return eboxActive;
	}

	public boolean isILonActive() {
		return iLonActive;
	}

	public boolean isOptoLogActive() {
		return optoLogActive;
	}

	public boolean isGSMActive() {
		return gsmActive;
	}

	public boolean isVidaActive() {
		return vidaActive;
	}

	public boolean isVida84Active() {
		return vida84Active;
	}

	public boolean isSV9Active() {
		return sv9Active;
	}

	public boolean isSV3Active() {
		return sv3Active;
	}

	public boolean isMBusCynoxActive() {
		return mbusCynoxActive;
	}

	public boolean isNTCModulActive() {
		return ntcModuleActive;
	}
	public boolean isAD08ModulActive() {
		return ad08Active;
	}
	public boolean isAD44ModulActive() {
		return ad44Active;
	}
	public boolean isEABox2ModulActive() {
		return eaBox2Active;
	}
	public boolean isAD08FrakoModulActive() {
		return ad08FrakoActive;
	}
	public boolean isNTCModulVActive() {
		return ntcModuleVActive;
	}

	public boolean isNTCModulMAActive() {
		return ntcModuleMAActive;
	}

	public boolean isPWMBoxActive() {
		return pwmBoxActive;
	}

	public boolean isMBusActive() {
		return mbusActive;
	}

	public boolean isSequencerActive() {
		return sequencerActive;
	}

	public boolean isModBusActive() {
		return modBusActive;
	}

	public boolean isOPCActive() {
		return opcActive;
	}
	public boolean isZEMActive() {
		return zemActive;
	}
	
	/**
	 * Linear search for the first entry whose type and subType both match; returns null when none
	 * does, for example get(25, 0) on a catalog that holds only MSL3 subtypes. Called on a catalog
	 * entry instead of a getDefault instance, it returns null because that list is empty.
	 */
	public BasicDeviceType get(int type, int subType) {
		BasicDeviceType b = null;
		for (BasicDeviceType t : list()) {
			if (t.getType() == type && t.getSubType() == subType) {
				b = t;
				break;
			}
		}
		return b;
	}

	/**
	 * Ignores subType and returns the name of the first entry of this type in sorted order, or
	 * UNKNOWN if none matches. Example with the final else branch: type 25 matches MSL3, MSL3 +8E,
	 * MSL3 Basic and others. MSL3 comes first because a string that is a prefix of another sorts
	 * before it, so the result is MSL3.
	 */
	public String getName(int type) {
		BasicDeviceType b = null;
		for (BasicDeviceType t : list()) {
			if (t.getType() == type) {
				b = t;
				break;
			}
		}
		if (b != null)
			return b.getName();
		else
			return "UNKNOWN";
	}

	/**
	 * Case-insensitive exact name match; returns the first match or null. A null argument matches
	 * nothing because equalsIgnoreCase returns false for null. An empty string finds the unnamed
	 * type 25 entry when the list holds one.
	 */
	public BasicDeviceType get(String name) {
		BasicDeviceType b = null;
		for (BasicDeviceType t : list()) {
			if (t.getName().equalsIgnoreCase(name)) {
				b = t;
				break;
			}
		}
		return b;
	}

	/**
	 * Builds one catalog and discards it, so running the class goes through class loading, the
	 * resource bundle lookups and init once.
	 */
	public static void main(String[] args) {
		getDefault();
	}
}
