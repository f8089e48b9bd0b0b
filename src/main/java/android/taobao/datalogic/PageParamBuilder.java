/*
 * Keeps a window of loaded pages by page number, from the first loaded page to the last, and
 * builds request parameters for the page before it, the page after it, or either end of it. On
 * success, each put or remove call moves one edge of the window by one page. It then recomputes
 * the page count and the finished and beginning flags from the item total. The getters write the
 * page number and page size into the one Parameter given to setParam, so each call overwrites the
 * page values left by the previous call.
 */
package android.taobao.datalogic;

import android.taobao.util.TaoLog;

public class PageParamBuilder extends ParameterBuilder
{
    // 总页数
    protected int totalPage = 0;
    // 最后一页页码
    private int lstPageNo = 0;
    // 第一页页码
    private int fstPageNo = 0;

    /**
     * totalPage is a rounded-up division, e.g. 25 items at 10 per page gives 25 / 10 + 1 = 3
     * pages. With pageSize 0, totalPage keeps its previous value.
     */
    private void setTotalPage(int totalNum)
    {
        TaoLog.Logd("PageParamBuilder", "totalNum:" + totalNum + " fstPageNo:"
                + fstPageNo + " lstPageNo:" + lstPageNo);
        if (pageSize != 0)
        {
            if (totalNum % pageSize == 0)
            {
                totalPage = totalNum / pageSize;
            }
            else
            {
                totalPage = totalNum / pageSize + 1;
            }
        }

        // Finished once the last loaded page reaches the page count, or when no pages exist.
        // Beginning while the first loaded page is 1 or no page is loaded yet.
        if (totalPage == 0 || totalPage <= lstPageNo)
        {
            isFinished = true;
        }
        else
        {
            isFinished = false;
        }

        if (fstPageNo <= 1)
        {
            isBeginning = true;
        }
        else
        {
            isBeginning = false;
        }
        this.totalNum = totalNum;

    }

    @Override
    public boolean putLstPage(PageDataObject aPgData)
    {
        boolean ret = true;
        // Refuses when the response reports zero items after more than one page has been loaded,
        // or when the last page has already been reached.
        if ((aPgData.totalnum == 0 && lstPageNo > 1) || (isFinished))
        {
            ret = false;
        }
        else
        {
            lstPageNo += 1;

            // The first successful put also sets the first page to 1, so the window starts as
            // pages 1..1.
            if (fstPageNo == 0)
            {
                fstPageNo += 1;
            }
            // Only this method takes the total from the new page data; the other three moves reuse
            // the stored totalNum.
            setTotalPage(aPgData.totalnum);
        }
        return ret;
    }

    @Override
    public boolean removeLstPage(PageDataObject aPgData)
    {
        boolean ret = true;
        // Dropping the last page needs at least two pages in the window, i.e. lstPageNo >=
        // fstPageNo + 1.
        if ((aPgData.totalnum == 0 && lstPageNo > 1)
                || (lstPageNo < fstPageNo + 1))
        {
            ret = false;
        }
        else
        {
            lstPageNo -= 1;
            TaoLog.Logd("PageParamBuilder", "lstPageNo:" + lstPageNo);
            setTotalPage(totalNum);
        }
        return ret;
    }

    @Override
    public boolean putFstPage(PageDataObject aPgData)
    {
        boolean ret = true;
        // There is no page before page 1, so the window cannot grow backwards from there.
        if ((aPgData.totalnum == 0 && lstPageNo > 1) || (fstPageNo <= 1))
        {
            ret = false;
        }
        else
        {
            fstPageNo -= 1;
            TaoLog.Logd("PageParamBuilder", "fstPageNo:" + fstPageNo);
            setTotalPage(totalNum);
        }
        return ret;
    }

    // 可能是最后一页，也可能不是
    @Override
    public boolean removeFstPage(PageDataObject aPgData)
    {
        boolean ret = true;
        // The same two-page minimum as removeLstPage applies before the first edge moves forward.
        if ((aPgData.totalnum == 0 && lstPageNo > 1)
                || (lstPageNo < fstPageNo + 1))
        {
            ret = false;
        }
        else
        {
            fstPageNo += 1;
            setTotalPage(totalNum);
        }
        return ret;
    }

    @Override
    public void clearState()
    {
        // Empties the window; totalNum is left unchanged, and the next putLstPage replaces it.
        totalPage = 0;
        lstPageNo = 0;
        fstPageNo = 0;

        isFinished = false;
        isBeginning = true;
    }

    @Override
    public Parameter getPrePageParam()
    {
        // Gives null when no earlier page exists; otherwise it asks for page fstPageNo - 1. If no
        // Parameter was set, the null field itself is returned.
        if (fstPageNo <= 1)
        {
            return null;
        }
        else
        {
            if (param != null)
            {
                param.putParam(mPageKey, Integer.toString(fstPageNo - 1));
                param.putParam(mPageSizeKey, Integer.toString(pageSize));
            }
            return param;
        }
    }

    @Override
    public Parameter getNxtPageParam()
    {
        // Next page is lstPageNo + 1, e.g. after pages 1..3 it requests page 4.
        if (isFinished)
        {
            return null;
        }
        else
        {
            if (param != null)
            {
                param.putParam(mPageKey, Integer.toString(lstPageNo + 1));
                param.putParam(mPageSizeKey, Integer.toString(pageSize));
            }
            return param;
        }
    }

    @Override
    public Parameter getFstPageParam()
    {
        // Stays null until a first page has been put.
        if (fstPageNo <= 0)
        {
            return null;
        }
        else
        {
            if (param != null)
            {
                param.putParam(mPageKey, Integer.toString(fstPageNo));
                param.putParam(mPageSizeKey, Integer.toString(pageSize));
            }
            return param;
        }
    }

    @Override
    public Parameter getLstPageParam()
    {
        if (lstPageNo <= 0)
        {
            return null;
        }
        else
        {
            if (param != null)
            {
                param.putParam(mPageKey, Integer.toString(lstPageNo));
                param.putParam(mPageSizeKey, Integer.toString(pageSize));
            }
            return param;
        }
    }

    @Override
    protected Parameter getOriginPageParam()
    {
        // Always asks for page 1, whatever the current window is.
        if (param != null)
        {
            param.putParam(mPageKey, Integer.toString(1));
            param.putParam(mPageSizeKey, Integer.toString(pageSize));
        }
        return param;
    }
}
