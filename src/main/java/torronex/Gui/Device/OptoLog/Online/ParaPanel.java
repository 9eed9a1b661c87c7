/*
 * Shows the trend results as read-only text fields on a titled, absolutely positioned panel.
 * Callers push already computed integers through the setters. Only setRestTime derives a value,
 * turning elapsed seconds into the remaining minutes and seconds of the period. The period length
 * is taken once from the device interval at construction, so a later interval change is not
 * reflected here.
 */
package torronex.Gui.Device.OptoLog.Online;

import torronex.Device.OptoLog.OptoLogDevice;
import torronex.Gui.Common.MyTextField;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

public class ParaPanel extends JPanel{
	TitledBorder titledBorder1 = new TitledBorder("");
	JLabel jLabel1 = new JLabel();
	MyTextField jTFMinTime = new MyTextField();
	JLabel jLabel2 = new JLabel();
	MyTextField jTFMaxValue = new MyTextField();
	JLabel jLabel3 = new JLabel();
	MyTextField jTFTrend = new MyTextField();
	JLabel jLabel4 = new JLabel();
	MyTextField jTFCorrectValue = new MyTextField();
	JLabel jLabel5 = new JLabel();
	MyTextField jTFCurrentValue = new MyTextField();
	JLabel jLabel6 = new JLabel();
	MyTextField jTFSecTime = new MyTextField();
	JLabel jLabel7 = new JLabel();
	JLabel jLUnit1 = new JLabel();
	JLabel jLUnit2 = new JLabel();
	JLabel jLUnit3 = new JLabel();
	JLabel jLUnit4 = new JLabel();

	public ParaPanel(OptoLogDevice device){
		this.device = device;
		PERIOD_SEC = device.getInterval()*60;
		try{
			jbInit();
		}catch (Exception exception){
			exception.printStackTrace();
		}
	}
	public ParaPanel(OptoLogDevice device, String string) {
		this.device = device;
		PERIOD_SEC = 	 device.getInterval()*60;
		try{
			titledBorder1.setTitle(string);
			jbInit();
		}catch (Exception exception){
			exception.printStackTrace();
		}
	}

	/**
	 * Field initializers run before either constructor body, so this 900 is always overwritten
	 * with the device interval times 60.
	 */
	int PERIOD_SEC = 900;
	OptoLogDevice device = null;
	/**
	 * s is elapsed seconds: with PERIOD_SEC 900 and s 125, r is 775, shown as 12 and 55. If s
	 * exceeds the period, r is negative and Java's truncating division shows, for r = -30, 0 and
	 * -30.
	 */
	public void setRestTime(int s){
		int r = PERIOD_SEC - s;
		int min = r / 60;
		int sec = r % 60;
		jTFMinTime.setText(""+min);
		jTFSecTime.setText(""+sec);
	}

	public void setMax(int value){
		jTFMaxValue.setText(""+value);
	}

	public void setTrend(int value){
		jTFTrend.setText(""+value);
	}

	public void setCorrectValue(int value){
		// Zero counts as non-negative and gets the green style; each branch sets both colours so a
		// value crossing zero fully replaces the previous style.
		if(value>=0){
			jTFCorrectValue.setBackground(Color.GREEN);
			jTFCorrectValue.setForeground(Color.BLACK);
		}else{
			jTFCorrectValue.setForeground(Color.WHITE);
			jTFCorrectValue.setBackground(Color.RED);

		}
		jTFCorrectValue.setText(""+value);
	}

	public void setCurrentValue(int value){
		jTFCurrentValue.setText(""+value);
	}

	static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.OptoLog.Res");

	private void jbInit() throws Exception{
		// Null layout, so every component needs explicit bounds; the minute field, "min" label,
		// second field and "s" label sit in one row at x 143, 178, 201 and 234.
		setLayout(null);
		setBorder(titledBorder1);
		jLabel1.setText(res.getString("restzeit")+":");
		jLabel1.setBounds(new Rectangle(8, 16, 130, 24));
		jLabel2.setText(res.getString("maximum")+":");
		jLabel2.setBounds(new Rectangle(8, 48, 130, 24));
		jLabel3.setText(res.getString("trend")+":");
		jLabel3.setBounds(new Rectangle(8, 80, 130, 24));
		jLabel4.setText(res.getString("korrekturwert")+":");
		jLabel4.setBounds(new Rectangle(8, 114, 130, 24));
		jLabel5.setText(res.getString("momentanleistung")+":");
		jLabel5.setBounds(new Rectangle(8, 146, 130, 24));
		jLabel6.setHorizontalAlignment(SwingConstants.CENTER);
		jLabel6.setHorizontalTextPosition(SwingConstants.LEFT);
		jLabel6.setText("min");
		jLabel6.setBounds(new Rectangle(178, 18, 22, 18));
		jLabel7.setText("s");
		jLabel7.setBounds(new Rectangle(234, 17, 32, 21));
		// The static OptoLogDevice.unit is read once here, so the unit labels keep whatever text
		// it held at construction.
		jLUnit1.setText(OptoLogDevice.unit);
		jLUnit1.setBounds(new Rectangle(234, 52, 28, 21));
		jLUnit2.setText(OptoLogDevice.unit);
		jLUnit2.setBounds(new Rectangle(234, 84, 28, 21));
		jLUnit3.setText(OptoLogDevice.unit);
		jLUnit3.setBounds(new Rectangle(234, 118, 28, 21));
		jLUnit4.setText(OptoLogDevice.unit);
		jLUnit4.setBounds(new Rectangle(234, 149, 28, 21));
		jTFMinTime.setAlignmentX( (float) 0.0);
		jTFMinTime.setAlignmentY( (float) 0.0);
		jTFMinTime.setEditable(false);
		jTFMinTime.setBounds(new Rectangle(143, 19, 36, 18));
		jTFSecTime.setEditable(false);
		jTFSecTime.setBounds(new Rectangle(201, 18, 31, 18));
		jTFMaxValue.setEditable(false);
		jTFMaxValue.setBounds(new Rectangle(143, 53, 89, 18));
		jTFTrend.setEditable(false);
		jTFTrend.setBounds(new Rectangle(143, 85, 89, 18));
		jTFCorrectValue.setEditable(false);
		jTFCorrectValue.setBounds(new Rectangle(143, 118, 89, 18));
		jTFCurrentValue.setEditable(false);
		jTFCurrentValue.setBounds(new Rectangle(143, 152, 89, 18));
		this.add(jLabel4, null);
		this.add(jLabel3, null);
		this.add(jLabel2, null);
		this.add(jLabel1, null);
		this.add(jLUnit4,null);
		this.add(jTFCurrentValue, null);
		this.add(jLabel6, null);
		this.add(jLabel5, null);
		this.add(jLUnit3,null);
		this.add(jLUnit2,null);
		this.add(jLUnit1,null);
		this.add(jLabel7, null);
		this.add(jTFCorrectValue, null);
		this.add(jTFTrend, null);
		this.add(jTFMaxValue, null);
		this.add(jTFSecTime, null);
		this.add(jTFMinTime, null);
	}
}
