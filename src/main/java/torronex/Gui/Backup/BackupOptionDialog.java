/*
 * Modal dialog for editing the backup folder path kept in Config. The constructor reloads the
 * configuration and shows the current folder. The choose button opens a directory chooser and
 * saves any chosen path right away. Closing through the close button writes the text field back if
 * it is not empty, then disposes the dialog, which lets the blocked setVisible call in
 * BackupDialog return.
 */
package torronex.Gui.Backup;

import torronex.Config;
import torronex.Tools.Toolbox;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

public class BackupOptionDialog extends JDialog {
	static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Backup.Res");
	
	private final JPanel contentPanel = new JPanel();
	private JLabel lblNewLabel;
	private JTextField jTFFile;
	private JButton bSelectFile;
	private JButton bClose;
	

	public BackupOptionDialog(JDialog dlg) {
		// The third argument makes the dialog modal and owned by dlg.
		super(dlg,res.getString("einstellungen"),true);
		setBounds(100, 100, 450, 300);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		contentPanel.setLayout(null);
		contentPanel.add(getLblNewLabel());
		contentPanel.add(getJTFFile());
		contentPanel.add(getBSelectFile());
		contentPanel.add(getBClose());
		
		// The configuration is reloaded before the folder is read, so the field shows the stored
		// value.
		Config.reload();
		getJTFFile().setText(Config.getDefault().getBackupFolder());
	}

	protected JLabel getLblNewLabel() {
		if (lblNewLabel == null) {
			lblNewLabel = new JLabel(res.getString("sicherungsordner_"));
			lblNewLabel.setBounds(10, 21, 147, 14);
		}
		return lblNewLabel;
	}
	protected JTextField getJTFFile() {
		if (jTFFile == null) {
			jTFFile = new JTextField();
			jTFFile.setBounds(10, 40, 414, 25);
			jTFFile.setColumns(10);
		}
		return jTFFile;
	}
	protected JButton getBSelectFile() {
		if (bSelectFile == null) {
			bSelectFile = new JButton(res.getString("auswahl"));
			bSelectFile.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent arg0) {
					selectFile();
				}
			});
			bSelectFile.setBounds(10, 70, 114, 23);
		}
		return bSelectFile;
	}
	public void selectFile(){
		try{
			String root = Config.getDefault().getBackupFolder();
			// With no folder configured, the chooser starts in the current directory ".".
			if(root == null){
				root = ".";
			}
			
			String fileName = Toolbox.selectDir(null,root);
			
			// The field is set even when no directory was chosen, but Config is only changed and
			// saved for a non-null name.
			jTFFile.setText(fileName);
			if(fileName!=null){
				Config.getDefault().setBackupFolder(fileName);
				Config.getDefault().save();
			}
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	protected JButton getBClose() {
		if (bClose == null) {
			bClose = new JButton(res.getString("beenden"));
			bClose.addActionListener(new ActionListener() {
				
				public void actionPerformed(ActionEvent arg0) {
					close();
				}
			});
			bClose.setBounds(307, 120, 89, 23);
		}
		return bClose;
	}
	
	public void close(){
		String fileName = jTFFile.getText();
		// Empty text leaves the stored folder as it is. If the save fails, the error is printed
		// and the dialog still closes.
		if(fileName.length()>0){
			Config.getDefault().setBackupFolder(fileName);
			try{
				Config.getDefault().save();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		dispose();
	}
}
