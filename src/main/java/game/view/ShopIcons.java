package game.view;

/**
 * A screen reached from the shop's icon menu (settings, languages, profile, supporter...), which
 * goes back to the screen it was opened from.
 */
public class ShopIcons extends PackChoice {
	public ShopIcons(String name, PackChoice back) {
		super(name, back);
	}
}
