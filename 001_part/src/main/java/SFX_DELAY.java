/**
 * Delays the input INL by a set number of samples using a 441000-slot ring buffer, which holds ten
 * seconds at 44100 per second. set_delay_size places the write index 44100 × seconds slots ahead
 * of the read index. evolue, called once per sample, restores that gap, stores INL at the write
 * index, reads OUTL from the read index and steps both indices.
 */
public class SFX_DELAY extends OUTPUT {
	public float INL;
	
	long ptr_write = 0;
	long ptr_read = 0;

	float old_value = 0;

	float  []delay_buffer = new float [441000];
	float delay_size;
	float delay;
	float decay;
	float Volume = 0.6f;
	int i = 0;
	float j, s ;

	/////////////////////////////////////////////////////////////////////
	SFX_DELAY() {

		j = s = 0;

		decay = 0.5f;
		delay = 100;
		
        delay_size = 44100.0f;
        
        for(int i = 0; i < 441000; i++) {
        	delay_buffer[i] = 0;
        }
        set_delay_size(0.1f);

	}

	/////////////////////////////////////////////////////////////////////

	public void set_delay_size(float seconde) {

        if (seconde < 0) seconde = -seconde;

        delay_size = seconde;
        // For example, 0.5 s gives a gap of 22050; with ptr_read at 430000, the sum 452050 wraps
        // to 11050.
        ptr_write = ((int)(44100.0f * seconde) + ptr_read);
       
        // wrap the write position back into the buffer
        if(ptr_write >= 441000) {
        	ptr_write = ptr_write - 441000;
        }
	}

	/////////////////////////////////////////////////////////////////////

	public void evolue() {
		float INP = 0;

        float old_delay_size = delay_size;

        set_delay_size(delay_size);

        delay_buffer[(int)ptr_write] = INL;
        if (delay_size != 0) {
            INP = delay_buffer[(int)ptr_read];
        } else {
            INP = INL;
        }

        ptr_read++;
        if (ptr_read >= 441000) {
        	ptr_read = 0;
        }

        ptr_write++;
        if (ptr_write >= 441000) {
        	ptr_write = 0;
        }

        delay_size = old_delay_size;
    
       OUTL = INP;
	}
}
