package app.controls;

import graphics.InputEvent;
import graphics.PointerEvent;

// A view that calls its listener when tapped while enabled.
public abstract class ClickSource extends DataList {
	protected ClickListener listener;
	protected boolean enabled = true;

	public ClickSource(DataList parent, ClickListener listener) {
		super(parent);
		this.listener = listener;
	}

	public void setClickListener(ClickListener listener) {
		this.listener = listener;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}

	// A press that starts on the button.
	@Override
	public void onInputEvent(InputEvent event) {
		if (contains(event.getStartX(), event.getStartY())) {
			handlePointer(event);
		}
	}

	// Takes a press on the button, and clicks when the pointer is released on it.
	public void handlePointer(PointerEvent event) {
		if (event.isDown() && enabled && contains(event.getX(), event.getY())) {
			event.setConsumed(true);
		}
		if (event.isTap() && !event.isConsumed() && enabled && contains(event.getX(), event.getY())) {
			event.setConsumed(true);
			click();
		}
	}

	protected void click() {
		if (listener != null) {
			listener.onClick(this);
		}
	}
}
