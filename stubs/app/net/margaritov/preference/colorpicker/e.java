/*
 * Stand-in for the outside colour picker library net.margaritov.preference.colorpicker, written
 * for this project: the listener (obfuscated name "e") to which the picker dialog b reports the
 * colour chosen with OK.
 */
package net.margaritov.preference.colorpicker;

public interface e {
	/** Called when the user confirms a colour; the colour is also what b.a() returns then. */
	void a(int color);
}
