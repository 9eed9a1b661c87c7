/*
 * Holds the alert settings for the device's digital inputs. These are two bit masks of input
 * states and two of mode bits, one pair for internal and one for external inputs, plus per-input
 * alert text and hystOn/hystOff values in arrays sized from device.getDigitalCount(). init reads
 * these from the device's DA_ parameters, and writeMap puts them back under the same keys. A set
 * mode bit inverts the matching input bit in the ...Real getters.
 */
package torronex.Device.MSL3;

import torronex.Debug;

import java.io.IOException;
import java.util.HashMap;






public class DigitalAlert{
	
	MSL3Device device=null;

	/**
	 * Bit i stands for input i. The same layout applies to mode and to the extern pair.
	 */
	int inputState=0;
	int mode=0;
	
	int inputStateExtern=0;
	int modeExtern=0;
	
	String[] alertText=null;
	int[] hystOn=null;
	int[] hystOff=null;
	
	
	public DigitalAlert(MSL3Device device){
		this.device=device;
		alertText=new String[device.getDigitalCount()];                 	
		hystOn=new int[device.getDigitalCount()];                     
		hystOff=new int[device.getDigitalCount()];                   	
	}
	
	
	public void init(){
		inputState=device.getParaInt("DA_InputState");
		inputStateExtern=device.getParaInt("DA_InputStateExtern");
		
		
		mode=device.getParaInt("DA_Mode");
		modeExtern=device.getParaInt("DA_ModeExtern");
		// Only the arrays depend on the input count; the masks are read as whole words.
		for(int i=0;i<alertText.length;i++){
			alertText[i]=device.getParaString("DA_AlertText_"+i);                 	
			hystOn[i]=device.getParaInt("DA_HystOn_"+i);                     
			hystOff[i]=device.getParaInt("DA_HystOff_"+i);                   	
		}
	}
	
	public void writeMap(HashMap<String,Object> p)  throws IOException{
		p.put("DA_InputState", inputState);
		p.put("DA_Mode", mode);
		
		p.put("DA_InputStateExtern", inputStateExtern);
		p.put("DA_ModeExtern", modeExtern);
		
		for(int i=0;i<alertText.length;i++){
			p.put("DA_AlertText_"+i,device.nvl( alertText[i]));                 	
			p.put("DA_HystOn_"+i,hystOn[i]);                     
			p.put("DA_HystOff_"+i, hystOff[i]);                   	
		}

	}
	
	public MSL3Device getDevice() {
		return device;
	}


	public void setDevice(MSL3Device device) {
		this.device = device;
	}
	
	/**
	 * Returns the input bit XOR its mode bit. For example, with inputState 5 and mode 4, index 0
	 * gives true and index 2 gives false.
	 */
	public boolean getInputStateReal(int index){
		if(this.getMode(index)){
			return !this.getInputState(index);
    	}else{
    		return this.getInputState(index);
    	}
    	
	}
	
	public boolean getInputState(int index) {
		boolean ret=false;
		// Java masks the shift count to five bits, so index 32 reads bit 0. For index 31 the
		// masked value is negative, so the test yields false.
		ret=(inputState&1<<index)>0;
		return ret;
	}

	public int getInputState() {
		return inputState;
	}

	public void setInputState(int inputState) {
		this.inputState = inputState;
	}


	public int getMode() {
		return mode;
	}
	
	public boolean getMode(int index) {
		if((mode&1<<index)>0){
			return true;
		}
		return false;
	}



	public void setMode(int mode) {
		this.mode = mode;
	}

	
	/**
	 * Clearing removes only bit index; all other bits, including 8 and above, are kept.
	 */
	public void setMode(int index,boolean flag) {
		int v=0;
		// For example, mode 6 becomes 7 after setMode(0,true), and becomes 2 after
		// setMode(2,false).
		if(flag){
			v=1<<index;
			this.mode |= v;
		}else{
			v=~(1<<index);
			this.mode &= v;
		}
	}


	public boolean getInputStateExtern(int index) {
		boolean ret=false;
		ret=(inputStateExtern&1<<index)>0;
		return ret;
	}

	/**
	 * Uses the same inversion as getInputStateReal, applied to the extern masks.
	 */
	public boolean getInputStateExternReal(int index){
		if(this.getModeExtern(index)){
			return !this.getInputStateExtern(index);
    	}else{
    		return this.getInputStateExtern(index);
    	}
    	
	}
	
	
	public int getInputStateExtern() {
		return inputStateExtern;
	}


	public void setInputStateExtern(int inputStateExtern) {
		this.inputStateExtern = inputStateExtern;
	}


	public int getModeExtern() {
		return modeExtern;
	}
	
	public boolean getModeExtern(int index) {
		if((modeExtern&1<<index)>0){
			return true;
		}
		return false;
	}

	public void setModeExtern(int modeExtern) {
		this.modeExtern = modeExtern;
	}

	/**
	 * Same masking as setMode. Clearing removes only bit index of modeExtern.
	 */
	public void setModeExtern(int index,boolean flag) {
		int v=0;
		if(flag){
			v=1<<index;
			this.modeExtern |= v;
		}else{
			v=~(1<<index);
			this.modeExtern &= v;
		}
	}
	

	public String[] getAlertText() {
		return alertText;
	}


	public void setAlertText(String[] alertText) {
		this.alertText = alertText;
	}

	public void setAlertText(int i,String alertText) {
		this.alertText[i] = alertText;
	}

	public int[] getHystOn() {
		return hystOn;
	}


	public void setHystOn(int[] hystOn) {
		this.hystOn = hystOn;
	}
	
	public void setHystOn(int i,int hystOn) {
		this.hystOn[i] = hystOn;
	}


	public int[] getHystOff() {
		return hystOff;
	}


	public void setHystOff(int[] hystOff) {
		this.hystOff = hystOff;
	}

	public void setHystOff(int i,int hystOff) {
		this.hystOff[i] = hystOff;
	}
	
	
	/**
	 * Only prints a fixed number; it uses no field or method of the class.
	 */
	public static void main(String[] args){
		boolean ret=false;
		
		int x=251;

		Debug.println("x:"+x+" ");
	   
	}

}
