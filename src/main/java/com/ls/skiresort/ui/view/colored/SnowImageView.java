/*
 * Shows the snowflake drawable tinted with the profile accent color through a direct color filter,
 * so each channel of the image is scaled by that color's fraction.
 */
package com.ls.skiresort.ui.view.colored;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;

public class SnowImageView extends ImageView {

    public SnowImageView(Context context) {
        super(context);
        initView(context, null);
    }

    public SnowImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public SnowImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // The accent color is read only here at construction, so a later profile change does not
        // recolor an existing view.
        int color = Model.INSTANCE.getProfileProxy().getAccentColor();
        Drawable drawable = context.getResources().getDrawable(R.drawable.snowflake);
        drawable.setColorFilter(DrawableUtil.getDirectColorFilter(color));
        setImageDrawable(drawable);
    }

}
