/*
 * A modal dialog offering a grid of preset colour buttons plus Done and Cancel. Clicking a preset
 * only records it in result. show() makes the dialog visible, blocks until it is disposed and then
 * returns result. Done keeps the last picked preset, or null if none was picked, while Cancel
 * clears it, so callers must treat null as no choice.
 */
package de.altatia.pngfontbuilder;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.util.Arrays;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

public class ColorChooser {

	JDialog dialog;
	Color result;

	/**
	 * Builds the modal color chooser dialog with its preset colors.
	 */
	public ColorChooser() {
		dialog = new JDialog();
		dialog.setResizable(false);
		dialog.setType(Window.Type.UTILITY);
		dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		dialog.setTitle("Color Chooser");
		dialog.setModal(true);
		dialog.setSize(400, 300);
		dialog.setLocationRelativeTo(null);

		JPanel panel_buttons = new JPanel();
		dialog.getContentPane().add(panel_buttons, BorderLayout.SOUTH);
		panel_buttons.setLayout(new FlowLayout(FlowLayout.RIGHT, 2, 2));

		JButton donebutton = new JButton("Done");
		donebutton.addActionListener(new DonebuttonActionListener());
		panel_buttons.add(donebutton);

		JButton btnCancel = new JButton("Cancel");
		btnCancel.addActionListener(new BtnCancelActionListener());
		panel_buttons.add(btnCancel);

		JPanel panel_presets = new JPanel();
		dialog.getContentPane().add(panel_presets, BorderLayout.WEST);
		// Zero rows with 7 columns: rows are added as needed, so the 22 presets fill four rows
		// that fit the dialog's width.
		panel_presets.setLayout(new GridLayout(0, 7, 0, 0));

		Color[] presets = new Color[]{
			Color.white,
			Color.black,
			new Color(0,0,0,0),
			Color.red, Color.green, Color.blue,
			Color.yellow, Color.magenta, Color.cyan,
			Color.orange, Color.pink,
			Color.darkGray, Color.gray, Color.lightGray,
			Color.red.darker(),
			Color.green.darker(),
			Color.blue.darker(),
			Color.cyan.darker(),
			Color.darkGray.darker(),
			Color.red.darker().darker(),
			Color.orange.darker(),
			Color.orange.darker().darker(),
		};

		for(Color c : presets) {
			JButton button = new JButton(newFlatColorIcon(16, 16, c));
			button.addActionListener(new ColorSetAction(c));
			panel_presets.add(button);
		}
	}

	private class DonebuttonActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			dialog.dispose();
		}
	}
	public class ColorSetAction implements ActionListener {
		Color color;
		public ColorSetAction(Color color) {
			this.color = color;
		}
		public void actionPerformed(ActionEvent e) {
			// Only records the pick; the dialog stays open until Done, Cancel or the close button.
			result = color;
		}
	}
	private class BtnCancelActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			result = null;
			dialog.dispose();
		}
	}

	/**
	 * Fills a pixel array with color.getRGB() and writes it in one setRGB call to make a solid
	 * ARGB image. A 16x16 icon uses a 256-entry array, and transparent colours stay transparent in
	 * the icon.
	 */
	public static final ImageIcon newFlatColorIcon(int w, int h, Color color) {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		int[] c = new int[w*h];
		Arrays.fill(c, color.getRGB());
		img.setRGB(0, 0, w, h, c, 0, w);
		return new ImageIcon(img);
	}

	public Color show() {
		// Blocks here because the dialog is modal; result is read only after the dialog has been
		// disposed.
		dialog.setVisible(true);
		return result;
	}

}
