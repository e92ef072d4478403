/* Stand-in for NativeFmodEx (the Java binding of FMOD Ex), which can't be had here: only the members this project calls. */
package org.jouvieje.FmodEx.Callbacks;

import org.jouvieje.FmodEx.Enumerations.FMOD_RESULT;
import org.jouvieje.FmodEx.Sound;

/** Told when a user-created stream's position is set. */
public interface FMOD_SOUND_PCMSETPOSCALLBACK {
	FMOD_RESULT FMOD_SOUND_PCMSETPOSCALLBACK(Sound sound, int subsound, int position, int postype);
}
