/*
 * Walks the template list on the new-sheet screen. It waits for the default templates, picks a
 * category and checks which titles appear and vanish, then opens the search screen to check hot
 * keys, a typed search, the history list and clearing it. Search history lives in
 * SearchKeyHistoryModel, which is cleared first so the history box starts hidden. shows and click
 * are also used by ResourceActivityTest to wait for text and tap the text's clickable ancestor.
 */
package com.mimevan.excelzl.app.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.Screens;
import com.mimevan.excelzl.ServerProcess;
import com.mimevan.excelzl.model.realm.SearchKeyHistoryModel;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


/**
 * Templates on the new-sheet screen: the category filter, and the search with its hot keys and history.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1400dp")
public class SearchSpreadMubanActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ServerProcess.start();
    }

    /**
     * Polls until every given text is present (shown true) or absent (shown false) in the
     * description of the whole window; shows(create, false, "a", "b") passes only when neither
     * appears.
     */
    static void shows(Activity screen, boolean shown, String... texts) {
        Screens.waitFor(() -> {
            String on = Screens.describe(screen.getWindow().getDecorView());
            for (String text : texts) {
                if (on.contains(text) != shown) {
                    return false;
                }
            }
            return true;
        });
    }

    /**
     * Takes the first text view under the given view that contains the text, climbs to the nearest
     * ancestor with a click listener, taps it and idles the looper.
     */
    static void click(View under, String text) {
        View view = SpreadCreateActivityTest.withText(under, text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        Screens.idleFor(0);
    }

    @Test
    public void findsTemplatesByCategorySearchHotKeyAndHistory() throws Exception {
        // Clears stored search keys before the screens open, so the empty-history checks below
        // hold on every run.
        SearchKeyHistoryModel.clear();
        MainActivity main = Screens.startApp().get();
        SpreadCreateActivityTest.tap(main, R.id.tab_bar_home, 2);
        Screens.waitFor(() -> main.findViewById(R.id.ll_create_excel) != null);
        main.findViewById(R.id.ll_create_excel).performClick();
        SpreadCreateActivity create = Robolectric.buildActivity(SpreadCreateActivity.class,
                SpreadToImageActivityTest.started(SpreadCreateActivity.class)).setup().get();
        shows(create, true, "工资表", "家庭记账本");

        // the category filter
        shows(create, true, "人事");
        click(create.getWindow().getDecorView(), "人事");
        shows(create, true, "员工考勤表", "员工信息登记表");
        shows(create, false, "工资表", "家庭记账本");

        // the search: hot keys, a key typed, the history, a hot key, the history cleared
        create.findViewById(R.id.rl_search_temp).performClick();
        SearchSpreadMubanActivity search = Robolectric.buildActivity(SearchSpreadMubanActivity.class,
                SpreadToImageActivityTest.started(SearchSpreadMubanActivity.class)).setup().get();
        // Idles 300 ms first; with no stored keys the history box must be hidden.
        Screens.idleFor(300);
        assertEquals(View.GONE, search.findViewById(R.id.rl_history_key_box).getVisibility());
        // The hot-key box becomes visible some time after the screen opens, so it is waited for
        // rather than checked at once.
        Screens.waitFor(() -> search.findViewById(R.id.ll_hot_search_box).getVisibility() == View.VISIBLE);

        ((EditText) search.findViewById(R.id.et_key)).setText("报销");
        // The search runs on the typed key and adds it to the history.
        search.findViewById(R.id.sl_search).performClick();
        shows(search, true, "日常费用报销单");
        shows(search, false, "工资表");

        // Focusing the key field shows the history box, which now lists the key just searched.
        search.findViewById(R.id.et_key).requestFocus();
        Screens.idleFor(0);
        assertEquals(View.VISIBLE, search.findViewById(R.id.rl_history_key_box).getVisibility());
        assertTrue(SpreadCreateActivityTest.withText(search.findViewById(R.id.rv_history_key), "报销") != null);

        // Tapping a hot key fills the field and runs a new search that replaces the earlier
        // results.
        click(search.findViewById(R.id.rv_hot_key), "记账");
        assertEquals("记账", ((EditText) search.findViewById(R.id.et_key)).getText().toString());
        shows(search, true, "家庭记账本");
        shows(search, false, "日常费用报销单");

        search.findViewById(R.id.et_key).requestFocus();
        Screens.idleFor(0);
        // Clearing hides the box and empties the stored list; the assertion accepts a null list as
        // empty too.
        search.findViewById(R.id.sl_clear_history).performClick();
        assertEquals(View.GONE, search.findViewById(R.id.rl_history_key_box).getVisibility());
        assertFalse(SearchKeyHistoryModel.get() != null && !SearchKeyHistoryModel.get().isEmpty());
    }
}
