package android.taobao.chardet;

/**
 * Helper class encapsulating the process of detecting the charset of a
 * byte array
 * 
 *
 */

public class CharsetDetector {
	
	/**
	 * Guesses encoding
	 * 
	 * @param imageData data to examine
	 * @param length number of bytes to feed to the detector
	 * @return charset Encode name
	 */
	public static String guessEncoding(byte[] imageData, int length)  {
		// DoIt gives null until the detector is sure; DataEnd then forces its best guess from the
		// bytes fed.
		String charset = null;
		nsDetector		 det = new  nsDetector(0);
		
		// Run the encoding detection algorithm
		charset = det.DoIt(imageData, length, false);
		if (charset == null) {
			charset = det.DataEnd();
		}
		// This fallback scans the whole array, not only the first length bytes.
		if (charset == null) {
			// Last resort
			charset = StringUtils.guessEncoding(imageData);
		}
		
		return charset;
	}
	
}
