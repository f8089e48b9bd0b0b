package android.taobao.chardet;

/**
 * nsIDetector.h
 * 
 *
 */
public class nsDetector extends nsPSMDetector implements nsICharsetDetector{
	
	/**
	 * Constructor
	 */
	public nsDetector(){
		
	}
	
	/**
	 * Constructor
	 * @param aLanguage
	 */
	public nsDetector(int aLanguage){
		super(aLanguage);
	}
	
	/* (non-Javadoc)
	 * @see android.taobao.chardet.nsICharsetDetector#Init(android.taobao.chardet.nsICharsetDetectionObserver)
	 */
	public void Init(nsICharsetDetectionObserver aObserver) {
	}

	/* (non-Javadoc)
	 * @see android.taobao.chardet.nsICharsetDetector#DoIt(byte[], int, boolean)
	 */
	public String DoIt(byte[] aBuf, int aLen, boolean oDontFeedMe) {
		String rst = null;
		if (aBuf == null) return rst;
		// A null buffer, or oDontFeedMe set, feeds nothing and returns null.
		if (!oDontFeedMe) {
			rst =  HandleData(aBuf, aLen);
		}
		return rst;
	}

	/* (non-Javadoc)
	 * @see android.taobao.chardet.nsICharsetDetector#Done()
	 */
	public void Done() {
		// The charset returned by DataEnd is discarded here.
		DataEnd();
	}
	
	/**
	 * @param aBuf
	 * @param aLen
	 * @return isAscii
	 */
	public boolean isAscii(byte[] aBuf, int aLen){
		boolean isAscii = false;
		
		isAscii = true;
		 // Only the first aLen bytes are checked; zero length counts as ASCII, and aLen past
		 // aBuf.length throws.
		 for (int i = 0; i < aLen; i++) {
		 	if ((aBuf[i] & 0x80) != 0) {
		 		isAscii =   false;
		 		break;
		 	}
		 }
		return isAscii;
	}
}
