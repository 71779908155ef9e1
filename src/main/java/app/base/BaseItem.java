package app.base;

import app.controls.DataList;
import graphics.InputEvent;
import graphics.PointerEvent;

// An item of a list that sizes (measure), places (layout) and draws itself and takes pointer input.
public abstract class BaseItem extends DataList {
	public BaseItem(DataList parent) {
		super(parent);
	}

	public abstract void onInput(PointerEvent event);

	@Override
	public void onInputEvent(InputEvent event) {
		onInput(event);
	}
}
