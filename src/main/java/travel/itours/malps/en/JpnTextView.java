/*
 * Draws its text one character per fixed-width cell and wraps when the next cell would pass the
 * right padding. Each character moves the pen by the text size, which is stored as the stroke
 * width, whatever the glyph's real width. The bottom of the drawn text is kept in heightAfterDraw.
 * onMeasure then uses that height, so the first frame is sized by TextView and later frames by
 * what was drawn.
 */
package travel.itours.malps.en;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class JpnTextView extends TextView {

	/**
	 * This is 0 until the first draw, and while it is 0 onMeasure keeps TextView's own
	 * measurement.
	 */
	int heightAfterDraw = 0;
	
	public JpnTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setFocusable(true);
	}

	public JpnTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFocusable(true);
	}

	public JpnTextView(Context context) {
		super(context);
		setFocusable(true);
	}
	
    @Override
    public void onDraw(Canvas canvas)
    {
      // 描画用のPaintを設定する
    	Paint textpaint = getPaint();
    	textpaint.setColor(getCurrentTextColor());
    	textpaint.setStrokeWidth(getTextSize());
    	
    	String Text = getText().toString();
    	
    	int drw = getWidth();//描画エリアの幅
    	
    	int len = 0;
    	
    	//文字数
    	len = Text.length();
    	
        // テキストを1文字ずつ描画し、幅を超えたら折り返す
    	int lw = getPaddingLeft();
        int w = lw;
        int h = getTopPaddingOffset() + getBaseline();
        
        for (int j = 0; j < len; j++)
        {
            // Newline characters are skipped without starting a new line, so lines break only by
            // width.
            if (Text.charAt(j) == '\n')
            {
            }
            else
            {
                canvas.drawText(String.valueOf(Text.charAt(j)), w, h, textpaint);
                w += textpaint.getStrokeWidth();
                // With width 300, text size 30 and no padding, ten characters fit on a line: after
                // the tenth, drawn at x 270, w becomes 300, which passes 270, and the pen returns
                // to the left.
                if (w > drw-textpaint.getStrokeWidth()-getPaddingRight())
                {
                    w = lw;
                    // No line step follows the last character, so text that ends exactly at a wrap
                    // does not gain an empty line.
                    if (j == len - 1)
                        ;
                    else
                    	h += textpaint.getStrokeWidth();
                }
            }
        }
        
        // The last baseline, its descent and the bottom padding: the bottom of the text.
        int drawnBefore = heightAfterDraw;
        heightAfterDraw = h + (int) textpaint.descent() + getPaddingBottom();
        
    	int widthSpec = getMeasuredWidth();
    	int heightSpec = getMeasuredHeight();
        // The measured height becomes that bottom, keeping the original spec mode.
        heightSpec = MeasureSpec.makeMeasureSpec(heightAfterDraw,MeasureSpec.getMode(heightSpec));
        
        if(MeasureSpec.getSize(widthSpec) < w)
        	widthSpec = MeasureSpec.makeMeasureSpec(w, MeasureSpec.getMode(widthSpec));
        else
        	widthSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthSpec), MeasureSpec.getMode(widthSpec));    		
        	
        setMeasuredDimension(widthSpec,MeasureSpec.getSize(heightSpec));
        // A new height takes a layout pass, where onMeasure gives it to the parent.
        if (heightAfterDraw != drawnBefore)
        	requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
    	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    	if (heightAfterDraw > 0)
    		setMeasuredDimension(getMeasuredWidth(), resolveSize(heightAfterDraw, heightMeasureSpec));
    }
}
