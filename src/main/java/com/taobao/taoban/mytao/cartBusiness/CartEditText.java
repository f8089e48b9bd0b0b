package com.taobao.taoban.mytao.cartBusiness;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.taobao.util.SafeHandler;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import com.taobao.taoban.mytao.misc.CartInputConnection;

/**
 * A subclass of EditText that listens to soft keyboard close events.
 */
public class CartEditText extends EditText implements Handler.Callback {
    /**
     * Receives the keyboard-closed notice; it may be null, and then the check does nothing.
     */
    private IMEListener imeListener;
    private boolean editing = false;
    /**
     * The handler is built on this view itself, so delayed checks come back to handleMessage.
     */
    private Handler handler = new SafeHandler(this);

    public CartEditText(Context context) {
        super(context);
    }

    public CartEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CartEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Creates the InputConnection for this EditText, which will intercept all
     * the events.
     * 
     * @see android.widget.TextView#onCreateInputConnection(android.view.inputmethod.EditorInfo)
     */
    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection conn = super.onCreateInputConnection(outAttrs);
        // Wraps the default connection so that keyboard events go through CartInputConnection,
        // which gets this view.
        return new CartInputConnection(conn, this);
    }

    /**
     * Adds an ImeListener to listen to a close-keyboard event.
     * 
     * @param listener the said listener
     */
    public void setOnIMEListener(IMEListener listener) {
        this.imeListener = listener;
    }

    /**
     * Registers a check on the state of the input method.
     */
    public void postImeCheck() {
        if (handler != null) {
            // The 100 ms delay gives setIsEditing(true) time to cancel the finished notice before
            // the check runs.
            handler.sendEmptyMessageDelayed(1, 100);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // The listener fires only if nothing marked editing during the delay. Editing is
                // then reset, so each mark cancels just one check.
                if (!this.editing && this.imeListener != null) {
                    this.imeListener.onEditingFinished();
                }
                this.editing = false;
            default:
                break;
        }
        // Returning false leaves the message to the handler's own handling too.
        return false;
    }

    public void setIsEditing(boolean editing) {
        this.editing = editing;
    }

    /**
     * A listener that will be called after the soft keyboard ime is closed.
     */
    public interface IMEListener {
        /**
         * Called when the delayed input method check finds no editing in progress.
         */
        void onEditingFinished();
    }
}
