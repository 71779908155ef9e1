/*
 * Base for settings items whose PersistentSettings part is built with a null argument.
 */
package app.settings;

public abstract class BlankSettingsItem extends PersistentSettings{

	protected BlankSettingsItem() {
		super(null);
	}

}
