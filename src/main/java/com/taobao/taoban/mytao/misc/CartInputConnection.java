/*
 * Wraps the system input connection of a CartEditText so typing can be tracked. Nearly every call
 * is forwarded unchanged to the wrapped connection. commitText marks the view as being edited, and
 * finishComposingText clears that mark and asks the view to run its input check. Calls not
 * overridden here fall to BaseInputConnection's own handling on the target view rather than to the
 * wrapped connection.
 */
package com.taobao.taoban.mytao.misc;

import android.os.Bundle;
import android.taobao.util.TaoLog;
import android.view.KeyEvent;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;

import com.taobao.taoban.mytao.cartBusiness.CartEditText;

public class CartInputConnection extends BaseInputConnection {

    /**
     * The connection that receives every forwarded call.
     */
    private InputConnection mBaseConnection;

    /**
     * The view whose editing state the commit and finish callbacks update.
     */
    private CartEditText editText;

    /**
     * 通过包装系统输入连接进行转化。
     */
    public CartInputConnection(InputConnection connection, CartEditText targetView) {
        // The true flag makes BaseInputConnection treat the target as a full editor.
        super(targetView, true);
        mBaseConnection = connection;
        editText = targetView;
        TaoLog.Logd("Taobao", "TBInputConnection::TBInputConnection");
    }

    @Override
    public CharSequence getTextBeforeCursor(int n, int flags) {
        return mBaseConnection.getTextBeforeCursor(n, flags);
    }

    @Override
    public CharSequence getTextAfterCursor(int n, int flags) {
        return mBaseConnection.getTextAfterCursor(n, flags);
    }

    @Override
    public int getCursorCapsMode(int reqModes) {
        return mBaseConnection.getCursorCapsMode(reqModes);
    }

    @Override
    public ExtractedText getExtractedText(ExtractedTextRequest request, int flags) {
        return mBaseConnection.getExtractedText(request, flags);
    }

    /**
     * Deletions go straight to the wrapped connection and do not touch the editing flag, so
     * deleting alone never marks the view as editing.
     */
    @Override
    public boolean deleteSurroundingText(int leftLength, int rightLength) {
        return mBaseConnection.deleteSurroundingText(leftLength, rightLength);
    }

    @Override
    public boolean setComposingText(CharSequence text, int newCursorPosition) {
        return mBaseConnection.setComposingText(text, newCursorPosition);
    }

    /**
     * Forwards first, then clears the editing flag. The check is posted only when the wrapped call
     * reported success, or when there is no wrapped connection and bFinish keeps its true default.
     */
    @Override
    public boolean finishComposingText() {
        TaoLog.Logd("Taobao", "TBInputConnection::finishComposingText");

        boolean bFinish = true;
        if (mBaseConnection != null) {
            bFinish = mBaseConnection.finishComposingText();
        }
        if (editText != null) {
            editText.setIsEditing(false);
        }
        if (bFinish) {
            editText.postImeCheck();
        }

        return bFinish;
    }

    /**
     * The editing flag is set before forwarding, so the view already counts as editing while the
     * text is applied.
     */
    @Override
    public boolean commitText(CharSequence text, int newCursorPosition) {
        if (editText != null) {
            editText.setIsEditing(true);
        }
        return mBaseConnection.commitText(text, newCursorPosition);
    }

    @Override
    public boolean commitCompletion(CompletionInfo text) {
        return mBaseConnection.commitCompletion(text);
    }

    @Override
    public boolean setSelection(int start, int end) {
        return mBaseConnection.setSelection(start, end);
    }

    @Override
    public boolean performEditorAction(int actionCode) {
        return mBaseConnection.performEditorAction(actionCode);
    }

    @Override
    public boolean performContextMenuAction(int id) {
        return mBaseConnection.performContextMenuAction(id);
    }

    @Override
    public boolean beginBatchEdit() {
        return mBaseConnection.beginBatchEdit();
    }

    @Override
    public boolean endBatchEdit() {
        return mBaseConnection.endBatchEdit();
    }

    @Override
    public boolean sendKeyEvent(KeyEvent event) {
        return mBaseConnection.sendKeyEvent(event);
    }

    @Override
    public boolean clearMetaKeyStates(int states) {
        return mBaseConnection.clearMetaKeyStates(states);
    }

    @Override
    public boolean reportFullscreenMode(boolean enabled) {
        return mBaseConnection.reportFullscreenMode(enabled);
    }

    @Override
    public boolean performPrivateCommand(String action, Bundle data) {
        return mBaseConnection.performPrivateCommand(action, data);
    }



}
