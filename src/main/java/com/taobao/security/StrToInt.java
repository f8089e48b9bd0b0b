/*
 * Parses a hex string, case-insensitively, into an int array with one element per two hex digits,
 * each holding that pair's value as a signed byte.
 */
package com.taobao.security;

public class StrToInt {
    private static final String CONSTDATA = "0123456789ABCDEF";
    
    public static int[] StrToIntArray(String sBuffer) {
        byte[] bBuffer = sBuffer.toUpperCase().getBytes();
        
        // A trailing odd digit is dropped, and input shorter than two characters returns null.
        int len = bBuffer.length / 2;
        int[] iBuffer;
        if (len > 0) {
            iBuffer = new int[len];
        }
        else {
            return null;
        }
        
        int iIndex = 0;
        // Each pair of hex digits fills one slot; invalid pairs leave the slot at 0
        for (int i = 0; i + 1 < bBuffer.length; i += 2) {
            
            int iNumHigh = CONSTDATA.indexOf(bBuffer[i]);
            int iNumLow = CONSTDATA.indexOf(bBuffer[i + 1]);
            
            if (iNumHigh != -1 && iNumLow != -1) {
                // The high nibble is stored, shifted left by four and or-ed with the low one; the
                // byte cast makes pairs above 7F negative, e.g. "80" gives -128.
                iBuffer[iIndex] = (byte) (iNumHigh & 0x0F);
                iBuffer[iIndex] = (byte) ((iBuffer[iIndex] << 4
                        | (iNumLow & 0x0F)));
            }
            iIndex++;
            
        }
        return iBuffer;
    }
    
}
