/*
 * Loads every font of the local graphics environment as a FontInfo into the combo model. A
 * parallel list, filled in the same order, lets find return the model index of the first
 * case-insensitive name match, or -1.
 */
package de.altatia.pngfontbuilder;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.util.ArrayList;

import javax.swing.DefaultComboBoxModel;

public class FontComboboxModel extends DefaultComboBoxModel<FontInfo> {


	ArrayList<FontInfo> fonts;

	public FontComboboxModel() {
		Font[] fonts = GraphicsEnvironment.getLocalGraphicsEnvironment().getAllFonts();

		this.fonts = new ArrayList<>();

		for(Font font : fonts) {
			FontInfo info = new FontInfo(font);
			this.addElement(info);
			this.fonts.add(info);
		}
	}

	public int find(String name) {
		int i = 0;
		for(FontInfo info : fonts) {
			if(info.name.equalsIgnoreCase(name)) {
				return i;
			}
			i++;
		}
		return -1;
	}

}
