/*
 * Share picker offering two networks, Facebook then Twitter, reported by their codes.
 */
package com.ls.skiresort.ui.dialogs;

/**
 * Shares to Facebook or Twitter.
 */
public class DefaultSocialDialog extends SocialDialog {

    public static DefaultSocialDialog newInstance() {
        return new DefaultSocialDialog();
    }

    @Override
    protected int[] getChoices() {
        return new int[] {FACEBOOK, TWITTER};
    }
}
