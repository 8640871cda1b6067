package com.nortevio.tdapp.provider.notification;

import android.app.Activity;
import android.os.Bundle;

import com.nortevio.tdapp.provider.navigation.NuggetNavigationType;
import com.nortevio.tdapp.provider.navigation.NuggetNavigator;
import com.nortevio.tdapp.support.widgets.dialog.QuoteWarningDialog;

/**
 * A notification shown in the app while it is in the foreground (NuggetNotificationHandler starts
 * it with the NuggetNotificationMessage): a quote warning as QuoteWarningDialog over a see-through
 * screen, built from the message's page URL (extraText, ytx://…/quoteWarning?…); 查看 opens that
 * page (the contract's detail). The screen ends with the dialog.
 */
public class NotificationDialogActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NuggetNotificationMessage message = getIntent().getParcelableExtra(NuggetNotificationMessage.class.getSimpleName());
        if (message == null || message.navigation == null
                || message.navigation.navigationType != NuggetNavigationType.QUOTE_WARNING) {
            finish();
            return;
        }
        QuoteWarningDialog dialog = new QuoteWarningDialog(this, message.extraText,
                v -> NuggetNavigator.navigateToUrl(this, message.extraText));
        dialog.setOnDismissListener(d -> finish());
        dialog.show();
    }
}
