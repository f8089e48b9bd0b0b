/*
 * Maps the checked radio button to a category index for selectCategory: the first button to 0, the
 * second to 1, and any other id, including -1 for none checked, to 0.
 */
package com.taobao.imagerecognition.activity;

import android.widget.RadioGroup;

import com.taobao.taoban.R;

class CategoryChangeListener implements RadioGroup.OnCheckedChangeListener {
    final CaptureFragment captureFragment;

    CategoryChangeListener(CaptureFragment fragment) {
        this.captureFragment = fragment;
    }
    /**
     * @see android.widget.RadioGroup.OnCheckedChangeListener#onCheckedChanged(android.widget.RadioGroup, int)
     */
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The id is read again from the group instead of using the argument.
        checkedId = group.getCheckedRadioButtonId();
        if (checkedId == R.id.tbir_radio01) {
        	this.captureFragment.selectCategory(0);
        } else if (checkedId == R.id.tbir_radio02) {
        	this.captureFragment.selectCategory(1);
        } else {
            // 默认选择二维码
        	this.captureFragment.selectCategory(0);
        }
    }
}
