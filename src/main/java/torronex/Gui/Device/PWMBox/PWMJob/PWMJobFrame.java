/*
 * Standalone 500×375 window that holds a PWMJobPanel in its center; closing it disposes only this
 * frame.
 */
package torronex.Gui.Device.PWMBox.PWMJob;

import javax.swing.JFrame;

public class PWMJobFrame extends JFrame {
	
	private PWMJobPanel jobPanel;

	public static void main(String[] args) {
		try {
			PWMJobFrame frame = new PWMJobFrame();
			frame.setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	public PWMJobFrame() {
		setBounds(100, 100, 500, 375);
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		jbInit();
	}

	private void jbInit() {		
		// The panel keeps this frame so it can dispose it and parent the folder dialog.
		jobPanel = new PWMJobPanel(this);
		getContentPane().add(jobPanel, "Center");
	}
	
}
