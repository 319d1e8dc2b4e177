/*
 * Builds and fires system intents: one composes an email through a chooser, one opens the dialer
 * with a number, and one views a URL.
 */
package com.ls.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class IntentHelper {

    private IntentHelper() {
    }

    public static void sendEmail(Activity theActivity, String theChooserTitle, String[] theTo, String theSubject, String theBody) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type narrows the chooser to apps that send email, and the chooser
        // title is shown over that list.
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, theTo);
        intent.putExtra(Intent.EXTRA_SUBJECT, theSubject);
        intent.putExtra(Intent.EXTRA_TEXT, theBody);
        theActivity.startActivity(Intent.createChooser(intent, theChooserTitle));
    }

    public static void startDialer(Context theContext, String theNumber) {
        // ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
        // needed. NEW_TASK lets a context that is not an activity start it.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + theNumber));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        theContext.startActivity(intent);
    }

    /**
     * May throw ActivityNotFoundException when nothing can show the page.
     */
    public static void openBrowser(Context theContext, String theUrl) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(theUrl));
        // NEW_TASK is required when theContext is not an activity, for example the application
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        theContext.startActivity(intent);
    }
}
