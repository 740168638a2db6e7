/*
 * Draws the button's contentDescription as centred bold white 20sp text over its image; without a
 * description only the image is drawn.
 */
package com.taltetia.x5webview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageButton;

/** An ImageButton whose image carries no word: it writes its contentDescription over the image. */
public class LabeledImageButton extends ImageButton {
    private final Paint wordPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LabeledImageButton(Context context, AttributeSet attrs) {
        // Only the XML-inflation constructor exists, so the button is built from layouts with
        // attributes.
        super(context, attrs);
        wordPaint.setColor(Color.WHITE);
        wordPaint.setTypeface(Typeface.DEFAULT_BOLD);
        wordPaint.setTextAlign(Paint.Align.CENTER);
        wordPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, getResources().getDisplayMetrics()));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The text is drawn after super.onDraw so it lands on top of the image.
        super.onDraw(canvas);
        if (getContentDescription() != null) {
            // ascent is negative, so subtracting ascent and descent and then halving centres the
            // glyph box. For example, height 100, ascent -20 and descent 5 give a baseline of (100
            // + 20 - 5) / 2 = 57.5.
            float baseline = (getHeight() - wordPaint.ascent() - wordPaint.descent()) / 2;
            canvas.drawText(getContentDescription().toString(), getWidth() / 2f, baseline, wordPaint);
        }
    }
}
