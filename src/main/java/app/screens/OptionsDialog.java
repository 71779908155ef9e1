package app.screens;

import game.view.Navigator;
import game.view.PackChoice;
import core.StringIds;
import dialogs.DialogBase;
import controls.ContentPanel;
import app.controls.DataList;

// Dialog with a content panel and a single button that closes it.
public class OptionsDialog extends DialogBase {

    // Panel shown as the dialog's content.
    private ContentPanel contentPanel;

    // Starts true and is cleared when the button closes the dialog.
    private boolean showAgain;

    public OptionsDialog(DataList parent) {
        super(parent, 1, false, true, null);
        showAgain = true;
        setTitle(StringIds.OPTIONS_TITLE);
        setMessage(StringIds.OK_BUTTON);
        // parent must also be a PackChoice, otherwise this cast throws.
        contentPanel = new ContentPanel((PackChoice) parent, true);
        setContent(contentPanel);
        // The listener is set before button 0 is added, the only code handled.
        setButtonListener(new ButtonClickListener());
        addButton(0, StringIds.DONT_SHOW_AGAIN);
    }

    // False once the button has closed the dialog: whoever shows it reads the choice here.
    public boolean isShowAgain() {
        return showAgain;
    }

    // Button 0 closes the dialog and clears showAgain.
    private class ButtonClickListener implements ButtonListener {
        @Override
        public void onButtonClick(int code) {
            if (code == 0) {
                // The dialog is closed before the flag is cleared; other codes are ignored.
                Navigator.instance.hideDialog(OptionsDialog.this);
                showAgain = false;
            }
        }
    }

}
