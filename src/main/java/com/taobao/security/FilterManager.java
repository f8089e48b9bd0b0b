/*
 * Checks one pipe-delimited record against a FilterProto and, if it passes, stores a reduced copy
 * in SMData. filterHandler splits the text into a UtDataObj, then runs three filters in fixed
 * order over that object: an event-id range test, a case-insensitive page-name match, and a step
 * that keeps only the listed fields. The first filter that returns false stops the chain, so
 * fields are trimmed only for records that already passed both tests. The filter list is static
 * and is filled once when the class loads.
 */
package com.taobao.security;

import java.util.ArrayList;
import java.util.List;

public class FilterManager {
    private static List<Filter> filters = new ArrayList<Filter>();

    static {
        filters.add(new EventIdFilter());
        filters.add(new PageNameFilter());
        filters.add(new PickOutDataFilter());
    }

    private static class EventIdFilter implements Filter {
        @Override
        public boolean filter(FilterProto filterProto, UtDataObj utDataObj) {
            // not filter
            if (filterProto == null || filterProto.lowEvent == -1 || filterProto.highEvent == -1) {
                return true;
            }

            // Both ends of the range are inclusive: with a range of 7000 to 9000, an id of 9000
            // passes and 9001 fails. Text that is not a number throws NumberFormatException out of
            // filterHandler.
            int eventId = Integer.parseInt(utDataObj.getSpecData(32).trim());
            // pass
            return eventId >= filterProto.lowEvent && eventId <= filterProto.highEvent;
        }
    }

    private static class PageNameFilter implements Filter {
        @Override
        public boolean filter(FilterProto filterProto, UtDataObj utDataObj) {
            // not filter
            if (filterProto == null || filterProto.pageName == null || filterProto.pageName.equals("")
                    || filterProto.pageName.equals("-")) {
                return true;
            }
            String name = utDataObj.getSpecData(31).toUpperCase().trim();
            String filterPageName = filterProto.pageName.toUpperCase().trim();
            // pass
            return name.equals(filterPageName);
        }
    }

    private static class PickOutDataFilter implements Filter {
        @Override
        public boolean filter(FilterProto filterProto, UtDataObj utDataObj) {
            // not filter
            if (filterProto == null || filterProto.index == null || filterProto.index.length == 1
                    && filterProto.index[0] == -1 || filterProto.index.length <= 0) {
                return true;
            }

            int[] index = filterProto.index;
            // Positions outside 0 to 36 are skipped. For example, index {4, 40} copies only field
            // 4, and all other entries stay null.
            String[] sm = new String[37];
            // fields not listed in index stay null
            for (int i = 0; i < index.length; ++i) {
                if (index[i] < 0 || index[i] >= sm.length) {
                    continue;
                }
                sm[index[i]] = utDataObj.getSpecData(index[i]);
            }
            utDataObj.setAllUtData(sm);
            return true;
        }
    }

    static public void FilterInit() {
    }

    static public boolean filterHandler(FilterProto filterProto, String orgData, SMData smData) {
        if (filterProto == null || orgData == null) {
            return false;
        }

        String[] strings = SplitterPriv.fastSplit('|', 2, orgData, 0);

        if (strings == null) {
            return false;
        }

        UtDataObj utDataObj = new UtDataObj(strings);

        for (int i = 0; i < filters.size(); ++i) {
            if (!filters.get(i).filter(filterProto, utDataObj)) {
                return false;
            }
        }

        // smData is written only after every filter passes, so a rejected record leaves it
        // unchanged.
        smData.utData = utDataObj.toString();

        return true;
    }
}
