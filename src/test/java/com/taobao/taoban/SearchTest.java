/*
 * Drives the shop search screen under Robolectric against StubServer. Each test opens
 * SearchActivity, puts a word in the edit box and taps search, then reads back either the result
 * list or the history list from the activity's two fragments. Paging and repeat searches are
 * checked by counting the stub's recorded request strings that name the shop-search API. History
 * words persist between launches of the screen, so tests reopen it to see what was stored.
 */
package com.taobao.taoban;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.taobao.taoban.aitao.ui.activity.AitaoShopDetailActivity;
import com.taobao.taoban.mytao.search.ResultFragment;
import com.taobao.taoban.mytao.search.SearchActivity;
import com.taobao.taoban.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Shop search with a local history of the words searched. */
@RunWith(StubRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchTest {

    /**
     * Every helper below reads phone.current, so each one needs open() to have launched the search
     * screen first.
     */
    private final Phone phone = new Phone();

    /**
     * Runs before every test, with ranBefore always called before signIn, so each test starts from
     * a signed-in user.
     */
    @Before
    public void signedIn() throws Exception {
        Phone.ranBefore();
        Phone.signIn();
    }

    /** Opens the search screen as the discover tab's search entry does. */
    private void open() {
        phone.launch(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
    }

    /**
     * Sets the text directly instead of typing keys, then clicks. follow(2000) runs before
     * returning so the request and the list update are done before the caller asserts.
     */
    private void search(String word) {
        ((EditText) phone.current.findViewById(R.id.search_edit)).setText(word);
        phone.current.findViewById(R.id.search_button).performClick();
        phone.follow(2000);
    }

    /**
     * Casts phone.current to SearchActivity, so this throws ClassCastException if another screen
     * is on top (after a result has opened a shop, for example).
     */
    private ListView results() {
        return ((ResultFragment) ((SearchActivity) phone.current).getSupportFragmentManager()
                .findFragmentById(R.id.fragment_result)).getListView();
    }

    /**
     * Reaches the list through the fragment's root view by the framework list id; if the fragment
     * has no view yet, getView() is null and this throws.
     */
    private ListView history() {
        return (ListView) ((SearchActivity) phone.current).getSupportFragmentManager()
                .findFragmentById(R.id.fragment_history).getView().findViewById(android.R.id.list);
    }

    /** The number of shops in the result list. */
    private int shown() {
        // A ListView's count includes header and footer rows, so both are subtracted. With 20
        // shops and one footer row, 21 - 0 - 1 gives 20.
        return results().getCount() - results().getHeaderViewsCount() - results().getFooterViewsCount();
    }

    /** The words of the history list as shown, top first. */
    private List<String> historyWords() {
        List<String> words = new ArrayList<String>();
        ListView list = history();
        // Only rows currently laid out as children are read, not the whole adapter, so words
        // scrolled out of view are missed; header and footer rows have no title_text and are
        // skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = (TextView) list.getChildAt(i).findViewById(R.id.title_text);
            if (title != null) {
                words.add(title.getText().toString());
            }
        }
        return words;
    }

    private void clickRow(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView title = (TextView) row.findViewById(R.id.title_text);
            if (title != null && title.getText().toString().equals(text)) {
                // getPositionForView gives the adapter position, headers included, and
                // performItemClick passes it with the matching item id, so the list's item
                // listener gets the same arguments as from a real tap.
                int position = list.getPositionForView(row);
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                phone.follow(2000);
                return;
            }
        }
        // Reached only when no visible row shows the text.
        throw new AssertionError(text + " not listed");
    }

    private List<String> searchRequests() {
        List<String> found = new ArrayList<String>();
        // Loops over a copy, so requests the stub records meanwhile do not disturb the iteration.
        for (String request : new ArrayList<String>(StubServer.get().requests)) {
            if (request.contains("com.taobao.search.api.searchShop")) {
                found.add(request);
            }
        }
        return found;
    }

    @Test
    public void searchesShopsByNameAndBusinessPageByPage() throws Exception {
        open();
        search("茶");
        // 23 shops have 茶 in their name or main business: a first page of 20
        assertTrue(phone.screenText(), phone.screenText().contains("山野茶舍"));
        assertTrue(phone.screenText().contains("茶叶 茶具"));
        assertEquals(20, shown());
        // Selecting the last row scrolls to the list's end, which loads the next page: 20 + 3 = 23
        // shops from exactly two requests, the second asking for page_num 2.
        results().setSelection(results().getCount() - 1);
        phone.follow(2000);
        assertEquals(23, shown());
        assertEquals(2, searchRequests().size());
        assertTrue(searchRequests().get(1), searchRequests().get(1).contains("\"page_num\":\"2\""));
        // the end is reached: scrolling to it asks for nothing more
        results().setSelection(results().getCount() - 1);
        phone.follow(1000);
        assertTrue(phone.screenText().contains("茶马古道"));
        assertEquals(2, searchRequests().size());

        // a second word replaces the results
        search("旗袍");
        assertTrue(phone.screenText().contains("锦年旗袍"));
        assertTrue(phone.screenText().contains("月白旗袍"));
        // A shop matching only the first word must be gone, so the new search replaced the list
        // rather than appending to it.
        assertFalse(phone.screenText().contains("山野茶舍"));
    }

    @Test
    public void noMatchShowsTheEmptyMessage() throws Exception {
        open();
        search("没有这样的店");
        // The expected text is taken from the app's own string resource, so wording changes there
        // do not break the test.
        assertTrue(phone.screenText(), phone.screenText().contains(
                phone.current.getString(R.string.search_shop_empty)));
    }

    @Test
    public void historyListsWordsNewestFirstAndSearchesAgain() throws Exception {
        open();
        search("茶");
        search("旗袍");
        // Repeating a word keeps one entry and moves it to the top: after these three searches the
        // order is the second search of the first word, then the other word.
        search("茶");
        // clearing the box goes back to the history, kept in the database across screens
        phone.current.findViewById(R.id.clear_button).performClick();
        open();
        assertTrue(phone.screenText(), phone.screenText().contains("搜索历史"));
        assertEquals(Arrays.asList("茶", "旗袍"), historyWords());

        // Tapping a history row fills the edit box and searches it. That makes four requests:
        // three typed searches plus this one, and it moves that word back to the top.
        clickRow(history(), "旗袍");
        assertEquals("旗袍", ((EditText) phone.current.findViewById(R.id.search_edit)).getText().toString());
        assertTrue(phone.screenText().contains("锦年旗袍"));
        assertEquals(4, searchRequests().size());
        phone.current.findViewById(R.id.clear_button).performClick();
        phone.follow(500);
        assertEquals(Arrays.asList("旗袍", "茶"), historyWords());
    }

    @Test
    public void historyIsClearedAndWordsDeletedOneByOne() throws Exception {
        open();
        // a word with quotes goes to the database as a value, not as SQL
        search("it's \"x\"");
        search("茶");
        phone.current.findViewById(R.id.clear_button).performClick();
        phone.follow(500);
        // Both words are stored and shown exactly as typed, the quoted one included, newest first.
        assertEquals(Arrays.asList("茶", "it's \"x\""), historyWords());
        // a long press shows the row's delete button, which removes that word only
        history().getChildAt(history().getHeaderViewsCount() + 1).performLongClick();
        phone.follow(500);
        history().getChildAt(history().getHeaderViewsCount() + 1).findViewById(R.id.delete_button).performClick();
        phone.follow(500);
        open();
        assertEquals(Arrays.asList("茶"), historyWords());

        // The footer clears the whole history: the history heading disappears, and a reopened
        // screen shows no words and no footer text.
        phone.current.findViewById(R.id.search_history_footer).performClick();
        phone.follow(500);
        assertFalse(phone.screenText().contains("搜索历史"));
        open();
        assertTrue(historyWords().isEmpty());
        assertFalse(phone.screenText().contains("清除搜索历史"));
    }

    @Test
    public void anEmptyWordIsNotSearched() throws Exception {
        open();
        // A word of spaces only is treated as empty: no request is sent, nothing is stored, and
        // the history stays visible.
        search("   ");
        assertTrue(searchRequests().isEmpty());
        assertTrue(historyWords().isEmpty());
        assertTrue(history().isShown());
    }

    @Test
    public void aResultOpensTheShop() throws Exception {
        open();
        search("旗袍");
        clickRow(results(), "月白旗袍");
        assertEquals(AitaoShopDetailActivity.class, phone.current.getClass());
        // The shop detail gets the tapped result's seller id as a long extra; the 0 default would
        // show up if the extra were missing.
        assertEquals(7013L, phone.current.getIntent().getLongExtra("sellerId", 0));
    }
}
