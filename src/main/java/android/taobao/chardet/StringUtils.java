/*
 * Guesses a charset name for a byte array. It first checks for a UTF-8 byte-order mark; otherwise
 * one pass tracks whether the bytes still fit UTF-8, ISO-8859-1 and Shift_JIS, counting telling
 * byte patterns, and then picks a name by fixed priority. The platform's file.encoding is the
 * starting value and the fallback, and it decides whether Shift_JIS is preferred first.
 */
package android.taobao.chardet;

/**
 * Utilities
 *
 */

public final class StringUtils {
	
	public static final String GB2312 = "GB2312";
	public static final String SHIFT_JIS = "SJIS";
	private static final String UTF8 = "UTF8";
	private static final String ISO88591 = "ISO8859_1";
	private static final String EUC_JP = "EUC_JP";
	private static final String PLATFORM_DEFAULT_ENCODING = 
		System.getProperty("file.encoding");
	/**
	 * True when the platform default is SJIS or EUC_JP in any letter case; a null property gives
	 * false.
	 */
	private static final boolean ASSUME_SHIFT_JIS = 
		SHIFT_JIS.equalsIgnoreCase(PLATFORM_DEFAULT_ENCODING) ||
		EUC_JP.equalsIgnoreCase(PLATFORM_DEFAULT_ENCODING);
	
	private StringUtils() {
		
	}
	
	/**
	 * guess encoding by strings
	 * 
	 * @param bytes bytes
	 * @return encoding encode
	 */
	public static String guessEncoding(byte[] bytes) {
		String encode = PLATFORM_DEFAULT_ENCODING;
		
		// Needs more than three bytes, so an array holding only the three-byte mark falls through
		// to the scan.
		if (
				bytes.length > 3
					&& (byte) 0xef == bytes[0]
					                 && (byte) 0xbb == bytes[1]
					                                  && (byte) 0xbf == bytes[2]
				
		) {
			encode = UTF8;
		}
		else {
			int length = bytes.length;
			boolean canBeDetectedAsUTF8 = true;
			boolean canBeDetectedAsISO88591 = true;
			boolean canBeDetectedAsSJIS = true;
			// set while the second byte of a SJIS double-byte char is pending
			boolean isPreData = false;
			boolean hasUtf8LeadBytes = false;
			int utf8BytesLeft = 0;
			int utf2BytesChars = 0;
			int sjisKatakanaChars = 0;
			// consider that maximum chars is 2
			int sjisDoubleBytesChars = 0;

			// Stops early once all three candidates are ruled out.
			for (int i = 0; i < length &&
			(
					canBeDetectedAsISO88591 || canBeDetectedAsSJIS || canBeDetectedAsUTF8
			); i++) {

				int value = bytes[i] & 0xFF;
				//if is multiple bytes.
				if (value >= 0x80 && value <= 0xbf) {
					if (utf8BytesLeft >0) {
						utf8BytesLeft--;
					}
				}
				else {
					//consider the error utf-8 encoding.
					canBeDetectedAsUTF8 = (utf8BytesLeft > 0) ? false : canBeDetectedAsUTF8;
					// Each set bit below the top one adds a continuation byte: 0xE2 shifts twice
					// before bit 0x40 clears, so two bytes are expected.
					if (value >= 0xc0 && value <= 0xfd) {
						// count the continuation bytes announced by the lead byte
						int leadBits = value;
						while((leadBits & 0x40) != 0) {
							leadBits <<= 1;
							utf8BytesLeft ++;
						}
						hasUtf8LeadBytes = true;
					}
				}

				//this part is for all kinds of 2-bytes encoding set.
				if ((value == 0xc2 || value == 0xc3) 
						&& i < length - 1) {
					int nextValue = bytes[i + 1] & 0xFF;
					if (nextValue <= 0xbf) {
						if ((value == 0xc2 && nextValue >= 0xa0) 
								|| (value == 0xc3 && nextValue >= 0x80)) {
							utf2BytesChars ++;
						}
					}
				}
				
				//all cases the low case are (0x7f-0x9f)
				// or (0xc2-0xdf with 0xa0-0xbf) or 
				// ((0xc3) with 0x80-0xbf)
				if ((value >= 0x7f && value <= 0x9f)
						&& canBeDetectedAsISO88591) {
					canBeDetectedAsISO88591 = false;
				}
				
				if (value >= 0xa1 && value <= 0xdf 
						&& !isPreData) {
					sjisKatakanaChars ++;
				}

				if (!isPreData && 
						((value >= 0xf0 && value <= 0xff) || value == 0x80 || value == 0xa0)) {
					canBeDetectedAsSJIS = false;
				}

				// A Shift_JIS lead byte needs a trail byte in 0x40–0xFC. isPreData marks the next
				// byte as that trail so it is not read as a new lead; a lead in the last position
				// rules Shift_JIS out.
				if ((value >= 0x81 && value <= 0x9f) ||
						(value >= 0xe0 && value <= 0xef)) {
					if (isPreData) {
						isPreData = false;
					}
					else if (i < bytes.length - 1) {
						int nextValue = bytes[i + 1] & 0xFF;
						if (nextValue >= 0x40 && nextValue <= 0xfc) {
							sjisDoubleBytesChars ++;
						}
						else {
							canBeDetectedAsSJIS = false;
						}
						isPreData = true;
					}
					else {
						canBeDetectedAsSJIS = false;
						isPreData = true;
					}
				}
				else {
					isPreData = false;
				}
			}

			// A multibyte sequence cut off at the end rules out UTF-8.
			canBeDetectedAsUTF8 = (utf8BytesLeft > 0) ? false : canBeDetectedAsUTF8;

			if (canBeDetectedAsSJIS && ASSUME_SHIFT_JIS) {
				encode = SHIFT_JIS;
			}
			else  if (canBeDetectedAsUTF8 && hasUtf8LeadBytes) {
				encode = UTF8;
			} else if (canBeDetectedAsSJIS && 
					(sjisDoubleBytesChars >= 3  || (20 * sjisKatakanaChars) > length )) {
				encode = SHIFT_JIS;
			}
			else 
				if (!canBeDetectedAsISO88591
						||  utf2BytesChars > 0)  {
				encode = PLATFORM_DEFAULT_ENCODING;
			}
			else {
				encode = ISO88591;
			}
		}
		
		return encode;
	}
	
	public static boolean isEmpty(String str) {
		return null == str || str.length() == 0? true: false;
	}
}
