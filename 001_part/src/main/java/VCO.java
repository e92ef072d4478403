/**
 * Oscillator that computes one sample per evolue call into OUTL from a phase accumulator, time,
 * which advances by frequency/44100 cycles and wraps into the range 0 to 1. Type selects the
 * waveform: 1 sine, 2 triangle, 3 saw, 4 square, 5 pulse. Any other value, including the noise
 * constants, falls to the default and outputs 0. Each MOD_ field set to -99 leaves its parameter
 * alone; otherwise the parameter is multiplied by 1 + mod. The result is clamped to ±1 and halved.
 * Power other than 1 gives silence, and SYNC restarts the phase at zero. The accessors are
 * synchronized on the instance.
 */
public class VCO extends OUTPUT {
	
	// Synth parameters-----------------
	private int 			Power 							=1;
	private float  	Amplitude 						= 1;
	private float   Frequence 						= 440;
	private int   Phase 						= 0;
	private float   PWM_compare_level	= (float)(0.75);
	private  int    Type           			                =1;



	private float  pi =   3.1415927f;
	private float pi2 =   2*pi;
	private float time =0;

	public float	MOD_AMP = -99;
	public float	MOD_FREQ= -99;
	public float	MOD_PHASE= -99;
	public float	MOD_PWM= -99;

	
	

	public void SYNC( ){
		time=0;
	}
	float detune = 1;
	int noise_Rossler 	                                        =9; 
	int noise_Lorenz 	                                        =8; 
	int noise_Wax 	                                                =7; 
	int noise_White	                                        =6; 
	int sinus 	                                                =1; 
	int tri			                                        	=2; 
	int saw			                                        	=3; 
	int sqr			                                        =4; 
	int pulse 	               	                                =5; 

	int evolue(  ) {
		if(Power==1)	{
		
			float Actual_Frequence=0;
			float Actual_Amplitude,Actual_Phase,Actual_PWM;
			Actual_Amplitude=Amplitude;
			Actual_Phase=Phase;
			Actual_Frequence=Frequence;
			Actual_PWM=PWM_compare_level;
			// detune scales the base pitch: 440 with detune 1.01 becomes 444.4 before modulation.
			Actual_Frequence=Frequence*detune;
			if(MOD_AMP!=-99)Actual_Amplitude=Actual_Amplitude*MOD_AMP+Actual_Amplitude;
			// MOD_FREQ 0.5 turns 440 into 440 * 0.5 + 440 = 660.
			if(MOD_FREQ!=-99)Actual_Frequence=Actual_Frequence*MOD_FREQ+Actual_Frequence;
			if(MOD_PHASE!=-99)Actual_Phase=Actual_Phase*MOD_PHASE+Actual_Phase;
			if(MOD_PWM!=-99)Actual_PWM=Actual_PWM*MOD_PWM+Actual_PWM;
			// time is the phase in cycles. At 440 Hz it advances by about 0.00998 per call, and it
			// wraps after about 100 calls. A wrap subtracts 1, so the leftover fraction is kept.
			time=time+Actual_Frequence/44100.0f;
			if(time > 1)time-=1;	
			
			switch (Type)
			{
			case 1: // sinus
				OUTL=0;
				 // The phase is added in radians here, while the square case adds it in cycles.
				 OUTL = (float) (Actual_Amplitude*Math.sin(2.0f*pi*time+Actual_Phase));
				break;

			case 2: // tri
				///////////////////////// TRIANGLE    /////////////////////////
				OUTL=0;
				if(Actual_Amplitude!=0)	{
					
					// The rise goes from 0.5 to 1.5 times the amplitude and the fall back to 0.5.
					// Subtracting the amplitude centres the wave on zero.
					if( time < 0.5 && time >= 0	) OUTL = (float)(time*2+0.5)*Actual_Amplitude;
					if( time <= 1 && time >= 0.5f) OUTL = (float) ((float) (1-(time-0.5)*2)+0.5)*Actual_Amplitude;
					OUTL=OUTL-Actual_Amplitude;
				}
				///////////////////////// TRIANGLE    /////////////////////////
	
				break;
	
			case 4: // sqr
	
			// The four tests reduce to the sign of the sine: +A when it is at or above 0, and -A
			// below 0.
			OUTL = (float) Math.sin( (time + Actual_Phase ) * pi2) ;

				if ( OUTL  > 0.5)									  	  OUTL  =   Actual_Amplitude;
				if ( OUTL  <= 0.5 && OUTL >= 0) 			 OUTL  =   Actual_Amplitude;
				if( OUTL < 0 && OUTL >= -0.5   )	   OUTL  =  -Actual_Amplitude;
		if ( OUTL < -0.5 ) OUTL = -Actual_Amplitude;
				OUTL = OUTL/2;
				break;
			case 3: // saw
				// The ramp rises from -A/2 to +A/2 over each cycle.
				OUTL= (float) (time-0.5)*Actual_Amplitude;

				break;
	
			case 5: // pulse
			
				// The threshold is 2·PWM - 1, so the default 0.75 gives 0.5 and the output stays
				// high for the first half of the cycle, at ±A/1.6.
				if(time<=(Actual_PWM*2-1))
					OUTL=(float) (Actual_Amplitude/1.6);
				else OUTL=(float) (-Actual_Amplitude/1.6);
						break;
				
			default:OUTL = 0;
			
		}  

			// Clamping happens before the halving, so the final output lies within ±0.5; a sine
			// with amplitude 1 peaks at 0.5.
			if ( OUTL  >= 1)			   			OUTL  =   1;
			if ( OUTL  <= -1   )			OUTL  = -1;

			OUTL = OUTL/2;
		// Both branches return 1, so the return value carries no status.
		return 1;
		
		
		} else {
			OUTL=0;
			return 1;
		}
	
	  };

protected synchronized float getAmplitude() {
	return Amplitude;
}

protected synchronized void setAmplitude(float amplitude) {
	this.Amplitude = amplitude;
}

protected synchronized float getFrequence() {
	return Frequence;
}

protected synchronized void setFrequence(float frequence) {
	this.Frequence = frequence;
}
protected synchronized int getPhase() {
	return Phase;
}
protected synchronized void setPhase(int phase) {
	this.Phase = phase;
}

protected synchronized float getPWM_compare_level() {
	return PWM_compare_level;
}

protected synchronized void setPWM_compare_level(float pwm_compare_level) {
	PWM_compare_level = pwm_compare_level;
}

protected synchronized int getType() {
	return Type;
}

protected synchronized void setType(int type) {
	this.Type = type;
}
protected synchronized int getPower() {
	return Power;
}
protected synchronized void setPower(int power) {
	this.Power = power;
}

protected synchronized float getDetune() {
	return detune;
}

protected synchronized void setDetune(float detune) {
	this.detune = detune;
}
}
