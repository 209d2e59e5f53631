/*
 * Builds a Swing window that previews a chosen font, style, size, colours, alignment, antialiasing
 * and character offset on a FontCanvas, and exports the result as PNG images and text metric
 * files. The constructor wires every control to a listener whose only job is to repaint the
 * canvas. Nothing is copied out of the controls: each export reads the current values straight
 * from the public widget fields when it runs. Each export derives a sized and styled Font, gets a
 * Graphics2D from a BufferedImage, and then either draws through FontRenderer.render or measures
 * characters to write "code=width" lines. Construction and all handlers run on the event dispatch
 * thread, because main builds the window through invokeLater.
 */
package de.altatia.pngfontbuilder;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileFilter;

/**
 * A single instance owns the window and all of its controls, and hands itself to FontCanvas so the
 * canvas and the exports share the same control state.
 */
public class PNGFontBuilder {

	/**
	 * The one top-level frame. It is also the parent of every file chooser, message box and help
	 * dialog.
	 */
	JFrame window;
	/**
	 * Backs the font_name combobox; the constructor calls its find method to choose the starting
	 * font.
	 */
	FontComboboxModel fontsmodel;
	FontCanvas fontcanvas;

	{
		// Instance initializers run before the constructor body, so FontCanvas receives this while
		// every control field below is still null; those fields are only filled in as the
		// constructor proceeds.
		this.fontsmodel = new FontComboboxModel();
		this.fontcanvas = new FontCanvas(this);
	}

	/**
	 * The exports cast the selected items and spinner values of these public controls to their
	 * concrete types, so the models set in the constructor must keep those types.
	 */
	public JComboBox<FontInfo> font_name;
	public JSpinner font_size;
	public ColorButton font_color;
	public ColorButton texture_color;
	public JCheckBox grid_enabled;
	public ColorButton grid_color;
	public JComboBox<Style> font_style;
	public JComboBox<Alignment> font_alignment;
	public JComboBox<Antialiasing> font_antialias;
	public JSpinner char_offset_x;
	public JSpinner char_offset_y;
	private JMenuBar menuBar;
	private JMenu mnExport;
	private JMenuItem mntmExportRenderedFont;
	private JMenuItem mntmExportCharacterWidths;
	private JMenuItem mntmExportMetrics;
	private JSeparator separator;
	private JMenuItem mntmExit;
	private JMenu mnHelp;
	private JMenuItem mntmAbout;
	private JMenuItem mntmManual;

	/**
	 * The order of steps matters in several places. A listener registered before a selection or a
	 * model change gets that first event and repaints the canvas, and a component is placed in the
	 * window when it is added, not when it is created.
	 */
	public PNGFontBuilder() {
		//==== MAIN WINDOW ====//
		this.window = new JFrame();
		window.setIconImage(Toolkit.getDefaultToolkit().getImage(PNGFontBuilder.class.getResource("/res/B.png")));
		window.setTitle("PNG Font Builder");
		window.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		window.setSize(800, 600);
		window.setLocationRelativeTo(null);


		//==== CONTROL PANEL ====//
		JPanel CONTROL = new JPanel();
		// The control strip goes in NORTH and the scrolling canvas in CENTER, so only the canvas
		// grows when the window is resized.
		window.getContentPane().add(CONTROL, BorderLayout.NORTH);
		// GridLayout with zero rows and one column stacks the panels added later (UPPER_PANEL,
		// then panel_lower) as rows of equal height.
		CONTROL.setLayout(new GridLayout(0, 1, 0, 0));

		JPanel UPPER_PANEL = new JPanel();
		// The cast works because a new JPanel has a FlowLayout by default. Setting a different
		// layout first would make it throw ClassCastException.
		FlowLayout UPPER_PANELFlowLayout = (FlowLayout) UPPER_PANEL.getLayout();
		UPPER_PANELFlowLayout.setVgap(0);
		UPPER_PANELFlowLayout.setHgap(0);
		UPPER_PANELFlowLayout.setAlignment(FlowLayout.LEFT);
		CONTROL.add(UPPER_PANEL);

		JPanel panel_font = new JPanel();
		UPPER_PANEL.add(panel_font);
		panel_font.setBorder(new TitledBorder(null, "Font", TitledBorder.LEADING, TitledBorder.TOP, null, null));
		panel_font.setLayout(new FlowLayout(FlowLayout.CENTER, 6, 2));

		//Font Name
		font_name = new JComboBox<FontInfo>(fontsmodel);
		// The listener is attached before the initial setSelectedIndex below, so choosing the
		// starting font already triggers a repaint.
		font_name.addItemListener(new Font_itemListener());
		font_name.setMaximumRowCount(32);
		// Selects Arial, or the first font where Arial is not installed; the rest of the UI starts
		// from that selection.
		font_name.setSelectedIndex(Math.max(fontsmodel.find("Arial"), 0));
		panel_font.add(font_name);

		//Font Size
		font_size = new JSpinner();
		// The listener sits on the JSpinner itself, so it keeps working after setModel replaces
		// the model on the next line.
		font_size.addChangeListener(new Font_changeListener());
		// Starts at 14 and runs from 6 to 222 in steps of 2. All the arguments are int, so the
		// values are Integer, which the exports rely on when they cast getValue().
		font_size.setModel(new SpinnerNumberModel(14, 6, 222, 2));
		panel_font.add(font_size);

		//Font Paint-Color
		font_color = new ColorButton(new ColorButton.DefaultColorButtonModel(Color.WHITE));
		// The listener goes on the button's support object, so any property change it reports
		// there causes a repaint.
		font_color.support.addPropertyChangeListener(new Font_propertyChangeListener());

		//Font Style Chooser
		font_style = new JComboBox<Style>();
		// The order of the Style constants is the order of the dropdown. Exports read the selected
		// item's stylemask.
		font_style.setModel(new DefaultComboBoxModel<Style>(Style.values()));
		font_style.addItemListener(new Font_itemListener());
		panel_font.add(font_style);

		//Font Paint-Color
		panel_font.add(font_color);

		//Font Alignment
		font_alignment = new JComboBox<Alignment>();
		// Exports pass getSelectedIndex of this box to FontRenderer.render, so the order of the
		// Alignment constants decides which index each choice sends.
		font_alignment.setModel(new DefaultComboBoxModel<Alignment>(Alignment.values()));
		font_alignment.addItemListener(new Font_itemListener());
		font_alignment.setMaximumRowCount(4);
		panel_font.add(font_alignment);

		panel_antialias = new JPanel();
		panel_antialias.setBorder(new TitledBorder(null, "Antialiasing", TitledBorder.LEADING, TitledBorder.TOP, null, null));
		UPPER_PANEL.add(panel_antialias);

		//Antialias
		font_antialias = new JComboBox<Antialiasing>();
		font_antialias.addItemListener(new Font_itemListener());
		font_antialias.setModel(new DefaultComboBoxModel<Antialiasing>(Antialiasing.values()));
		// Starts on the second Antialiasing constant. The rendering exports take the text
		// antialiasing hint from the selected constant's hint field.
		font_antialias.setSelectedIndex(1);
		panel_antialias.add(font_antialias);

		//Font Character Offset
		panel_offset = new JPanel();
		UPPER_PANEL.add(panel_offset);
		panel_offset.setBorder(new TitledBorder(null, "Offset", TitledBorder.LEADING, TitledBorder.TOP, null, null));

		//Font Character Offset spinner X
		char_offset_x = new JSpinner();
		char_offset_x.addChangeListener(new Font_changeListener());
		// Offsets range from -16 to 16 in steps of 1 and are handed unchanged to
		// FontRenderer.render as offsetX, and for the Y spinner as offsetY.
		char_offset_x.setModel(new SpinnerNumberModel(0, -16, 16, 1));
		panel_offset.add(char_offset_x);

		//Font Character Offset spinner Y
		char_offset_y = new JSpinner();
		char_offset_y.addChangeListener(new Font_changeListener());
		char_offset_y.setModel(new SpinnerNumberModel(0, -16, 16, 1));
		panel_offset.add(char_offset_y);

		panel_lower = new JPanel();
		// The same default-FlowLayout cast as for UPPER_PANEL, which lines up the texture and grid
		// panels to the left with no gaps.
		FlowLayout flowLayout = (FlowLayout) panel_lower.getLayout();
		flowLayout.setVgap(0);
		flowLayout.setHgap(0);
		flowLayout.setAlignment(FlowLayout.LEFT);
		CONTROL.add(panel_lower);

		JPanel panel_texture = new JPanel();
		panel_lower.add(panel_texture);
		FlowLayout panel_textureFlowLayout = (FlowLayout) panel_texture.getLayout();
		panel_textureFlowLayout.setHgap(6);
		panel_textureFlowLayout.setVgap(2);
		panel_texture.setBorder(new TitledBorder(null, "Texture", TitledBorder.LEADING, TitledBorder.TOP, null, null));

		//TEXTURE PANEL
		//Texture Background
		texture_color = new ColorButton(new ColorButton.DefaultColorButtonModel(Color.BLACK));
		// The texture colour is passed to FontRenderer.render as the background argument.
		texture_color.support.addPropertyChangeListener(new Font_propertyChangeListener());
		panel_texture.add(texture_color);

		JPanel panel_grid = new JPanel();
		panel_lower.add(panel_grid);
		FlowLayout panel_gridFlowLayout = (FlowLayout) panel_grid.getLayout();
		panel_gridFlowLayout.setHgap(6);
		panel_gridFlowLayout.setVgap(2);
		// The Grid title is drawn in black, and its border comes from the look and feel's
		// TitledBorder.border entry.
		panel_grid.setBorder(new TitledBorder(UIManager.getBorder("TitledBorder.border"), "Grid", TitledBorder.LEADING, TitledBorder.TOP, null, new Color(0, 0, 0)));

		//GRID PANEL
		//Grid Enable
		grid_enabled = new JCheckBox("");
		// The checkbox is selected before its listener is attached, so this initial state sends no
		// event.
		grid_enabled.setSelected(true);
		// A button's ChangeListener also fires on rollover, arm and press, not only on toggling,
		// so it asks for several repaints per click; Swing merges pending repaint requests.
		grid_enabled.addChangeListener(new Font_changeListener());
		panel_grid.add(grid_enabled);
		//Grid Color
		grid_color = new ColorButton(new ColorButton.DefaultColorButtonModel(Color.DARK_GRAY.darker()));
		grid_color.support.addPropertyChangeListener(new Font_propertyChangeListener());
		panel_grid.add(grid_color);

		// The canvas sits in a scroll pane, so a rendered texture larger than the window, for
		// example 4096 pixels square at size 222, can still be viewed.
		JScrollPane canvasScroll = new JScrollPane();
		canvasScroll.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		window.getContentPane().add(canvasScroll, BorderLayout.CENTER);
		canvasScroll.setViewportView(fontcanvas);

		menuBar = new JMenuBar();
		window.setJMenuBar(menuBar);

		mnExport = new JMenu("Export");
		menuBar.add(mnExport);

		// Created here but added after the Magic item, so the menu reads Magic, PNG, width
		// metrics, full metrics, separator, Exit.
		mntmExportRenderedFont = new JMenuItem("Export Rendered Font... (*.png)");
		mntmExportRenderedFont.addActionListener(new MntmExportRenderedFontActionListener());

		mntmExportWithMagic = new JMenuItem("Export with Magic...");
		mntmExportWithMagic.addActionListener(new MntmExportWithMagicActionListener());
		mnExport.add(mntmExportWithMagic);
		mnExport.add(mntmExportRenderedFont);

		mntmExportCharacterWidths = new JMenuItem("Export Width Metrics... (*.ini)");
		mntmExportCharacterWidths.addActionListener(new MntmExportCharacterWidthsActionListener());
		mnExport.add(mntmExportCharacterWidths);

		mntmExportMetrics = new JMenuItem("Export Full Metrics... (*.ini)");
		mntmExportMetrics.addActionListener(new MntmExportMetricsActionListener());
		mnExport.add(mntmExportMetrics);

		separator = new JSeparator();
		mnExport.add(separator);

		mntmExit = new JMenuItem("Exit");
		mntmExit.addActionListener(new MntmExitActionListener());
		mnExport.add(mntmExit);

		mnHelp = new JMenu("Help");
		menuBar.add(mnHelp);

		mntmManual = new JMenuItem("Manual...");
		mntmManual.addActionListener(new MntmManualActionListener());
		mnHelp.add(mntmManual);

		mntmAbout = new JMenuItem("About...");
		mntmAbout.addActionListener(new MntmAboutActionListener());
		mnHelp.add(mntmAbout);
	}

	/**
	 * invokeLater puts construction and showing of the window on the event dispatch thread, which
	 * Swing components require.
	 */
	public static void main(String[] args) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				new PNGFontBuilder().window.setVisible(true);
			}
		});
	}

	/**
	 * A JComboBox fires both a DESELECTED and a SELECTED event for one change. Both repaint, and
	 * the two requests are merged.
	 */
	private class Font_itemListener implements ItemListener {
		@Override
		public void itemStateChanged(ItemEvent e) {
			PNGFontBuilder.this.fontcanvas.repaint();
		}
	}

	/**
	 * Shared by the size and offset spinners and the grid checkbox. Any change simply redraws the
	 * preview from the current control values.
	 */
	private class Font_changeListener implements ChangeListener {
		@Override
		public void stateChanged(ChangeEvent e) {
			PNGFontBuilder.this.fontcanvas.repaint();
		}
	}

	/**
	 * Receives property changes from the three colour buttons' support objects and repaints the
	 * preview.
	 */
	private class Font_propertyChangeListener implements PropertyChangeListener {
		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			PNGFontBuilder.this.fontcanvas.repaint();
		}
	}
	/**
	 * Java resolves fields anywhere in the class, so the constructor can use these even though
	 * they are declared below it.
	 */
	private JPanel panel_offset;
	private JPanel panel_lower;
	private JPanel panel_antialias;
	private JMenuItem mntmExportWithMagic;

	private class MntmExportRenderedFontActionListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			// A new chooser is built on each use, so it opens in the default directory, not the
			// one used last time.
			JFileChooser chooser = new JFileChooser();
			chooser.setAcceptAllFileFilterUsed(false);
			chooser.setFileFilter(new FileFilter(){
				@Override
				public boolean accept(File f) {
					// Directories are always accepted so the user can browse folders. The ".png"
					// test is case sensitive, so a file named "A.PNG" is hidden.
					if(!f.isDirectory() && !f.getName().endsWith(".png")) {
						return false;
					}
					return true;
				}
				@Override
				public String getDescription() {
					return "Rendered Font as PNG Raster Graphic";
				}});
			chooser.setMultiSelectionEnabled(false);
			chooser.setDialogTitle("Export...");
			chooser.setFileHidingEnabled(false);
			int result = chooser.showSaveDialog(PNGFontBuilder.this.window);
			// Cancelling or closing the dialog ends the action before any rendering is done.
			if(result != JFileChooser.APPROVE_OPTION) return;
			System.out.println("Exporting Font...");
			// The image is rendered on the event dispatch thread from the current controls before
			// the path is even read, so the window does not respond until this finishes.
			BufferedImage img = exportPNG();
			File file = chooser.getSelectedFile();
			String path = file.getAbsolutePath();
			// Only a lowercase suffix counts: "font" becomes "font.png", and "FONT.PNG" becomes
			// "FONT.PNG.png".
			if(!path.endsWith(".png")) path += ".png";
			try {
				// ImageIO replaces any existing file at this path, and the save dialog does not
				// ask before overwriting.
				ImageIO.write(img, "PNG", new File(path));
				JOptionPane.showMessageDialog(PNGFontBuilder.this.window, "Done.\n"+path, "Success", JOptionPane.INFORMATION_MESSAGE);
			} catch (IOException e1) {
				e1.printStackTrace();
				JOptionPane.showMessageDialog(PNGFontBuilder.this.window, "An error occurred while writing the rendered image to disk.\n"+e1.getLocalizedMessage(), "IO-Error", JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	private class MntmExportCharacterWidthsActionListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			JFileChooser chooser = new JFileChooser();
			chooser.setAcceptAllFileFilterUsed(false);
			chooser.setFileFilter(new FileFilter(){
				@Override
				public boolean accept(File f) {
					// Shows only directories and files ending in lowercase ".ini".
					if(!f.isDirectory() && !f.getName().endsWith(".ini")) {
						return false;
					}
					return true;
				}
				@Override
				public String getDescription() {
					return "Font Character Widths as INI.";
				}});
			chooser.setMultiSelectionEnabled(false);
			chooser.setDialogTitle("Export...");
			chooser.setFileHidingEnabled(false);
			int result = chooser.showSaveDialog(PNGFontBuilder.this.window);
			if(result != JFileChooser.APPROVE_OPTION) return;
			System.out.println("Exporting Font Character Widths...");
			File file = chooser.getSelectedFile();
			String path = file.getAbsolutePath();
			if(!path.endsWith(".ini")) path += ".ini";
			// Errors are reported inside exportINI. A successful export shows no confirmation
			// dialog.
			exportINI(new File(path));
		}
	}

	private class MntmExportMetricsActionListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			JFileChooser chooser = new JFileChooser();
			chooser.setAcceptAllFileFilterUsed(false);
			chooser.setFileFilter(new FileFilter(){
				@Override
				public boolean accept(File f) {
					if(!f.isDirectory() && !f.getName().endsWith(".dat")) {
						return false;
					}
					return true;
				}
				@Override
				public String getDescription() {
					return "Font Metrics.";
				}});
			chooser.setMultiSelectionEnabled(false);
			chooser.setDialogTitle("Export...");
			chooser.setFileHidingEnabled(false);
			int result = chooser.showSaveDialog(PNGFontBuilder.this.window);
			if(result != JFileChooser.APPROVE_OPTION) return;
			System.out.println("Exporting Font Metrics...");
			File file = chooser.getSelectedFile();
			String path = file.getAbsolutePath();
			if(!path.endsWith(".dat")) path += ".dat";
			exportDAT(new File(path));
		}
	}

	private class MntmExitActionListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			// Disposes the frame rather than calling System.exit. The JVM ends once no displayable
			// window or non-daemon thread is left.
			PNGFontBuilder.this.window.dispose();
		}
	}

	private class MntmAboutActionListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			// The main window is passed as owner, and no reference to the dialog is kept here.
			new AboutDialog(PNGFontBuilder.this.window);
		}
	}

	private class MntmManualActionListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			new ManualDialog(PNGFontBuilder.this.window);
		}
	}

	private class MntmExportWithMagicActionListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			JFileChooser chooser = new JFileChooser();
			chooser.setAcceptAllFileFilterUsed(false);
			chooser.setFileFilter(new FileFilter(){
				@Override
				public boolean accept(File f) {
					return f.isDirectory();
				}
				@Override
				public String getDescription() {
					return "Font Metrics.";
				}});
			chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			chooser.setMultiSelectionEnabled(false);
			chooser.setDialogTitle("Export...");
			chooser.setFileHidingEnabled(false);
			int result = chooser.showSaveDialog(PNGFontBuilder.this.window);
			if(result != JFileChooser.APPROVE_OPTION) return;
			System.out.println("Exporting Font with Magic...");
			// The chosen directory is the folder that receives one PNG and one INI file for each
			// style.
			exportMagic(chooser.getSelectedFile());
		}

		/**
		 * Renders and measures the selected font in all four styles, whatever font_style shows.
		 * For each style it writes "<name>-<size>-<style>.png" and ".ini" into output, reading
		 * size, offsets, colours, grid, alignment and antialiasing from the controls.
		 */
		private void exportMagic(File output) {
			FontInfo fontInfo = (FontInfo) PNGFontBuilder.this.font_name.getSelectedItem();
			int fontSize = (Integer) PNGFontBuilder.this.font_size.getValue(); // font size
			int offsetX = (Integer) PNGFontBuilder.this.char_offset_x.getValue();
			int offsetY = (Integer) PNGFontBuilder.this.char_offset_y.getValue();

			// These two arrays run in parallel: entry i of styles is written under the file suffix
			// at entry i of stylesStr.
			int[] styles = {Font.PLAIN, Font.BOLD, Font.ITALIC, Font.BOLD | Font.ITALIC};
			String[] stylesStr = {"plain", "bold", "italic", "bolditalic"};

			//figure out the smallest power-of-two quad-size that is at least the font size.
			//NOTE: The size is multiplied with 16 to fit the 16x16 character grid.
			int quadSize; for(quadSize=fontSize; Integer.bitCount(quadSize) != 1; quadSize++);
			final int RW = quadSize * 16;
			final int RH = quadSize * 16;

			for(int styleIterator = 0; styleIterator < styles.length; styleIterator++) {
				final int STYLE = styles[styleIterator];
				final String STYLE_STR = stylesStr[styleIterator];
				// get the current font and apply the needed style and size.
				Font font = fontInfo.font.deriveFont((float)fontSize).deriveFont(STYLE);

				// get the base file name into which we are going to write
				File out = new File(output, font.getName()+"-"+fontSize+"-"+STYLE_STR);

				// get the image into which we are drawing
				BufferedImage image = new BufferedImage(RW, RH, BufferedImage.TYPE_INT_ARGB);

				// get the graphics2D object from the image
				Graphics2D g = (Graphics2D)image.getGraphics();

				// setup rendering hints
				g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
				g.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
				g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
				// The other hints are fixed. Only text antialiasing follows the combobox, through
				// the selected constant's hint.
				g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, ((Antialiasing)PNGFontBuilder.this.font_antialias.getSelectedItem()).hint);
				g.setFont(font);

				// render font
				FontRenderer.render(
						g, font,
						g.getFontMetrics(),
						fontSize, RW, RH,
						PNGFontBuilder.this.font_color.getColor(),
						PNGFontBuilder.this.texture_color.getColor(),
						PNGFontBuilder.this.grid_enabled.isSelected(),
						PNGFontBuilder.this.grid_color.getColor(),
						PNGFontBuilder.this.font_alignment.getSelectedIndex(),
						offsetX, offsetY);

				// export image
				try {
					// On a write failure the user is told and the export stops.
					ImageIO.write(image, "PNG", new File(out.getAbsolutePath()+".png"));
				} catch (IOException e1) {
					// If the PNG cannot be written, the graphics is released and the remaining
					// styles are skipped. Files from earlier styles stay on disk.
					e1.printStackTrace();
					JOptionPane.showMessageDialog(PNGFontBuilder.this.window, "An error occurred while writing the rendered image to disk.\n"+e1.getLocalizedMessage(), "IO-Error", JOptionPane.ERROR_MESSAGE);
					g.dispose();
					return;
				}

				// export metrics
				FontMetrics metrics = g.getFontMetrics(font);
				// Line breaks follow the host platform, for example "\r\n" on Windows.
				String br = System.lineSeparator();
				FileWriter writer = null;
				try {
					// FileWriter uses the platform default charset and replaces an existing file
					// with the same name.
					writer = new FileWriter(new File(out.getAbsolutePath()+".ini"));

					//HEADER
					writer.write("; This file was generated with the 'PNG Bitmap Builder' made by Fontwright.");writer.write(br);
					writer.write("; This is a automatically generated file that contains the full metrics of a single fontface.");writer.write(br);

					//ATTRIBS
					writer.write("font.name = "+font.getName());writer.write(br);
					writer.write("font.family = "+font.getFamily());writer.write(br);
					writer.write("font.font = "+font.getFontName());writer.write(br);
					writer.write("font.psname = "+font.getPSName());writer.write(br);
					writer.write("font.size = "+font.getSize());writer.write(br);
					writer.write("font.sizef = "+font.getSize2D());writer.write(br);
					writer.write("font.style = "+font.getStyle());writer.write(br);
					writer.write("font.glyphcount = "+font.getNumGlyphs());writer.write(br);

					//METRICS
					writer.write("font.metrics.ascent = "+metrics.getAscent());writer.write(br);
					writer.write("font.metrics.descent = "+metrics.getDescent());writer.write(br);
					writer.write("font.metrics.height = "+metrics.getHeight());writer.write(br);
					writer.write("font.metrics.leading = "+metrics.getLeading());writer.write(br);
					writer.write("font.metrics.maxadvance = "+metrics.getMaxAdvance());writer.write(br);
					writer.write("font.metrics.maxascent = "+metrics.getMaxAscent());writer.write(br);
					writer.write("font.metrics.maxdescent = "+metrics.getMaxDescent());writer.write(br);
					writer.write("font.metrics.italicangle = "+font.getItalicAngle());writer.write(br);

					//ATTRIBUTES
					writer.write("font.ext = "+font.getAttributes());writer.write(br);

					writer.flush();

					int charCount = 0;
					// Covers char codes 0 to 255. Only codes the font can display are counted or
					// written, so the entry ids can have gaps.
					for(int i = 0; i < 256; i++) {
						char c = (char)i;
						if(font.canDisplay(c)) charCount++;
					}

					writer.write(br);
					writer.write("[characters.width]");writer.write(br);
					// charCount uses the same canDisplay test as the loop that writes the entries,
					// so the number in this comment line equals the number of entries below it.
					writer.write("; "+charCount+" of character widths. L is CID, R is width in PX");writer.write(br);
					writer.write(br);

					for(int i = 0; i < 256; i++) {
						char c = (char)i;
						if(font.canDisplay(c)) {
							writer.write(""+i);
							writer.write("=");
							// FontMetrics.charWidth gives the advance as a whole number of pixels.
							writer.write(""+metrics.charWidth(c));
							writer.write(br);
						}
					}

					writer.flush();
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
					JOptionPane.showMessageDialog(PNGFontBuilder.this.window, "An error occurred while writing the font metrics to disk.\n"+e.getLocalizedMessage(), "IO-Error", JOptionPane.ERROR_MESSAGE);
					// If the metrics fail, the graphics is released before returning. The finally
					// block still closes the writer on this path.
					g.dispose();
					return;
				} finally {
					if(writer != null) {
						try {
							// On success the writer was already closed. Closing a closed Writer
							// has no effect, so this second close only matters after an exception.
							writer.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}

				// free graphics
				g.dispose();
			}
		}
	}

	/**
	 * Does what one Magic iteration does for the style selected in font_style, and returns the
	 * image without writing it, leaving the file to the caller. The power-of-two sizing is the
	 * same: size 14 gives a 256 by 256 image.
	 */
	public BufferedImage exportPNG() {
		FontInfo fontInfo = (FontInfo) PNGFontBuilder.this.font_name.getSelectedItem();
		Style style = (Style) PNGFontBuilder.this.font_style.getSelectedItem();
		int fontSize = (Integer) PNGFontBuilder.this.font_size.getValue(); // font size
		int offsetX = (Integer) PNGFontBuilder.this.char_offset_x.getValue();
		int offsetY = (Integer) PNGFontBuilder.this.char_offset_y.getValue();

		// get the current font and apply the needed style and size.
		Font font = fontInfo.font.deriveFont((float)fontSize).deriveFont(style.stylemask);

		//figure out the smallest power-of-two quad-size that is at least the font size.
		//NOTE: The size is multiplied with 16 to fit the 16x16 character grid.
		int quadSize; for(quadSize=fontSize; Integer.bitCount(quadSize) != 1; quadSize++);
		final int RW = quadSize * 16;
		final int RH = quadSize * 16;

		// get the image into which we are drawing
		BufferedImage image = new BufferedImage(RW, RH, BufferedImage.TYPE_INT_ARGB);

		// get the graphics2D object from the image
		Graphics2D g = (Graphics2D)image.getGraphics();

		// setup rendering hints
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
		g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
		// Text antialiasing follows the combobox here, just as in the preview settings passed to
		// the Magic export.
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, ((Antialiasing)PNGFontBuilder.this.font_antialias.getSelectedItem()).hint);
		g.setFont(font);

		// render font
		FontRenderer.render(
				g, font,
				g.getFontMetrics(),
				fontSize, RW, RH,
				PNGFontBuilder.this.font_color.getColor(),
				PNGFontBuilder.this.texture_color.getColor(),
				PNGFontBuilder.this.grid_enabled.isSelected(),
				PNGFontBuilder.this.grid_color.getColor(),
				PNGFontBuilder.this.font_alignment.getSelectedIndex(),
				offsetX, offsetY);

		// free graphics
		g.dispose();
		// The graphics is disposed, but the image keeps its pixels and can still be written by the
		// caller.
		return image;
	}

	/**
	 * Writes one "code=width" line for each displayable char from 0 to 255, after a single comment
	 * header. IO errors are shown in an error dialog.
	 */
	public void exportINI(File out) {
		FontInfo fontInfo = (FontInfo) PNGFontBuilder.this.font_name.getSelectedItem();
		Style style = (Style) PNGFontBuilder.this.font_style.getSelectedItem();
		int fontSize = (Integer) PNGFontBuilder.this.font_size.getValue(); // font size

		// get the current font and apply the needed style and size.
		Font font = fontInfo.font.deriveFont((float)fontSize).deriveFont(style.stylemask);

		// get the image into which we are drawing
		BufferedImage image = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);

		// get the graphics2D object from the image
		Graphics2D g = (Graphics2D)image.getGraphics();

		// setup rendering hints
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		// Text antialiasing is always on here, regardless of the font_antialias selection. The
		// rendering exports use that selection instead.
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);

		// export metrics
		FontMetrics metrics = g.getFontMetrics(font);
		String br = System.lineSeparator();
		FileWriter writer = null;
		try {
			writer = new FileWriter(out);
			writer.write("; This file was generated with the 'PNG Bitmap Builder' made by Fontwright.");writer.write(br);

			// Covers char codes 0 to 255 and skips any the font cannot display. If 65 and 66 are
			// displayable and 67 is not, "65=" and "66=" lines are followed directly by the line
			// for 68.
			for(int i = 0; i < 256; i++) {
				char c = (char)i;
				if(font.canDisplay(c)) {
					writer.write(""+i);
					writer.write("=");
					writer.write(""+metrics.charWidth(c));
					writer.write(br);
				}
			}

			writer.flush();
			// Closing here flushes the file on success. The close in finally covers the exception
			// path and has no effect if the writer is already closed.
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
			// A failed write is only reported in a dialog, and any part already written stays in
			// the file.
			JOptionPane.showMessageDialog(PNGFontBuilder.this.window, "An error occurred while writing the character widths to disk.\n"+e.getLocalizedMessage(), "IO-Error", JOptionPane.ERROR_MESSAGE);
		} finally {
			if(writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Writes the full metric text for the selected font, style and size: font attributes, vertical
	 * metrics, the attribute map, then a [characters.width] section of "code=width" lines. It
	 * measures on a 1 by 1 image with text antialiasing forced on.
	 */
	public void exportDAT(File out) {
		FontInfo fontInfo = (FontInfo) PNGFontBuilder.this.font_name.getSelectedItem();
		Style style = (Style) PNGFontBuilder.this.font_style.getSelectedItem();
		int fontSize = (Integer) PNGFontBuilder.this.font_size.getValue(); // font size

		// get the current font and apply the needed style and size.
		Font font = fontInfo.font.deriveFont((float)fontSize).deriveFont(style.stylemask);

		// get the image into which we are drawing
		BufferedImage image = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);

		// get the graphics2D object from the image
		Graphics2D g = (Graphics2D)image.getGraphics();

		// setup rendering hints
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);

		// export metrics
		FontMetrics metrics = g.getFontMetrics(font);
		String br = System.lineSeparator();
		FileWriter writer = null;
		try {
			writer = new FileWriter(out);

			//HEADER
			writer.write("; This file was generated with the 'PNG Bitmap Builder' made by Fontwright.");writer.write(br);
			writer.write("; This is a automatically generated file that contains the full metrics of a single fontface.");writer.write(br);

			//ATTRIBS
			writer.write("font.name = "+font.getName());writer.write(br);
			writer.write("font.family = "+font.getFamily());writer.write(br);
			writer.write("font.font = "+font.getFontName());writer.write(br);
			writer.write("font.psname = "+font.getPSName());writer.write(br);
			writer.write("font.size = "+font.getSize());writer.write(br);
			writer.write("font.sizef = "+font.getSize2D());writer.write(br);
			writer.write("font.style = "+font.getStyle());writer.write(br);
			writer.write("font.glyphcount = "+font.getNumGlyphs());writer.write(br);

			//METRICS
			writer.write("font.metrics.ascent = "+metrics.getAscent());writer.write(br);
			writer.write("font.metrics.descent = "+metrics.getDescent());writer.write(br);
			writer.write("font.metrics.height = "+metrics.getHeight());writer.write(br);
			writer.write("font.metrics.leading = "+metrics.getLeading());writer.write(br);
			writer.write("font.metrics.maxadvance = "+metrics.getMaxAdvance());writer.write(br);
			writer.write("font.metrics.maxascent = "+metrics.getMaxAscent());writer.write(br);
			writer.write("font.metrics.maxdescent = "+metrics.getMaxDescent());writer.write(br);
			writer.write("font.metrics.italicangle = "+font.getItalicAngle());writer.write(br);

			//ATTRIBUTES
			writer.write("font.ext = "+font.getAttributes());writer.write(br);

			writer.flush();

			// This first pass only counts displayable codes, for the header line. The second pass
			// writes the entries with the same test, so the two numbers always agree.
			int charCount = 0;
			for(int i = 0; i < 256; i++) {
				char c = (char)i;
				if(font.canDisplay(c)) charCount++;
			}

			writer.write(br);
			writer.write("[characters.width]");writer.write(br);
			writer.write("; "+charCount+" of character widths. L is CID, R is width in PX");writer.write(br);
			writer.write(br);

			// Codes 0 to 255; undisplayable chars are skipped, so the ids are not contiguous.
			for(int i = 0; i < 256; i++) {
				char c = (char)i;
				if(font.canDisplay(c)) {
					writer.write(""+i);
					writer.write("=");
					writer.write(""+metrics.charWidth(c));
					writer.write(br);
				}
			}

			writer.flush();
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
			// The error dialog is shown after partial output may already be flushed to the file,
			// for example the attribute and metric lines.
			JOptionPane.showMessageDialog(PNGFontBuilder.this.window, "An error occurred while writing the font metrics to disk.\n"+e.getLocalizedMessage(), "IO-Error", JOptionPane.ERROR_MESSAGE);
		} finally {
			if(writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}


}
