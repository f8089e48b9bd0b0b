/*
 * Base holder tying a list row's view to its bound item data and an optional animation.
 */
package android.taobao.datalogic;

import android.view.View;
import android.view.animation.Animation;

public abstract class ViewHolder
{

    protected ItemDataObject bindedDo;
    protected View contentView;
    protected Animation anim;

    public ViewHolder()
    {
    }
};
