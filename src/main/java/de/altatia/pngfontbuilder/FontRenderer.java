package de.altatia.pngfontbuilder;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Shape;

public class FontRenderer {
	public static int MAP_X = 16;
	public static int MAP_Y = 16;
	/**
	 * Cell i holds char i at column i%16 and row i/16, so the sheet covers chars 0 to 255.
	 */
	public static final char[] charactersCHA;
	public static final String[] charactersSTR;
	public static final int[] charactersIX;
	public static final int[] charactersIY;

	// VALIGN: When set to true, characters are drawn on the bottom edge of their cell instead of on the font's baseline.
	public static boolean valign = false;

	static {
		final int LEN = MAP_X*MAP_Y;
		charactersCHA = new char[LEN];
		charactersSTR = new String[LEN];
		charactersIX = new int[LEN];
		charactersIY = new int[LEN];

		int i = 0;
		for (int y = 0; y < MAP_Y; y++) {
			for (int x = 0; x < MAP_X; x++) {
				charactersCHA[i] = (char)i;
				charactersSTR[i] = String.valueOf((char)i);
				charactersIX[i] = x;
				charactersIY[i] = y;
				i++;
			}
		}
	}

	private static final Color BASELINE = Color.ORANGE.darker().darker().darker();
	private static final Color CHARWIDTH = Color.RED.darker();

	public static void render(Graphics2D g, Font font, FontMetrics metrics, int fontSize, int width, int height, Color fontColor, Color textureColor, boolean gridEnabled, Color gridColor, int alignment, int offsetX, int offsetY) {
		final int cellSizeX = width/MAP_X;
		final int cellSizeY = height/MAP_Y;

		// The texture colour is the sheet's background; alpha 0 leaves it transparent.
		g.setColor(textureColor);
		g.fillRect(0, 0, width, height);

		// The caller's clip, kept so each cell's clip stays inside it.
		final Shape clip = g.getClip();

		int renderedCharacters = 0;
		int i = 0;
		for (int y = 0; y < MAP_Y; y++) {
			for (int x = 0; x < MAP_X; x++) {
				// Render using graphics
				char ch = charactersCHA[i];

				// font doesn't have this char? skip char.
				if(font.canDisplay(ch)==false) {
					i++;
					continue;
				}

				// Protection against invalid characters
				final int charwidth = metrics.charWidth(charactersCHA[i]);
				// Glyphs one pixel wide or less are skipped and do not count as rendered.
				if(charwidth <= 1) {
					i++; continue;
				}

				// Character bounds
				final int minX = x * cellSizeX;
				final int minY = y * cellSizeY;
				final int maxX = minX + cellSizeX - 1;
				// maxY is one past the cell's last row, while maxX is its last column.
				final int maxY = minY + cellSizeY;
				final int baseline = minY + metrics.getMaxAscent();

				// Character rendering position (initial setup)
				int fontX = minX;
				int fontY = valign ? maxY : baseline;

				// Alignment
				if(alignment==Alignment.CENTER.ordinal()) {
					// E.g. cell 32 and width 10: minX + 16 - 5 = minX + 11.
					fontX = minX + (cellSizeX/2) - (charwidth/2);
				} else
				if(alignment==Alignment.RIGHT.ordinal()) {
					// E.g. cell 32 at minX 0 and width 10: 31 - 10 - 1 = 20.
					fontX = maxX - charwidth - 1;
				}

				// Apply offsets
				fontX += offsetX;
				fontY += offsetY;

				// Show the grid
				if (gridEnabled) {
					g.setColor(gridColor);
					g.drawRect(minX, minY, cellSizeX, cellSizeY);

					// baseline
					g.setColor(BASELINE);
					g.drawLine(minX, fontY, maxX, fontY);

					// character width
					g.setColor(CHARWIDTH);
					g.drawLine(fontX, fontY + 1, fontX + charwidth, fontY + 1);
				}

				// Clip
				g.clipRect(minX, minY, cellSizeX, cellSizeY);

				// Render the character in color
				g.setColor(fontColor);
				g.drawChars(charactersCHA, i, 1, fontX, fontY);
				renderedCharacters++;

				// Unclip
				g.setClip(clip);

				// Next character index
				i++;
			}
		}

		// Drawn when every cell was skipped; relies on setDebugFont having been called first.
		if (renderedCharacters == 0) {
			g.setColor(Color.RED);
			g.setFont(debugFont);
			g.drawString("ERROR: No characters drawn", 2, 18);

			g.drawLine(0, 0, width, height);
			g.drawLine(0, height, width, 0);
		}
	}


	private static Font debugFont;
		/**
		 * Only the first font passed is kept, derived at 16 pt.
		 */
		public static void setDebugFont(Font font) {
		if(debugFont==null)
			debugFont = font.deriveFont(16f);
	}

}
