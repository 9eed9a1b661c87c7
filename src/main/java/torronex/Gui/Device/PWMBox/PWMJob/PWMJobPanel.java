/*
 * Control panel for the PWM logging job. The user picks a log folder and an interval, starts or
 * stops the job with a toggle button and sees its messages in a text pane, while the table lists
 * PWMBox devices whose Active flag selects them. Folder and interval persist through InitPara
 * under FOLDER_NAME and INTERVALL. Starting hands both to the shared PWMJobHandler with this panel
 * as listener, so job threads feed write, which appends and trims the output.
 */
package torronex.Gui.Device.PWMBox.PWMJob;

import torronex.Gui.Common.MyTextField;
import torronex.Gui.Common.RTIntField;
import torronex.Tools.InitPara;
import torronex.Tools.Toolbox;
import torronex.Tools.WriteListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.JToggleButton;
import javax.swing.text.BadLocationException;

public class PWMJobPanel extends JPanel implements WriteListener {

	private JLabel label;
	private JLabel intervallLabel;
	private RTIntField intField;
	private PWMDeviceTable deviceTable;
	private JScrollPane scrollPane_1;
	private JToggleButton jobStartenToggleButton;
	private JButton beendenButton;
	private JLabel logdateiLabel;
	private JButton auswahlButton;
	private MyTextField jTFFolder;
	private JTextPane jTPInfo;
	private JScrollPane scrollPane;
	private JPanel jPOut;
	private JPanel jPTable;
	private JPanel panel;
	
	PWMJobFrame pwmJobFrame = null;
	InitPara initPara = null;
	
	/**
	 * Create the panel.
	 */
	public PWMJobPanel(PWMJobFrame pwmJobFrame) {
		super();
		// jbInit must run first, because the stored settings are written into fields it creates.
		jbInit();
		try {
			initPara = InitPara.getInitPara(getClass().getCanonicalName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		jTFFolder.setText(initPara.getString("FOLDER_NAME")); 
		int value = initPara.getInt("INTERVALL");
		// A stored interval of 0 counts as unset and is replaced by the default of 30 s, which is
		// stored too.
		if (value==0) {
			value = 30;
			initPara.setValue("INTERVALL", ""+value);
		}
		intField.setValue(value );
		this.pwmJobFrame = pwmJobFrame;
	}
	
	public void write(Object source, String text) {
		try {
			jTPInfo.getDocument().insertString(jTPInfo.getDocument()
					.getLength(), text, null);
		} catch (BadLocationException ex) {
			ex.printStackTrace();
		}
		// Delayed scroll refresh in a separate thread with maximum priority
		Thread t = new Thread() {
			public void run() {
				try {
					sleep(1000);
				} catch (InterruptedException e) {
				}
				refreshPanelOut();
			}
		};
		t.setPriority(Thread.MAX_PRIORITY);
		t.start();
		// Keeps the output bounded: above 100000 characters it cuts everything before the first
		// newline at or after index 20000, e.g. 100500 characters with that newline at 20050 leave
		// 80450; without such a newline the first 10000 characters go.
		if (jTPInfo.getText().length() > 100000) {
			int i = jTPInfo.getText().indexOf("\n", 20000);
			if (i > 0) {
				try {
					jTPInfo.getDocument().remove(0, i);
				} catch (Exception ex1) {
					ex1.printStackTrace();
				}
			} else {
				try {
					jTPInfo.getDocument().remove(0, 10000); 
				} catch (Exception ex1) {
					ex1.printStackTrace();
				}
			}
		}
		refreshPanelOut();
	}



	public void refreshPanelOut() {
		scrollPane.invalidate();
		scrollPane.getVerticalScrollBar().setValue(1000);

		Rectangle rect = scrollPane.getViewport().getViewRect();
		// Builds the rect to scroll to from the current view, e.g. a view rect with height 200 at
		// y 50 gives delta 150, and with a pane height of 1000 the rect becomes y 850, height
		// 1000, which is then scrolled into view.
		int delta = rect.height - rect.y;
		rect.height = jTPInfo.getHeight();
		rect.y = rect.height - delta;

		try {
			scrollPane.scrollRectToVisible(rect);
			jTPInfo.scrollRectToVisible(rect);
		} catch (Exception e) {
			// If scrolling fails, the panel and the text pane are repainted directly.
			e.printStackTrace();
			this.update(this.getGraphics());
			jTPInfo.update(jTPInfo.getGraphics());
		}
		scrollPane.validate();
	}	

	private void jbInit() {
		setLayout(new BorderLayout());
		
		panel = new JPanel();
		panel.setPreferredSize(new Dimension(0, 100));
		panel.setLayout(null);
		add(panel, BorderLayout.NORTH);
		
		jTFFolder = new MyTextField();
		jTFFolder.setBounds(10, 34, 372, 20);
		panel.add(jTFFolder);
		
		auswahlButton = new JButton();
		auswahlButton.addActionListener(new AuswahlButtonActionListener());
		auswahlButton.setText("Auswahl");
		auswahlButton.setBounds(388, 33, 93, 23);
		panel.add(auswahlButton);
		
		logdateiLabel = new JLabel();
		logdateiLabel.setText("Log-Ordner:");
		logdateiLabel.setBounds(10, 14, 206, 14);
		panel.add(logdateiLabel);
		
		beendenButton = new JButton();
		beendenButton.addActionListener(new BeendenButtonActionListener());
		beendenButton.setText("Beenden");
		beendenButton.setBounds(388, 62, 93, 23);
		panel.add(beendenButton);
		
		jobStartenToggleButton = new JToggleButton();
		jobStartenToggleButton.addActionListener(new JobStartenToggleButtonActionListener());
		jobStartenToggleButton.setText("Job starten");
		jobStartenToggleButton.setBounds(257, 62, 125, 23);
		panel.add(jobStartenToggleButton);
		
		// The label beside it gives the accepted range as 10-300 seconds.
		intField = new RTIntField(10, 300);
		intField.setBounds(73, 63, 54, 20);
		panel.add(intField);
		
		intervallLabel = new JLabel();
		intervallLabel.setText("Intervall:");
		intervallLabel.setBounds(10, 66, 54, 14);
		panel.add(intervallLabel);
		
		label = new JLabel();
		label.setText("10-300s");
		label.setBounds(137, 66, 54, 14);
		panel.add(label);
		
		jPTable = new JPanel();
		jPTable.setLayout(new BorderLayout());
		add(jPTable, BorderLayout.CENTER);
		
		scrollPane_1 = new JScrollPane();
		jPTable.add(scrollPane_1, BorderLayout.CENTER);
		
		// Passing true builds the table with its own PWMDeviceTableModel of all PWMBox devices.
		deviceTable = new PWMDeviceTable(true);
		scrollPane_1.setViewportView(deviceTable);
		
		jPOut = new JPanel();
		add(jPOut, BorderLayout.SOUTH);
		jPOut.setLayout(new BorderLayout());
		jPOut.setPreferredSize(new Dimension(0,250));
		
		scrollPane = new JScrollPane();
		jPOut.add(scrollPane);
		
		jTPInfo = new JTextPane();
		scrollPane.setViewportView(jTPInfo);	
		
	}
	
	public void selectFolder() {
		String f = jTFFolder.getText();
		// The chooser opens in the parent of an existing folder that was entered, else in the
		// working directory; e.g. an existing /data/logs opens /data.
		if (f!=null && f.length() > 0) {
			File fi = new File (f);
			if (fi.exists()){
				f = fi.getParent();
			} else {
				f = ".";
			}
		} else {
			f = ".";
		}
		String name = Toolbox.selectDir(pwmJobFrame, f);
		// A cancelled or empty choice keeps the current folder and the stored setting.
		if (name != null && name.length() > 0){
			jTFFolder.setText(name);
			initPara.setValue("FOLDER_NAME", name);
		}
	}
	
	private class AuswahlButtonActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			selectFolder();
		}
	}

	public void close() {
		// Signals the job to stop before the frame is disposed.
		stopJob();
		pwmJobFrame.dispose();
	}
	
	private class BeendenButtonActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			close();
		}
	}

	public void startJob () {
		jTPInfo.setText("");
		int intervall = intField.getInt();
		initPara.setValue("INTERVALL", ""+intervall);
		// getDefault(this) also makes this panel the handler's listener before the job starts.
		PWMJobHandler.getDefault(this).startJob(jTFFolder.getText(), intervall);
	}
	
	public void stopJob () {
		PWMJobHandler.getDefault(this).stopJob();
	}
	
	private class JobStartenToggleButtonActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// The selection state after the click decides the action; the label then names the
			// next action.
			if (!jobStartenToggleButton.isSelected()){
				stopJob();
				jobStartenToggleButton.setText("Job starten");
			} else {
				startJob();
				jobStartenToggleButton.setText("Job stoppen");
			}
		}
	}

}
