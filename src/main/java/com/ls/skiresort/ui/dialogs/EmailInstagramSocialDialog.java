/*
 * Share picker listing four rows in order; tapping the third reports INSTAGRAM and the fourth
 * EMAIL.
 */
package com.ls.skiresort.ui.dialogs;

/**
 * Shares to Facebook, Twitter, Instagram or e-mail.
 */
public class EmailInstagramSocialDialog extends SocialDialog {

    public static EmailInstagramSocialDialog newInstance() {
        return new EmailInstagramSocialDialog();
    }

    @Override
    protected int[] getChoices() {
        return new int[] {FACEBOOK, TWITTER, INSTAGRAM, EMAIL};
    }
}
