package de.altatia.pngfontbuilder;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;

import org.junit.After;

/**
 * Base of the tests: starts the program as main does, clicks its menus and answers its modal
 * dialogs from the test thread, and closes every window after each test.
 */
public abstract class Gui {

	@After
	public void closeWindows() throws Exception {
		// Also closes dialogs a failing test left open, so they cannot match dialog() in the next
		// test.
		edt(() -> {
			for(Window w : Window.getWindows()) w.dispose();
		});
	}

	/** Builds and shows a PNGFontBuilder on the event dispatch thread, as main does, with the font given. */
	static PNGFontBuilder start(final String fontName) throws Exception {
		// The array carries the builder out of the lambda.
		final PNGFontBuilder[] builder = new PNGFontBuilder[1];
		edt(() -> {
			builder[0] = new PNGFontBuilder();
			builder[0].font_name.setSelectedIndex(builder[0].fontsmodel.find(fontName));
			builder[0].window.setVisible(true);
		});
		return builder[0];
	}

	static void edt(Runnable r) throws Exception {
		// Blocks until r has run; an exception thrown in r reaches the test wrapped by
		// invokeAndWait.
		SwingUtilities.invokeAndWait(r);
	}

	/** Clicks a menu item later on the event dispatch thread, so a modal dialog it opens does not block the test. */
	static void click(JFrame window, String menu, String item) {
		for(Component m : window.getJMenuBar().getComponents()) {
			// Every component of the menu bar is cast to JMenu, so it must hold nothing else.
			if(((JMenu) m).getText().equals(menu)) {
				SwingUtilities.invokeLater(() -> button(((JMenu) m).getPopupMenu(), item).doClick());
				return;
			}
		}
		throw new AssertionError("no menu " + menu);
	}

	/** Waits for a showing dialog with the given title. */
	static JDialog dialog(String title) throws Exception {
		// Polls every 20 ms for up to 10 s; isShowing skips disposed or hidden dialogs of the same
		// title.
		for(long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			for(Window w : Window.getWindows()) {
				if(w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle())) return (JDialog) w;
			}
		}
		throw new AssertionError("no dialog " + title);
	}

	/** Selects the file in the open file chooser, approves or cancels it, and waits for the export to end. */
	static void choose(File file, boolean approve) throws Exception {
		JFileChooser chooser = find(dialog("Export..."), JFileChooser.class);
		edt(() -> {
			chooser.setSelectedFile(file);
			if(approve) chooser.approveSelection();
			else chooser.cancelSelection();
		});
		// The event queue is first in, first out, so this empty task runs only after the work that
		// approving or cancelling queued.
		edt(() -> {});
	}

	/** The first component, depth first, that matches. */
	static Component find(Component c, Predicate<Component> match) {
		// The component itself is tested before its children; null if nothing matches.
		if(match.test(c)) return c;
		if(c instanceof Container) {
			for(Component child : ((Container) c).getComponents()) {
				Component found = find(child, match);
				if(found != null) return found;
			}
		}
		return null;
	}

	static <T> T find(Component c, Class<T> type) {
		return type.cast(find(c, type::isInstance));
	}

	static AbstractButton button(Component c, String text) {
		return (AbstractButton) find(c, b -> b instanceof AbstractButton && text.equals(((AbstractButton) b).getText()));
	}

	/** Paints the preview canvas, at its size in the window, into an image. */
	static BufferedImage preview(FontCanvas canvas) throws Exception {
		final BufferedImage[] img = new BufferedImage[1];
		edt(() -> {
			img[0] = new BufferedImage(canvas.getWidth(), canvas.getHeight(), BufferedImage.TYPE_INT_ARGB);
			// Painted off-screen, so the result does not depend on what the screen shows.
			canvas.paint(img[0].createGraphics());
		});
		return img[0];
	}

	/** Number of pixels of exactly this colour. */
	static int count(BufferedImage img, Color color) {
		int n = 0;
		for(int y = 0; y < img.getHeight(); y++) {
			for(int x = 0; x < img.getWidth(); x++) {
				// Exact ARGB match, alpha included; blended edge pixels do not count.
				if(img.getRGB(x, y) == color.getRGB()) n++;
			}
		}
		return n;
	}
}
