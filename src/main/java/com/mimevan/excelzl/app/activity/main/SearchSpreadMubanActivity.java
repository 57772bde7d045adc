/*
 * A search screen that switches between two panels: an info panel with saved search keys and hot
 * keys while et_key has focus, and a result list that hosts a CategoryListFragment after a search.
 * Focus drives the flow: gaining focus runs searchEditFocus, which shows the info panel and
 * reloads both key lists, while search hides the keyboard, clears focus and shows the results.
 * Search runs from sl_search or the keyboard action, or from a tapped history or hot key, which
 * first copies its text into et_key. The fragment and both adapters are created once and then
 * reused.
 */
package com.mimevan.excelzl.app.activity.main;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import entities.HotKeyModel;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;
import com.mimevan.excelzl.app.activity.base.PermissionBaseActivity;
import com.mimevan.excelzl.app.adapter.main.SearchHotKeyAdapter;
import com.mimevan.excelzl.app.adapter.main.SearchKeyHistoryAdapter;
import com.mimevan.excelzl.app.fragment.main.CategoryListFragment;
import com.mimevan.excelzl.manager.base.ApiResult;
import com.mimevan.excelzl.model.realm.SearchKeyHistoryModel;

import callback.ResultCallback;

import app.api.SearchManager;

import max.main.android.opt.RecyclerAdapter.OnItemClickListener;

import util.TaskRunner;

import java.util.List;

public class SearchSpreadMubanActivity extends PermissionBaseActivity {
    Element sl_search;
    Element et_key;
    Element iv_cancel;
    Element iv_search;
    Element sv_search_info;
    Element ll_result_list;
    Element rv_history_key;
    Element sl_clear_history;
    Element rl_history_key_box;

    Element rv_hot_key;
    Element ll_hot_search_box;

    /**
     * Created on the first search and kept; later searches only change its key and reload it.
     */
    CategoryListFragment categoryListFragment;

    SearchKeyHistoryAdapter searchKeyHistoryAdapter;
    SearchHotKeyAdapter searchHotKeyAdapter;

    public static void open() {
        PermissionBaseActivity.open(SearchSpreadMubanActivity.class);
    }

    @Override
    protected int onLayout() {
        return R.layout.activity_search_spread_muban;
    }

    @Override
    protected void onInit() {
        showNavBar("搜索模板", true);

        // iv_search does not search; it only focuses the field, which brings the info panel back.
        iv_search.click(v-> searchEdit());

        // Clearing leaves the old results in the fragment and returns to the info panel by
        // refocusing.
        iv_cancel.click(v -> {
            et_key.text("");

            searchEdit();
        });

        // Focuses the field 200 ms after init, so the screen opens on the info panel with the
        // keyboard shown.
        maxContext.util().timer().delay(200L, new TaskRunner.FinishCallback() {
            @Override
            public void onFinish() {
                searchEdit();
            }
        });

        et_key.toView(EditText.class).setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only a gain of focus reacts; losing focus, as search causes, changes nothing
                // here.
                if(hasFocus) {
                    searchEditFocus();
                }
            }
        });


        et_key.toView(EditText.class).setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        et_key.textChanged(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the clear icon only while the field has text: typing "a" shows it, and
                // deleting back to "" hides it.
                if(maxContext.util().str().isNotEmpty(et_key.text())) {
                    iv_cancel.visible(View.VISIBLE);
                }else{
                    iv_cancel.visible(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        et_key.toView(EditText.class).setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                search();

                return true;
            }
        });

        sl_search.click(v-> search());
    }

    void search() {
        maxContext.inputHide(et_key);

        ll_result_list.visible(View.VISIBLE);
        sv_search_info.visible(View.GONE);

        // Clearing focus matters because requestFocus on an already focused view fires no focus
        // change, so without it a later refocus would not bring the info panel back.
        et_key.toView(EditText.class).clearFocus();

        String key = et_key.text();

        // The key is passed to addSearchKey as typed; nothing here rejects an empty key.
        SearchManager.create(maxContext).addSearchKey(key, null);

        if(categoryListFragment == null) {
            // First search: the fragment gets its key and has lazy loading turned off before
            // replaceFragment puts it into ll_result_list.
            categoryListFragment = CategoryListFragment.instance(Integer.parseInt("162"), true);
            categoryListFragment.setHideHits(true);
            categoryListFragment.setKey(key);
            categoryListFragment.setLazyLoading(false);

            maxContext.replaceFragment(R.id.ll_result_list, categoryListFragment);
        }else{
            categoryListFragment.setKey(key);
            // Later searches reuse the attached fragment and trigger load(true, true) with the new
            // key.
            categoryListFragment.load(true, true);
        }

        // The scroll reset is skipped whenever the fragment's rvList is still null.
        if(categoryListFragment.rvList != null) {
            categoryListFragment.rvList.toRecycleView().setScrollY(0);
        }
    }

    void searchEdit() {
        et_key.toView(EditText.class).requestFocus();
    }

    /**
     * Runs on every focus gain, so the history and hot keys are reloaded each time the info panel
     * opens.
     */
    void searchEditFocus() {
        ll_result_list.visible(View.GONE);
        sv_search_info.visible(View.VISIBLE);

        maxContext.inputShow(et_key);

        updateSearchKeyHistory();
        updateHotKey();
    }

    @SuppressLint("NotifyDataSetChanged")
    void updateHotKey() {
        // Hidden first, so the box stays hidden when the request fails or returns no keys.
        ll_hot_search_box.visible(View.GONE);

        // The adapter, the vertical layout manager and the click handler are set up only once;
        // later calls only reload data.
        if(searchHotKeyAdapter == null) {
            searchHotKeyAdapter = new SearchHotKeyAdapter(maxContext);
            rv_hot_key.toRecycleView().setAdapter(searchHotKeyAdapter);

            LinearLayoutManager layoutManager = new LinearLayoutManager(maxContext.getContext());

            rv_hot_key.toRecycleView().setLayoutManager(layoutManager);

            searchHotKeyAdapter.setOnItemClickListener(new OnItemClickListener<HotKeyModel>() {
                @Override
                public void onItemClick(int position, HotKeyModel item) {
                    // A tapped hot key replaces the field text and is searched at once.
                    et_key.text(item.getName());

                    search();
                }
            });
        }

        SearchManager.create(maxContext).loadHotKeys(new ResultCallback() {
            @Override
            public void onResult(ApiResult result) {
                if(result.isSuccess()) {
                    // getData is asked for a raw List, and its elements are taken to be
                    // HotKeyModel without a check.
                    List<HotKeyModel> hotKeys = result.getData(List.class);

                    if(hotKeys != null && hotKeys.size() > 0) {
                        ll_hot_search_box.visible(View.VISIBLE);

                        searchHotKeyAdapter.setDataSource(hotKeys);

                        searchHotKeyAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }


    @SuppressLint("NotifyDataSetChanged")
    void updateSearchKeyHistory() {
        rl_history_key_box.visible(View.GONE);

        // Reassigned on every call, replacing the earlier listener; clearing hides the box and
        // calls SearchKeyHistoryModel.clear.
        sl_clear_history.click(v -> {
            rl_history_key_box.visible(View.GONE);

            SearchKeyHistoryModel.clear();
        });

        if(searchKeyHistoryAdapter == null) {
            searchKeyHistoryAdapter = new SearchKeyHistoryAdapter(maxContext);
            rv_history_key.toRecycleView().setAdapter(searchKeyHistoryAdapter);

            LinearLayoutManager layoutManager = new LinearLayoutManager(maxContext.getContext());

            // History keys scroll horizontally, unlike the vertical hot key list.
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

            rv_history_key.toRecycleView().setLayoutManager(layoutManager);

            searchKeyHistoryAdapter.setOnItemClickListener(new OnItemClickListener<SearchKeyHistoryModel>() {
                @Override
                public void onItemClick(int position, SearchKeyHistoryModel item) {
                    et_key.text(item.getKey());
                    search();
                }
            });
        }

        List<SearchKeyHistoryModel> searchKeyHistoryModels = SearchKeyHistoryModel.get();
        // The data source is set even when get returns null or an empty list; only the box
        // visibility depends on the count.
        searchKeyHistoryAdapter.setDataSource(searchKeyHistoryModels);
        searchKeyHistoryAdapter.notifyDataSetChanged();

        if(searchKeyHistoryModels != null && searchKeyHistoryModels.size() > 0) {
            rl_history_key_box.visible(View.VISIBLE);
        }
    }
}
