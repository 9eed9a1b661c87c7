/*
 * Holds the latest online readings of a device, three phase values, their sum, a current and a
 * temperature, stored raw and scaled on each read. round divides by 100, truncates toward zero and
 * divides by 10, so 23456 reads as 23.4. roundT divides by 10 first, so 235 reads as 2.3.
 */
package torronex.Device.SV9;

public class SV9OnlineData{

    double phase1 = 0;
    double phase2 = 0;
    double phase3 = 0;
    double current = 0;
    double temperature = 0;
    double sumPhase = 0;

    public SV9OnlineData(){   }

    public void setPhase1(double p){
        phase1=p;
    }
    public double getPhase1(){
        return round(phase1);
    }
    public void setPhase2(double p){
        phase2=p;
    }
    public double getPhase2(){
        return round(phase2);
    }
    public void setPhase3(double p){
        phase3=p;
    }
    public double getPhase3(){
        return round(phase3);
    }

    public void setSumPhase(double p){
        sumPhase=p;
    }
    public double getSumPhase(){
        return round(sumPhase);
    }
    public void setTemperature(double t){
        temperature=t;
    }
    public double getTemperature(){
        return roundT(temperature);
    }
    public void setCurrent(double p){
        current=p;
    }
    public double getCurrent(){
        return round(current);
    }

    public double round(double v){
        double r = (int)(v / 100) / 10.0;
        return r;
    }

    public double roundT(double v){
        double r = (int)(v / 10) / 10.0;
        return r;
    }

}
