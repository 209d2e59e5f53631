/*
 * Builds and shows a modal help window with a read-only text pane in a scroll pane. The
 * constructor blocks until the window is closed; the close button disposes it.
 */
package de.altatia.pngfontbuilder;

import java.awt.BorderLayout;
import java.awt.Toolkit;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.WindowConstants;

public class ManualDialog {


	private JDialog frame;

	/**
	 * Creates and shows the modal manual dialog.
	 */
	public ManualDialog(JFrame window) {
		frame = new JDialog(window, "About", true);
		// Replaces the "About" title passed to the constructor just above.
		frame.setTitle("Manual");
		frame.setAlwaysOnTop(true);
		frame.setIconImage(Toolkit.getDefaultToolkit().getImage(ManualDialog.class.getResource("/res/I.png")));
		frame.setType(Window.Type.POPUP);
		frame.setSize(380, 180);
		frame.setLocationRelativeTo(null);
		frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

		JScrollPane scrollPane = new JScrollPane();
		frame.getContentPane().add(scrollPane, BorderLayout.CENTER);

		JTextPane txtpnHelp = new JTextPane();
		txtpnHelp.setOpaque(false);
		txtpnHelp.setEditable(false);
		txtpnHelp.setText("There isn't much to say!\r\n"
				+ "\r\n"
				+ "- Use the controls on the main-panel to change the font.\r\n"
				+ "- You can move the view by clicking and dragging your mouse.\r\n"
				+ "\r\n"
				+ "Please note that:\r\n"
				+ "A) This application shows ALL fonts installed on this particular computer.\r\n"
				+ "B) There might (and will) be copyright on some of the fonts!");
		// Placing the pane in the viewport lets the 380 by 180 window scroll when the text does
		// not fit.
		scrollPane.setViewportView(txtpnHelp);

		// Blocks because the dialog is modal; nothing after this runs until it is disposed.
		frame.setVisible(true);
	}
}
