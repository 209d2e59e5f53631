/*
 * Exercises each export menu entry end to end and reads back the PNG, .ini and .dat files that are
 * written. Each test starts the builder, changes settings on the event dispatch thread, clicks an
 * Export item and answers its file chooser through the shared base. Sheet sizes follow a grid of
 * 16 by 16 cells, so 16 times the cell edge gives the width. The last test checks that write
 * errors raise an IO-Error dialog and that, in the magic export, they stop the files that would
 * follow.
 */
package de.altatia.pngfontbuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ExportTest extends Gui {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static List<String> lines(File file) throws Exception {
		return Files.readAllLines(file.toPath());
	}

	@Test
	public void sheetHasTheTextureColourBehindGlyphsInTheFontColour() throws Exception {
		PNGFontBuilder builder = start("DejaVu Sans");
		edt(() -> builder.texture_color.setColor(Color.blue));
		BufferedImage[] img = new BufferedImage[1];
		// exportPNG runs on the event dispatch thread, and its image comes back through a
		// one-element array because a lambda cannot assign a local variable.
		edt(() -> img[0] = builder.exportPNG());
		// Size 14 gives 16 px cells; char 0's cell is empty.
		assertEquals(256, img[0].getWidth());
		// Pixel (5,5) lies in char 0's empty cell, so it must show only the blue texture.
		assertEquals(Color.blue.getRGB(), img[0].getRGB(5, 5));
		assertTrue(count(img[0], Color.white) > 100);
	}

	@Test
	public void renderedFontGetsItsExtensionAndCellsFromTheSize() throws Exception {
		PNGFontBuilder builder = start("DejaVu Sans");
		edt(() -> builder.font_size.setValue(20));
		click(builder.window, "Export", "Export Rendered Font... (*.png)");
		choose(new File(tmp.getRoot(), "sheet"), true);
		edt(dialog("Success")::dispose);
		BufferedImage img = ImageIO.read(new File(tmp.getRoot(), "sheet.png"));
		// Size 20 must give 32 px cells, and 16 cells of 32 px make 512 px each way.
		assertEquals(512, img.getWidth());
		assertEquals(512, img.getHeight());
		assertTrue(count(img, Color.white) > 100);
	}

	@Test
	public void cancelledChooserWritesNothing() throws Exception {
		PNGFontBuilder builder = start("DejaVu Sans");
		click(builder.window, "Export", "Export Rendered Font... (*.png)");
		choose(new File(tmp.getRoot(), "sheet"), false);
		// Cancelling the chooser must leave the temporary folder empty.
		assertEquals(0, tmp.getRoot().list().length);
	}

	@Test
	public void magicWritesEveryStyleWhateverTheStyleBoxShows() throws Exception {
		PNGFontBuilder builder = start("DejaVu Sans");
		edt(() -> builder.font_style.setSelectedItem(Style.BOLD));
		click(builder.window, "Export", "Export with Magic...");
		choose(tmp.getRoot(), true);
		// Four styles, each written as a .png and an .ini, make eight files, even though the style
		// box shows only bold.
		assertEquals(8, tmp.getRoot().list().length);
		String[] styles = {"plain", "bold", "italic", "bolditalic"};
		for(int style = 0; style < styles.length; style++) {
			String base = new File(tmp.getRoot(), "DejaVu Sans-14-" + styles[style]).getPath();
			assertEquals(256, ImageIO.read(new File(base + ".png")).getWidth());
			List<String> ini = lines(new File(base + ".ini"));
			// The style number written to each .ini is the index in this array: plain 0, bold 1,
			// italic 2, bolditalic 3.
			assertTrue(ini.contains("font.style = " + style));
			assertTrue(ini.stream().anyMatch(l -> l.startsWith("font.metrics.ascent = ")));
			assertTrue(ini.contains("[characters.width]"));
		}
	}

	@Test
	public void widthMetricsHaveALinePerDisplayableChar() throws Exception {
		PNGFontBuilder builder = start("DejaVu Sans");
		click(builder.window, "Export", "Export Width Metrics... (*.ini)");
		choose(new File(tmp.getRoot(), "widths"), true);
		List<String> ini = lines(new File(tmp.getRoot(), "widths.ini"));
		// The first line is a comment, and after it each displayable char gets one line, as the
		// count below checks.
		assertTrue(ini.get(0).startsWith("; "));

		Font font = new Font("DejaVu Sans", Font.PLAIN, 14);
		Graphics2D g = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
		g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
		assertTrue(ini.contains("65=" + g.getFontMetrics(font).charWidth('A')));
		int displayable = 0;
		// Every char of the sheet, 255 (y with diaeresis) included.
		for(char c = 0; c < 256; c++) {
			if(font.canDisplay(c)) displayable++;
		}
		// One header line, plus one line for each char from 0 to 255 that plain DejaVu Sans at
		// size 14 can display.
		assertEquals(1 + displayable, ini.size());
	}

	@Test
	public void fullMetricsWriteTheDatFileWithAMatchingCount() throws Exception {
		PNGFontBuilder builder = start("DejaVu Sans");
		edt(() -> builder.font_style.setSelectedItem(Style.ITALIC));
		click(builder.window, "Export", "Export Full Metrics... (*.ini)");
		choose(new File(tmp.getRoot(), "metrics"), true);
		List<String> dat = lines(new File(tmp.getRoot(), "metrics.dat"));
		assertTrue(dat.contains("font.name = DejaVu Sans"));
		assertTrue(dat.contains("font.size = 14"));
		// Italic is written as style 2.
		assertTrue(dat.contains("font.style = 2"));
		assertTrue(dat.stream().anyMatch(l -> l.startsWith("font.metrics.ascent = ")));
		int section = dat.indexOf("[characters.width]");
		// Counts the cid=width lines from the section header onward; the comment line right after
		// the header must state that same count.
		long entries = dat.stream().skip(section).filter(l -> l.matches("\\d+=\\d+")).count();
		assertEquals("; " + entries + " of character widths. L is CID, R is width in PX", dat.get(section + 1));
	}

	@Test
	public void writeFailuresAreShownAndStopTheMagicExport() throws Exception {
		PNGFontBuilder builder = start("DejaVu Sans");
		File notADirectory = tmp.newFile("file");
		click(builder.window, "Export", "Export Width Metrics... (*.ini)");
		// A path under a regular file cannot be created, so each single-file export must show an
		// IO-Error dialog.
		choose(new File(notADirectory, "widths"), true);
		edt(dialog("IO-Error")::dispose);
		click(builder.window, "Export", "Export Full Metrics... (*.ini)");
		choose(new File(notADirectory, "metrics"), true);
		edt(dialog("IO-Error")::dispose);

		// A folder in the place of the plain PNG, then of the plain .ini.
		for(String blocked : new String[] {"png", "ini"}) {
			File folder = tmp.newFolder(blocked);
			// Creating a subfolder named like the plain output turns that name into a directory
			// the writer cannot write over.
			new File(folder, "DejaVu Sans-14-plain." + blocked + "/x").mkdirs();
			click(builder.window, "Export", "Export with Magic...");
			choose(folder, true);
			edt(dialog("IO-Error")::dispose);
			edt(() -> {});
			// When the PNG is blocked, only the blocker is left, so nothing else was written; when
			// the .ini is blocked, the plain PNG written before it is there too, making two
			// entries.
			assertEquals(blocked.equals("png") ? 1 : 2, folder.list().length);
		}
	}
}
