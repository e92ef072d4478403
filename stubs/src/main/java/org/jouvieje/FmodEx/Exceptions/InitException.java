/* Stand-in for NativeFmodEx (the Java binding of FMOD Ex), which can't be had here: only the members this project calls. */
package org.jouvieje.FmodEx.Exceptions;

@SuppressWarnings("serial")
public class InitException extends Exception {
	public InitException(String message) {
		super(message);
	}
}
