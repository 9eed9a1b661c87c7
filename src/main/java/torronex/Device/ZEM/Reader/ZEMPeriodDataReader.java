/*
 * Reads the stored data of one device channel for a date range in two phases. The setters fill
 * both the fields and an init request. startReading clears the device's data list, sends that
 * request, and then asks for the data in blocks of at most 10 entries, up to
 * device.getAnzahlDaten(). deviceReceive uses action to parse each reply either as the init reply,
 * whose handle and count go to the device, or as a data block, whose entries are appended to
 * device.zemData(). The received flag links both sides: startReading checks it after sending and
 * reports CHANGE_FAILED if it ends false.
 */
package torronex.Device.ZEM.Reader;

import torronex.Debug;
import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.BitTool;
import torronex.Device.ZEM.ZEMDevice;
import torronex.Tools.TimeOutListener;

import java.util.Calendar;

/**
 * Klasse zum einlesen der Daten eines Zeitraumes von einem Geräte-Kanal
 */
public class ZEMPeriodDataReader extends ZEMBasicReader implements TimeOutListener {
	long from = 0;
	/**
	 * Selects how deviceReceive handles a reply. It is 1 while the init request is pending and 2
	 * once that send returns: 1 goes to deviceReceiveInit, 2 to deviceReceiveData.
	 */
	int action = 0;

	/**
	 * Holds the init request; each setter updates it, so getSequence reflects every setter called
	 * before it.
	 */
	DataInitRequest dataInitRequest = null;
	/**
	 * Assigned from each parsed init reply before its CRC is checked, so it may hold a reply that
	 * failed the check; null until the first reply is parsed.
	 */
	DataInitRequestResult dataRequestResult = null;

	/**
	 * These values are kept separately because startReading builds each block request anew from
	 * them.
	 */
	int kanal = 0;
	int messdatentyp = 0;
	int gruppennummer = 0;
	int adresse = 0;
	String passwort = null;

	public ZEMPeriodDataReader(ZEMDevice device, long from) {
		super(device, "ZEMDataReader_" + device.getName());
		this.from = from;
		dataInitRequest = new DataInitRequest();
	}

	public void setKanal(int kanal) {
		this.kanal = kanal;
		dataInitRequest.setKanal(kanal);
	}

	public void setMessdatentyp(int messdatentyp) {
		this.messdatentyp = messdatentyp;
		dataInitRequest.setMessdatentyp(messdatentyp);
	}

	/**
	 * Only month and day enter the request. Calendar.MONTH counts from 0, so a time on 6 May gives
	 * month 5 and day 6; the year and the time of day are dropped.
	 */
	public void setStartTime(long startTime) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(startTime);
		dataInitRequest.setStartMonat(c.get(Calendar.MONTH) + 1);
		dataInitRequest.setStartTag(c.get(Calendar.DAY_OF_MONTH));
	}

	/**
	 * Same conversion as setStartTime, for the end of the range.
	 */
	public void setEndTime(long endTime) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(endTime);
		dataInitRequest.setEndeMonat(c.get(Calendar.MONTH) + 1);
		dataInitRequest.setEndeTag(c.get(Calendar.DAY_OF_MONTH));
	}

	public void setGruppennummer(int gruppennummer) {
		this.gruppennummer = gruppennummer;
		dataInitRequest.setGruppennummer(gruppennummer);
	}

	public void setAdresse(int adresse) {
		this.adresse = adresse;
		dataInitRequest.setAdresse(adresse);
	}

	public void setPasswort(String passwort) {
		this.passwort = passwort;
		dataInitRequest.setPasswort(passwort);
	}

	/**
	 * Daten vom Gerät einlesen
	 */
	@Override
	public void startReading() {
		try {
			//Liste jetzt löschen
			device.zemData().clear();
			device.dataChanged(this, ZEMDevice.CHANGE_LP);
			//Initphase
			action = 1;
			write("Send sequence. Wait...(max "+(getEndFinder().getMaxTimeOut()/1000)+"sec)\r\n");
			device.send(getSequence(),getEndFinder());
			// From here on every reply is handled as a data block.
			action = 2;
			// True only if deviceReceiveInit accepted the checksum of the init reply.
			if(received) {
				//Anzahl für GroupAbfrage
				int anzahl = 10;
				//Wie viele Daten wurden schon angefordert
				int handel = 0;
				DataRequest dataRequest = null;
				
				// Example with 73 entries: blocks start at handel 0, 10, ..., 70, and the last one
				// is trimmed to 73 - 70 = 3 entries.
				while(handel < device.getAnzahlDaten()) {
					//Nicht mehr Daten anfordern als vorher vereinbart wurden
					if(handel + anzahl > device.getAnzahlDaten()) {
						anzahl = device.getAnzahlDaten() - handel;
					}
					//Request aufbauen
					dataRequest = new DataRequest();
					dataRequest.setAdresse(adresse);
					dataRequest.setBefehl(144);
					dataRequest.setGruppennummer(gruppennummer);
					dataRequest.setAnzahlDaten(anzahl);
					dataRequest.setHandel(handel);
					dataRequest.setKanal(kanal);
					dataRequest.setMessdatentyp(messdatentyp);
					if(passwort != null) {
						dataRequest.setPasswort(passwort);
					}
					//Schon angeforderte Daten
					handel = handel + anzahl;
					//received zurücksetzen
					received = false;
					
					//Request zum Gerät versenden
					write("Send sequence. ["+handel+"/"+device.getAnzahlDaten()+"] Wait...(max "+(getEndFinder().getMaxTimeOut()/1000)+"sec)\r\n");
					// By this point handel already points past the block, so the first block shows
					// [10/73]. received was reset, so only a reply accepted for this block sets it
					// again.
					device.send(dataRequest.getData(),getEndFinder());
				}
			}
		}
		catch(Exception e) {
			write("Error:"+e.getMessage()+"\r\n");
			e.printStackTrace();
		}
		finally
		{
			// Failure is reported when the last reply was not accepted; an exception after an
			// accepted reply leaves received true and reports nothing.
			if(received == false) {
				device.dataChanged(this,BasicDevice.CHANGE_FAILED);
			}
		}
	}

	@Override
	public void write(String text) {
		super.write(text);
		// Each message also goes to the debug output.
		Debug.p("TEXT:"+text);
	}

	@Override
	public byte[] getSequence() {
		return dataInitRequest.getData();
	}

	@Override
	public void deviceReceive(byte[] data) {
		// Replies that arrive while action is still 0 are ignored.
		if(action == 1) {
			deviceReceiveInit(data);
		}
		else if(action == 2) {
			deviceReceiveData(data);
		}
	}

	public void deviceReceiveInit(byte[] data) {
		// The timeout listener is cleared before any checks, so it is also gone on the error
		// paths.
		device.getPort().setTimeOutListener(null);

		// Replies of four bytes or fewer are rejected without building a result.
		if((data == null) || (data.length <= 4)) {
			writeError(this,0,"CheckSum failed");
			stopIt();
			return;
		}
		try {
			dataRequestResult = new DataInitRequestResult(data);
						
			if(dataRequestResult.checkCRC()) {
				device.setHandleUndAnzahlDaten(dataRequestResult.getHandel(),dataRequestResult.getAnzahDaten());
				received = true;
				write("OK");
			}
			else {
				writeError(this,0,"CheckSum failed");
				stopIt();
			}
		}
		catch(Exception ex) {
			writeError(this,0,"init failed");
			ex.printStackTrace();
			stopIt();
		}
	}

	public void deviceReceiveData(byte[] data) {
		device.getPort().setTimeOutListener(null);

		if((data == null) || (data.length <= 4)) {
			writeError(this,0,"CheckSum failed");
			stopIt();
			return;
		}
		try {
			DataResult dataResult = new DataResult(data);
			if(dataResult.checkCRC()) {
				Thread.dumpStack();
				// Appending lets the list grow block by block, and listeners are notified after
				// each block.
				device.zemData().addAll(dataResult.list());
				device.dataChanged(this, ZEMDevice.CHANGE_LP);
				received = true;
				write("OK");
			}
			else {
				writeError(this,0,"CheckSum failed");
				stopIt();
			}
		}
		catch(Exception ex) {
			writeError(this,0,"init failed");
			ex.printStackTrace();
			stopIt();
		}
	}

	public DataInitRequestResult getDataRequestResult() {
		return dataRequestResult;
	}

	/**
	 * Prints an init request for 6 to 7 May of the current year (Calendar.MONTH 4 is May) and a
	 * 73-entry data request from handle 0, without sending either.
	 */
	public static void main(String[] args) {
		Debug.init();
		
		ZEMDevice device = getDummyZEMDevice();
		ZEMPeriodDataReader reader = new ZEMPeriodDataReader(device,0);
		
		reader.setGruppennummer(64);
		reader.setAdresse(0);
		reader.setMessdatentyp(128);
		reader.setKanal(2);
		Calendar c = Calendar.getInstance();
		
		c.set(Calendar.MONTH,4);
		c.set(Calendar.DAY_OF_MONTH,6);
		reader.setStartTime(c.getTimeInMillis());
		c.set(Calendar.DAY_OF_MONTH,7);
		reader.setEndTime(c.getTimeInMillis());
		BitTool.show(reader.getSequence());
		DataRequest dataRequest = new DataRequest();
		dataRequest.setGruppennummer(64);
		dataRequest.setBefehl(144);
		dataRequest.setAdresse(0);
		dataRequest.setMessdatentyp(128);
		dataRequest.setKanal(2);
		dataRequest.setAnzahlDaten(73);
		dataRequest.setHandel(0);
		BitTool.show(dataRequest.getData());
	}
}
