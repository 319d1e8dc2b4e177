/*
 * Share picker offering Facebook, Twitter and Instagram rows, in that order, reported by their
 * codes.
 */
package com.ls.skiresort.ui.dialogs;

/**
 * Shares to Facebook, Twitter or Instagram.
 */
public class InstagramSocialDialog extends SocialDialog {

    public static InstagramSocialDialog newInstance() {
        return new InstagramSocialDialog();
    }

    @Override
    protected int[] getChoices() {
        return new int[] {FACEBOOK, TWITTER, INSTAGRAM};
    }
}
