/*
 * Draws a semicircular tuning dial with ticks labelled -50 to 50 cents and a needle that eases
 * toward a target. centToAngle maps a cent value onto 0 to 180 degrees, with 90 pointing straight
 * up; the value comes from the cent attribute or from setCent. Each onDraw moves currentAngle up
 * to 2 degrees toward targetAngle and requests another frame until they meet. Every radius is
 * derived from the view width, so the dial scales with it.
 */
package com.elrera.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.elrera.R;

public class IndicatorView extends View
{
	private float scale = 1.8f;
	private float currentAngle = 0;
	private float targetAngle;
	private boolean animating = false;
	private Paint paint;
	private Rect textBounds;
	
	
	public IndicatorView(Context context)
    {
		this(context, null);
	}

	public IndicatorView(Context context, AttributeSet attrs)
    {
		this(context, attrs, 0);
	}

	public IndicatorView(Context context, AttributeSet attrs, int defStyle)
    {
		super(context, attrs, defStyle);
		
		// Only the cent attribute is read, straight into targetAngle; currentAngle starts at 0, so
		// the needle sweeps in from the left. Without the attribute both are 0 and nothing
		// animates.
		TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.IndicatorView, defStyle, 0);
		for(int i = 0; i < array.getIndexCount(); i++)
        {
			int key = array.getIndex(i);
			switch(key)
            {
				case R.styleable.IndicatorView_cent:
					targetAngle = centToAngle(array.getFloat(i, 0.0f));
					break;
			}
		}
		array.recycle();
		
		init();
	}
	
	private void init()
    {
		paint = new Paint();
		paint.setAntiAlias(true);
		textBounds = new Rect();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		
		int w = getMeasuredWidth();
		int h = getMeasuredHeight();
		
		// Under AT_MOST the height is three quarters of the width after integer division (w 402 ->
		// 100 * 3 = 300); other modes keep the size that View measured.
		if(widthMode == MeasureSpec.EXACTLY)
			w = widthSize;
		
		if(heightMode == MeasureSpec.AT_MOST)
			h = w / 4 * 3;
		
		setMeasuredDimension(w, h);
	}

	@Override
	protected void onDraw(Canvas canvas)
    {
		float width = getWidth();
		float height = getHeight();
		float cx = width / 2.0f;
		// The pivot sits two thirds down so the upward semicircle fits above it: at 400x300 the
		// pivot is (200, 200), realRadius is 180 and the rim reaches y = 20.
		float cy = height * 2.0f / 3.0f;
		float realRadius;
		float textTickThickness = 3;
		float textTextThickness = 6;
		// Tick length is (width - 40) / 20, 18 px at width 400; minor ticks are 7.2 px.
		float textTickLen = tickRadius(width);
		float smallTickLen = textTickLen / 2.5f;
	    Paint textPaint = new Paint();
	    Paint tickPaint = new Paint();
	    
	    tickPaint.setStrokeWidth(textTickThickness);
	    tickPaint.setColor(Color.rgb(187, 187, 187));
	    tickPaint.setAntiAlias(true);
	    textPaint.setStrokeWidth(textTextThickness);
	    textPaint.setTextSize(tickRadius(width));
	    textPaint.setTextAlign(Paint.Align.CENTER);
	    textPaint.setColor(Color.rgb(102, 102, 102));
	    textPaint.setAntiAlias(true);
	    
	    realRadius = (width - 40) / 2.0f;
	    
	    // 51 steps of 3.6 degrees cover 0 to 180; every fifth step, 11 in all, is a labelled major
	    // tick. Points are built relative to the pivot and offset by (cx, cy) afterwards.
	    for(int i = 0; i < 51; i++)
        {
	    	if(i % 5 == 0)
            {
	    		float startX = -realRadius * (float)Math.cos(Math.PI * i * 3.6 / 180);
	    		float startY = -realRadius * (float)Math.sin(Math.PI * i * 3.6 / 180);
	    		float endX = -realRadius * (float)Math.cos(Math.PI * i * 3.6 / 180) + textTickLen * (float)Math.cos(Math.PI * i * 3.6 / 180);
	    		float endY = -realRadius * (float)Math.sin(Math.PI * i * 3.6 / 180) + textTickLen * (float)Math.sin(Math.PI * i * 3.6 / 180);
	    		// i = 0 gives -50, i = 25 gives 0, i = 50 gives 50.
	    		int centLabel = i / 5 * 10 - 50;
	    		textPaint.getTextBounds(centLabel + "", 0, String.valueOf(centLabel).length(), textBounds);
	    		
	    		// Labels sit textTickLen + 30 inward from the rim; half the text height is added
	    		// because drawText places the baseline, not the centre, at textY.
	    		float textX = startX + cx + (textTickLen + 30) * (float)Math.cos(Math.PI * i * 3.6 / 180);
	    		float textY = startY + cy + (textTickLen + 30) * (float)Math.sin(Math.PI * i * 3.6 / 180) + textBounds.height() / 2;
	    		if(centLabel < 0)
                {
	    			// Rotating about the label's centre makes the text read along the radius (i =
	    			// 0 turns it by -90 degrees); the second rotate undoes it so later drawing is
	    			// unaffected.
	    			canvas.rotate(-90.0f + i * 3.6f, textX, textY - textBounds.height() / 2);
	    			canvas.drawText(centLabel + "", textX, textY, textPaint);
	    			canvas.rotate(90.0f - i * 3.6f, textX, textY - textBounds.height() / 2);
	    		}
	    		if(centLabel == 0)
	    			canvas.drawText(centLabel + "", textX, textY, textPaint);
	    		if(centLabel > 0)
                {
	    			canvas.rotate(i * 3.6f - 90.0f, textX, textY - textBounds.height() / 2);
	    			canvas.drawText(centLabel + "", textX, textY, textPaint);
	    			canvas.rotate(90.0f - i * 3.6f, textX, textY - textBounds.height() / 2);
	    		}
	    		
	    		startX += cx;
	    		startY += cy;
	    		endX += cx;
	    		endY += cy;
	    		
	    		canvas.drawLine(startX, startY, endX, endY, textPaint);
	    	}
	    	else
            {
				// Minor ticks start smallTickLen inside the rim and run another smallTickLen
				// inward, so unlike major ticks they do not touch the rim.
				float startX = -realRadius * (float)Math.cos(Math.PI * i * 3.6 / 180) + smallTickLen * (float)Math.cos(Math.PI * i * 3.6 / 180);
				float startY = -realRadius * (float)Math.sin(Math.PI * i * 3.6 / 180) + smallTickLen * (float)Math.sin(Math.PI * i * 3.6 / 180);
				float endX = startX + smallTickLen * (float)Math.cos(Math.PI * i * 3.6 / 180);
				float endY = startY + smallTickLen * (float)Math.sin(Math.PI * i * 3.6 / 180);
				
				startX += cx;
				startY += cy;
				endX += cx;
				endY += cy;
				
				canvas.drawLine(startX, startY, endX, endY, tickPaint);
	    	}
	    }
	    
	    canvas.translate(cx, cy);
	    
	    paint.setColor(Color.rgb(205, 227, 243));
	    // Dial radius is (width - 40) / 4 and the ring twice the tick length: 90 and 36 px at
	    // width 400.
	    canvas.drawCircle(0, 0, dialRadius(width), paint);
	    paint.setColor(Color.rgb(184, 219, 244));
	    canvas.drawCircle(0, 0, ringRadius(width), paint);
	    
	    // A target within 2 cents of zero is snapped to exactly 90 degrees and shown blue,
	    // otherwise grey; the snap overwrites targetAngle. Example: cent 1.5 maps to 92.7 degrees,
	    // reads back as 1.5, and becomes 90.
	    if(Math.abs(angleToCent(targetAngle)) < 2.0f)
        {
	    	targetAngle = 90.0f;
	    	paint.setColor(Color.rgb(70, 163, 231));
	    }
	    else
        {
	    	paint.setColor(Color.rgb(187, 187, 187));
	    }
	    paint.setStrokeWidth(6);
	    
	    // Steps of 2 degrees, with a last partial step landing exactly on the target; a sweep from
	    // 0 to 90 moves for 45 frames, and only a frame that finds no gap stops the redraw loop.
	    if(targetAngle - currentAngle > 0.0f)
        {
	    	animating = true;
	    	if((targetAngle - currentAngle) >= 2.0f)
	    		currentAngle += 2.0f;
	    	else
                currentAngle = targetAngle;
	    }
	    else if(targetAngle - currentAngle < 0.0f)
        {
	    	animating = true;
	    	if((currentAngle - targetAngle) >= 2.0f)
	    		currentAngle -= 2.0f;
	    	else
                currentAngle = targetAngle;
	    }
	    else
        {
	    	animating = false;
	    }
	    
	    // The needle ends textTickLen + 30 short of the rim, just inside the labels: 132 px long
	    // at width 400.
	    canvas.drawLine(0, 0,
                        -realRadius * (float)Math.cos(Math.PI * currentAngle / 180) + (textTickLen + 30) * (float)Math.cos(Math.PI * currentAngle / 180),
                        -realRadius * (float)Math.sin(Math.PI * currentAngle / 180) + (textTickLen + 30) * (float)Math.sin(Math.PI * currentAngle / 180),
                        paint);
	    
	    if(animating)
        {
	    	// Requests the next frame at once; this is what keeps the sweep going.
	    	postInvalidateDelayed(0);
	    }
	    
	    canvas.drawCircle(0, 0, tickRadius(width), paint);
	}
	
	/**
	 * 1.8 degrees per cent around 90, clamped to the dial: 50 cents gives 180, -60 gives -18 and
	 * so 0.
	 */
	private float centToAngle(float cent)
    {
		float angle = scale * cent + 90.0f;
		
		if(angle < 0)
			return 0;
		else if(angle > 180)
			return 180;
		else
			return angle;
	}
	
	private float angleToCent(float angle)
    {
		return (angle - 90.0f) / scale;
	}
	
	private float tickRadius(float width)
    {
		return dialRadius(width) / 5.0f;
	}
	
	private float ringRadius(float width)
    {
		return tickRadius(width) * 2.0f;
	}
	
	private float dialRadius(float width)
    {
		return (width - 40.0f) / 4.0f;
	}
	
	public void setCent(float cent)
    {
		targetAngle = centToAngle(cent);
		invalidate();
	}
	
	public void reset()
    {
		// Does nothing when the needle already rests at the centre and is not headed elsewhere.
		if(currentAngle != 90.0f || targetAngle != 90.0f)
        {
			targetAngle = 90.0f;
			invalidate();
		}
	}
}
