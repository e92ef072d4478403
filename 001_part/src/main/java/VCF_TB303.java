/**
 * Resonant low-pass stage: a caller sets the input with setINL, and evolue writes one sample to
 * OUTL. That sample mixes the dry input and the filtered value by Filter_Level. The filter keeps a
 * position and a speed in FilterStruct. The coefficient c = 2 -
 * 2cos(2π·cutoff/UserCreatedSound.Frequency) pulls the position toward the input, and Q damps the
 * speed on each step.
 */
public class VCF_TB303 extends OUTPUT {
	
	private float INL ;

	private FilterStruct Filter 						= new FilterStruct ( );
	private float Filter_HiCutoff     	= 1100;
	private float FREQ     = 1100;
	private float Filter_Level        		= 0;
	private int Filter_Toggle        		= 0;
	private float Q ;

	public float	MOD_AMP = -99;
	public float	MOD_FREQ= -99;
	

	
	VCF_TB303(){
		Q  = 0.995f;

		 /* Assign the right struct properties */
		Filter.rlpf_r = Q;
		Filter_Toggle=1;
		set_filter_HiCutOff( Filter_HiCutoff );		
	}
	public void SYNC(  ) 	  {


		 if( Filter_Toggle == 1 )  { 	/* Filter ON */
			 Filter.rlpf_f = Filter_HiCutoff;
			 Filter.rlpf_c = (float) (2 - 2 * Math.cos( 2 * Math.PI * Filter.rlpf_f/UserCreatedSound.Frequency  ));

	}
	  } 	/* SYNC */
	

	public void evolue(){

		float value;

		value =INL;

	// ================== LPF  SECTION ===============================================
		if( Filter_Toggle == 1 )  {
		
			float Actual_Amplitude=Filter_Level;
			float Actual_Frequence=Filter_HiCutoff;
				
			// -99 means unmodulated; otherwise the value is scaled by 1 + mod, so MOD_AMP 0.5 on
			// level 0.4 gives 0.6.
			if(MOD_AMP!=-99)Actual_Amplitude=Actual_Amplitude*MOD_AMP+Actual_Amplitude;
			if(MOD_FREQ!=-99)Actual_Frequence=Actual_Frequence*MOD_FREQ+Actual_Frequence;
			Filter.rlpf_f = Actual_Frequence ;
				Filter.rlpf_c = (float) (2 - 2 * Math.cos( 2* Math.PI *Filter.rlpf_f / UserCreatedSound.Frequency ));
				// Q near 1 keeps the speed from dying out, so the filter rings near the cutoff.
				Filter.rlpf_speed += ( value-Filter.rlpf_pos )*Filter.rlpf_c;
				Filter.rlpf_pos  += Filter.rlpf_speed;
				Filter.rlpf_speed *= Filter.rlpf_r;
				value = Filter.rlpf_pos;
				Filter.rlpf_f =  Filter.rlpf_f - 0.12f;
				Filter.rlpf_c = (float) (2 - 2 * Math.cos( 2*Math.PI *Filter.rlpf_f/UserCreatedSound.Frequency  ));
			// With the default level 0 only the dry input passes, and with level 1 only the
			// filtered value.
			OUTL = INL*(1-Actual_Amplitude)  +  (value * Actual_Amplitude);

		} else {
			OUTL= INL;

		} 
/* =============== (F) Filtered signal  ============= */

}

public synchronized float getFrequence() {
	return Filter_HiCutoff;
}

public synchronized float getINL() {
	return INL;
}

public synchronized void setINL(float inl) {
	this.INL = inl;
}
// cut is the cutoff frequency of the filter

void set_filter_HiCutOff( float cut)	{
	// Zeroing position and speed clears the filter's memory, so the new cutoff starts from rest.
	Filter_HiCutoff = cut;
	Filter.rlpf_pos = 0;
	Filter.rlpf_speed = 0;
	Filter.rlpf_f = cut;
	Filter.rlpf_c = (float) (2 - 2 * Math.cos( 2*Math.PI *Filter.rlpf_f/UserCreatedSound.Frequency   ));
}  /* set_filter_HiCutOff */	
public synchronized float getQ() {
	return Q;
}
public synchronized void setQ(float q) {
	Q = q;
	/* Assign the right struct properties */
	Filter.rlpf_r = Q;
}
public synchronized float getFilter_Level() {
	return Filter_Level;
}
public synchronized void setFilter_Level(float filter_Level) {
	Filter_Level = filter_Level;
}



}
