import javax.microedition.lcdui.Image;

/**
 * A font drawn from a strip of equally wide glyph images, one per character of chars.
 */
public class BitmapFont {
	private Image glyphs;
	private String chars;
	private int spacing;
	private int glyphWidth;

	public BitmapFont(Image glyphs, String chars, int spacing) {
		this.glyphs = glyphs;
		this.chars = chars;
		this.spacing = spacing;
		glyphWidth = glyphs.getWidth() / chars.length();
	}
}
