/*
 * Routes a click to one of two MainActivity actions chosen by the kind given at construction. Kind
 * 0 reads the email address string resource and passes it to MainActivity.composeEmail. Any other
 * kind reads the link string resource and passes it to MainActivity.openLink.
 */
package app.ui;

import android.view.View;

import com.bradatix.txrx.MainActivity;
import com.bradatix.txrx.R;
import kotlin.jvm.internal.Intrinsics;

public final class AboutClickListener implements View.OnClickListener {
    public final int kind;
    public final MainActivity activity;

    public AboutClickListener(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        MainActivity activity;
        switch (kind) {
            case 0:
                activity = this.activity;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                String email = activity.getString(R.string.about_email_2_addr);
                Intrinsics.checkNotNullExpressionValue(email, "getString(...)");
                MainActivity.composeEmail(activity, email);
                break;

            // Every kind other than 0 lands here, including negative values, so only 0 selects the
            // email action.
            default:
                activity = this.activity;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                String url = activity.getString(R.string.about_paypal_url);
                Intrinsics.checkNotNullExpressionValue(url, "getString(...)");
                MainActivity.openLink(activity, url);
                break;
        }

    }
}
