/*
 * Builds a small white-on-grey TextView showing the page of the last visible item over the page
 * count; ListRichView owns, positions and draws it, and reads the density-scaled corner insets
 * from here.
 */
package android.taobao.listview;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Page indicator ("current/total") drawn in the bottom-right corner of the list.
 */
public class PageTip {
    private TextView pageTipView;


    private int padingRight, padingBottom;
    public static final int PADDING_RIGHT = 25;
    public static final int PADDING_BOTTOM = 20;
    public PageTip(Context context, ViewGroup parent) {
        float sp= context.getResources().getDisplayMetrics().density;
        pageTipView = new TextView(context);

        pageTipView.setPadding((int)(5*sp), 0, (int)(5*sp), 0);
        pageTipView.setTextSize(17);
        pageTipView.setBackgroundColor(Color.GRAY);
        pageTipView.setGravity(Gravity.CENTER);

        pageTipView.setText("0/0");
        pageTipView.setTextColor(Color.WHITE);

        pageTipView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        DisplayMetrics d = new DisplayMetrics();
       d =  context.getResources().getDisplayMetrics();
       // Insets are in dp: at density 2, 25 and 20 become 50 and 40 pixels.
       padingRight = (int)(PADDING_RIGHT*d.density);
       padingBottom = (int)(PADDING_BOTTOM*d.density);

    }


    /**
     * step must be nonzero. Pages are 1-based: last position 25, step 10, count 95 gives 3/10. A
     * first position of 0 forces page 1, and a count at or above 536870 drops the total.
     */
    public void updatePageIndex(int lastVisiblePosition, int step, int SaleCount, int firstVisiblePosition) {

        if (firstVisiblePosition == 0)
            lastVisiblePosition = 0;

        String data = String.format("%s/%s", (lastVisiblePosition / step + 1), (SaleCount / step + 1));
        if (SaleCount >= 536870)
            data = String.format("%s", (lastVisiblePosition / step + 1));

        pageTipView.setText(data);

    }

    public TextView getView() {
        return pageTipView;
    }

    public int getPaddingRight() {
     return padingRight;
    }

    public int getPaddingBottom() {
        return padingBottom;
    }
}
