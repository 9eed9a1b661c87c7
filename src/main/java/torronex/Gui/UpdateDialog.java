/*
 * Modal dialog in which an administrator picks an update server, saves that choice and starts an
 * UpdateThread. The thread downloads the application jar and its libraries and reports back
 * through setProgress, setReady and showMessage. The constructor builds the widgets in jbInit
 * before init reads the saved server, so the text field exists when init fills it. Once setReady
 * has run, the ready flag turns the cancel button into a restart button, which relaunches the
 * application jar and ends the JVM.
 */
package torronex.Gui;

import torronex.Tools.InitPara;
import torronex.Tools.Toolbox;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;

public class UpdateDialog extends JDialog 
{
	private JLabel label;
	private JProgressBar progressBar;
	private JTextField jTFServer;
	private JLabel updateServerLabel;
	private JButton abbrechenButton;
	private JButton updateStartenButton;
	private JPanel panel_1;
	private JPanel panel;
	
	/**
	 * Owner passed to super; it is null when the dialog is started from main.
	 */
	MainFrame frame = null;
	
	InitPara initPara = null;
	
	/**
	 * Address shown in the server field in place of the built-in update host name; update maps it
	 * back to that host name before downloading.
	 */
	static String DEFAULT_SERVER = "203.0.113.17";

	/**
	 * Launch the application
	 */
	public static void main(String[] args) 
	{
		// Stand-alone start: builds the dialog with no owner on the event thread, and closing its
		// window ends the JVM.
		EventQueue.invokeLater(new Runnable() 
		{
			public void run() 
			{
				try 
				{
					UpdateDialog dialog = new UpdateDialog(null);
					dialog.addWindowListener(new WindowAdapter() 
					{
						public void windowClosing(final WindowEvent e) 
						{
							System.exit(0);
						}
					});
					dialog.setVisible(true);
				}
				catch (final Exception e) 
				{
					e.printStackTrace();
				}
			}
		});
	}


	/**
	 * Supplies the captions of both buttons; a missing key makes getString throw during
	 * construction.
	 */
	static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Res");


	/**
	 * Set only by setReady after every file was downloaded, and read by the second button to
	 * choose between restarting and closing.
	 */
	boolean ready = false;
	/**
	 * Create the dialog.
	 */
	public UpdateDialog(final MainFrame frame) 
	{
		super(frame, "Update", true);
		this.frame = frame;
		setBounds(100, 100, 452, 250);
		jbInit();
		
		// The bar starts with empty text instead of the default percentage string.
		progressBar.setString("");
		progressBar.setStringPainted(true);
		init();
		
	}
	
	public void init()
	{
		// Settings are keyed by this class's canonical name, so the server saved by update is read
		// back here the next time the dialog opens.
		initPara = InitPara.getInitPara(this.getClass().getCanonicalName());
		
		String webServer = initPara.getString("WEBSERVER");
		

		// If nothing is stored, the field keeps the value set in jbInit.
		if(webServer != null && webServer.length() > 0)
		{
			// the stored host name is shown as the default server address
			if(webServer.equalsIgnoreCase("www.update-server.example"))
			{
				this.jTFServer.setText(DEFAULT_SERVER);
			}
			else
			{
				this.jTFServer.setText(webServer);
			}
		}
	}
	
	private void jbInit() 
	{
		{	
			panel = new JPanel();
			// Null layout: every widget is placed with setBounds, so resizing the dialog does not
			// reflow anything.
			panel.setLayout(null);
			getContentPane().add(panel, BorderLayout.CENTER);
			{updateServerLabel = new JLabel();
				updateServerLabel.setText("Update Server:");
				updateServerLabel.setBounds(23, 21, 111, 16);
				panel.add(updateServerLabel);
			}
			{jTFServer = new JTextField();
				jTFServer.addKeyListener(new KeyAdapter(){
					@Override
					public void keyTyped(KeyEvent event) {
						
						// Enter starts the update only while the start button is enabled, so
						// pressing Enter again during a running download does nothing.
						if(event.getKeyChar() == '\n' && updateStartenButton.isEnabled())
						{
							update();
						}
						
					}
					
				});
				jTFServer.setText("203.0.113.17");
				jTFServer.setBounds(140, 19, 257, 20);
				panel.add(jTFServer);
			}
			{progressBar = new JProgressBar();
				progressBar.setBounds(23, 84, 374, 14);
				panel.add(progressBar);
			}
			{label = new JLabel();
				label.setText("");
				label.setBounds(23, 104, 374, 16);
				panel.add(label);
			}
		}
		{
			panel_1 = new JPanel();
			// Fixed 80-pixel height reserves the south area, because a panel with a null layout
			// reports no useful preferred size.
			panel_1.setPreferredSize(new Dimension(0, 80));
			panel_1.setMinimumSize(new Dimension(0, 80));
			panel_1.setLayout(null);
			getContentPane().add(panel_1, BorderLayout.SOUTH);
			{updateStartenButton = new JButton();
				updateStartenButton.addActionListener(new UpdateStartenButtonActionListener());
				updateStartenButton.setText(res.getString("update_starten"));
				updateStartenButton.setBounds(27, 26, 148, 26);
				panel_1.add(updateStartenButton);
			}
			{abbrechenButton = new JButton();
				abbrechenButton.addActionListener(new AbbrechenButtonActionListener());
				abbrechenButton.setText(res.getString("abbrechen"));
				abbrechenButton.setBounds(248, 26, 148, 26);
				panel_1.add(abbrechenButton);
			}
		}
	}
	
	/**
	 * Called by UpdateThread with a caption and a percent for the bar's default 0 to 100 range.
	 */
	public void setProgress(String text,int percent)
	{
		progressBar.setValue(percent);
		
		progressBar.setString(text);
	}
	
	/**
	 * Called by UpdateThread once all files arrived: asks for a restart and relabels the cancel
	 * button as a restart button.
	 */
	public void setReady()
	{
		label.setText("Bitte die Anwendung neu starten.");
		
		abbrechenButton.setText("Neustart");
		abbrechenButton.requestFocus();
		// Enter on the focused button restarts directly, while a click goes through
		// AbbrechenButtonActionListener, which checks ready.
		abbrechenButton.addKeyListener(new KeyAdapter(){
			@Override
			public void keyTyped(KeyEvent event) {
				
				if(event.getKeyChar() == '\n')
				{
					restart();
				}
				
			}
			
		});
		
		
		ready = true;
		
	}
	
	public void update()
	{
		// The download starts only when Toolbox.isAdmin returns true; otherwise just the
		// permission message is shown.
		if(Toolbox.isAdmin())
		{

			
			// Each entry pairs a path on the server with a target path below the update folder;
			// the lib targets use File.separator to match the lib folder that UpdateThread
			// creates.
			ArrayList<SourceTarget> sourceList = new ArrayList<SourceTarget>();
			sourceList.add(new SourceTarget("download/comserver/TorroNex.jar","TorroNex.jar"));
			sourceList.add(new SourceTarget("download/comserver/lib/purejavacomm.jar","lib"+File.separator+"purejavacomm.jar"));
			sourceList.add(new SourceTarget("download/comserver/lib/Database.jar","lib"+File.separator+"Database.jar"));
			sourceList.add(new SourceTarget("download/comserver/lib/commonsnet.jar","lib"+File.separator+"commonsnet.jar"));
			sourceList.add(new SourceTarget("download/comserver/lib/jfreechart.jar","lib"+File.separator+"jfreechart.jar"));
			sourceList.add(new SourceTarget("download/comserver/lib/mysql.jar","lib"+File.separator+"mysql.jar"));
			sourceList.add(new SourceTarget("download/comserver/lib/jna.jar","lib"+File.separator+"jna.jar"));
			// Disabling the button also blocks the Enter shortcut, so only one download thread is
			// started from this dialog.
			this.updateStartenButton.setEnabled(false);
			
			// The text is saved as typed, before the mapping below, so init shows the same value
			// next time.
			initPara.setValue("WEBSERVER", this.jTFServer.getText());
			initPara.save();

			
			String server = this.jTFServer.getText();
			// Reverse of the mapping in init: the shown default address becomes the built-in host
			// name for the download.
			if(server.equals(DEFAULT_SERVER))
			{
				server = "www.update-server.example";
			}
			UpdateThread thread = new UpdateThread(this,server,sourceList);
			thread.start();
		}
		else
		{
			JOptionPane.showMessageDialog(this, "Keine ausreichenden Berechtigungen.\r\nBitte starten sie das Programm als Administrator.");
		}
	}
	
	/**
	 * Used by UpdateThread when a download or the marker file failed.
	 */
	public void showMessage()
	{
		JOptionPane.showMessageDialog(this, "Keine ausreichenden Berechtigungen.\r\nBitte starten sie das Programm als Administrator.");
	}
	
	
	/**
	 * Starts a new JVM on the application jar and then ends this one; a jre folder in the working
	 * directory takes precedence over the javaw found on the path.
	 */
	public void restart()
	{
		
		String cmd = "";
		
		File fc = new File("jre");
		
		if(fc.exists())
		{
			cmd = "cmd /c jre\\bin\\javaw -jar TorroNex.jar";
		}
		else
		{
			cmd = "cmd /c javaw -jar TorroNex.jar";
		}
		
		Runtime myRuntime = Runtime.getRuntime();
		try 
		{
			// After the two-second wait the command runs, and System.exit follows even if sleep or
			// exec threw.
			Thread.sleep(2000);
			myRuntime.exec(cmd);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		System.exit(0);
		
		
	}

	private class UpdateStartenButtonActionListener implements ActionListener {
		public void actionPerformed(final ActionEvent e) {
			update();
		}
	}
	
	private class AbbrechenButtonActionListener implements ActionListener {
		public void actionPerformed(final ActionEvent e) {
			
			// Before setReady the button just closes the dialog; afterwards it restarts the
			// application.
			if(ready)
			{
				restart();
			}
			else
			{
				dispose();
			}
		}
	}
}
