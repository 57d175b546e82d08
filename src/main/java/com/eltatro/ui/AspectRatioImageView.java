/*
 * Image view that fills the width it is given and derives its height from the drawable's
 * proportions, so the image keeps its aspect ratio.
 */
package com.eltatro.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class AspectRatioImageView extends ImageView {


    public AspectRatioImageView(Context context) {
        super(context);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        if (getDrawable() != null)
        {
            int width = View.MeasureSpec.getSize(widthMeasureSpec);
            // Integer math that truncates: a 600px width with a 400x300 drawable gives 600*300/400
            // = 450. It needs the drawable to report a positive intrinsic width.
            int height = width * getDrawable().getIntrinsicHeight() / getDrawable().getIntrinsicWidth();
            setMeasuredDimension(width, height);
        }
        else
        {
            setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
