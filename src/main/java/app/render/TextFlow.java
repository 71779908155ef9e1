package app.render;

import graphics.Layout;
import java.util.ArrayList;

// Breaks text into lines that fit a width at the paint's text size.
public class TextFlow {
	// Lines of text no wider than width, broken at spaces and at newlines; a word wider than width
	// keeps a line of its own. The bold marks <B> and </B> are left out.
	public static ArrayList<String> lines(String text, int width, Layout paint) {
		ArrayList<String> lines = new ArrayList<String>();
		for (String paragraph : text.replace("<B>", "").replace("</B>", "").split("\n", -1)) {
			String line = "";
			for (String word : paragraph.split(" ")) {
				String joined = line.length() == 0 ? word : line + " " + word;
				if (line.length() > 0 && paint.measureWidth(joined) > width) {
					lines.add(line);
					line = word;
				} else {
					line = joined;
				}
			}
			lines.add(line);
		}
		return lines;
	}

	// Height of the text wrapped to width, each line the text size plus leading.
	public static int wrap(String text, int width, int leading, Layout paint) {
		return lines(text, width, paint).size() * (paint.getTextSize() + leading);
	}
}
