/* Stand-in for NativeFmodEx (the Java binding of FMOD Ex), which can't be had here: only the members this project calls. */
package org.jouvieje.FmodEx;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;

import org.jouvieje.FmodEx.Enumerations.FMOD_RESULT;
import org.jouvieje.FmodEx.Structures.FMOD_CREATESOUNDEXINFO;

/** A playing sound. Position unit 1 is milliseconds, 256 a module's order. */
public class Channel {
	private static final long LEAD_MS = 200;
	private volatile Sound.State sound;
	private volatile boolean paused, ended;
	private volatile int order;
	private volatile long started;

	public boolean isNull() {
		return sound == null;
	}

	void play(Sound.State s, boolean startPaused) {
		sound = s;
		paused = startPaused;
		ended = false;
		started = java.lang.System.nanoTime();
		if (s.info.pcmReadCallback != null) {
			Thread t = new Thread(() -> stream(s), "FMOD stream");
			t.setDaemon(true);
			t.start();
		}
	}

	boolean playing() {
		Sound.State s = sound;
		return s != null && !s.released && !ended;
	}

	void end() {
		ended = true;
	}

	/**
	 * Pulls the stream through its read callback and writes each buffer to a line. A line that
	 * takes data faster than it plays (a null device), or no line at all, is paced by the clock,
	 * keeping at most LEAD_MS ahead.
	 */
	private void stream(Sound.State s) {
		FMOD_CREATESOUNDEXINFO info = s.info;
		ByteBuffer data = ByteBuffer.allocateDirect(info.decodeBufferSize * info.numChannels * 2).order(ByteOrder.LITTLE_ENDIAN);
		byte[] bytes = new byte[data.capacity()];
		AudioFormat format = new AudioFormat(info.defaultFrequency, 16, info.numChannels, true, false);
		SourceDataLine line;
		try {
			line = AudioSystem.getSourceDataLine(format);
			line.open(format);
			line.start();
		} catch (LineUnavailableException | IllegalArgumentException e) {
			line = null;
		}
		Sound handle = new Sound();
		handle.state = s;
		long next = java.lang.System.nanoTime();
		while (sound == s && playing()) {
			if (paused) {
				sleep(10);
				next = java.lang.System.nanoTime();
				continue;
			}
			data.clear();
			info.pcmReadCallback.FMOD_SOUND_PCMREADCALLBACK(handle, data, data.capacity());
			data.flip();
			int n = data.remaining();
			data.get(bytes, 0, n);
			if (line != null) line.write(bytes, 0, n);
			next += 1000000000L * n / (info.numChannels * 2) / info.defaultFrequency;
			sleep((next - java.lang.System.nanoTime()) / 1000000 - LEAD_MS);
		}
		if (line != null) line.close();
	}

	private static void sleep(long ms) {
		if (ms <= 0) return;
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	private FMOD_RESULT check() {
		if (sound == null) return FMOD_RESULT.FMOD_ERR_INVALID_HANDLE;
		return playing() ? FMOD_RESULT.FMOD_OK : FMOD_RESULT.FMOD_ERR_CHANNEL_STOLEN;
	}

	public FMOD_RESULT setPaused(boolean p) {
		paused = p;
		return check();
	}

	public FMOD_RESULT getPaused(ByteBuffer p) {
		p.put(0, (byte) (paused ? 1 : 0));
		return check();
	}

	public FMOD_RESULT isPlaying(ByteBuffer p) {
		p.put(0, (byte) (playing() ? 1 : 0));
		return check();
	}

	/** Only the silent music module is given a volume, so there is nothing for it to scale. */
	public FMOD_RESULT setVolume(float v) {
		return check();
	}

	public FMOD_RESULT getPosition(IntBuffer position, int postype) {
		if (postype == 256) position.put(0, order);
		else position.put(0, (int) ((java.lang.System.nanoTime() - started) / 1000000));
		return check();
	}

	public FMOD_RESULT setPosition(int position, int postype) {
		if (postype == 256) order = position;
		else started = java.lang.System.nanoTime() - position * 1000000L;
		return check();
	}

	public FMOD_RESULT getCurrentSound(Sound s) {
		s.state = sound;
		return check();
	}
}
