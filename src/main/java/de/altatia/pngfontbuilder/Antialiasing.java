/*
 * Text antialiasing choices, each carrying the RenderingHints value that FontCanvas sets as its
 * text antialiasing hint.
 */
package de.altatia.pngfontbuilder;

import java.awt.RenderingHints;

public enum Antialiasing {
	NONE(RenderingHints.VALUE_TEXT_ANTIALIAS_OFF),
	GASP(RenderingHints.VALUE_TEXT_ANTIALIAS_GASP),
	FORCE(RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

	public final Object hint;
	Antialiasing(Object hint) {
		this.hint = hint;
	}

}
