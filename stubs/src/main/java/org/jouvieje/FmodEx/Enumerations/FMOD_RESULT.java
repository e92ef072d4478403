/* Stand-in for NativeFmodEx (the Java binding of FMOD Ex), which can't be had here: only the members this project calls. */
package org.jouvieje.FmodEx.Enumerations;

public enum FMOD_RESULT {
	FMOD_OK, FMOD_ERR_CHANNEL_STOLEN, FMOD_ERR_INVALID_HANDLE;

	public int asInt() {
		return ordinal();
	}
}
