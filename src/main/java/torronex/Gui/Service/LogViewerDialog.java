/*
 * Shows the server log in a dialog backed by a JInfoPanel and fed by a LogFileReader started from
 * the constructor. The reader thread calls addLines with each batch of new lines. dispose stops
 * that thread before closing the window. The copy button is added hidden and sends the panel's
 * contents to the clipboard.
 */
package torronex.Gui.Service;

import torronex.Gui.Common.JInfoPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class LogViewerDialog extends JDialog implements ClipboardOwner {
	private final JPanel contentPanel = new JPanel();
	JButton bCopy=null;
	private JInfoPanel infoPanel;
	LogFileReader reader=null;
	public LogViewerDialog() {
		setTitle("wrapperserver.log");
		setBounds(100, 100, 450, 300);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		contentPanel.setLayout(new BorderLayout(0, 0));
		contentPanel.add(getInfoPanel());
		{
			JPanel buttonPane = new JPanel();
			buttonPane.setPreferredSize(new Dimension(10,35));
			getContentPane().add(buttonPane, BorderLayout.SOUTH);
			{
				JButton cancelButton = new JButton("Beenden");
				cancelButton.setBounds(321, 5, 108, 23);
				cancelButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						dispose();
					}
				});
				// With a null layout, the buttons keep the fixed bounds set on them.
				buttonPane.setLayout(null);
				cancelButton.setActionCommand("Cancel");
				buttonPane.add(cancelButton);
			}
			bCopy = new JButton("Kopieren");
			bCopy.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					copy();
				}
			});
			bCopy.setBounds(31, 5, 100, 23);
			buttonPane.add(bCopy);
			bCopy.setVisible(false);
		}
		reader=new LogFileReader(this);
		reader.start();
	}
	/**
	 * The panel is created once on first use, so every caller writes to the same panel.
	 */
	private JInfoPanel getInfoPanel() {
		if(infoPanel==null){
			infoPanel = JInfoPanel.create();
		}
		return infoPanel;
	}
	public void dispose(){
		if(reader!=null) reader.stopIt();
		super.dispose();
	}
	/**
	 * Each line is trimmed and ended with CRLF; invalidate and validate bracket the whole batch so
	 * layout is redone once rather than per line.
	 */
	public void addLines(ArrayList<String> list){
		getInfoPanel().invalidate();
		for (String s : list){
			getInfoPanel().write(s.trim()+"\r\n");
		}
		getInfoPanel().validate();
	}
	/**
	 * Left empty because losing clipboard ownership needs no action here.
	 */
	public void lostOwnership (Clipboard clipboard,Transferable contents){
	}
	public void copy(){
		getInfoPanel().copyToClipboard();
	}
}
