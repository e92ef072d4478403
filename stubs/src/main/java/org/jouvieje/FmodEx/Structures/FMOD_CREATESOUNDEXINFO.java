/* Stand-in for NativeFmodEx (the Java binding of FMOD Ex), which can't be had here: only the members this project calls. */
package org.jouvieje.FmodEx.Structures;

import org.jouvieje.FmodEx.Callbacks.FMOD_SOUND_PCMREADCALLBACK;
import org.jouvieje.FmodEx.Callbacks.FMOD_SOUND_PCMSETPOSCALLBACK;
import org.jouvieje.FmodEx.Enumerations.FMOD_SOUND_FORMAT;

/** The extra information a sound is created with. */
public class FMOD_CREATESOUNDEXINFO {
	public int length, decodeBufferSize, numChannels, defaultFrequency;
	public FMOD_SOUND_FORMAT format;
	public FMOD_SOUND_PCMREADCALLBACK pcmReadCallback;
	public FMOD_SOUND_PCMSETPOSCALLBACK pcmSetPosCallback;

	public static FMOD_CREATESOUNDEXINFO create() {
		return new FMOD_CREATESOUNDEXINFO();
	}

	public void release() {
	}

	public void setLength(int length) { this.length = length; }
	public void setDecodeBufferSize(int size) { decodeBufferSize = size; }
	public void setNumChannels(int channels) { numChannels = channels; }
	public void setDefaultFrequency(int frequency) { defaultFrequency = frequency; }
	public void setFormat(FMOD_SOUND_FORMAT format) { this.format = format; }
	public void setPcmReadCallback(FMOD_SOUND_PCMREADCALLBACK callback) { pcmReadCallback = callback; }
	public void setPcmSetPosCallback(FMOD_SOUND_PCMSETPOSCALLBACK callback) { pcmSetPosCallback = callback; }
}
