/* Stand-in for NativeFmodEx (the Java binding of FMOD Ex), which can't be had here: only the members this project calls. */
package org.jouvieje.FmodEx;

import java.nio.IntBuffer;

import org.jouvieje.FmodEx.Enumerations.FMOD_RESULT;
import org.jouvieje.FmodEx.Structures.FMOD_CREATESOUNDEXINFO;

/** A handle on a sound; handles given out by a channel share the sound they name. */
public class Sound {
	static class State {
		final FMOD_CREATESOUNDEXINFO info;
		volatile int mode;
		volatile boolean released;

		State(FMOD_CREATESOUNDEXINFO info, int mode) {
			this.info = info;
			this.mode = mode;
		}
	}

	State state;

	public boolean isNull() {
		return state == null || state.released;
	}

	public FMOD_RESULT release() {
		if (isNull()) return FMOD_RESULT.FMOD_ERR_INVALID_HANDLE;
		state.released = true;
		return FMOD_RESULT.FMOD_OK;
	}

	public FMOD_RESULT getLength(IntBuffer length, int lengthtype) {
		if (isNull()) return FMOD_RESULT.FMOD_ERR_INVALID_HANDLE;
		length.put(0, state.info.length);
		return FMOD_RESULT.FMOD_OK;
	}

	public FMOD_RESULT getMode(IntBuffer mode) {
		if (isNull()) return FMOD_RESULT.FMOD_ERR_INVALID_HANDLE;
		if (mode != null) mode.put(0, state.mode);
		return FMOD_RESULT.FMOD_OK;
	}

	public FMOD_RESULT setMode(int mode) {
		if (isNull()) return FMOD_RESULT.FMOD_ERR_INVALID_HANDLE;
		state.mode = mode;
		return FMOD_RESULT.FMOD_OK;
	}
}
