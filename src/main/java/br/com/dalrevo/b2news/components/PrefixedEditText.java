package br.com.dalrevo.b2news.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * EditText that draws a fixed prefix (for example "Cargo: ") before the text it edits. The prefix
 * is not part of getText().
 */
public class PrefixedEditText extends AppCompatEditText {

    private String prefix = "";
    private int prefixTextColor;
    private final int basePaddingLeft;

    public PrefixedEditText(Context context) {
        this(context, null);
    }

    public PrefixedEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public PrefixedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        basePaddingLeft = getPaddingLeft();
        prefixTextColor = getCurrentTextColor();
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix == null ? "" : prefix;
        // The text starts after the prefix.
        setPadding(basePaddingLeft + (int) Math.ceil(getPaint().measureText(this.prefix)),
                getPaddingTop(), getPaddingRight(), getPaddingBottom());
        invalidate();
    }

    public void setPrefixTextColor(int color) {
        prefixTextColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (prefix.length() > 0) {
            Paint paint = new Paint(getPaint());
            paint.setColor(prefixTextColor);
            canvas.drawText(prefix, getScrollX() + basePaddingLeft, getLineBounds(0, null), paint);
        }
    }
}
