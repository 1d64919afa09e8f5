package app.ui;

import android.view.View;

import com.bradatix.txrx.MainActivity;
import com.bradatix.txrx.R;
import kotlin.jvm.internal.Intrinsics;

/**
 * About-screen click handler: kind 0 composes an email to the about_email_2_addr string resource,
 * and any other kind opens the about_paypal_url string resource.
 */
public final class AboutClickListener implements View.OnClickListener {
    public final int kind;
    public final MainActivity activity;

    public AboutClickListener(MainActivity activity, int id) {
        this.kind = id;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        MainActivity activity;
        String str;
        switch (kind) {
            case 0:
                int[] durationOptions = MainActivity.durationOptions;
                activity = this.activity;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // Read at click time, so the current resource configuration applies.
                String string = activity.getString(R.string.about_email_2_addr);
                Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                str = string;
                MainActivity.composeEmail(activity, str);
                break;

            default:
                int[] durationOptions2 = MainActivity.durationOptions;
                activity = this.activity;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                String url = activity.getString(R.string.about_paypal_url);
                Intrinsics.checkNotNullExpressionValue(url, "getString(...)");
                str = url;
                MainActivity.openLink(activity, url);
                break;
        }

    }
}
