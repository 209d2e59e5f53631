/*
 * A colour swatch that fills its whole area with the model's colour and opens the preset
 * ColorChooser when clicked. A picked colour goes through setColor, which updates the model, fires
 * a "color" property change on the public support object and repaints. A null result from the
 * chooser leaves everything unchanged.
 */
package de.altatia.pngfontbuilder;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeSupport;

import javax.swing.JComponent;
import javax.swing.border.BevelBorder;

public class ColorButton extends JComponent {

	public static interface ColorButtonModel {
		public void setColor(Color color);
		public Color getColor();
	}

	public static class DefaultColorButtonModel implements ColorButtonModel {
		public DefaultColorButtonModel(Color value) { this.value = value; }
		public DefaultColorButtonModel() { this.value = Color.BLACK; }
		Color value;
		public void setColor(Color color) { this.value = color; }
		public Color getColor() { return value; }
	}




	public final PropertyChangeSupport support;
	public final ColorButtonModel model;

	public ColorButton(ColorButtonModel colorbuttonmodel) {
		model = colorbuttonmodel;
		support = new PropertyChangeSupport(this);

		Dimension d = new Dimension(48, 24);
		this.setSize(d);
		this.setMinimumSize(d);
		this.setPreferredSize(d);
		this.setBorder(new BevelBorder(BevelBorder.LOWERED, null, null, null, null));

		this.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				ColorChooser chooser = new ColorChooser();
				Color newColor = chooser.show();
				// show() blocks on the modal dialog and returns null when Cancel was pressed or no
				// preset was picked, so null is filtered out here.
				if(newColor != null) ColorButton.this.setColor(newColor);
			}
		});
	}

	public void setColor(Color color) {
		Color old = this.model.getColor();
		this.model.setColor(color);
		// Listeners must register on the public support field. PropertyChangeSupport sends no
		// event when the old and new colours are equal and non-null, so re-picking the same colour
		// notifies nobody.
		this.support.firePropertyChange(new PropertyChangeEvent(this, "color", old, color));
		this.repaint();
	}

	public Color getColor() {
		return this.model.getColor();
	}

	@Override
	public void paintComponent(Graphics g) {
		g.setColor(model.getColor());
		g.fillRect(0, 0, this.getWidth(), this.getHeight());
	}
}
