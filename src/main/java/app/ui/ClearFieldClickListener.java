/*
 * Click listener that empties its EditText and moves focus to it. The mode value picks a switch
 * branch, but each branch does the same two steps, so every mode behaves alike.
 */
package app.ui;

import android.view.View;
import android.widget.EditText;

public final class ClearFieldClickListener implements View.OnClickListener {
    public final int mode;

    public final EditText field;

    public ClearFieldClickListener(EditText field, int mode) {
        this.mode = mode;
        this.field = field;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                EditText field = this.field;
                // Focus is requested after clearing, so the emptied field is ready for new input.
                field.setText("");
                field.requestFocus();
                return;
            case 1:
                EditText field2 = this.field;
                field2.setText("");
                field2.requestFocus();
                return;
            case 2:
                EditText field3 = this.field;
                field3.setText("");
                field3.requestFocus();
                return;
            default:
                EditText field4 = this.field;
                field4.setText("");
                field4.requestFocus();
                return;
        }
    }
}
