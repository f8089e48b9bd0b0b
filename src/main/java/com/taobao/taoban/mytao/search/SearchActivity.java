/*
 * Drives a search screen with three views: a history fragment while the box is empty, a mask over
 * it while text is being typed, and a result fragment once a search runs. The search button, the
 * keyboard's search action and taps on the mask all lead to performSearch. performSearch records
 * the trimmed query in mPreviousSearch, hands it to both fragments, hides the keyboard and
 * switches to results. The query survives recreation under the EXTRA_SEARCH key, which is also
 * read from the launching intent.
 */
package com.taobao.taoban.mytao.search;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.taobao.util.NetWork;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.taoban.R;
import com.taobao.taoban.ui.activity.BaseFragmentActivity;
import com.taobao.taoban.util.DialogUtil;
import com.taobao.taoban.util.InputMethodHelper;

public class SearchActivity extends BaseFragmentActivity {
    public static final String EXTRA_SEARCH = "extra_search";
    EditText mSearchEdit;
    ImageView mSearchImageView;
    View mClearBtn;
    HistoryFragment mHistoryFragment;
    private ResultFragment mResultFragment;
    private View mMaskView;
    /**
     * Last query actually searched, so a mask tap with unchanged text can return to the existing
     * results without searching again.
     */
    String mPreviousSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mytao_activity_search);

        FragmentManager fm = getSupportFragmentManager();
        // Both fragments are looked up before setupViews, because setupViews ends by calling
        // showSearchHistory, which uses them.
        mHistoryFragment =  (HistoryFragment) fm.findFragmentById(R.id.fragment_history);
        mResultFragment = (ResultFragment) fm.findFragmentById(R.id.fragment_result);
        setupViews();

        // Saved state is preferred over the intent extra, so after recreation the edited text
        // comes back rather than the launch query. The text is set after the listeners exist, so
        // it fires onTextChanged and a restored query shows the clear button and the mask.
        String previousSearch = savedInstanceState != null ? savedInstanceState.getString(EXTRA_SEARCH)
                : getIntent().getStringExtra(EXTRA_SEARCH);
        if (!TextUtils.isEmpty(previousSearch)) {
            mSearchEdit.setText(previousSearch);
            mSearchEdit.setSelection(previousSearch.length());
        }

        if (!NetWork.isNetworkAvailable(getActivity())) {
            DialogUtil.showNetworkErrorDialog(getActivity()).show();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only a non-empty query is saved; with an empty box the key is absent and onCreate
        // restores no text.
        String search = mSearchEdit.getText().toString();
        if (!TextUtils.isEmpty(search)) {
            outState.putString(EXTRA_SEARCH, search);
        }

        super.onSaveInstanceState(outState);
    }

    private void setupViews() {
        findViewById(R.id.search_button).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                performSearch();
            }
        });
        
        mMaskView = findViewById(R.id.mask);
        mMaskView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Input is trimmed before the comparison, so "shoes " matches a previous "shoes".
                // The box is then reset to the exact previous query and the old results are shown
                // without a new request.
                String input = getSearchText();
                if (TextUtils.equals(input, mPreviousSearch)) {
                    mSearchEdit.setText(mPreviousSearch);
                    mSearchEdit.setSelection(mPreviousSearch.length());
                    mSearchEdit.setFocusable(false);
                    // showSearchResult must come after setText: setText fires onTextChanged, which
                    // shows the mask again, and showSearchResult hides it.
                    showSearchResult();
                    InputMethodHelper.hideSoftInput(mSearchEdit);
                } else {
                    performSearch(input);
                }
            }
        });
        
        mSearchImageView = (ImageView) findViewById(R.id.search_image);
        mClearBtn = findViewById(R.id.clear_button);
        mClearBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clearInput();
            }
        });
        
        mSearchEdit = (EditText) findViewById(R.id.search_edit);
        mSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_NULL is accepted too, which is what an Enter key press reports, so Enter
                // also searches.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
                    performSearch();
                    return true;
                }
                return false;
            }
        });
        
        // The icon follows focus, and every focus change also scrolls the history list back to its
        // top.
        mSearchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mSearchImageView.setImageResource(R.drawable.icon_search_normal);
                } else {
                    mSearchImageView.setImageResource(R.drawable.icon_search_disable);
                }
                
                mHistoryFragment.scrollToTop();
            }
        });
        
        mSearchEdit.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty text, including text set by code, shows the mask; emptying the box
                // returns to history.
                if (s.length() > 0) {
                    mClearBtn.setVisibility(View.VISIBLE);
                    showMaskView();                  
                } else {
                    mClearBtn.setVisibility(View.GONE);
                    showSearchHistory();      
                }
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                
            }
        });

        mSearchEdit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // performSearch makes the box unfocusable, so a tap must restore focusability
                // before focus and the keyboard can return.
                mSearchEdit.setFocusable(true);
                mSearchEdit.setFocusableInTouchMode(true);
                mSearchEdit.requestFocus();
                InputMethodHelper.showSoftInput(mSearchEdit);
                
                if (mSearchEdit.getText().length() > 0) {
                    showMaskView();
                } else {
                    showSearchHistory();
                }
            }
        });
        
        showSearchHistory();
    }

    final void performSearch() {
        performSearch(getSearchText());
    }
    
    /**
     * Empty input gives "" and anything else is trimmed, so whitespace-only input becomes empty
     * and performSearch ignores it.
     */
    final String getSearchText() {
        String input = mSearchEdit.getText().toString();
        if (TextUtils.isEmpty(input)) {
            return "";
        } else {
            return input.trim();
        }
    }
    
    /**
     * input must be non-null, and an empty string does nothing. The box is made unfocusable so the
     * keyboard stays hidden over the results. As in the mask handler, showSearchResult runs last
     * to hide the mask that setText just showed.
     */
    public void performSearch(String input) {
        if (input.length() == 0) {
            return;
        }
        
        mPreviousSearch = input;
        mSearchEdit.setText(input);
        mSearchEdit.setSelection(input.length());
        mSearchEdit.setFocusable(false);
        mResultFragment.performSearch(input);
        mHistoryFragment.addSearchHistory(input);
        InputMethodHelper.hideSoftInput(mSearchEdit);
        showSearchResult();
    }
    
    protected void showSearchHistory() {
        mHistoryFragment.show();
        mResultFragment.hide();
        mMaskView.setVisibility(View.GONE);
    }

    protected void showSearchResult() {
        mHistoryFragment.hide();
        mResultFragment.show();
        mMaskView.setVisibility(View.GONE);
    }

    protected void showMaskView() {
        mMaskView.setVisibility(View.VISIBLE);
    }

    /**
     * Clear input
     */
    public void clearInput() {
        // Passing null empties the box, and onTextChanged then hides the clear button and returns
        // to the history view.
        mSearchEdit.setText(null);
    }

    /**
     * Get input
     * 
     * @return Current input words
     */
    public String getInput() {
        return mSearchEdit.getText().toString();
    }
}
