/*
 * Static helpers that recolor drawables with color filters, render a drawable into a bitmap, and
 * darken colors in HSV space. ColoredToggleButton and SnowImageView use them to apply the profile
 * accent color.
 */
package com.ls.skiresort.ui.view.colored;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class DrawableUtil {

    private DrawableUtil() {
    }

    public static Drawable getStyledDrawable(Context theContext, int theOriginResId, int theColor, boolean theInverted) {
        Resources res = theContext.getResources();
        Drawable origin = res.getDrawable(theOriginResId);
        return getStyledDrawable(origin, theColor, theInverted);
    }

    public static Drawable getStyledDrawable(Drawable theOrigin, int theColor, boolean theInverted) {
        // A new drawable made from the constant state and mutated gets its own state, so the
        // filter does not change other drawables loaded from the same resource.
        Drawable drawableToMutate = theOrigin.getConstantState().newDrawable().mutate();
        // Inverted mode paints the color where the origin is transparent; otherwise each pixel is
        // multiplied by the color.
        if (theInverted) {
            drawableToMutate.setColorFilter(getInvertedColorFilter(theColor));
        } else {
            drawableToMutate.setColorFilter(theColor, PorterDuff.Mode.MULTIPLY);
        }
        return drawableToMutate;
    }

    public static ColorFilter getInvertedColorFilter(int theColor) {
        float alpha = Color.alpha(theColor) / 255f;
        float red = Color.red(theColor) / 255f;
        float green = Color.green(theColor) / 255f;
        float blue = Color.blue(theColor) / 255f;

        // Each output pixel takes the color's RGB regardless of input, and its alpha becomes
        // 255*alpha minus the source alpha. With an opaque color, a transparent source pixel turns
        // opaque in that color and an opaque one turns fully transparent.
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(
                new float[] {
                        0, 0, 0, 0, 255*red,
                        0, 0, 0, 0, 255*green,
                        0, 0, 0, 0, 255*blue,
                        0, 0, 0, -1, 255*alpha,
                });
        return filter;
    }

    public static ColorFilter getDirectColorFilter(int theColor) {
        float alpha = Color.alpha(theColor) / 255f;
        float red = Color.red(theColor) / 255f;
        float green = Color.green(theColor) / 255f;
        float blue = Color.blue(theColor) / 255f;

        // Scales each channel by the color's fraction. For 0xFFFF8000, red is kept, green is
        // multiplied by about 0.5 and blue drops to 0.
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(
                new float[] {
                        red, 0, 0, 0, 0,
                        0, green, 0, 0, 0,
                        0, 0, blue, 0, 0,
                        0, 0, 0, alpha, 0,
                });
        return filter;
    }

    public static Drawable toBitmapDrawable(Drawable theOrigin) {
        Rect bounds = theOrigin.getBounds();
        int drawableWidth;
        int drawableHeight;
        // Without bounds, the intrinsic size, already in pixels, is used and stored on the origin
        // drawable. The resulting size must be positive or createBitmap() fails.
        if (bounds.isEmpty()) {
            drawableWidth = theOrigin.getIntrinsicWidth();
            drawableHeight = theOrigin.getIntrinsicHeight();
            bounds.set(0, 0, drawableWidth, drawableHeight);
            theOrigin.setBounds(bounds);
        } else {
            drawableWidth = bounds.width();
            drawableHeight = bounds.height();
        }
        Bitmap bmp = Bitmap.createBitmap(drawableWidth, drawableHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        theOrigin.draw(canvas);
        return new BitmapDrawable(bmp);
    }

    public static int darkenColor(int theColor, float percent) {
        float[] hsv = new float[3];
        Color.colorToHSV(theColor, hsv);
        // Only the value component is scaled, so hue, saturation and alpha stay the same; a
        // percent of 0.5 turns value 1.0 into 0.5.
        hsv[2] *= percent;
        int result = Color.HSVToColor(Color.alpha(theColor), hsv);
        return result;
    }

    public static int darkenColor(int theColor) {
        // Half brightness, used by ColoredToggleButton for its checked and pressed shade.
        return darkenColor(theColor, 0.5f);
    }
}
