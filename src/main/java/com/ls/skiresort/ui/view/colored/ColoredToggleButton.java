/*
 * Tints a toggle button's background with the profile accent color, using a shade at half
 * brightness while checked or pressed. The tint is applied by overriding setBackgroundDrawable, so
 * any background set later is wrapped too.
 */
package com.ls.skiresort.ui.view.colored;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ToggleButton;

import com.ls.skiresort.config.Model;

public class ColoredToggleButton extends ToggleButton {

    private int color;
    private int selectedColor;

    public ColoredToggleButton(Context context) {
        super(context);
        initView(context, null);
    }

    public ColoredToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public ColoredToggleButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        int color = Model.INSTANCE.getProfileProxy().getAccentColor();
        setColor(color);
    }

    private void setColor(int theColor) {
        color = theColor;
        selectedColor = DrawableUtil.darkenColor(color);
        setBackgroundDrawable(getBackground());
    }

    @Override
    public void setBackgroundDrawable(Drawable d) {
        // The superclass constructor can set the background before color is assigned. With color
        // still 0 its alpha is 0, so that drawable passes through unwrapped, and setColor rewraps
        // it once the color is known. A fully transparent accent also leaves backgrounds untinted.
        if (Color.alpha(color) != 0) {
            super.setBackgroundDrawable(getColoredStateDrawableFrom(d));
        } else {
            super.setBackgroundDrawable(d);
        }
    }

    private Drawable getColoredStateDrawableFrom(Drawable drawable) {
        ColorStateListDrawable colorDrawable = new ColorStateListDrawable(drawable);
        // States are matched in order: checked, then pressed, then the empty set, which matches
        // any state and must stay last.
        colorDrawable.addState(new int[]{android.R.attr.state_checked}, new ColorStateListDrawable.ColorFilterState(selectedColor, false));
        colorDrawable.addState(new int[]{android.R.attr.state_pressed}, new ColorStateListDrawable.ColorFilterState(selectedColor, false));
        colorDrawable.addState(new int[] {}, new ColorStateListDrawable.ColorFilterState(color, false));
        return colorDrawable;
    }
}
