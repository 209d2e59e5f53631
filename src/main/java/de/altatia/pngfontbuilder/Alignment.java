/*
 * Horizontal glyph placement in a cell; the renderer compares by ordinal, so order matters.
 */
package de.altatia.pngfontbuilder;

public enum Alignment {
	LEFT,
	CENTER,
	RIGHT
}
