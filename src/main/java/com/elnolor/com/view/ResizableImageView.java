/*
 * An ImageView whose height follows its drawable's aspect ratio at the width the layout gives it.
 * Without a usable drawable it measures as a plain ImageView.
 */
package com.elnolor.com.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 按图片宽高比显示的 ImageView：宽度取布局给出的宽度，高度按图片比例算出。
 */
public class ResizableImageView extends ImageView {

    public ResizableImageView(Context context) {
        super(context);
    }

    public ResizableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getDrawable();
        // Drawables without an intrinsic size report zero or negative values. They fall through to
        // normal measuring, which also avoids dividing by zero.
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // An 800×600 image at width 360 gives 360·600/800 = 270. Ceil rounds any fraction up.
            int height = (int) Math.ceil((float) width * d.getIntrinsicHeight() / d.getIntrinsicWidth());
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
