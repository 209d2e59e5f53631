/*
 * Pairs a font with its name, which toString returns for display in combo boxes.
 */
package de.altatia.pngfontbuilder;

import java.awt.Font;

public class FontInfo {

	final Font font;
	final String name;

	public FontInfo(Font font) {
		this.font = font;
		this.name = font.getName();
	}

	@Override
	public String toString() {
		return name;
	}

}
