/*
 * Drains the panel's write queue from the head, one entry at a time. It polls every 10 ms while
 * the panel is not ready.
 */
package torronex.Gui.Common;

class WriteThread extends Thread {
	JInfoPanel p = null;
	boolean active = true;
	
	public WriteThread(JInfoPanel p) {
		super("WriteThread");
		this.p = p;
	}
	
	@Override
	public void run() {
		while( p.getToWrite().size() > 0 ) {
			if ( p.isWriteReady() ) {
				p.realWrite(p.getToWrite().get(0));
				// Removes the entry only after it was written, so the head stays queued until
				// then.
				p.getToWrite().remove(0);
			}
			else {
				try { 
					sleep(10); 
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		// The thread ends once the queue is empty.
		active = false;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	
}
