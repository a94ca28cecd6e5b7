/*
 * Stand-in for MagicIndicator (not served): a line along the bottom under the selected title, as
 * wide as the title (MODE_MATCH_EDGE) or as its text (MODE_WRAP_CONTENT).
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

public class LinePagerIndicator extends View implements IPagerIndicator {
    public static final int MODE_MATCH_EDGE = 0;
    public static final int MODE_WRAP_CONTENT = 1;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float lineHeight;
    private int mode = MODE_MATCH_EDGE;
    private float left;
    private float right;

    public LinePagerIndicator(Context context) {
        super(context);
        lineHeight = 3 * context.getResources().getDisplayMetrics().density;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Only the first colour is used. MagicIndicator's LinePagerIndicator cycles the colours over
     * the titles and blends between them as the pager scrolls.
     */
    public void setColors(Integer... colors) {
        paint.setColor(colors[0]);
    }

    @Override
    public void onTitleSelected(final View title) {
        title.post(new Runnable() {
            @Override
            public void run() {
                left = title.getLeft();
                right = title.getRight();
                if (mode == MODE_WRAP_CONTENT && title instanceof TextView) {
                    float textWidth = ((TextView) title).getPaint().measureText(((TextView) title).getText().toString());
                    float center = (left + right) / 2;
                    left = center - textWidth / 2;
                    right = center + textWidth / 2;
                }
                invalidate();
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(left, getHeight() - lineHeight, right, getHeight(), paint);
    }
}
