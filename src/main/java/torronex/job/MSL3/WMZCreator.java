/*
 * Builds one heat-meter record from a batch of M-Bus readings of a single device and stores it.
 * create takes the timestamp from the first reading and calls save. save picks each needed reading
 * by value type through getMBusData, scales energy values to kWh with getFactorForKWUnit and adds
 * device identity fields. A missing reading leaves its field unset.
 */
package torronex.job.MSL3;

import torronex.Debug;

import frontoffice.Database.Communication.MBusData;
import frontoffice.Database.Communication.MBusDevice;
import frontoffice.Database.Communication.MBusValueType;
import frontoffice.Database.Communication.WMZDaten;
import frontoffice.Database.DBObjectList;

public class WMZCreator {
	DBObjectList<MBusData> mBusDatalist=null;
	MBusDevice mBusDevice=null;
	long timeStamp=0;
	
	public WMZCreator(MBusDevice _mBusDevice,DBObjectList<MBusData> _mBusDatalist){
		mBusDevice=_mBusDevice;
		mBusDatalist=_mBusDatalist;
	}

	/**
	 * A null or empty list stores nothing.
	 */
	public void create() throws Exception{
		if(mBusDatalist!=null&&mBusDatalist.size()>0){
			timeStamp=mBusDatalist.get(0).getTimeStamp();
			save();
		}
	}

	/**
	 * Returns the first reading whose type code matches, or null. A later duplicate of the same
	 * type is ignored. The list must not be null.
	 */
	public MBusData getMBusData(MBusValueType typ){
		MBusData ret=null;
		for (MBusData m:mBusDatalist) {
			if (m.getMBusType()==typ.getType()) {
				ret=m;
				break;
			}	
		}
		return ret;
	}

	
	/**
	 * KW Factor für unit 
	 * @return Faktor zur Umrechnung in kWh
	 */
	
	
	public double getFactorForKWUnit(String _unit) {
		// Checks run in this order, so exact "MWh" and "mWh" are told apart before the
		// case-insensitive tests. "mWh" gives 0.000001, "WH" gives 0.001, and "mwh" reaches the
		// case-insensitive MWh test and gives 1000. Null keeps 1; any other unit gives 1000.
		double ret =1;

		if (_unit != null) {
			if (_unit.equalsIgnoreCase("kWh")) {
				ret =1;
			} else if (_unit.equals("MWh")) {
				ret =1000;
			} else if (_unit.equals("mWh")) {
				ret = 1.0 / 1000 / 1000;
			} else if (_unit.equalsIgnoreCase("Wh")) {
				ret = 1.0 / 1000;
			} else if (_unit.equalsIgnoreCase("MWh")) {
				ret = 1000;
			} else {
				ret = 1000;
			}

		}

		return ret;

	}

	
	
	
	public void save() throws Exception{
		MBusData monatsEndWert=getMBusData(MBusValueType.MONATSENDWERT_VERBRAUCH);
		MBusData monatsEndWertDatum=getMBusData(MBusValueType.MONATSEND_DATUM);
		MBusData rechenwerksNr=getMBusData(MBusValueType.RECHENWERK);
		MBusData stichtag=getMBusData(MBusValueType.STICHTAG);
		MBusData stichtagsWert=getMBusData(MBusValueType.STICHTAGSWERT);
		MBusData minDurchfluss=getMBusData(MBusValueType.MIN_DURCHFLUSS);
		MBusData maxDurchfluss=getMBusData(MBusValueType.MAX_DURCHFLUSS);
		MBusData aktuellesDatum=getMBusData(MBusValueType.AKTUELLES_DATUM);
		if(aktuellesDatum==null) aktuellesDatum=getMBusData(MBusValueType.GERAETE_ZEIT);
		MBusData zaehlerstand=getMBusData(MBusValueType.AKTUELLER_VERBRAUCH);
		// For the meter reading the first reading present wins, in this order: consumption, heat,
		// flow, volume.
		if(zaehlerstand==null) zaehlerstand=getMBusData(MBusValueType.AKTUELLE_WAERME);
		if(zaehlerstand==null) zaehlerstand=getMBusData(MBusValueType.AKTUELLER_DURCHFLUSS);
		if(zaehlerstand==null) zaehlerstand=getMBusData(MBusValueType.AKTUELLES_VOLUMEN);
		WMZDaten wmzDaten=mBusDevice.createWMZDaten();
		if(monatsEndWert!=null){
			wmzDaten.
			setMonatsEndwert(monatsEndWert.getValue()*monatsEndWert.getFactor()*getFactorForKWUnit(monatsEndWert.getUnit()));
		}
		Debug.println("monatsEndWertDatum:"+monatsEndWertDatum+" "+MBusValueType.MONATSEND_DATUM+" "+MBusValueType.MONATSEND_DATUM.getType());
		if(monatsEndWertDatum!=null){
			Debug.println("monatsEndWertDatum:"+monatsEndWertDatum.getDataTime());
			wmzDaten.setMonatsendDatum(monatsEndWertDatum.getDataTime());
		}
		wmzDaten.setPrimaerAdresse(mBusDevice.getAddressInt());
		wmzDaten.setZaehlerID(""+mBusDevice.getSerialNr());
		// Truncated before conversion to text, so 123.9 becomes "123".
		if(rechenwerksNr!=null) wmzDaten.setRechenwerksNummer(""+(long)rechenwerksNr.getValue());
		if(stichtagsWert!=null){
			wmzDaten.setStichtagsWert(stichtagsWert.getValue()*stichtagsWert.getFactor()*getFactorForKWUnit(stichtagsWert.getUnit()));
		}
		if(stichtag!=null) wmzDaten.setStichtagsDatum(stichtag.getDataTime());
		if(aktuellesDatum!=null) wmzDaten.setDatumWMZ(aktuellesDatum.getDataTime());
		wmzDaten.setHerstellerKennung(""+mBusDevice.getManufactor());
		if(zaehlerstand!=null){
			// Example: value 12, factor 10, unit "MWh" gives 12*10*1000 = 120000.
			wmzDaten.setZaehlerstand(zaehlerstand.getValue()*zaehlerstand.getFactor()*getFactorForKWUnit(zaehlerstand.getUnit()));
		}
		if(minDurchfluss!=null){
			// Flow limits get no unit conversion, only the factor and a fixed division by 1000.
			wmzDaten.setDurchflussMin(minDurchfluss.getValue()*minDurchfluss.getFactor()/1000);
		}
		if(maxDurchfluss!=null){
			wmzDaten.setDurchflussMax(maxDurchfluss.getValue()*maxDurchfluss.getFactor()/1000);
		}
		wmzDaten.setName(mBusDevice.getSerialNr());
		wmzDaten.setTimeStamp(timeStamp);
		// Runs even when no reading matched.
		wmzDaten.store();
		
	}
}
