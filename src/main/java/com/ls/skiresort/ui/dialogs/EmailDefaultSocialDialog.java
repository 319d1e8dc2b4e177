/*
 * Share picker offering Facebook, Twitter and e-mail in that row order, reported by code.
 */
package com.ls.skiresort.ui.dialogs;

/**
 * Shares to Facebook, Twitter or e-mail.
 */
public class EmailDefaultSocialDialog extends SocialDialog {

    public static EmailDefaultSocialDialog newInstance() {
        return new EmailDefaultSocialDialog();
    }

    @Override
    protected int[] getChoices() {
        return new int[] {FACEBOOK, TWITTER, EMAIL};
    }
}
