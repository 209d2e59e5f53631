/*
 * Builds a fixed-size modal window with a bold heading, a read-only text pane and an Ok button,
 * and shows it from the constructor. Because the dialog is modal, the constructor does not return
 * until the window is disposed. The Ok listener or the window's close button disposes it.
 */
package de.altatia.pngfontbuilder;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

public class AboutDialog {


	private JDialog frame;

	/**
	 * Creates and shows the modal about dialog.
	 */
	public AboutDialog(JFrame window) {
		frame = new JDialog(window, "About", true);
		frame.setAlwaysOnTop(true);
		frame.setResizable(false);
		frame.setIconImage(Toolkit.getDefaultToolkit().getImage(AboutDialog.class.getResource("/res/I.png")));
		frame.setType(Window.Type.POPUP);
		frame.setSize(300, 200);
		// Passing null centres the dialog on the screen rather than over the owner window.
		frame.setLocationRelativeTo(null);
		frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

		JLabel lblPngFontBuilder = new JLabel("PNG Font Builder");
		lblPngFontBuilder.setHorizontalAlignment(SwingConstants.CENTER);
		lblPngFontBuilder.setFont(new Font("Tahoma", Font.BOLD, 21));
		frame.getContentPane().add(lblPngFontBuilder, BorderLayout.NORTH);

		JPanel panel_buttons = new JPanel();
		frame.getContentPane().add(panel_buttons, BorderLayout.SOUTH);

		JButton btnOk = new JButton("Ok");
		btnOk.addActionListener(new BtnOkActionListener());
		panel_buttons.add(btnOk);

		JTextPane txtpnMadeByLongor = new JTextPane();
		txtpnMadeByLongor.setFont(new Font("Tahoma", Font.PLAIN, 12));
		txtpnMadeByLongor.setOpaque(false);
		txtpnMadeByLongor.setEditable(false);
		txtpnMadeByLongor.setText("\r\nWritten in Java v7 in one afternoon.\r\nThis application uses only the Java Standard Edition.\r\n\r\nMade by Fennick Draw!");
		frame.getContentPane().add(txtpnMadeByLongor, BorderLayout.CENTER);

		// Keep this call last: on a modal dialog it blocks until the dialog is disposed, so
		// anything placed after it would run only after the window closes.
		frame.setVisible(true);
	}

	private class BtnOkActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			frame.dispose();
		}
	}
}
