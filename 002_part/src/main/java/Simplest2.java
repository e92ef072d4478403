/*
 * Plays an XM module from memory through FMOD Ex, with volume and position adjustable from other
 * threads. The constructor loads the native libraries and sets init only when the library and jar
 * versions match. run creates the FMOD system and starts the module on a free channel. It then
 * polls every 10 ms, reapplying the volume and jumping to any order requested by setOrder, until
 * stop sets deinit. stop waits for that loop to end, then releases the sounds and the system.
 */
import java.nio.ByteBuffer;
import java.nio.IntBuffer;

import org.jouvieje.FmodEx.Channel;
import org.jouvieje.FmodEx.Defines.VERSIONS;
import org.jouvieje.FmodEx.Enumerations.FMOD_CHANNELINDEX;
import org.jouvieje.FmodEx.Enumerations.FMOD_RESULT;
import org.jouvieje.FmodEx.Exceptions.InitException;
import org.jouvieje.FmodEx.FmodEx;
import org.jouvieje.FmodEx.Init;
import org.jouvieje.FmodEx.Misc.BufferUtils;
import org.jouvieje.FmodEx.Sound;
import org.jouvieje.FmodEx.System;
import org.jouvieje.FmodEx.Structures.FMOD_CREATESOUNDEXINFO;

public class Simplest2 implements Runnable {
	
	/**
	 * Runs on the calling thread, so main blocks until the loop ends.
	 */
	public static void main(java.lang.String[] args) {
		new Simplest2(10).run();
	}
	
	private boolean init = false;
	private volatile boolean deinit = false;
	private volatile Thread loop;	// the thread in run()'s loop
	private System system = new System();
	private Sound sound1 = new Sound();
	private Sound sound2 = new Sound();
	private Sound sound3 = new Sound();
	private float volume;
	private int modorder;
	private boolean changedorder = false;
	
	public Simplest2(float vol) {
		volume = vol;
		initFmod();
	}
	
	public java.lang.String getTitle() {
		return "FMOD Ex *** example.";
	}
	
	/**
	 * Failures are only printed, and every caller carries on after a bad result.
	 */
	private void ErrorCheck(FMOD_RESULT result) {
		if (result != FMOD_RESULT.FMOD_OK) {
			java.lang.System.out.println("FMOD error! " + result);
		}
	}
	public void initFmod() {
		try {
			Init.loadLibraries(1);
		} catch (InitException e) {
			java.lang.System.out.printf("NativeFmodEx error! %s\n", e.getMessage());
			return;
		}
		// On a mismatch init stays false, so run and stop both return at once.
		if (VERSIONS.NATIVEFMODEX_LIBRARY_VERSION != VERSIONS.NATIVEFMODEX_JAR_VERSION) {
			return;
		}
		init = true;
	}

	public void run() {
		if (!init) return;
		// Recorded so that stop, when called from another thread, can join this loop.
		loop = Thread.currentThread();
		Channel channel = new Channel();
		// One 4-byte buffer serves every query below. Each value is read back with getInt(0) for
		// ints or get(0) for booleans, and must be read before the next call overwrites it.
		final ByteBuffer buffer = BufferUtils.newByteBuffer(4);
		FMOD_RESULT result = FmodEx.System_Create(system);
		ErrorCheck(result);
		result = system.getVersion(buffer.asIntBuffer());
		ErrorCheck(result);
		int version = buffer.getInt(0);
		// A native version older than expected returns before anything is played.
		if (version < VERSIONS.FMOD_VERSION) return;
		result = system.init(32, 0, null);
		ErrorCheck(result);
		ByteBuffer soundBuffer = MusicMedia.loadMediaIntoMemory("/music/RoboKillerBGM.xm");
		FMOD_CREATESOUNDEXINFO exinfo = FMOD_CREATESOUNDEXINFO.create();
		// The length tells createSound how many bytes of the in-memory module to read.
		exinfo.setLength(soundBuffer.capacity());
		result = system.createSound(soundBuffer, 2080, exinfo, sound1);
		ErrorCheck(result);
		soundBuffer = null;
		exinfo.release();
		result = system.playSound(FMOD_CHANNELINDEX.FMOD_CHANNEL_FREE, sound1, false, channel);
		ErrorCheck(result);
		result = channel.setVolume(volume);
		boolean exit = false;
		while (true) {
			result = channel.setVolume(volume);
			ErrorCheck(result);
			system.update();
			int ms = 0; int lenms = 0;
			boolean playing = false; boolean paused = false;
			int channelsplaying = 0;
			if (channel != null) {
				if (!channel.isNull()) {
					Sound currentsound = new Sound();
					result = channel.isPlaying(buffer);
					// Invalid-handle and channel-stolen results are not printed; any other failure
					// is.
					if(result != FMOD_RESULT.FMOD_OK && 
							result != FMOD_RESULT.FMOD_ERR_INVALID_HANDLE &&
							result != FMOD_RESULT.FMOD_ERR_CHANNEL_STOLEN)
						ErrorCheck(result);
					playing = (buffer.get(0) != 0);
					result = channel.getPaused(buffer);
					if(result != FMOD_RESULT.FMOD_OK && 
							result != FMOD_RESULT.FMOD_ERR_INVALID_HANDLE &&
							result != FMOD_RESULT.FMOD_ERR_CHANNEL_STOLEN)
						ErrorCheck(result);
					paused = (buffer.get(0) != 0);
					result = channel.getPosition(buffer.asIntBuffer(), 1);
					if(result != FMOD_RESULT.FMOD_OK && 
							result != FMOD_RESULT.FMOD_ERR_INVALID_HANDLE &&
							result != FMOD_RESULT.FMOD_ERR_CHANNEL_STOLEN)
						ErrorCheck(result);
					ms = buffer.getInt(0);
					channel.getCurrentSound(currentsound);
					if (!currentsound.isNull()) {
						IntBuffer a = null;
						result = currentsound.getMode(a);
						result = currentsound.setMode(17);
						result = currentsound.getLength(buffer.asIntBuffer(), 1);
						if(result != FMOD_RESULT.FMOD_OK && 
								result != FMOD_RESULT.FMOD_ERR_INVALID_HANDLE &&
								result != FMOD_RESULT.FMOD_ERR_CHANNEL_STOLEN)
							ErrorCheck(result);
						lenms = buffer.getInt(0);
					}
				}
			}
			result = system.getChannelsPlaying(buffer.asIntBuffer());
			channelsplaying = buffer.getInt(0);
			// 256 selects the module order as the position unit
			result = channel.getPosition(buffer.asIntBuffer(), 256);
			// Each request is applied once, and the flag clears whether or not the order differs.
			// Example: setOrder(4) while order 2 plays calls setPosition(4, 256) and prints 2, the
			// order read before the jump.
			if(changedorder) if(modorder != buffer.getInt(0)) {
				result = channel.setPosition(modorder, 256);
				changedorder = false;
				java.lang.System.out.println(buffer.getInt(0));
			} else {
				changedorder = false;
			}
			// Interrupts are swallowed, and the loop checks deinit after each sleep.
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				
			}
			if(exit || deinit) break;
		}
		stop();
	}
	
	public void setVolume(float v) {
		volume = v;
	}
	public void setOrder(int order) {
		// The run loop picks up the new order on its next pass.
		modorder = order;
		changedorder = true;
	}
	
	public void stop() {
		// deinit is set before releasing, so a second call returns early and run()'s loop exits on
		// its next pass. Another thread waits for that loop to end before anything is released.
		if (!init || deinit) return;
		deinit = true;
		// Skipped on the loop thread itself, since joining the current thread would never return.
		if (loop != null && loop != Thread.currentThread()) {
			try {
				loop.join();
			} catch (InterruptedException e) {
			}
		}
		if (!sound1.isNull()) {
			FMOD_RESULT result = sound1.release();
			ErrorCheck(result);
		}
		// run only creates sound1, so sound2 and sound3 stay null handles and are skipped.
		if (!sound2.isNull()) {
			FMOD_RESULT result = sound2.release();
			ErrorCheck(result);
		}
		if (!sound3.isNull()) {
			FMOD_RESULT result = sound3.release();
			ErrorCheck(result);
		}
		if (!system.isNull()) {
			FMOD_RESULT result = system.close();
			ErrorCheck(result);
			result = system.release();
			ErrorCheck(result);
		}
	}

}
