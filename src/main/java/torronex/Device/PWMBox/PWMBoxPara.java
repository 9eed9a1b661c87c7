package torronex.Device.PWMBox;

import torronex.Debug;
import torronex.Device.Common.BitTool;

/** 
 * Struktur des Parameterbefehls.
 * <p>
 */
public class PWMBoxPara {
	/** Konfiguration speichen */
	public static final int WRITE_CONFIG = 0x01;
	/** Konfiguration auslesen */
	public static final int READ_CONFIG = 0x02;
	/** Daten speichen */
	public static final int WRITE_DATA = 0x03;
	/** Daten auslesen */
	public static final int READ_DATA = 0x04;
	
	/** Ein Telegramm endet mit 2 Pruefsummen-Bytes und dem Endbyte 0x16 */
	public static final short CRC_L = 0;	//CRC-Byte (Io)
	public static final short CRC_R = 1;	//CRC-Byte (II)
	
	public static final short M16 = (short)0xA001; //Polyrasterfaktor 16
	public static final short MTT = (short)0x1021; //Polyrasterfaktor TT
	public static final short MLG = (short)0x8408; //Polyrasterfaktor LG
	
	/** Datenbereich der Struktur */
    protected byte[] data = null; 
    /** Offset */
    int OFFSET = 4;
    
    /** Befehl */
    int command = 0;
    
	/**
	 * Konstruktor, erzeugt ein neues ParameterObjekt
	 */
	public PWMBoxPara(){
		// Frame layout: start 0x02, command, 2 length bytes, the payload (empty here), 2 check
		// bytes, then end 0x16. The payload starts at OFFSET 4 and ends 3 bytes before the array
		// end.
		data = new byte[7];
		data[0] = 0x02; //Start
		data[1] = 0x00; //command
		data[2] = 0x00; //Length Byte 1
		data[3] = 0x00; //Length Byte 2
		data[4] = 0x00; //CRC L Byte 	
		data[5] = 0x00; //CRC RByte	
		data[6] = 0x16; //Ende der PWMBox-Daten
	}

	/**
	 * setzt da COMMAND
	 * @param command Befehl
	 */
	public void setCommand(int command){
		data[1] = BitTool.convertToByte(command);
		this.command = command;
	}

	/**
	 * Konstruktor, erzeugt ein neues ParameterObjekt
	 * @param d zu verwendende Daten
	 */
	public PWMBoxPara(byte[] d){
		// Copies d. A null array throws NullPointerException.
		data = new byte[d.length];
		System.arraycopy(d,0,data,0,d.length);
	}

    /**
     * Liefert die Daten zurück
     * @return Daten
     */
	public byte[] getData(){
		//LRC setzen
		System.arraycopy(getCRC(),0,data,data.length-3,2);
		
		//Laenge setzen
		int l = data.length - OFFSET -3;
		// The length excludes header and trailer, e.g. a 15-byte frame gives 15-4-3 = 8. The
		// length bytes lie before OFFSET, outside the check sum, so their order against the sum
		// does not matter. The internal array itself is returned.
		byte[] b = BitTool.getBytes((char)l);
		data[2] = b[0];
		data[3] = b[1];
		
		return data;
	}
	
    /**
     * errechnet die Pruefsumme
     */
	public synchronized byte[] getCRC(){
		byte[] b = new byte[2];
		
		//LRC berechnen
		char c = 0;
		// Sums the unsigned payload bytes in a char, so the total wraps modulo 65536; e.g. 0xFF
		// and 0x02 give 0x0101.
		for (int i=OFFSET; i < data.length-3; i++){
			c+=BitTool.uInt(data[i]);
		}
		b = BitTool.getBytes(c);
		
		return b;
	}

	/**
	 * prueft die CRC
	 * @return true/false
	 */
	public boolean checkCRC(){
		//minimum 3 + command
		if (data.length >3){
			// Arrays shorter than 4 bytes always fail. Otherwise the sum is recomputed as in
			// getCRC and compared with the 2 bytes before the end byte.
			byte[] b1 = getCRC();
			byte[] b2 = new byte[2];
			b2[0] = data[data.length-3];
			b2[1] = data[data.length-2];
			if ((b1[0]!=b2[0])||
			    (b1[1]!=b2[1])){
				return false;	
			}
		}else{
			return false;
		}
		return true;
	}
	
	/**
	 * liest die Laenge der Daten
	 * @return Laenge
	 */
	public int getLength(){
		byte[] b = new byte[2];
		// Reads the length bytes at index 2-3 with the same reader as getCharAsInt.
		System.arraycopy(data,OFFSET-2,b,0,2);
		return BitTool.readCharHighLow(b);
	}
	
	/**
	 * liest einen Wert als char
	 * @param start Startposition
	 * @return char
	 */
	public char getByteAsChar(int start){
		byte[] b = new byte[1];
		// Positions in the getters are relative to the payload start (OFFSET), not the array
		// start.
		System.arraycopy(data,start + OFFSET,b,0,1);
		return BitTool.readChar(b);
	}
	
	/**
	 * liest einen Wert als Byte
	 * @param start Startposition
	 * @return byte
	 */
	public byte getByte(int start){
		byte[] b = new byte[1];
		System.arraycopy(data,start + OFFSET,b,0,1);
		return b[0];
	}
	
	/**
	 * liest einen char
	 * @param start Startposition
	 * @return int
	 */
	public int getCharAsInt(int start){
		byte[] b = new byte[2];
		System.arraycopy(data,start + OFFSET,b,0,2);
		return BitTool.readCharHighLow(b);
	}

	/**
	 * liest einen Wert als Bytes
	 * @param start Startposition
	 * @param length Laenge
	 * @return byte[]
	 */
	public byte[] getBytes(int start,int length){
		byte[] b = new byte[length];
		System.arraycopy(data,start + OFFSET,b,0,length);
		return b;
	}
	
	/**
	 * setzt einen Byte
	 * @param pos Position
	 * @param value zu setzender Wert
	 */
	public void setByte(int pos, int value){
		setByte(pos,BitTool.convertToByte(value)); 
	}
	
	/**
	 * setzt einen Byte
	 * @param pos Position
	 * @param value zu setzender Wert
	 */
	public void setByte(int pos, byte value){
		// Inserts rather than overwrites: the frame grows by one byte and everything from pos on
		// shifts right. Build payloads in ascending pos order so each value lands after the
		// previous one.
		byte[] b  = new byte[data.length +1];
		int dataPos = OFFSET + pos;
		System.arraycopy(data,0,b,0,dataPos);
        System.arraycopy(data, dataPos,b,dataPos+1,data.length-dataPos);
		b[dataPos] = value;
		data = b;
	}

	/**
	 * setzt einen char
	 * @param pos Position
	 * @param value zu setzender Wert
	 */
	public void setChar(int pos, int value){
		// The int is cast to char, so it wraps to 16 bits: 70000 becomes 4464.
		setChar(pos,(char)value); 
	}
	
	/**
	 * setzt einen char
	 * @param pos Position
	 * @param value zu setzender Wert
	 */
	public void setChar(int pos, char value){
		// Inserts two bytes, with the same ordering rule as setByte.
		byte[] b  = new byte[data.length +2];
		int dataPos = OFFSET + pos;
		System.arraycopy(data,0,b,0,dataPos);
        System.arraycopy(data, dataPos,b,dataPos+2,data.length-dataPos);
        byte []v = BitTool.getBytes(value);
		b[dataPos] = v[0];
		b[dataPos+1] = v[1];
		data = b;
	}
	
	/**
	 * setzt einen Wert
	 * @param pos Position
	 * @param v zu setzender Wert
	 */
	public void setBytes(int pos, byte[] v){
		// Inserts exactly v[0] and v[1]. Extra bytes are ignored and a shorter array throws
		// ArrayIndexOutOfBoundsException.
		byte[] b  = new byte[data.length +2];
		int dataPos = OFFSET + pos;
		System.arraycopy(data,0,b,0,dataPos);
        System.arraycopy(data, dataPos,b,dataPos+2,data.length-dataPos);
		b[dataPos] = v[0];
		b[dataPos+1] = v[1];
		data = b;
	}

	public static void main(String[] args){
		Debug.init();
		PWMBoxPara p = new PWMBoxPara();
		p.setCommand(WRITE_CONFIG);
		p.setByte(0,(byte)8);
		p.setChar(1,65279);
    	byte[] b = { (byte)2, (byte)2, (byte)0, (byte)8, (byte)0, (byte)64, (byte)0, (byte)2, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)66, (byte)0x10 };
		PWMBoxPara d = new PWMBoxPara(b);
		BitTool.show(p.getData());	
		Debug.println("d:" + d.checkCRC());
	}
}
