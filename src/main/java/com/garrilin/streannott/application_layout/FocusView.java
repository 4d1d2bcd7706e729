package com.garrilin.streannott.application_layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.garrilin.streannott.R;

/**
 * Overlay that fills everything except a centered circle with the theme selector color.
 */
public class FocusView extends View
{
    private Paint mTransparentPaint;
    private Paint mSemiBlackPaint;
    private float mSize;

    private Path mPath = new Path();

    public FocusView(Context context)
    {
        super(context);
        initPaints();
    }

    public FocusView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initPaints();
    }

    public FocusView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    /**
     * Prepare the paints for the fade and transparent circle
     */
    private void initPaints()
    {
        // Half the play dimension is used as the hole's radius.
        mSize = getContext().getResources().getDimension(R.dimen.play_size) / 2;
        mTransparentPaint = new Paint();
        mTransparentPaint.setColor(Color.TRANSPARENT);
        mTransparentPaint.setStrokeWidth(10);
        mSemiBlackPaint = new Paint();
        mSemiBlackPaint.setColor(Color.TRANSPARENT);
        mSemiBlackPaint.setStrokeWidth(10);
    }

    /**
     * Draw the view, overriding the onDraw method to draw the semi transparent panel and the highlighted circle
     *  @param canvas The canvas onto which the black panel and transparent circle will be draw
     */
    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        // create the "hole" in the middle of the panel view, by drawing a circle with transparent paint
        mPath.reset();
        mPath.addCircle(canvas.getWidth()/2, canvas.getHeight()/2, mSize, Path.Direction.CW);
        // INVERSE_EVEN_ODD makes the path cover everything outside the circle. clipPath then
        // limits drawColor to that area, leaving the hole undrawn.
        mPath.setFillType(Path.FillType.INVERSE_EVEN_ODD);
        canvas.drawCircle(canvas.getWidth()/2 - mSize/2, canvas.getHeight()/2 - mSize/2, getContext().getResources().getDimension(R.dimen.play_size), mTransparentPaint);
        canvas.drawPath(mPath, mSemiBlackPaint);
        canvas.clipPath(mPath);
        canvas.drawColor(getContext().getResources().getColor(R.color.default_theme_selector_color));
    }
}
