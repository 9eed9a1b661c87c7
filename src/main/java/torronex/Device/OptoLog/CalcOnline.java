/*
 * Accumulates successive OnlineValue samples and turns their pulse counts into scaled rates, using
 * the pulse ratio, trend interval, factor and device interval read once in the constructor. Each
 * add() scales max, trend and korr from the new sample, appends it and, once two samples are
 * stored, calls calc(), which steps back to the latest earlier sample with a different pulse count
 * and converts the pulse delta over the elapsed time into an hourly value. Most getters divide the
 * stored result by factor; getIstImpulse and getSysParaMax return it unscaled.
 */
package torronex.Device.OptoLog;

import java.util.ArrayList;

public class CalcOnline {
	
	ArrayList <OnlineValue>list = new ArrayList<OnlineValue>();
	double istValue = 0;
	OptoLogDevice device = null;
	double pulseRation = 1;
	double trendInterval = 30;
	double max = 0;
	double sysParaMax = 0;
	
	double trend = 0;
	double korr = 0;
	
	int istImpulse = 0;
	
	double factor = 1;
	
	int PERIOD_SEC = 900;
	
	public CalcOnline(OptoLogDevice device){
		this.device = device;
		// Interval is taken in minutes, so an interval of 15 gives 900 seconds.
		PERIOD_SEC = device.getInterval() * 60;
		this.pulseRation = device.getSysPara().getPulseRation();
		this.trendInterval = device.getSysPara().getTrendInterval();
		this.factor = device.getSysPara().getFactor();
		sysParaMax = device.getSysPara().getMaxUnitValue1();
	}
	
	public void add(OnlineValue onlineValue){
		OnlineValue onlineValueBefore = null;
		double leistungsFaktor = 4.0;
		// Values are multiplied by 4 for any interval other than 60, e.g. a 15-minute interval; a
		// 60-minute interval uses 1.
		if (device.getInterval() == 60){
			leistungsFaktor = 1.0;
		}
		
		// The previous sample is only compared once at least two samples are already stored.
		if (list.size() > 1){
			onlineValueBefore = list.get(list.size() - 1);
			// A sample whose time is earlier than the previous one starts a new series: the list
			// is emptied and the new sample's pulse count and istValue are zeroed.
			if (onlineValueBefore.getActTime() > onlineValue.getActTime()){
				this.list.clear();
				onlineValue.setIstImpulse(0);
				istValue = 0;
			}
			// With leistungsFaktor 4 and pulseRation 1000, a count of 250 gives 250 * 4 * 1000 /
			// 1000 = 1000; a count lower than the previous one gives 0.
			if (onlineValueBefore.getIstImpulse() <= onlineValue.getIstImpulse()){
				istImpulse = (int)(onlineValue.getIstImpulse() * leistungsFaktor * pulseRation / 1000);
			}
			else {
				istImpulse = 0;
			}
		}
		// Samples taken before the trend interval has elapsed contribute no pulses.
		if (onlineValue.getActTime() < trendInterval){
			onlineValue.setIstImpulse(0);
			istImpulse = 0;
		}
		max = onlineValue.getMaxImpuls() * leistungsFaktor * pulseRation / 1000;
		trend = onlineValue.getTrend() * leistungsFaktor * pulseRation / 1000;
		// The correction is extrapolated to the full period: with PERIOD_SEC 900 and actTime 300
		// the scaled value is multiplied by 900 / 600 = 1.5.
		korr = onlineValue.getKorr() * leistungsFaktor * pulseRation / 1000 * PERIOD_SEC / (PERIOD_SEC - onlineValue.getActTime());
		list.add(onlineValue);
		// calc() reads the second-last entry, so it needs at least two samples.
		if (list.size() > 1){
			calc();
		}
		else {
			istValue = 0;
			istImpulse = 0;
		}
		
	}
	
	public void calc(){
		OnlineValue onlineValueBefore = null;
		OnlineValue onlineValue = list.get(list.size() - 1);
		int i = list.size() - 2;
		// Walks back past samples with the same pulse count; if all match, the loop stops at index
		// 0 because the --i >= 0 test ends it before an index of -1 is read.
		do {
			onlineValueBefore = list.get(i);
		}
		while (onlineValue.getIstImpulse() == onlineValueBefore.getIstImpulse() && --i >= 0);
		double timeDif = onlineValue.getActTime() - onlineValueBefore.getActTime();
		// The time difference never goes below trendInterval, which also keeps the divisor
		// positive whenever trendInterval is positive.
		if (trendInterval > timeDif) timeDif = trendInterval;
		int delta = onlineValue.getIstImpulse() - onlineValueBefore.getIstImpulse();
		if (delta < 0) delta = 0;
		// Example: a delta of 50 pulses, pulseRation 1000 and timeDif 60 give 50 * 1000 / 1000 *
		// 3600 / 60 = 3000. Negative deltas were clamped to 0 just above.
		istValue = delta * pulseRation / 1000 * 3600 / timeDif;
	}
	public int getIstImpulseFactor() {
		return (int)(istImpulse / factor);
	}
	public double getIstValue() {
		return istValue / factor;
	}
	public double getMax() {
		return max / factor;
	}
	public double getTrend() {
		return trend / factor;
	}
	public double getKorr() {
		return korr / factor;
	}
	public int getIstImpulse() {
		return istImpulse;
	}
	public double getSysParaMax() {
		return sysParaMax;
	}

}
