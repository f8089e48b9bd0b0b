/*
 * Draws a credit level as a row of text symbols, not images. onMeasure sizes the view to count()
 * symbol widths and one font line, and onDraw paints them left to right in the tier's buyer or
 * seller colour. Each setter requests layout as well as a redraw, because the width follows the
 * count.
 */
package com.taobao.taoban.mytao.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 信用等级图标: 1-20 级, 每 5 级一档(心、钻、皇冠、金冠), 每档显示 1-5 个图标。
 * 0 级或以下不显示图标。
 */
public class RankImageView extends View {

    public enum RankType {
        BUYER, SELLER
    }

    /** 各档的图标 */
    private static final String[] SYMBOLS = { "\u2665", "\u25C6", "\u265B", "\u265B" };
    /** 卖家各档的颜色 */
    private static final int[] SELLER_COLORS = { Color.rgb(255, 51, 0), Color.rgb(51, 153, 255),
            Color.rgb(51, 102, 204), Color.rgb(255, 170, 0) };
    /** 买家各档的颜色 */
    private static final int[] BUYER_COLORS = { Color.rgb(255, 102, 51), Color.rgb(102, 153, 255),
            Color.rgb(51, 102, 204), Color.rgb(255, 170, 0) };

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RankType rankType = RankType.SELLER;
    private int level;

    public RankImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(12 * getResources().getDisplayMetrics().density);
    }

    /**
     * 清除等级, 复用前调用
     */
    public void reset() {
        level = 0;
        requestLayout();
        invalidate();
    }

    /**
     * 设置等级, 超出 0-20 的值取边界
     */
    public void setRankType(RankType type, int level) {
        // Example: 25 is clamped to 20 and draws five tier-3 symbols; -3 becomes 0 and draws
        // nothing.
        setRankTypeRaw(type, Math.max(0, Math.min(20, level)));
    }

    /**
     * 按服务器给的等级值显示, 不做取值检查
     */
    public void setRankTypeRaw(RankType type, int level) {
        this.rankType = type;
        this.level = level;
        requestLayout();
        invalidate();
    }

    private int tier() {
        // Example: level 7 gives tier (7 - 1) / 5 = 1 and count 2; raw levels above 20 stay in the
        // last tier, so 23 draws three tier-3 symbols.
        return Math.min((level - 1) / 5, SYMBOLS.length - 1);
    }

    private int count() {
        // Levels of 0 or below give 0, and onMeasure and onDraw both test this before calling
        // tier(), which would be negative there, for example -1 at level -6.
        return level <= 0 ? 0 : (level - 1) % 5 + 1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = count();
        int width = count == 0 ? 0 : (int) Math.ceil(paint.measureText(SYMBOLS[tier()]) * count);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Height is one font line even with no symbols, so an empty view keeps its row height
        // while its width shrinks to the paddings.
        int height = (int) Math.ceil(fm.descent - fm.ascent);
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = count();
        if (count == 0) {
            return;
        }
        int tier = tier();
        paint.setColor(rankType == RankType.BUYER ? BUYER_COLORS[tier] : SELLER_COLORS[tier]);
        String symbol = SYMBOLS[tier];
        float step = paint.measureText(symbol);
        float y = getPaddingTop() - paint.getFontMetrics().ascent;
        for (int i = 0; i < count; i++) {
            canvas.drawText(symbol, getPaddingLeft() + i * step, y, paint);
        }
    }
}
