package controls;

import game.view.PackChoice;
import widgets.PanelLayout;

// A panel of views shown inside a dialog of the given screen.
public class ContentPanel extends PanelLayout {
	public ContentPanel(PackChoice screen, boolean vertical) {
		super(screen, vertical);
	}
}
