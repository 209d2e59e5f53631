/*
 * Checks the preview canvas by painting it into off-screen images and reading their pixels. The
 * tests cover glyph placement under each alignment, hiding the grid, clipping of an oversized
 * sheet and panning by mouse drag. Helpers find a glyph's first white column in its 16 px cell of
 * the 256 px sheet centred in the canvas, and find the sheet's dark gray border. Settings change
 * on the event dispatch thread before each repaint is captured.
 */
package de.altatia.pngfontbuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class FontCanvasTest extends Gui {

	/** Leftmost column, within its 16 px cell, of the white glyph of char c on a size 14 preview. */
	private static int glyphLeft(BufferedImage img, char c) {
		// The size 14 sheet is 256 px and centred, so its left edge is at half the width minus
		// 128; c % 16 and c / 16 give the column and row, so '!' (33) is column 1, row 2, and its
		// cell starts 16 px right of and 32 px below the sheet's corner.
		int cellX = img.getWidth() / 2 - 128 + c % 16 * 16;
		int cellY = img.getHeight() / 2 - 128 + c / 16 * 16;
		// Scans column by column, so the first hit is the leftmost white pixel; -1 means the cell
		// has no pure white pixel.
		for(int x = 0; x < 16; x++) {
			for(int y = 0; y < 16; y++) {
				if(img.getRGB(cellX + x, cellY + y) == Color.white.getRGB()) return x;
			}
		}
		return -1;
	}

	/** Top left corner of the border drawn round the sheet. */
	private static Point sheetCorner(BufferedImage img) {
		for(int y = 0; y < img.getHeight(); y++) {
			for(int x = 0; x < img.getWidth(); x++) {
				// Scans row by row from the left, so the first dark gray pixel found is the
				// border's top left corner; null if there is none.
				if(img.getRGB(x, y) == Color.darkGray.getRGB()) return new Point(x, y);
			}
		}
		return null;
	}

	/** Drags with the left button across the canvas, between points of the canvas. */
	private static void drag(FontCanvas canvas, int fromX, int fromY, int toX, int toY) throws Exception {
		Point p = canvas.getLocationOnScreen();
		Robot robot = new Robot();
		robot.waitForIdle();
		robot.mouseMove(p.x + fromX, p.y + fromY);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		robot.mouseMove(p.x + toX, p.y + toY);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		robot.waitForIdle();
	}

	@Test
	public void alignmentMovesGlyphsInTheirCellsAndTheGridCanBeHidden() throws Exception {
		PNGFontBuilder builder = start("DejaVu Sans");
		// With antialiasing off, glyph pixels stay pure white, which is the exact colour glyphLeft
		// matches.
		edt(() -> builder.font_antialias.setSelectedItem(Antialiasing.NONE));
		int left = glyphLeft(preview(builder.fontcanvas), '!');
		edt(() -> builder.font_alignment.setSelectedItem(Alignment.CENTER));
		int center = glyphLeft(preview(builder.fontcanvas), '!');
		edt(() -> builder.font_alignment.setSelectedItem(Alignment.RIGHT));
		int right = glyphLeft(preview(builder.fontcanvas), '!');
		// Left, center and right must each place the glyph strictly further right than the one
		// before.
		assertTrue(left + " " + center + " " + right, 0 <= left && left < center && center < right);

		Color grid = builder.grid_color.getColor();
		assertTrue(count(preview(builder.fontcanvas), grid) > 0);
		edt(() -> builder.grid_enabled.setSelected(false));
		assertEquals(0, count(preview(builder.fontcanvas), grid));
	}

	@Test
	public void aSheetLargerThanThePreviewStaysInsideItsClip() throws Exception {
		PNGFontBuilder builder = start("DejaVu Sans");
		edt(() -> builder.font_size.setValue(100));
		FontCanvas canvas = builder.fontcanvas;
		// The image is twice as wide as the canvas and painting is clipped to the left half, so
		// any drawing past the clip shows up in the right half.
		BufferedImage img = new BufferedImage(canvas.getWidth() * 2, canvas.getHeight(), BufferedImage.TYPE_INT_ARGB);
		edt(() -> {
			Graphics g = img.createGraphics();
			g.clipRect(0, 0, canvas.getWidth(), canvas.getHeight());
			canvas.paint(g);
		});
		BufferedImage outside = img.getSubimage(canvas.getWidth(), 0, canvas.getWidth(), canvas.getHeight());
		// Every pixel of the right half must keep the new image's initial transparent black.
		assertEquals(canvas.getWidth() * canvas.getHeight(), count(outside, new Color(0, true)));
	}

	@Test
	public void dragPansTheSheetUpToHalfItsSize() throws Exception {
		PNGFontBuilder builder = start("DejaVu Sans");
		Point before = sheetCorner(preview(builder.fontcanvas));
		drag(builder.fontcanvas, 100, 100, 130, 120);
		// A drag of 30 px by 20 px must move the border's corner by exactly that amount.
		assertEquals(new Point(before.x + 30, before.y + 20), sheetCorner(preview(builder.fontcanvas)));
		// Far more than half the 256 px sheet: its left edge stops at the canvas centre.
		drag(builder.fontcanvas, 20, 100, 700, 100);
		assertEquals(builder.fontcanvas.getWidth() / 2 - 1, sheetCorner(preview(builder.fontcanvas)).x);
	}
}
