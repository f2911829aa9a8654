/*
 * Makes a SeekBar into a slide-to-confirm control with a centred label. A gesture is accepted only
 * if it starts on the thumb, the bar follows the drag, and on release the progress is read, then
 * reset to zero. The listener is called only when the thumb had reached the maximum.
 */
package in.priberex.customer.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A slider showing its word (android:text). A slide must start on the thumb; let go at the end, it
 * calls the listener once, and the thumb always springs back.
 */
public class SlideButton extends SeekBar {

    private SlideButtonListener listener;
    private CharSequence label;
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SlideButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Reads the standard android:text attribute from the layout; a layout without it leaves
        // the label null, and nothing is drawn.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        label = a.getText(0);
        a.recycle();
        labelPaint.setColor(Color.WHITE);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        // 16 is in scaled pixels, so the label follows the user's font-size setting.
        labelPaint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setSlideButtonListener(SlideButtonListener listener) {
        this.listener = listener;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        if (label != null) {
            // Ascent is negative, so subtracting the mean of descent and ascent centres the glyphs
            // vertically; height 100, ascent -15, descent 4 gives y = 50 + 5.5 = 55.5.
            float y = getHeight() / 2f - (labelPaint.descent() + labelPaint.ascent()) / 2f;
            canvas.drawText(label.toString(), getWidth() / 2f, y, labelPaint);
        }
        // The label is drawn first, so the track and thumb paint over it.
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Moves the touch into the thumb's coordinate space, which starts after the left
                // padding and is shifted by the thumb offset.
                int x = (int) event.getX() - getPaddingLeft() + getThumbOffset();
                // Returning false means this view gets no later events of the gesture, so tapping
                // the track cannot jump the thumb.
                if (getThumb() == null || !getThumb().getBounds().contains(x, (int) event.getY() - getPaddingTop()))
                    return false;
                super.onTouchEvent(event);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                super.onTouchEvent(event);
                // Read before setProgress(0) resets the bar; a cancelled gesture never counts as
                // reaching the end.
                boolean atEnd = event.getAction() == MotionEvent.ACTION_UP && getProgress() == getMax();
                setProgress(0);
                if (atEnd && listener != null) listener.handleSlide();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
