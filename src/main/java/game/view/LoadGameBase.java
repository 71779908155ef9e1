package game.view;

import app.controls.DataList;

/**
 * A screen whose content is a list. Back goes through the primary action, which a list screen
 * overrides to leave its list's modes first; leaving the screen cancels what the list is doing.
 */
public class LoadGameBase extends ShopIcons {
	public LoadGameBase(String name, PackChoice back) {
		this(name, back, null);
	}

	public LoadGameBase(String name, PackChoice back, String icon) {
		super(name, back);
		setPackIcon(icon);
	}

	public void initLayout() {
		onLayout(width, height);
	}

	@Override
	public void setContent(DataList content) {
		super.setContent(content);
		bindData(content);
	}

	// Called with each content the screen is given.
	public void bindData(DataList list) {
	}

	protected void onPrimaryAction() {
		super.onBack();
	}

	protected void onCancel() {
	}

	@Override
	protected void onBack() {
		onPrimaryAction();
	}

	@Override
	public void onPause() {
		onCancel();
	}
}
