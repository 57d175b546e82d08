/*
 * Text view whose constructors all lead into init; when it is inflated from XML with the first
 * MyTextView attribute set, it loads one fixed font from the assets.
 */
package com.eltatro.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.eltatro.R;

/* Text view that applies the bundled font when a font attribute is set. */

public class FontTextView extends TextView {

    public FontTextView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    public FontTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public FontTextView(final Context context) {
        super(context);
        init(null);
    }

    private void init(final AttributeSet attrs) {
        if (attrs != null) {
            final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.MyTextView);
            // Only whether index 0 has a value matters; its text is not used, since the asset path
            // below is fixed.
            final String fontName = a.getString(0);
            if (fontName != null) {
                final Typeface myTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/effortless.ttf");
                setTypeface(myTypeface);
            }
            // Returns the TypedArray to the shared pool; it must not be read after this.
            a.recycle();
        }
    }
}
