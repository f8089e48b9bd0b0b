/*
 * Decodes HTML character references in a string: named entities through an EntityMap lookup, and
 * decimal or hex numeric references. The public overloads hand the string to a private scanner
 * that writes into a StringWriter and reports whether any reference was actually decoded. When
 * none was, or an IOException is caught, the original string is returned. Unknown or malformed
 * references are copied through as text.
 */
package com.taobao.android.auth;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;

public class HtmlUnescaper
{
    /**
     * Named references are resolved against the EntityMap.BASIC table.
     */
    public static String unescape(final String str)
    {
        return unescape(EntityMap.BASIC, str);
    }

    /**
     * 特殊格式字符处理
     * @param entityMap EntityMap 字符实体表
     * @param str String
     * @return String 处理后字符串
     */
    public static String unescape(final EntityMap entityMap, final String str)
    {
        if(str == null)
        {
            return null;
        }
        try
        {
            // The initial capacity is the input length because decoding never lengthens the text:
            // each decoded reference spans at least four characters and yields one.
            StringWriter writer = new StringWriter(str.length());
            if(unescapeInto(entityMap, str, writer))
            {
                return writer.toString();
            }
            else
            {
                // If nothing was decoded, the input instance is returned and the copy is
                // discarded.
                return str;
            }
        }
        catch(IOException ioe)
        {

        }
        return str;
    }
    
    private static boolean unescapeInto(final EntityMap entityMap, final String str, final Writer out) throws IOException{
        // This becomes true once any reference is replaced by its character, which tells the
        // caller whether to keep the written copy.
        boolean processed=false;
        
        if (out == null) {
            throw new IllegalArgumentException("The Writer must not be null");
        }
        if (str == null) {
            return processed;
        }
        final int len = str.length();
        int i = 0;
        while (i < len) {
            final char ch = str.charAt(i);
            if (ch == '&') {
                // look for entity
                int j = str.indexOf(';', i+1);
                int agte=i + 1;
                // At least two characters must sit between '&' and ';'. For "&a;", i=0 and j=2, so
                // agte=1 is not below j-1=1. The '&' is copied literally and scanning resumes at
                // 'a'.
                if (j == -1 || agte>=j-1) {   // either no ';' or too little in between
                    out.write(ch);
                    i ++;
                    continue;
                }

                if (str.charAt(i + 1) == '#') { 
                     // escaped value &#number; or &#xhex;, either decimal or hex
                    int k = i + 2;
                    if (k >= j) {  // nothing after &#
                        out.write(ch);
                        out.write('#');
                        i += 2;
                        continue;
                    }
                    int radix = 10;
                    char firstChar = str.charAt(k);
                    if (firstChar == 'x' || firstChar == 'X') {
                        k ++;
                        radix = 16;
                        // For "&#x;", j=3 and k reaches 3, so "&#" is written and scanning resumes
                        // at 'x'.
                        if (k >= j) {  // nothing after &#x
                           out.write(ch);
                           out.write('#');
                           i += 2;
                           continue;
                        }
                    }
                    int entityValue;                  
                    try {
                        // Decimal or hex by radix, for example "&#x41;" writes 'A'. Values outside
                        // the char range are truncated by Writer.write(int).
                        entityValue = Integer.parseInt(str.substring(k, j), radix);
                        out.write(entityValue);
                        processed=true;
                    } catch(NumberFormatException nfe) {                          
                        // For unparsable digits such as "&#12a;", "&#" is emitted and scanning
                        // resumes after it, so the remainder is copied as plain text.
                        out.write(ch);
                        out.write('#');
                        i += 2;
                        continue;
                    }
                } else {  
                    // escaped value is an entity reference e.g. &amp;
                    String entityName = str.substring(i + 1, j);
                    // With a null map, every name is treated as unknown.
                    int entityValue = (entityMap != null? 
                    		entityMap.lookup(entityName) : -1);                         
                    // A lookup result of -1 means the name is unknown, and the reference is
                    // rewritten exactly as it appeared.
                    if (entityValue == -1) {
                        // not a known entity
                        out.write('&');
                        out.write(entityName);
                        out.write(';');
                    } else {
                        out.write(entityValue);
                        processed=true;
                    }
                }
                // Scanning resumes after the ';' for both decoded and copied-back references.
                i = j + 1; // skip escape
                continue;
            }
            out.write(ch);
            i ++;
        }
        
        return processed;
    }
    
}
