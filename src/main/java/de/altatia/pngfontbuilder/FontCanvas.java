/*
 * Previews the whole 16 by 16 character sheet by calling FontRenderer with the font, style, size,
 * colours, alignment and offsets read from the PNGFontBuilder controls on every paint. Left-button
 * drags pan the view by moving offset, which paint clamps to half the sheet size before applying.
 * Zoom scales the drawing around the component's centre.
 */
package de.altatia.pngfontbuilder;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public class FontCanvas extends JComponent {
	private final PNGFontBuilder gui;

	private Point offset;
	private double zoom = 1;

	public FontCanvas(PNGFontBuilder pngFontBuilder) {
		gui = pngFontBuilder;
		this.offset = new Point();

		this.addMouseMotionListener(new MouseAdapter() {
			int lastX, lastY;

			@Override
			public void mouseDragged(MouseEvent evt) {
				int newX = evt.getX();
				int newY = evt.getY();

				int diffX = newX - lastX;
				int diffY = newY - lastY;

				boolean right = SwingUtilities.isRightMouseButton(evt);
				if (!right) {
					// Dividing by zoom keeps the pan in sheet units, and the compound assignment
					// truncates to int: with zoom 2 a 5-pixel drag from 0 gives (int) 2.5 = 2.
					offset.x += diffX / zoom;
					offset.y += diffY / zoom;
				}

				lastX = newX;
				lastY = newY;
				repaint();
			}

			@Override
			public void mouseMoved(MouseEvent evt) {
				// Tracking plain motion gives each drag a correct starting point, so the first
				// drag event does not jump the view.
				lastX = evt.getX();
				lastY = evt.getY();
			}
		});
	}

	@Override
	public void paint(Graphics graphics) {
		final int width = getWidth();
		final int height = getHeight();

		Graphics2D g = (Graphics2D) graphics;
		// setDebugFont keeps only the first font it receives, so repeated paints do not replace
		// it.
		FontRenderer.setDebugFont(g.getFont()); // Provide FontRenderer with a debug font

		// We first fill the background with black.
		g.setColor(Color.BLACK);
		g.fillRect(0, 0, width, height);

		// When we're not initialised, we simply quit the routine.
		if(gui==null) return;

		// Setup rendering hints
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
        g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, ((Antialiasing) gui.font_antialias.getSelectedItem()).hint);

        // Get the control-variables from the GUI
		final FontInfo fontInfo = (FontInfo) gui.font_name.getSelectedItem();
		final Style style = (Style) gui.font_style.getSelectedItem();
		final int fontSize = (Integer) gui.font_size.getValue();
		final int offsetX = (Integer) gui.char_offset_x.getValue();
		final int offsetY = (Integer) gui.char_offset_y.getValue();

		// Find the size of the image
		Font font = fontInfo.font.deriveFont((float) fontSize).deriveFont(style.stylemask);
		g.setFont(font);
		final FontMetrics metrics = g.getFontMetrics();

		// Round the font size up to the next power of two to get the cell size.
		int quadSize = fontSize;
		// Rounds up to a power of two: size 12 steps up to 16, giving a 256x256 sheet, while 32 is
		// kept as it is.
		while(Integer.bitCount(quadSize)!=1) {
			quadSize += 1;
		}

		final int RW = quadSize*16;
		final int RH = quadSize*16;


		// Clamp the offset
		if(offset.x<-RW/2) offset.x = -RW/2;
		if(offset.x> RW/2) offset.x = RW/2;
		if(offset.y<-RH/2) offset.y = -RH/2;
		if(offset.y> RH/2) offset.y = RH/2;

		// Move to the center of the screen.
		g.translate(this.getWidth()/2, this.getHeight()/2);
		g.scale(zoom, zoom);
		g.translate(offset.x, offset.y);
		g.translate(-RW/2, -RH/2);



		g.setColor(Color.DARK_GRAY);
		// Covers -1 to RW, so the outline sits one pixel outside the sheet on every side.
		g.drawRect(-1,-1,RW+1,RH+1);

		// Render the font onto the image
		FontRenderer.render(
				g,
				font,
				metrics,
				fontSize,
				RW,
				RH,
				gui.font_color.getColor(),
				gui.texture_color.getColor(),
				gui.grid_enabled.isSelected(),
				gui.grid_color.getColor(),
				gui.font_alignment.getSelectedIndex(),
				offsetX,offsetY);

	}

	/**
	 * Rounds fontSize + 2 rather than fontSize up to a power of two. For size 16 this gives a 512
	 * component while paint draws a 256 sheet.
	 */
	public void recalc() {
		int fontSize = (Integer) gui.font_size.getValue();

		int quadSize=fontSize+2;
		while(Integer.bitCount(quadSize)!=1) {
			quadSize += 1;
		}

		final int RW = quadSize*16;
		final int RH = quadSize*16;
		this.setSize(RW,RH);
	}

	@Override
	public void repaint() {
		super.revalidate();
		super.repaint();
	}

}
