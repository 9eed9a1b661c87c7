/*
 * Holds an integer second and a double value; only the value can change after construction, and
 * the no-argument form leaves both at zero.
 */
package torronex.Gui.Device.OptoLog;

public class SecValue {
    int sec=0;
    double value=0;

    public SecValue(){

    }

    public SecValue(int sec,double value){
        this.sec=sec;
        this.value=value;
    }

    public int getSec(){
        return sec;
    }
    public double getValue(){
        return value;
    }
    public void setValue(double v){
        value=v;
    }
}
