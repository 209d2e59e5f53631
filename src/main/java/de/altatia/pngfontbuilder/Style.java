/*
 * Font style choices, each holding its Font style bits plus a lowercase key and a label for
 * display.
 */
package de.altatia.pngfontbuilder;

import java.awt.Font;

public enum Style {

	PLAIN(Font.PLAIN, "plain", "Plain"),
	BOLD(Font.BOLD, "bold", "Bold"),
	ITALIC(Font.ITALIC, "italic", "Italic"),
	BOLDITALIC(Font.BOLD | Font.ITALIC, "bolditalic", "Bold & Italic");

	/**
	 * Font style bits, used as the style in Font.deriveFont(int).
	 */
	final int stylemask;
	final String stylestr;
	final String stylestrui;

	Style(int mask, String str, String uistr) {
		this.stylemask = mask;
		this.stylestr = str;
		this.stylestrui = uistr;
	}

}
