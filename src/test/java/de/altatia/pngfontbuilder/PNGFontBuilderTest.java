/*
 * Starts the program through main and through the shared start helper, then checks the window, its
 * menus and help dialogs, and that Exit disposes the window. The main test polls the frame list
 * for up to 10 s for a showing frame titled PNG Font Builder, since the window may appear only
 * after main returns.
 */
package de.altatia.pngfontbuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Frame;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;

import org.junit.Test;

public class PNGFontBuilderTest extends Gui {

	@Test
	public void mainShowsTheWindowWithAFontAndPaintsThePreview() throws Exception {
		PNGFontBuilder.main(new String[0]);
		JFrame window = null;
		for(long end = System.currentTimeMillis() + 10000; window == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
			for(Frame f : Frame.getFrames()) {
				if(f.isShowing() && "PNG Font Builder".equals(f.getTitle())) window = (JFrame) f;
			}
		}
		assertNotNull(window);
		// Looks up Exit in menu 0 and About... in menu 1 by position, not by menu title.
		assertNotNull(button(window.getJMenuBar().getMenu(0).getPopupMenu(), "Exit"));
		assertNotNull(button(window.getJMenuBar().getMenu(1).getPopupMenu(), "About..."));
		// Arial is missing here, so the first font is selected.
		assertNotNull(find(window, JComboBox.class).getSelectedItem());
		// White glyphs drawn over the preview's black.
		assertTrue(count(preview(find(window, FontCanvas.class)), Color.WHITE) > 100);
	}

	@Test
	public void helpOpensManualAndAbout() throws Exception {
		PNGFontBuilder builder = start("DejaVu Sans");
		click(builder.window, "Help", "Manual...");
		JDialog manual = dialog("Manual");
		edt(manual::dispose);

		click(builder.window, "Help", "About...");
		JDialog about = dialog("About");
		edt(button(about, "Ok")::doClick);
		// Ok must have disposed the About dialog, not just hidden it.
		assertFalse(about.isDisplayable());
	}

	@Test
	public void exitDisposesTheWindow() throws Exception {
		PNGFontBuilder builder = start("DejaVu Sans");
		// Exit sits in the Export menu, and click only queues the click.
		click(builder.window, "Export", "Exit");
		// Returns once the click queued just before has run.
		edt(() -> {});
		assertFalse(builder.window.isDisplayable());
	}
}
