/* Stand-in for NativeFmodEx (the Java binding of FMOD Ex), which can't be had here: only the members this project calls. */
package org.jouvieje.FmodEx.Misc;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class BufferUtils {
	/** A direct buffer in the machine's byte order, as native code reads it. */
	public static ByteBuffer newByteBuffer(int capacity) {
		return ByteBuffer.allocateDirect(capacity).order(ByteOrder.nativeOrder());
	}
}
