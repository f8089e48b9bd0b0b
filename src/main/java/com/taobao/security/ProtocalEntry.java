/*
 * Bundles protocol settings with a FilterProto. The no-argument constructor copies DEFAULT's
 * fields and shares its FilterProto.
 */
package com.taobao.security;

public class ProtocalEntry {
    private static final FilterProto DEFAULTFP = new FilterProto(
            "0203|-|0004050708090A0B0D0E0F1011121314151718191A1B1C1D1E1F2021222324|-|-"
    );
    /**
     * DEFAULT must follow DEFAULTFP, because static fields are set up in order and the constructor
     * dereferences the filter.
     */
    public static final ProtocalEntry DEFAULT = new ProtocalEntry(2097156, 5, DEFAULTFP, "001");
    public int ep;
    public int bs;
    public FilterProto filter;
    public String v;
    public String fp;

    public ProtocalEntry() {
        ep = DEFAULT.ep;
        fp = DEFAULT.fp;
        bs = DEFAULT.bs;
        v = DEFAULT.v;
        filter = DEFAULT.filter;
    }

    public ProtocalEntry(int flag, int bit, FilterProto filterProto, String version) {
        ep = flag;
        bs = bit;
        filter = filterProto;
        v = version;
        fp = filterProto.orgData;
        // Parsing at construction means the filter fields are ready at once, while fp keeps the
        // raw text.
        filter.parseData();
    }
}
