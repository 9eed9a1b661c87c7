/*
 * Decides when a Modbus reply frame is complete, and carries the start, data and maximum timeout
 * limits used while waiting for it.
 */
package torronex.Device.AD08.Reader;

import torronex.EndFinder;

public class AD08EndFinder extends EndFinder {
		byte endByte=0;
		long maxTimeOut=12000L;
		long dataTimeOut=1500L;
		long startTimeOut=10000L; // 10 Sekunden
		
		public AD08EndFinder(Object owner)
		{ super(owner);
		}
		
		public AD08EndFinder(Object owner, long startTimeOut, long maxTimeOut, long dataTimeOut)
		{ 
		  super(owner);
		  this.startTimeOut=startTimeOut;
		  this.maxTimeOut=maxTimeOut;
		  this.dataTimeOut=dataTimeOut;
		  // 0 als Startzeit: Standardwerte verwenden
		  if (startTimeOut==0) {
			  this.maxTimeOut=12000L;
			  this.dataTimeOut=1500;
			  this.startTimeOut=5000;
		  }
		}

		public AD08EndFinder(Object owner, long maxTimeOut, long dataTimeOut)
		{ 
		  super(owner);
		  this.maxTimeOut=maxTimeOut;
		  this.dataTimeOut=dataTimeOut;
		}

		public long getStartTimeOut()
		{ return this.startTimeOut;
		}

		public long getDataTimeOut()
		{ return this.dataTimeOut;
		}

		public long getMaxTimeOut()
		{ return this.maxTimeOut;
		}
		
		/**
		 * A normal frame holds the address, the function code, a byte count in data[2], the
		 * payload and two CRC bytes. For example, a count of 4 makes the frame complete at 9
		 * bytes, since 9 > 4 + 4.
		 */
		public boolean isEnd(byte[] data)
		{ boolean ret=false;
		  if (data!=null) {
			  if (data.length>2) {
				  // A set high bit in the function code byte marks a Modbus exception reply, which
				  // counts as ended once more than two bytes are in.
				  if ((data[1] & 0x80)>0) ret=true;
				  else if (data.length>this.uInt(data[2])+4) ret=true;
			  }
		  }

		  return ret;
		 }
	}
