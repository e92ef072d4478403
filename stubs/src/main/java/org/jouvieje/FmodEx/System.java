/* Stand-in for NativeFmodEx (the Java binding of FMOD Ex), which can't be had here: only the members this project calls. */
package org.jouvieje.FmodEx;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jouvieje.FmodEx.Defines.VERSIONS;
import org.jouvieje.FmodEx.Enumerations.FMOD_CHANNELINDEX;
import org.jouvieje.FmodEx.Enumerations.FMOD_RESULT;
import org.jouvieje.FmodEx.Structures.FMOD_CREATESOUNDEXINFO;

/**
 * The sound system. A sound made from a PCM read callback is a stream that its channel pulls and
 * writes to a Java Sound line; a sound made from memory (a music module) plays silently.
 */
public class System {
	boolean created;
	private final List<Channel> channels = new CopyOnWriteArrayList<Channel>();

	public boolean isNull() {
		return !created;
	}

	public FMOD_RESULT getVersion(IntBuffer version) {
		version.put(0, VERSIONS.FMOD_VERSION);
		return FMOD_RESULT.FMOD_OK;
	}

	public FMOD_RESULT init(int maxchannels, int flags, Object extradriverdata) {
		return created ? FMOD_RESULT.FMOD_OK : FMOD_RESULT.FMOD_ERR_INVALID_HANDLE;
	}

	public FMOD_RESULT createSound(String name, int mode, FMOD_CREATESOUNDEXINFO exinfo, Sound sound) {
		return create(mode, exinfo, sound);
	}

	public FMOD_RESULT createSound(ByteBuffer data, int mode, FMOD_CREATESOUNDEXINFO exinfo, Sound sound) {
		return create(mode, exinfo, sound);
	}

	private FMOD_RESULT create(int mode, FMOD_CREATESOUNDEXINFO exinfo, Sound sound) {
		if (!created) return FMOD_RESULT.FMOD_ERR_INVALID_HANDLE;
		sound.state = new Sound.State(exinfo, mode);
		return FMOD_RESULT.FMOD_OK;
	}

	public FMOD_RESULT playSound(FMOD_CHANNELINDEX index, Sound sound, boolean paused, Channel channel) {
		if (!created || sound.isNull()) return FMOD_RESULT.FMOD_ERR_INVALID_HANDLE;
		channels.add(channel);
		channel.play(sound.state, paused);
		return FMOD_RESULT.FMOD_OK;
	}

	public FMOD_RESULT update() {
		return FMOD_RESULT.FMOD_OK;
	}

	public FMOD_RESULT getChannelsPlaying(IntBuffer count) {
		int n = 0;
		for (Channel c : channels)
			if (c.playing()) n++;
		count.put(0, n);
		return FMOD_RESULT.FMOD_OK;
	}

	public FMOD_RESULT close() {
		if (!created) return FMOD_RESULT.FMOD_ERR_INVALID_HANDLE;
		for (Channel c : channels)
			c.end();
		channels.clear();
		return FMOD_RESULT.FMOD_OK;
	}

	public FMOD_RESULT release() {
		if (!created) return FMOD_RESULT.FMOD_ERR_INVALID_HANDLE;
		close();
		created = false;
		return FMOD_RESULT.FMOD_OK;
	}
}
