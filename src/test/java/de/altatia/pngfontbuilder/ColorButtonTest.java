/*
 * Drives the font colour swatch through its chooser dialog with real mouse input and Swing calls,
 * then checks the colour in the swatch model and in screen pixels. Each test starts a builder
 * through the shared base and opens the chooser with a Robot click on the swatch. It then finds a
 * preset button by the colour held in its first action listener and clicks it, then Done or
 * Cancel, on the event dispatch thread.
 */
package de.altatia.pngfontbuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.InputEvent;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class ColorButtonTest extends Gui {

	/** Clicks the swatch with the pointer, as a user does, and waits for its chooser. */
	private static JDialog openChooser(ColorButton swatch) throws Exception {
		Point p = swatch.getLocationOnScreen();
		Robot robot = new Robot();
		robot.waitForIdle();
		// Aims 10 px right of and below the swatch's top left corner, so the press lands on the
		// swatch rather than at its outer corner.
		robot.mouseMove(p.x + 10, p.y + 10);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		return dialog("Color Chooser");
	}

	private static AbstractButton preset(JDialog chooser, Color color) {
		// Matches a button only by its first action listener, which must be a ColorSetAction whose
		// color equals the one asked for, so the button's label or icon plays no part; if nothing
		// matches, find returns null and the cast passes it through.
		return (AbstractButton) find(chooser, b -> b instanceof AbstractButton && ((AbstractButton) b).getActionListeners().length > 0
				&& ((AbstractButton) b).getActionListeners()[0] instanceof ColorChooser.ColorSetAction
				&& ((ColorChooser.ColorSetAction) ((AbstractButton) b).getActionListeners()[0]).color.equals(color));
	}

	/** Waits until the component on screen shows more than the given number of pixels of the colour. */
	private static void awaitOnScreen(Component c, Color color, int pixels) throws Exception {
		Robot robot = new Robot();
		// Polls every 50 ms for up to 5 s and captures the component's screen area afresh each
		// round, because the screen can repaint later than the model changes.
		for(long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(50)) {
			if(count(robot.createScreenCapture(new Rectangle(c.getLocationOnScreen(), c.getSize())), color) > pixels) return;
		}
		throw new AssertionError("not shown in " + color + ": " + c);
	}

	@Test
	public void pickedPresetShowsInSwatchAndPreview() throws Exception {
		PNGFontBuilder builder = start("DejaVu Sans");
		JDialog chooser = openChooser(builder.font_color);
		AbstractButton orange = preset(chooser, Color.orange);
		// Orange was one of the presets that fell outside the dialog.
		Rectangle shown = SwingUtilities.convertRectangle(orange.getParent(), orange.getBounds(), chooser.getContentPane());
		assertTrue(shown + " outside", new Rectangle(chooser.getContentPane().getSize()).contains(shown));
		edt(orange::doClick);
		edt(button(chooser, "Done")::doClick);
		// An empty task queued behind the clicks returns only after the events they posted before
		// it have run, so the colour read next is settled.
		edt(() -> {});
		assertEquals(Color.orange, builder.font_color.getColor());
		awaitOnScreen(builder.font_color, Color.orange, 100);
		awaitOnScreen(builder.fontcanvas, Color.orange, 100);
	}

	@Test
	public void cancelKeepsTheColor() throws Exception {
		PNGFontBuilder builder = start("DejaVu Sans");
		JDialog chooser = openChooser(builder.font_color);
		edt(preset(chooser, Color.red)::doClick);
		edt(button(chooser, "Cancel")::doClick);
		edt(() -> {});
		// White is the font colour the builder starts with here; Cancel must leave it unchanged
		// even though red was clicked.
		assertEquals(Color.white, builder.font_color.getColor());
	}
}
