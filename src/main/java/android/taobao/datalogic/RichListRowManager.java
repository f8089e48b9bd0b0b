/*
 * Lays out a list whose rows hold several items of equal width. From the list width, padding and
 * spacing it works out the column count, item width, left offset and row height. It then maps data
 * counts and positions to list rows. The setters must come first, then startProcessRealSize, and
 * only then the size getters, which return 0 (or 1 column) before it runs; isInited reports
 * whether it has run. In adjust mode the column count follows the target width, so it changes with
 * the screen width; setColoumnNum switches to fixed mode.
 */
package android.taobao.datalogic;

/**
 * 支持不同行，不同列数，各行列宽一致的控制类
 */
public class RichListRowManager
{

    private int mListWidth; // 父容器宽度
    /**
     * Changes only through setColoumnNum, or when adjust mode is computed, so it stays at least 1
     * unless given a smaller value.
     */
    private int mItemCountOfRow = 1;// 每行里items数量
    private int horizontalSpacing = 10; // 两列之间间隔
    private int horizontalPadding = 10;// 每行左右各自的间隔
    private int mRealItemWidth;// 该列的实际宽度
    private int mRealHorizontalSpace;// 该行的实际左间隔
    private boolean mFinishFlag = false;
    private int mRealItemHeight;// 实际行高
    private int targetItemWidth;// 期望列宽
    private int mItemHeight;// 期望行高
    private boolean init = false;

    public final static int COLOUMNS_FIXED_MODE = 1;
    public final static int COLOUMNS_ADJUST_MODE = 2;
    public int coloumnMode = COLOUMNS_ADJUST_MODE;

    /**
     * 指定期望的列宽，行的高度只用于计算行的数量，实际绘制里面高度不相关
     * 
     * @param columnWidth
     *            期望单个列宽
     * @param rowHeight
     *            供调整使用
     */
    public void setColumnWidth(int columnWidth, int rowHeight)
    {
        this.targetItemWidth = columnWidth;
        this.mItemHeight = rowHeight;
    }

    /**
     * 获得实际的行高
     */
    public int getItemHeight()
    {
        return mRealItemHeight;
    }

    /**
     * 设置列间隔
     */
    public void setHorizontalSpacing(int par)
    {
        this.horizontalSpacing = par;
    }

    /**
     * 设置每行padding
     */
    public void setHorizontalPadding(int par)
    {
        this.horizontalPadding = par;
    }

    /**
     * 设置列数
     */
    public void setColoumnNum(int columnNum)
    {
        this.mItemCountOfRow = columnNum;
        coloumnMode = COLOUMNS_FIXED_MODE;
    }

    public void startProcessRealSize(int listWidth)
    {
        // Adjust-mode example: width 720, spacing 10, padding 10, target 200x300. Columns =
        // (720+10-20)/(200+10) = 3. Item width = (720-20-2*10)/3 = 226. Left offset = (700 % 3)/2
        // + 10 = 10. Height = 300/200*226 = 339.
        this.mListWidth = listWidth;
        // 自动适配(适应横竖屏)
        if (coloumnMode == COLOUMNS_ADJUST_MODE)
        {
            // 按期望的计算列数
            mItemCountOfRow = Math.max(1, (mListWidth + horizontalSpacing - 2 * horizontalPadding)
                    / (targetItemWidth + horizontalSpacing));
            // 处理列宽
            mRealItemWidth = (int) ((mListWidth - horizontalPadding * 2 - (mItemCountOfRow - 1)
                    * horizontalSpacing) / mItemCountOfRow);
            // 该行的实际左间隔
            mRealHorizontalSpace = (int) (mListWidth - horizontalPadding * 2)
                    % mItemCountOfRow / 2 + horizontalPadding;
            // 处理行高
            mRealItemHeight = (int) (mItemHeight / 1.0 / targetItemWidth * mRealItemWidth);
            // The scaled height never drops below the requested row height, so narrower items keep
            // rowHeight and wider items grow in proportion.
            if (mItemHeight > mRealItemHeight)
            {
                mRealItemHeight = mItemHeight;
            }
        }
        else
        {
            // 处理列宽度
            mRealItemWidth = (mListWidth + horizontalSpacing - 2
                    * horizontalPadding)
                    / mItemCountOfRow - horizontalSpacing;
            // 处理行高
            mRealItemHeight = (int) (mItemHeight / 1.0 / targetItemWidth * mRealItemWidth);

            // Fixed-mode example: 3 columns in width 720 with 10 spacing and padding gives
            // (720+10-20)/3 - 10 = 226 per item. The left offset is just the column spacing.
            mRealHorizontalSpace = horizontalSpacing;
            if (mItemHeight > mRealItemHeight)
            {
                mRealItemHeight = mItemHeight;
            }
        }

        // Marks the sizes as computed, for isInited.
        init = true;
    }

    public int getListRowCount(int dataSize)
    {
        // Until setStateFinish(true), a partly filled last row is left out, e.g. 7 items in 3
        // columns give 2 rows; once finished they give 3.
        if (!mFinishFlag)
        {
            return dataSize / mItemCountOfRow;
        }
        return (dataSize % mItemCountOfRow == 0 ? 0 : 1) + dataSize
                / mItemCountOfRow;
    }

    public int getRealItemWidth()
    {
        return mRealItemWidth;
    }

    public int getRealRowPadding()
    {
        // 设置每行距边框的距离，如果是适应模式的话，可能每行距边框距离是不一样的，所以有个标准的间隔
        return horizontalPadding;
    }

    public int getColumnSpacing()
    {
        // 设置列间隔，如果是适应模式的话，可能每个列之间的间隔是不一样的，所以引入这个参数
        return horizontalSpacing;
    }

    public int getListItemCountOfRow()
    {
        return mItemCountOfRow;
    }

    public int getRawPosition(int listPosition)
    {
        // Index of a row's first data item, e.g. row 2 with 3 columns starts at item 6.
        return mItemCountOfRow * listPosition;
    }

    public void setStateFinish(boolean finish)
    {
        this.mFinishFlag = finish;
    }

    public boolean isInited()
    {
        return init;
    }
}
