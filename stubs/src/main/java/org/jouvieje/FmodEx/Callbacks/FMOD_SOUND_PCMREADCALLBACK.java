/* Stand-in for NativeFmodEx (the Java binding of FMOD Ex), which can't be had here: only the members this project calls. */
package org.jouvieje.FmodEx.Callbacks;

import java.nio.ByteBuffer;

import org.jouvieje.FmodEx.Enumerations.FMOD_RESULT;
import org.jouvieje.FmodEx.Sound;

/** Fills data, of datalen bytes, with the next samples of a user-created stream. */
public interface FMOD_SOUND_PCMREADCALLBACK {
	FMOD_RESULT FMOD_SOUND_PCMREADCALLBACK(Sound sound, ByteBuffer data, int datalen);
}
