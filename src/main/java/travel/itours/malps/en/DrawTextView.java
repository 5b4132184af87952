/*
 * Draws a string in black, wrapping it at the canvas width. Each pass of the loop in onDraw asks
 * Paint.breakText how many characters fit on one line, draws that slice, and moves the baseline
 * down by the text size plus the span. The height reached is kept so that getTextHight can report
 * it after a draw. setText redraws at once, while setTextSize and setSpan only take effect on the
 * next draw.
 */
package travel.itours.malps.en;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

//--
//-- DrawTextView.java
//-- ビューの幅で折り返しながらテキストを描画するクラス

public class DrawTextView extends View {

	String mText = "";
	int mTextsize = 16;
	int mTextHight = 0;
	int mSpan = 5;
	
	public DrawTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setFocusable(false);
	}

	public DrawTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFocusable(false);
	}

	public DrawTextView(Context context) {
		super(context);
		setFocusable(false);
	}
	
	// テキストの大きさ設定
	public void setTextSize(int size){
		mTextsize = size;
	}
	
	// 行間の大きさ設定
	public void setSpan(int span){
		mSpan = span;
	}
	
	// テキスト設定
	public void setText(String text){
		mText = text;
		invalidate();
	}
	
	public int getTextHight(){
		return mTextHight;
	}

	public int getLength(){
		return mText.length();
	}
	
	//テキスト返す
	public String getText()
	{
		return mText;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);
		
		if(mText.length() == 0)
			return;
		
		Paint pt = new Paint();
		pt.setTextSize(mTextsize);
		pt.setColor(Color.BLACK);
				
		int drw = canvas.getWidth();
		// The first baseline sits one text size below the top, so the first line is not cut off
		// above the view.
		int hight = mTextsize;
		int count = 0;
		int len = Integer.MAX_VALUE;
		// 幅に収まる文字数ずつ1行として描画する
		while(len != 0){
			String w = mText.substring(count);
			
			// breakText returns 0 once nothing is left, which ends the loop; 40 characters with 18
			// fitting per line draw as lines of 18, 18 and 4.
			len = pt.breakText(w, true, drw, null);
			if(len != 0){
				String s = mText.substring(count, count+len);
				canvas.drawText(s, 0, hight, pt);
				hight += mTextsize+mSpan;
				count += len;
			}
		}
		// This is the baseline after the last line plus one more step, and it is valid only after
		// a draw. An empty text returns early and leaves the previous value.
		mTextHight = hight;
	}
}
