/* Stand-in for NativeFmodEx (the Java binding of FMOD Ex), which can't be had here: only the members this project calls. */
package org.jouvieje.FmodEx;

import org.jouvieje.FmodEx.Enumerations.FMOD_RESULT;

public class FmodEx {
	public static FMOD_RESULT System_Create(System system) {
		system.created = true;
		return FMOD_RESULT.FMOD_OK;
	}

	public static String FMOD_ErrorString(FMOD_RESULT result) {
		switch (result) {
		case FMOD_OK: return "No errors.";
		case FMOD_ERR_CHANNEL_STOLEN: return "The channel was stolen by another sound.";
		default: return "An invalid object handle was used.";
		}
	}
}
