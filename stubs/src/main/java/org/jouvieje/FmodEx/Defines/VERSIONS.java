/* Stand-in for NativeFmodEx (the Java binding of FMOD Ex), which can't be had here: only the members this project calls. */
package org.jouvieje.FmodEx.Defines;

public class VERSIONS {
	public static final int FMOD_VERSION = 0x00041000;
	public static final int NATIVEFMODEX_JAR_VERSION = 0x00041000;
	/** The stand-in is its own library, so its version is the jar's. */
	public static final int NATIVEFMODEX_LIBRARY_VERSION = NATIVEFMODEX_JAR_VERSION;
}
