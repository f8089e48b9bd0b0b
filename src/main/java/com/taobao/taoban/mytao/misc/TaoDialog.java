/*
 * Builds a styled dialog from an inflated frame with an optional icon, title, message or custom
 * view, plus OK and cancel buttons. The constructor caches the frame's sub-views, and the setters
 * fill them and reveal the rows they touch. show() installs the frame and dismiss() tears it down.
 * Small package-level listener classes handle clicks, cancellation and key repeats by reading the
 * listener fields back from this object. With a null activity every field stays null and each
 * method returns without effect.
 */
package com.taobao.taoban.mytao.misc;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface.OnCancelListener;
import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.taobao.taoban.R;

public class TaoDialog {

    Dialog dialog;

    OnClickListener okListener;

    OnClickListener cancelListener;

    /**
     * Run by TaoDialogDismissListener when the dialog is cancelled. Nothing in this class assigns
     * it.
     */
    OnCancelListener dismissListener;
    /** 上下文 */
    private Context context;
    /** 默认边距 */
    private int defaultPadding = 48;
    private View frameView;
    private ImageView iconView;
    private TextView titleView;
    private TextView messageView;
    private RelativeLayout buttonsBackground;
    private LinearLayout buttonsLayout;
    private Button okButton;
    private Button neutralButton;
    private Button cancelButton;
    private RelativeLayout customContainer;
    
    /**
     * Set by show and cleared by dismiss. Cancelling through the dialog itself leaves it true, so
     * a later dismiss still calls Dialog.dismiss.
     */
    private boolean showing = false;

    public TaoDialog(Activity activity) {
        this(activity, 0, null, null, null);
    }

    private TaoDialog(Activity activity, int resIcon, String title, String message, View customView) {
        this(activity, resIcon, title, message, customView, false);
    }

    public TaoDialog(Activity activity, int resIcon, String title, String message, View customView,
            boolean iscancel) {
        if (activity != null) {
            context = activity.getApplicationContext();
            try {
                dialog = new Dialog(activity, R.style.TBDialog);
                frameView = View.inflate(activity.getApplicationContext(),R.layout.tb_dialog_frame, null);
                if(iscancel){
                	frameView.setPadding(0, 0, 0, 0);
                }
                iconView = (ImageView) frameView.findViewById(R.id.TBDialog_title_icon);
                titleView = (TextView) frameView.findViewById(R.id.TBDialog_title_text);
                messageView = (TextView) frameView.findViewById(R.id.TBDialog_content_message);
                customContainer = (RelativeLayout) frameView.findViewById(R.id.TBDialog_content_coustom);
                buttonsBackground = (RelativeLayout) frameView.findViewById(R.id.TBDialog_buttons_bg);
                buttonsLayout = (LinearLayout) frameView.findViewById(R.id.TBDialog_buttons);
                okButton = (Button) frameView.findViewById(R.id.TBDialog_buttons_OK);
                neutralButton = (Button) frameView.findViewById(R.id.TBDialog_buttons_Neutral);
                cancelButton = (Button) frameView.findViewById(R.id.TBDialog_buttons_Cancel);

                // The custom area gets a bottom margin of -20 * density, for example -30 pixels at
                // density 1.5.
                if (ErrorCodeMapper.screenWidth > 800) {
                    // 宽屏时调整自定义区域的下边距
                    RelativeLayout.LayoutParams container_layoutParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
                    container_layoutParams.setMargins(0, 0, 0, (int) (-20 * ErrorCodeMapper.density));
                    customContainer.setLayoutParams(container_layoutParams);
                }

                setIconResource(resIcon);
                setTitle(title);
                setMessage(message);
                setCustomView(customView);
                
                dialog.setOnKeyListener(new TaoDialogKeyListener(this));
            } catch (Exception e) {
                dialog = new Dialog(activity, R.style.TBDialog);
                e.printStackTrace();
            }
        }
    }

    public void setIconResource(int resIcon) {
        if (resIcon != 0 && iconView != null) {
            iconView.setImageResource(resIcon);
        }
    }

    public void setTitle(String title) {
        if (title != null && titleView != null) {
            // The title row stays hidden until a title is given.
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
    }


    public void setMessage(String message) {
        if (message != null && messageView != null) {
        	messageView.setVisibility(View.VISIBLE);
            messageView.setText(message);
        }
    }


    /**
     * Replaces whatever the container held and hides the plain message, so a custom view and a
     * message never show together.
     */
    public void setCustomView(View customView) {
        if (customView != null && messageView != null && customContainer != null) {
        	messageView.setVisibility(View.GONE);
            customContainer.removeAllViews();
            customContainer.addView(customView);
        }
    }


    public void setCustomView(View customView, LayoutParams params) {
        if (customView != null && messageView != null && customContainer != null) {
        	messageView.setVisibility(View.GONE);
            customContainer.removeAllViews();
            customContainer.addView(customView, params);
        }
    }


    /**
     * Reveals the button row and its background, and pads the custom area's bottom by the button
     * height. Clicks go through TaoDialogOkListener, which runs the listener and then dismisses.
     */
    public void setOkClickListener(OnClickListener listener) {
        if (buttonsLayout != null && okButton != null && buttonsBackground != null) {
            buttonsLayout.setVisibility(View.VISIBLE);
            customContainer.setPadding(0, 0, 0, computeButtonsBottomPadding());
            buttonsBackground.setVisibility(View.VISIBLE);
            okButton.setVisibility(View.VISIBLE);
            okListener = listener;
            okButton.setOnClickListener(new TaoDialogOkListener(this));
        }
    }


    /**
     * Works like the OK setter. A null listener still shows the button, but its clicks are then
     * ignored.
     */
    public void setCancelClickListener(OnClickListener listener) {
        if (buttonsLayout != null && cancelButton != null && buttonsBackground != null) {
            customContainer.setPadding(0, 0, 0, computeButtonsBottomPadding());
            buttonsBackground.setVisibility(View.VISIBLE);
            buttonsLayout.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
            cancelListener = listener;
            cancelButton.setOnClickListener(new TaoDialogCancelListener(this));
        }
    }


    /**
     * Sets the content view on every call and shows the dialog only if it is not already showing.
     * A show failure is swallowed, yet showing is still set. The cancel hook is reattached here
     * because TaoDialogDismissListener detaches it after one cancel.
     */
    public void show() {
        if (dialog != null && frameView != null) {
            dialog.setContentView(frameView);
            if (!dialog.isShowing()) {
                try {
                    dialog.show();
                } catch (Exception e) {
                }
            }
            showing = true;
            dialog.setOnCancelListener(new TaoDialogDismissListener(this));
        }
    }
    
    /**
     * Acts only after show. The cancel hook is removed before dismissing, and the next show sets
     * it afresh.
     */
    public void dismiss() {
        if (dialog != null && showing) {
        	 dialog.setOnCancelListener(null);
            try {
            	dialog.dismiss();
            } catch (Exception e) {
            }   	
        	showing = false;
        }
    }

    // 返回底部按钮的高度
    private int computeButtonsBottomPadding() {
        // The height is 44 density-independent pixels: density 2 gives 88, and a density of zero
        // or less counts as 1, giving 44.
        float density = ErrorCodeMapper.density;
        if (density <= 0) {
            density = 1;
        }
        return (int) (44 * density);
    }
}
