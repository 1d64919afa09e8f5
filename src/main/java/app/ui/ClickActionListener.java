/*
 * Runs one of three click actions chosen by kind, each reading data as a different type. Kind 0
 * casts it to a LinearLayout and opens the profile edit dialog with a LayoutRefreshTask for that
 * container. Kind 1 casts it to an AlertDialog, dismisses it and loads the selected profile. Any
 * other kind casts it to a ThemePreset and applies it to the activity's display settings. Because
 * kind decides the cast, a mismatched kind and data pair fails with ClassCastException only when
 * the click happens.
 */
package app.ui;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.bradatix.txrx.MainActivity;

import androidx.appcompat.app.AlertDialog;

import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;

import app.options.LabeledValue;

public final class ClickActionListener implements View.OnClickListener {
    public final int kind;
    public final Object data;
    public final MainActivity activity;

    /**
     * Builds the kind 1 listener, which holds the dialog as data.
     */
    public ClickActionListener(MainActivity activity, AlertDialog dialog) {
        this.kind = 1;
        this.data = dialog;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        MainActivity activity = this.activity;
        switch (kind) {
            case 0:
                LinearLayout container = (LinearLayout) data;
                activity.showEditProfileDialog(null, new LayoutRefreshTask(container, activity, 0));
                return;
            case 1:
                AlertDialog dialog = (AlertDialog) data;
                Intrinsics.checkNotNullParameter(dialog, "$dialog");
                Intrinsics.checkNotNullParameter(activity, "this$0");
                dialog.dismiss();
                activity.loadSelectedProfile();
                return;
            default:
                ThemePreset preset = (ThemePreset) data;
                // The preset is copied into the activity fields first, because the spinner,
                // sliders and preview below read those fields back.
                activity.displayFontName = preset.fontFamily;
                activity.fontColor = Color.parseColor(preset.fontColor);
                activity.hudBgColor = Color.parseColor(preset.lcdColor);
                activity.hudEffect = preset.effect;
                AdapterView adapterView = activity.spinnerFontFamily;
                if (adapterView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("spinnerFontFamily");
                    throw null;
                }
                // Find the font option whose value matches the preset's font, -1 if none
                Iterator it = activity.buildFontOptions().iterator();
                int index = 0;
                while (true) {
                    if (!it.hasNext()) {
                        index = -1;
                        break;
                    }
                    if (Intrinsics.areEqual(((LabeledValue) it.next()).value, activity.displayFontName)) {
                        break;
                    }
                    index++;
                }
                // A font missing from the options falls back to the first entry. For example, with
                // options A, B and C and font C, the loop stops at index 2 and selects it, while
                // an unknown font leaves -1 and position 0 is selected.
                adapterView.setSelection(index >= 0 ? index : 0);
                ProgressBar progressBar = activity.seekFontColor;
                if (progressBar == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("seekFontColor");
                    throw null;
                }
                // Both sliders get the hue of the newly parsed colours, so they follow the preset
                // and not their previous positions.
                progressBar.setProgress(MainActivity.hueOf(activity.fontColor));
                ProgressBar progressBar2 = activity.seekBgColor;
                if (progressBar2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("seekBgColor");
                    throw null;
                }
                progressBar2.setProgress(MainActivity.hueOf(activity.hudBgColor));
                // The preview is redrawn last, once every field and control reflects the preset.
                activity.refreshDisplayPreview();
                return;
        }
    }

    /**
     * The caller must pair kind with a data object of the type its branch casts to.
     */
    public ClickActionListener(MainActivity activity, Object data, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.data = data;
    }
}
