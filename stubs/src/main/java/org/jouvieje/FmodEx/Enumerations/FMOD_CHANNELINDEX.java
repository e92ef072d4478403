/* Stand-in for NativeFmodEx (the Java binding of FMOD Ex), which can't be had here: only the members this project calls. */
package org.jouvieje.FmodEx.Enumerations;

public enum FMOD_CHANNELINDEX {
	FMOD_CHANNEL_FREE
}
