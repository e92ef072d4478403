/*
 * Produces one audio sample per evolue call by summing three identical voice chains, passing the
 * sum through a delay and advancing a step sequencer. Each voice runs an oscillator, optional
 * noise, a distortion stage, an optional per-step fade and a filter, with its own LFOs feeding the
 * oscillator and filter modulation inputs. All voices read the same note frequency and silence
 * flag from static tables indexed by pattern and step, and init fills these tables at random.
 * NotePos counts samples within a step, and NoteDur, derived from BPM, sets how long a step lasts.
 */
import java.util.Random;

public class Synthe_1 extends OUTPUT {

	Random rand = new Random();

	/**
	 * These tables are static, so every Synthe_1 shares them, and each new instance's init
	 * overwrites them with fresh random notes.
	 */
	public static float[][] Seq303_Freq = new float[255][255];
	public static boolean[][] Seq303_bypass = new boolean[255][255];
	
	int  NumPatterns, PattNum, NumSteps, StepNum, NotePos, desired_pattern;

	/**
	 * Samples per second, used to turn BPM into NoteDur.
	 */
	static int Frequency = 44100;

	float PARAM_1, PARAM_2;

	float DELAY_WETMIX = 0.8f;

	/////////////////////////////////////////////////////////////////////

	public Synthe_1() {
		// set_BPM sets 120 first, but init then replaces BPM with 133 and recomputes NoteDur.
		set_BPM(120f);
		init();
	}

	/////////////////////////////////////////////////////////////////////

	int Noise_Toggle = 0;
	float Noise_Level = 0.0f;
	float Noise_PARAM_1, Noise_PARAM_2;

	/////////////////////////////////////////////////////////////////////

	int Distort_Toggle = 0;
	float Distort_Level = 0.0f;
	float DISTORT_PARAM_1, DISTORT_PARAM_2;

	/////////////////////////////////////////////////////////////////////

	float volume = 1.0f;

	/////////////////////////////////////////////////////////////////////

	int LFO_Toggle = 0;
	float LFOPos1, LFO_Level, LFO_PARAM_1, LFO_Rate;

	/////////////////////////////////////////////////////////////////////

	float detune = 1.0f;
	float pi = 3.1415927f;
	float pi2 = 6.2831855f;

	/////////////////////////////////////////////////////////////////////

	int Enveloppe_Toggle = 0;
	float Enveloppe_Level = 1f;
	float NoteDur;

	/////////////////////////////////////////////////////////////////////

	VCO vco  = null;
	LFO lfo_vco_freq = new LFO();
	LFO lfo_vco_amp = new LFO();
	LFO lfo_vco_phase = new LFO();

	VCF_TB303 vcf  = null;
	LFO lfo_vcf_freq = new LFO();
	LFO lfo_vcf_amp = new LFO();

	/////////////////////////////////////////////////////////////////////

	VCO vco2  = null;
	LFO lfo_vco2_freq = new LFO();
	LFO lfo_vco2_amp = new LFO();
	LFO lfo_vco2_phase = new LFO();

	VCF_TB303 vcf2  = null;
	LFO lfo_vcf2_freq = new LFO();
	LFO lfo_vcf2_amp = new LFO();

	/////////////////////////////////////////////////////////////////////

	VCO vco3  = null;
	VCF_TB303 vcf3  = null;
	LFO lfo_vco3_freq = new LFO();
	LFO lfo_vco3_amp = new LFO();
	LFO lfo_vco3_phase = new LFO();
	LFO lfo_vcf3_freq = new LFO();
	LFO lfo_vcf3_amp = new LFO();

	/////////////////////////////////////////////////////////////////////

	SFX_DELAY delay = new SFX_DELAY();
	DISTORTION distort1 = new DISTORTION();
	DISTORTION distort2 = new DISTORTION();
	DISTORTION distort3 = new DISTORTION();

	/////////////////////////////////////////////////////////////////////

	private float synth_evo(VCO vcoM, VCF_TB303  vcfM,DISTORTION distM,LFO lfo_vco_ampM,LFO lfo_vco_freqM,LFO lfo_vco_phaseM,LFO lfo_vcf_ampM,LFO lfo_vcf_freqM) {


		// A set flag silences this voice for the whole step: it returns 0 without advancing its
		// LFOs, oscillator, distortion or filter.
		boolean    Bypass = Seq303_bypass[PattNum][StepNum];

		if (!Bypass) {
               
		        // The LFOs step first so that their fresh outputs drive this sample's oscillator
		        // modulation.
		        lfo_vco_freqM.evolue();
		        lfo_vco_ampM.evolue();
                lfo_vco_phaseM.evolue();
                
                 vcoM.MOD_FREQ =    lfo_vco_freqM.getOUTL();
                 vcoM.MOD_AMP =    lfo_vco_ampM.getOUTL();
                 vcoM.MOD_PHASE =    lfo_vco_phaseM.getOUTL();
               
                 vcoM.setFrequence(Seq303_Freq[PattNum][StepNum]);
               	vcoM.evolue();

				float OUTL = vcoM.OUTL;

                   // This guard keeps the divisor below from being zero. Noise_PARAM_1 must also
                   // give nextInt a bound of at least 1, or nextInt throws
                   // IllegalArgumentException.
                   if (Noise_PARAM_2 == 0) Noise_PARAM_2 = 0.001f;
                    if (Noise_Toggle == 1) {
                        // With the init values (both parameters 10000), this adds Noise_Level / (k
                        // + 1) for a random k from 0 to 99999999, so most added values are tiny.
                        OUTL += Noise_Level / (((rand.nextInt( (int)(10000f * Noise_PARAM_1)) + 1) / Noise_PARAM_2)*Noise_PARAM_1);
                    }
                    
                    distM.INL = OUTL;
                    distM.evolue();
					OUTL = distM.getOUTL();
					
					if (Enveloppe_Toggle == 1) {
                        // Fades linearly across the step. With NoteDur 5000 and NotePos 1250 the
                        // factor is 0.75 times Enveloppe_Level, falling to 0 at the end of the
                        // step.
                        OUTL *= ((NoteDur - NotePos)/NoteDur) * Enveloppe_Level;
                    }
                    
                    if (LFO_Toggle == 1) {
                        LFOPos1++;
                    }
                    
                    
             		// The filter takes the distorted, faded signal, and its LFOs step just before
             		// their outputs are copied in.
             		vcfM.setINL(OUTL);
             		lfo_vcf_freqM.evolue();
             		lfo_vcf_ampM.evolue();
                    vcfM.MOD_FREQ =    lfo_vcf_freqM.getOUTL();
                    vcfM.MOD_AMP =    lfo_vcf_ampM.getOUTL();
               	 	vcfM.evolue();
               	 	
             		OUTL = vcfM.getOUTL();
             		
                    return OUTL;
			
		}
		
		return 0;
	}

public void evolue() {
	// The first voice assigns rather than adds, which resets OUTL on every sample.
	OUTL = synth_evo(vco, vcf,distort1,lfo_vco_amp,lfo_vco_freq,lfo_vco_phase,lfo_vcf_amp,lfo_vcf_freq);
	OUTL += synth_evo(vco2, vcf2,distort2,lfo_vco2_amp,lfo_vco2_freq,lfo_vco2_phase,lfo_vcf2_amp,lfo_vcf2_freq);
	OUTL += synth_evo(vco3, vcf3,distort3,lfo_vco3_amp,lfo_vco3_freq,lfo_vco3_phase,lfo_vcf3_amp,lfo_vcf3_freq);
	

        delay.INL = OUTL;
        delay.evolue();
        // With DELAY_WETMIX 0.8 this blends 80% of the voice sum with 20% of the delay output; for
        // example, 1.0 and 0.5 give 0.9.
        OUTL = OUTL * DELAY_WETMIX + (1-DELAY_WETMIX) * delay.getOUTL();
        
        NotePos++;

        // A step ends once NotePos passes NoteDur, so NoteDur 5512.5 gives 5513 samples per step.
        if (NotePos > NoteDur) {
            NotePos = 0;
            StepNum++;

            if(StepNum >= NumSteps){
            	StepNum = 0;
            } 

            // A nonzero desired_pattern takes effect at the next step boundary and is then
            // cleared, so 0 means no request is pending.
            if(desired_pattern != 0) {
            	PattNum = desired_pattern;
            	desired_pattern = 0;
            }

            // Only an index equal to NumPatterns wraps to 0. With the init value of 1, a request
            // for pattern 1 falls back to pattern 0.
            if(PattNum == NumPatterns) {
            	PattNum = 0;
            }

           
                // The filters and the first voice's frequency LFO restart at every step; the
                // oscillators restart only while the envelope is on.
                vcf.SYNC();
                vcf2.SYNC();
                vcf3.SYNC();
                lfo_vco_freq.SYNC();

                if (Enveloppe_Toggle == 1) {
                    vco.SYNC();
                    vco2.SYNC();
                    vco3.SYNC();

                    
                }

            
        }
	

}

	/////////////////////////////////////////////////////////////////////

	public void init() {
		vco = new VCO();
		vcf  = new VCF_TB303();
		
		vco2 = new VCO();
		vcf2  = new VCF_TB303();
		

		vco3 = new VCO();
		vcf3  = new VCF_TB303();
		
		
		delay.set_delay_size(0.5f);
		
		vcf.set_filter_HiCutOff(1100);
		vcf2.set_filter_HiCutOff(1100);
	
		
		Enveloppe_Toggle = 1; Enveloppe_Level = 1.0f; volume = 1.0f;
		StepNum = 0; NotePos = 0;
		NumPatterns = 1; PattNum = 0; desired_pattern = 0;
		
		
		BPM = 133;
		
		// At 133 BPM with four steps per beat: 44100 / (133 × 4 / 60) ≈ 4973.7 samples per step.
		NoteDur = Frequency / ((BPM * 4.0f) / 60.0f);
		
		Distort_Toggle = 0; Distort_Level = 1.0f; DISTORT_PARAM_1 = 1.0f; DISTORT_PARAM_2 = 0.9f;
		Noise_Toggle = 0; Noise_Level = 1.0f; Noise_PARAM_1 = 10000.0f; Noise_PARAM_2 = 10000.0f;
		LFO_Toggle = 0; LFO_Level = 1.0f; LFO_PARAM_1 = 1.0f; LFO_Rate = 16.0f; LFOPos1 = 0.0f;
		PARAM_1 = 1.0f; PARAM_2 = 1.0f;
		
		NumSteps = 8;

		
		randomize_patterns();
	}

	/////////////////////////////////////////////////////////////////////

    void randomize_patterns()
    {
    	
    	for (int j=0;j<(255);j++)
		{
 
     		for (int i=0;i<(255);i++){

                // Note numbers 5 to 54 go through UserCreatedSound.NoteFreq, and each step is
                // silenced with a probability of about one half.
                Seq303_Freq[j][i] = UserCreatedSound.NoteFreq(rand.nextInt(50) + 5);
                Seq303_bypass[j][i] = rand.nextBoolean();
            }  
		}
    }

	/////////////////////////////////////////////////////////////////////

	void set_Enveloppe_Toggle(){
		// Flips between 1 and 0; any value other than 1 becomes 1.
		if(Enveloppe_Toggle == 1) Enveloppe_Toggle = 0;
		else Enveloppe_Toggle = 1;
	}

	/////////////////////////////////////////////////////////////////////

	int set_Enveloppe_Level(float m){
		Enveloppe_Level = m;
		return 1;
	}

	/////////////////////////////////////////////////////////////////////

	int set_Enveloppe_Level_Raise()
	{
		// Adds 0.1 with no upper bound and returns 1 on every call.
		Enveloppe_Level += 0.1f;
		return 1;
	}

	/////////////////////////////////////////////////////////////////////

	int set_Enveloppe_Level_Lower()
	{
		// Subtracts 0.1 with no lower bound and returns 1 on every call.
		Enveloppe_Level -= 0.1f;
		return 1;
	}

	/////////////////////////////////////////////////////////////////////

	float get_Enveloppe_Level() {
		return Enveloppe_Level;
	}

	/////////////////////////////////////////////////////////////////////

	int get_Enveloppe_Toggle() {
		return Enveloppe_Toggle;
	}

	/////////////////////////////////////////////////////////////////////

private float BPM;
	
	void set_BPM(float BPM) {
		
		this.BPM = BPM;
		// Changing BPM in the middle of a step changes NoteDur at once, which moves both the end
		// of the current step and the slope of its fade.
		NoteDur = Frequency / ((BPM * 4.0f) / 60.0f);
		
	}
	
	public int get_BPM() {
		// Truncates a fractional BPM, so 133.7 gives 133.
		return (int)BPM;
	}

	/////////////////////////////////////////////////////////////////////

	
}
