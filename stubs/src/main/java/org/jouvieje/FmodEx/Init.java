/* Stand-in for NativeFmodEx (the Java binding of FMOD Ex), which can't be had here: only the members this project calls. */
package org.jouvieje.FmodEx;

import org.jouvieje.FmodEx.Exceptions.InitException;

public class Init {
	/** The stand-in is plain Java, so there is no native library to load. */
	public static void loadLibraries(int version) throws InitException {
	}
}
