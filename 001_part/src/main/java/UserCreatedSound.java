/*
 * Generates audio in real time through FMOD: init loads the native bindings, checks library
 * versions, creates and initialises the system, and builds a 16-bit stereo 44100 Hz user sound
 * whose PCM read callback fills every buffer from synth_1. play starts that sound on a free
 * channel, and shutdown releases the sound and then closes and releases the system, so the calls
 * must come in the order init, play, shutdown. Every FMOD result passes through ERRCHECK, which
 * ends the process on any failure. Two helpers convert between note numbers and frequencies with
 * the same base and offset.
 */
import java.nio.ByteBuffer;
import java.util.Random;

import org.jouvieje.FmodEx.Callbacks.FMOD_SOUND_PCMREADCALLBACK;
import org.jouvieje.FmodEx.Callbacks.FMOD_SOUND_PCMSETPOSCALLBACK;
import org.jouvieje.FmodEx.Channel;
import org.jouvieje.FmodEx.Defines.VERSIONS;
import org.jouvieje.FmodEx.Enumerations.FMOD_CHANNELINDEX;
import org.jouvieje.FmodEx.Enumerations.FMOD_RESULT;
import org.jouvieje.FmodEx.Enumerations.FMOD_SOUND_FORMAT;
import org.jouvieje.FmodEx.Exceptions.InitException;
import org.jouvieje.FmodEx.FmodEx;
import org.jouvieje.FmodEx.Init;
import org.jouvieje.FmodEx.Misc.BufferUtils;
import org.jouvieje.FmodEx.Sound;
import org.jouvieje.FmodEx.Structures.FMOD_CREATESOUNDEXINFO;

public class UserCreatedSound {
	Random rand = new Random();
	private static char key;

	org.jouvieje.FmodEx.System system = null;
	Sound 			 			sound  = null;
	Channel 		 			channel  = null;
	static float				FREQ = 440 ;
	/**
	 * VCF_TB303 divides its cutoff by this value when it computes the filter coefficient.
	 */
	static float 			Frequency = 44410;

	/**
	 * Four bytes hold the single int that getVersion writes; init allocates a new buffer before
	 * using it.
	 */
	ByteBuffer 	buffer = BufferUtils.newByteBuffer(4);
	/**
	 * Any result other than FMOD_OK prints the code and its text and exits with status 1, so a
	 * caller only reaches its next line on success.
	 */
	private static void ERRCHECK(FMOD_RESULT result)
	{
		if (result != FMOD_RESULT.FMOD_OK)
		{
			System.out.printf("FMOD error! (%d) %s\n", result.asInt(), FmodEx.FMOD_ErrorString(result));
			System.exit(1);
		}
	}

		/**
		 * Built in the constructor; the read callback advances it once per stereo frame.
		 */
		Synthe_1 synth_1;

	private FMOD_SOUND_PCMREADCALLBACK pcmreadcallback = new FMOD_SOUND_PCMREADCALLBACK()
	{
	    private float time = 0;
	    private float t2 = 0;
	    private float v1 = 0;
	    private float v2 = 0;
	    
	    // This callback is called by a Sound created using 'FMOD_OPENUSER'. 
		public FMOD_RESULT FMOD_SOUND_PCMREADCALLBACK(Sound sound, ByteBuffer data, int datalen)
	    {
	        float output = 0;
	        // Each frame is two 16-bit samples, so datalen is divided by 4; a 16-byte request runs
	        // the loop 4 times.
	        for (int i = 0; i < (datalen >> 2); i++)          /* >>2 = 16bit stereo (4 bytes per sample) */
	        {
	        	synth_1.evolue();
	        	output = synth_1.getOUTL();
	        	// Clamping keeps the scaled value within the short range: 1.3 becomes 1 and is
	        	// written as 32767, whereas 1.3 * 32767 = 42597 would wrap to -22939 in the cast.
	        	if (output > 1.0) output = 1.0f;
	        	else if (output < -1.0) output = -1;

	        	// The same sample goes to the left and right channels, and each putShort advances
	        	// the buffer by 2 bytes.
	        	data.putShort((short) (output*32767));
	    		data.putShort((short) (output*32767));
	        }
	        return FMOD_RESULT.FMOD_OK;
	    }
	};
	
	/**
	 * Returns OK without touching any synth state, so a position change does not reset the
	 * generated sound.
	 */
	private static FMOD_SOUND_PCMSETPOSCALLBACK    pcmsetposcallback = new FMOD_SOUND_PCMSETPOSCALLBACK()
	{
	    public FMOD_RESULT FMOD_SOUND_PCMSETPOSCALLBACK(Sound sound, int subsound, int position, int postype)   /* Called when the channel has its position changed */
	    {
	        return FMOD_RESULT.FMOD_OK;
	    }
	};
	
	public void init()
	{
		try
		{
			// If the native library fails to load, the process prints the message and exits with
			// status 1.
			Init.loadLibraries(1);
		}
		catch (InitException e)
		{
			System.out.printf("NativeFmodEx error! %s\n", e.getMessage());
			System.exit(1);
		}
		
		// The native library and the jar must report the same version, otherwise the process
		// exits.
		if (VERSIONS.NATIVEFMODEX_LIBRARY_VERSION != VERSIONS.NATIVEFMODEX_JAR_VERSION)
		{
			System.out.printf("Error!  NativeFmodEx library version (%08x) is different to jar version (%08x)\n", VERSIONS.NATIVEFMODEX_LIBRARY_VERSION, VERSIONS.NATIVEFMODEX_JAR_VERSION);
			System.exit(0);
		}
		
	    system = new org.jouvieje.FmodEx.System();
	    sound = new Sound();
	    
	    channel = new Channel();		
	    int mode = 1066;                            /* FMOD mode flags */
	    int        channels = 2;
	
		buffer = BufferUtils.newByteBuffer(4);

	    /*
	        Create a System object and initialize
	    */
		FMOD_RESULT result;
	    result = FmodEx.System_Create(system);
	    ERRCHECK(result);
	    
	    // getVersion writes through an int view of buffer, and getInt(0) reads the value back from
	    // byte 0.
	    result = system.getVersion(buffer.asIntBuffer());
	    ERRCHECK( result);
	    
	    int version = buffer.getInt(0);
	
	    if (version < VERSIONS.FMOD_VERSION)
	    {
	        System.out.printf("Error!  You are using an old version of FMOD %08x.  This program requires %08x\n", version, VERSIONS.FMOD_VERSION);
	        System.exit(0);
	    }
	    

	    // Allows 32 virtual channels, with no init flags and no extra driver data.
	    result = system.init(32, 0, null);
	    ERRCHECK(result);
		System.out.printf("============================================================================\n");
		System.out.printf("User Created Sound Example.  Copyright (c) Firelight Technologies 2004-2005.\n");
		System.out.printf("============================================================================\n");
		System.out.printf("Sound played here is generated in realtime.  It will either play as a stream\n");
		System.out.printf("which means it is continually filled as it is playing, or it will play as a \n");
		System.out.printf("static sample, which means it is filled once as the sound is created, then  \n"); 
		System.out.printf("when played it will just play that short loop of data.                      \n");
		System.out.printf("============================================================================\n");
		System.out.printf("\n");
		
		
		 // key is fixed to '1', so the stream flag below is always added to mode.
		 key = '1'; 
	       
	    if (key == '1')
	    {
	        mode |= 0x80;   /* play as a stream */
	    }
	    
	    /*
	        Create the sound !
	    */
	    FMOD_CREATESOUNDEXINFO createsoundexinfo = FMOD_CREATESOUNDEXINFO.create();
	    
	    createsoundexinfo.setDecodeBufferSize(4410);
	    // 44100 frames * 2 channels * 2 bytes * 5 = 882000 bytes, which is five seconds of 16-bit
	    // stereo.
	    createsoundexinfo.setLength(44100 * channels * 2 * 5); /* 5 seconds */
	    createsoundexinfo.setNumChannels(channels);
	    createsoundexinfo.setDefaultFrequency(44100);
	    createsoundexinfo.setFormat(FMOD_SOUND_FORMAT.FMOD_SOUND_FORMAT_PCM16);
	    createsoundexinfo.setPcmReadCallback(pcmreadcallback);
	    createsoundexinfo.setPcmSetPosCallback(pcmsetposcallback);
	    // The name is null because all the sample data comes from the registered callbacks.
	    result = system.createSound((String)null, mode, createsoundexinfo, sound);
	    ERRCHECK(result);

		System.out.printf("Press space to pause, E to quit\n");
		System.out.printf("Press Enter to validate your choice\n");
		System.out.printf("\n");
	}
	/**
	 * Needs init to have run first; the sound starts unpaused, and the channel handle is filled in
	 * by FMOD.
	 */
	public void play()	{
		  /*
        Play the sound
    */
    	FMOD_RESULT result = system.playSound(FMOD_CHANNELINDEX.FMOD_CHANNEL_FREE, sound, false, channel);
    	ERRCHECK(result);

	}
	
	/**
	 * The sound is released before the system that owns it is closed and released.
	 */
	public void shutdown () {
		/*
        Shut down
    */
    	FMOD_RESULT result = sound.release();
    	ERRCHECK(result);
    	result = system.close();
    	ERRCHECK(result);
    	result = system.release();
    	ERRCHECK(result);

	}
	
	public UserCreatedSound ()
	{
		 synth_1 = new Synthe_1();
	}
	/**
	 * Returns 8.1757989 * 2^((note + 11) / 12); note 58 gives 2^5.75 * 8.1757989 = 440.0.
	 */
	static float  NoteFreq( int note )  { 

	  return (float) (Math.pow(2,(note+11)/ 12.0) * 8.1757989);
	}  // NoteFreq( int  )

	/**
	 * Inverse of NoteFreq: 440 gives log2(53.82) = 5.75, then 69, then 58; the int cast truncates,
	 * so a value just below a note's frequency maps to the note beneath it.
	 */
	int FreqNote( float Freq )  {

		float tmp = (float)(Freq / 8.1757989);
		tmp = (float) (Math.log(tmp) / Math.log(2));
		tmp = 12*tmp;	
		tmp -= 11;
	return (int) tmp;
	} // FreqNote( float )
	
}
