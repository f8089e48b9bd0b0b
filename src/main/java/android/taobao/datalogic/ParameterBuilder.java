/*
 * Base class for paging strategies. It holds the request key names for page number, page size,
 * next index, id and an extra field. It also holds the page size, the item total, the finished and
 * beginning flags, and the Parameter that subclasses fill in. Subclasses move a window of loaded
 * pages with the put and remove methods, and return the Parameter set up for the adjacent or
 * boundary page. The PAGEMODE constants name which strategy to use.
 */
package android.taobao.datalogic;

public abstract class ParameterBuilder
{

    public final static String PAGE = "page";
    public final static String PAGEEX = "timestamp";

    public final static String PAGE_SIZE = "n";
    public final static String NEXTINDEX = "nextIndex";
    
    public final static String ID = "id";

    /**
     * 分页模式，以页码来进行分页 以PageParamBuilder来进行构造
     */
    public final static int PAGEMODE_NUM = 2;

    /**
     * 以起始位置和结束位置进行分页，以IndexParamBuilfer进行构造
     */
    public final static int PAGEMODE_INDEX = 1;

    public final static int PAGEMODE_IDNUM = 3;

    // 分页请求的页码字段名称
    protected String mPageKey = PAGE;

    // 分页请求添加额外字段
    protected String mPageKeyEx = PAGEEX;

    // 每页的数据条数
    protected String mPageSizeKey = PAGE_SIZE;

    protected String mNextIndexKey = NEXTINDEX;
    
    protected String mIDKey = ID;

    // 数据总数
    protected int totalNum;

    /**
     * Set by subclasses once no further page can be fetched; read through isFinish.
     */
    protected boolean isFinished = false;

    // 每页数据数
    protected int pageSize = 10;

    // 参数容器
    protected Parameter param;

    /**
     * True while the window starts at its first page; read through isRechBegin.
     */
    protected boolean isBeginning = true;
    
    public String getPageKey()
    {
        return mPageKey;
    }
    
    public void setPageKey(String key){
    	mPageKey = key;
    }

    public String getPageSizeKey()
    {
        return mPageSizeKey;
    }
    
    public void setPageSizeKey(String key){
    	mPageSizeKey = key;
    }

    public String getNextIndexKey()
    {
        return mNextIndexKey;
    }
    
    public void setNextIndexKey(String key){
    	mNextIndexKey = key;
    }
    
    public String getIDKey()
    {
        return mIDKey;
    }
    
    public String getmPageKeyEx() {
		return mPageKeyEx;
	}

	public void setmPageKeyEx(String mPageKeyEx) {
		this.mPageKeyEx = mPageKeyEx;
	}

    public void setIDKey(String key){
    	mIDKey = key;
    }
    
    public int getTotalNum()
    {
        return totalNum;
    }

    protected boolean isFinish()
    {
        return isFinished;
    }

    protected boolean isRechBegin()
    {
        return isBeginning;
    }

    public void setPageSize(int count)
    {
        pageSize = count;
    }
    
    public int getPageSize(){
    	return pageSize;
    }

    /**
     * Stores the caller's object itself, so every page key a subclass writes is seen through the
     * caller's reference.
     */
    protected void setParam(Parameter p)
    {
        param = p;
    }

    protected abstract boolean putLstPage(PageDataObject aPgData);

    protected abstract boolean removeLstPage(PageDataObject aPgData);

    protected abstract boolean putFstPage(PageDataObject aPgData);

    protected abstract boolean removeFstPage(PageDataObject aPgData);

    protected abstract void clearState();

    protected abstract Parameter getPrePageParam();

    protected abstract Parameter getNxtPageParam();

    protected abstract Parameter getFstPageParam();

    /**
     * 取得按照初始分页大小的参数集合 由于NextIndexParamBuilder的取首个分页和末尾个分页涉及知道当前页的大小，所以做此函数
     */
    protected abstract Parameter getOriginPageParam();

    protected abstract Parameter getLstPageParam();

    /**
     * Empty by default; subclasses may override it to react when a page's data is done.
     */
    public void onPageDataFinsh(PageDataObject pageData, int curPositon)
    {
    };
    
}
