/*
 * Shows a fixed legend of four labels that explain the no and nc contact abbreviations and their
 * alarm texts. All layout happens once in the constructor, and the panel keeps no state beyond its
 * labels.
 */
package torronex.Gui.Device.SMS2;

import java.awt.Font;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class SMS2InfoPanel
    extends JPanel
{
    private JLabel kontaktOffenalarmmeldungLabel;
    private JLabel ncNormalyLabel;
    private JLabel kontaktGeschlossenalarmmeldungLabel;
    private JLabel nonormalyOpenLabel;


	   /**
	    * The bundle is loaded once and shared by all instances; a missing key makes getString
	    * throw during construction.
	    */
	   static ResourceBundle res = ResourceBundle.getBundle(
		  "res.Gui.Device.SMS2.Res");


    public SMS2InfoPanel()
    {
        jbInit();
    }
    
    private void jbInit()
    {
    	
        // The null layout means each label is placed only by its setBounds rectangle. The labels
        // form two columns at x 30 and x 342 and two rows at y 10 and y 32.
        this.setLayout( null );
        this.setFont( new Font( "Arial", Font.PLAIN, 12 ));
        
        nonormalyOpenLabel = new JLabel();
        nonormalyOpenLabel.setFont( new Font( "Arial", Font.PLAIN, 12 ));
        // This text is fixed and is not taken from the resource bundle, unlike the alarm labels
        // below it.
        nonormalyOpenLabel.setText( "no=normaly open" );
        nonormalyOpenLabel.setBounds( 30, 10, 177, 16 );
        this.add(nonormalyOpenLabel);
        
        kontaktGeschlossenalarmmeldungLabel = new JLabel();
        kontaktGeschlossenalarmmeldungLabel.setFont( new Font( "Arial", Font.PLAIN, 12 ));
        kontaktGeschlossenalarmmeldungLabel.setText( res.getString("kontakt_geschlossen_alarmmeldung") );
        kontaktGeschlossenalarmmeldungLabel.setBounds( 30, 32, 228, 16 );
        this.add(kontaktGeschlossenalarmmeldungLabel);
        
        ncNormalyLabel = new JLabel();
        ncNormalyLabel.setFont( new Font( "Arial", Font.PLAIN, 12 ));
        ncNormalyLabel.setText( "nc = normaly closed" );
        ncNormalyLabel.setBounds( 342, 10, 228, 16 );
        this.add( ncNormalyLabel);
        
        kontaktOffenalarmmeldungLabel = new JLabel();
        kontaktOffenalarmmeldungLabel.setFont( new Font( "Arial", Font.PLAIN, 12 ));
        kontaktOffenalarmmeldungLabel.setText( res.getString("kontakt_offen_alarmmeldung") );
        kontaktOffenalarmmeldungLabel.setBounds( 342, 32, 228, 16 );
        this.add( kontaktOffenalarmmeldungLabel);
        
    }

}
