package app.controls;

// An image button that switches between active and inactive on each press.
public class ToggleButton extends ImageButton {
	public interface ToggleListener {
		void onToggle(ToggleButton button);
	}

	private ToggleListener toggleListener;

	public ToggleButton(DataList parent, String icon) {
		super(parent, icon);
	}

	public void setToggleListener(ToggleListener listener) {
		toggleListener = listener;
	}

	@Override
	protected void click() {
		active = !active;
		if (toggleListener != null) {
			toggleListener.onToggle(this);
		}
		super.click();
	}
}
