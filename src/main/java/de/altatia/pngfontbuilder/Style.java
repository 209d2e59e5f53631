package de.altatia.pngfontbuilder;

public enum Style {

	PLAIN(0, "plain", "Plain"),
	BOLD(1, "bold", "Bold"),
	ITALIC(2, "italic", "Italic"),
	BOLDITALIC(3, "bolditalic", "Bold & Italic");

	/**
	 * Matches Font.PLAIN, BOLD and ITALIC, with 3 as BOLD|ITALIC; used as the style in
	 * Font.deriveFont(int).
	 */
	final int stylemask;
	final String stylestr;
	final String stylestrui;

	Style(int bit, String str, String uistr) {
		this.stylemask = bit;
		this.stylestr = str;
		this.stylestrui = uistr;
	}

}
