/*
 * Sets text or visibility on a view found by id inside an Activity or a ViewGroup. The public
 * methods choose the lookup by the container's runtime type and do nothing for null or other
 * containers, or for ids that match no view.
 */
package com.taobao.taoban.mytao.misc;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ViewSetter {


    /**
     * The found view is cast to TextView, so the id must name a TextView or a subclass. Null text
     * is shown as an empty string, clearing the view.
     */
    public static void setText(Object container, int id, String text) {
        if (container != null) {
            if (container instanceof Activity) {
                setTextInActivity((Activity) container, id, text);
            } else if (container instanceof ViewGroup) {
                setTextInGroup((ViewGroup) container, id, text);
            }
        }
    }


    /**
     * Takes View constants such as View.GONE. The private helpers call setVisibility only when the
     * value differs from the current one.
     */
    public static void setVisibility(Object container, int id, int visibility) {
        if (container != null) {
            if (container instanceof Activity) {
                setVisibilityInActivity((Activity) container, id, visibility);
            } else if (container instanceof ViewGroup) {
                setVisibilityInGroup((ViewGroup) container, id, visibility);
            }
        }
    }


    private static void setTextInActivity(Activity activity, int id, String text) {
        if (activity != null) {
            TextView view = (TextView) activity.findViewById(id);
            if (view != null) {
                if (text == null) {
                    text = "";
                }
                view.setText(text);
            }
        }
    }


    /**
     * Searches only this group and its descendants, not the whole window.
     */
    private static void setTextInGroup(ViewGroup vg, int id, String text) {
        if (vg != null) {
            TextView view = (TextView) vg.findViewById(id);
            if (view != null) {
                if (text == null) {
                    text = "";
                }
                view.setText(text);
            }
        }
    }


    private static void setVisibilityInActivity(Activity activity, int id, int visibility) {
        if (activity != null) {
            View view = activity.findViewById(id);
            if (view != null && view.getVisibility() != visibility) {
                view.setVisibility(visibility);
            }
        }
    }


    private static void setVisibilityInGroup(ViewGroup vg, int id, int visibility) {
        if (vg != null) {
            View view = vg.findViewById(id);
            if (view != null && view.getVisibility() != visibility) {
                view.setVisibility(visibility);
            }
        }
    }
}
