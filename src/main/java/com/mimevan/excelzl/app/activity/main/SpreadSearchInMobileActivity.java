/*
 * Lists the spreadsheet files found under a folder and lets the user open one. Once storage
 * permission is granted, scan walks the folder on a background task, sorts the matches newest
 * first and stores them in allFiles. filter then narrows allFiles by the typed key, hands the
 * result to the adapter and toggles the empty-state text. The search button and every text change
 * both rerun filter over the already scanned list, so typing never rescans storage.
 */
package com.mimevan.excelzl.app.activity.main;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.api.CloudManager;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;
import com.mimevan.excelzl.app.activity.base.AppBaseActivity;
import com.mimevan.excelzl.app.activity.base.PermissionBaseActivity;
import com.mimevan.excelzl.manager.app.AppManager;
import com.mimevan.excelzl.manager.base.ApiResult;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import callback.ResultCallback;
import config.AppConstants;
import max.main.ClickEvent;
import max.main.Max;
import max.main.MaxContext;
import max.main.android.opt.RecyclerAdapter;
import util.TaskRunner;

/**
 * Lists the spreadsheet files of one folder (optionally with its subfolders), or searches the
 * whole storage by name. A tap opens the file the same way as the import picker does.
 */
public class SpreadSearchInMobileActivity extends PermissionBaseActivity {

    Element ll_search_box;
    Element et_key;
    Element iv_search;
    Element tv_path;
    Element rv_files;
    Element tv_nodata;

    FileAdapter fileAdapter;

    /**
     * True shows the key box and matches names against it. False shows the folder path and lists
     * every scanned file.
     */
    boolean isSearch;
    String dir;
    boolean deep;

    /**
     * Holds the full scan result. It starts empty, so a filter that runs before the scan finishes
     * shows the empty-state text instead of old data.
     */
    List<File> allFiles = new ArrayList<>();

    /**
     * Searches the whole storage.
     */
    public static void open(boolean isSearch) {
        // Starts at dirSDCard with subfolders included, so the whole storage root is walked.
        open(isSearch, curr_max.dirSDCard(), "搜索本地表格", true);
    }

    /**
     * deep also lists the files of subfolders.
     */
    public static void open(boolean isSearch, String dir, String title, boolean deep) {
        // These extra keys must match the ones read back in onInit.
        Intent intent = new Intent(curr_max.getContext(), SpreadSearchInMobileActivity.class);
        intent.putExtra("search", isSearch);
        intent.putExtra("dir", dir);
        intent.putExtra("title", title);
        intent.putExtra("deep", deep);
        curr_max.getActivity(AppBaseActivity.class).startActivityAnimate(intent);
    }

    @Override
    protected int onLayout() {
        return R.layout.activity_spread_search_in_mobile;
    }

    @Override
    protected void onInit() {
        isSearch = getIntent().getBooleanExtra("search", false);
        dir = getIntent().getStringExtra("dir");
        // Defaults to true, so subfolders are walked unless the caller passes false.
        deep = getIntent().getBooleanExtra("deep", true);

        showNavBar(getIntent().getStringExtra("title"), true);

        // Search mode and folder mode show opposite header views: the key box or the folder path.
        ll_search_box.visible(isSearch ? View.VISIBLE : View.GONE);
        tv_path.visible(isSearch ? View.GONE : View.VISIBLE);
        tv_path.text(dir);
        tv_nodata.visible(View.GONE);

        fileAdapter = new FileAdapter(maxContext);
        rv_files.toRecycleView().setLayoutManager(new LinearLayoutManager(this));
        rv_files.toRecycleView().setAdapter(fileAdapter);
        fileAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener<File>() {
            @Override
            public void onItemClick(int position, File file) {
                openFile(file.getAbsolutePath());
            }
        });

        iv_search.click(event -> {
            maxContext.inputHide(et_key);
            filter();
        });
        et_key.textChanged(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                filter();
            }
        });

        // Nothing is scanned without storage permission; a refusal only shows the empty-state
        // text.
        gainStoragePermissions("为了查找手机里的表格文件，需要允许读取和编辑文件权限！", new ResultCallback() {
            @Override
            public void onResult(ApiResult result) {
                if (result.isSuccess()) {
                    scan();
                } else {
                    tv_nodata.visible(View.VISIBLE);
                }
            }
        });
    }

    void scan() {
        openLoading();
        // The walk and the sort happen in run. onFinish receives the returned list, closes the
        // loading view and refreshes the list through filter.
        Max.getInstance().taskRunner().execute(new TaskRunner.TaskCallback() {
            @Override
            public Object run() {
                List<File> found = new ArrayList<>();
                collect(new File(dir), deep, found);
                // Newest first.
                Collections.sort(found, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
                return found;
            }

            @Override
            public void onFinish(Object result) {
                closeLoading();
                // A null result is treated as no files, so filter still runs and shows the
                // empty-state text.
                allFiles = result == null ? new ArrayList<>() : (List<File>) result;
                filter();
            }
        });
    }

    /**
     * Depth-first walk that appends matching files to found. A folder whose listFiles returns null
     * is skipped without error, and any file or folder whose name starts with a dot is skipped
     * too.
     */
    static void collect(File folder, boolean deep, List<File> found) {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }

        for (File file : files) {
            if (file.getName().startsWith(".")) {
                continue;
            }
            if (file.isDirectory()) {
                // With deep false, only files directly inside the starting folder are collected.
                // The recursive call always passes true, so a deep walk stays deep.
                if (deep) {
                    collect(file, true, found);
                }
            } else if (isExcel(file.getName())) {
                found.add(file);
            }
        }
    }

    /**
     * Case-insensitive suffix match that needs the dot: if the list held xlsx, then "Report.XLSX"
     * lowercases to "report.xlsx" and matches, while "reportxlsx" does not.
     */
    static boolean isExcel(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        for (String type : AppConstants.EXCEL_FILE_TYPES) {
            if (lower.endsWith("." + type)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shows the files whose name contains the key (all of them for an empty key).
     */
    void filter() {
        // Outside search mode the key is forced empty, so every scanned file is shown. In search
        // mode " Sales " becomes "sales", which matches "Q1-SALES.xlsx".
        String key = isSearch ? et_key.text().trim().toLowerCase(Locale.ROOT) : "";

        List<File> shown = new ArrayList<>();
        for (File file : allFiles) {
            if (key.length() == 0 || file.getName().toLowerCase(Locale.ROOT).contains(key)) {
                shown.add(file);
            }
        }

        // A fresh list is handed to the adapter on each call, and the empty-state text follows
        // that list's size.
        fileAdapter.setDataSource(shown);
        fileAdapter.notifyDataSetChanged();
        tv_nodata.visible(shown.size() == 0 ? View.VISIBLE : View.GONE);
    }

    void openFile(String path) {
        // The direct-edit setting picks the route: open the file locally in SpreadEditActivity, or
        // have CloudManager upload it and then edit it.
        if (AppManager.instance(maxContext).isDirectEdit()) {
            SpreadEditActivity.open(maxContext, path);
        } else {
            CloudManager.create(maxContext).uploadAndEdit(path);
        }
    }

    /**
     * One file: name, size, time and folder.
     */
    public static class FileAdapter extends RecyclerAdapter<FileAdapter.FileViewHolder, File> {

        public FileAdapter(MaxContext context) {
            super(context);
        }

        @Override
        public void onBind(FileViewHolder holder, int position, File file) {
            holder.tv_name.text(file.getName());

            // Shows the file's last-modified time. A new formatter is built on each bind.
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(file.lastModified()));
            holder.tv_info.text(sizeText(file.length()) + "  " + time);
            holder.tv_folder.text(file.getParent());
        }

        /**
         * Under 1024 bytes the raw count is shown, under 1 MiB one decimal of KB, and otherwise
         * one decimal of MB. For example, 1023 gives 1023B, 1536 gives 1.5KB and 3145728 gives
         * 3.0MB. Locale.ROOT keeps the decimal point a dot.
         */
        static String sizeText(long bytes) {
            if (bytes < 1024) {
                return bytes + "B";
            }
            if (bytes < 1024 * 1024) {
                return String.format(Locale.ROOT, "%.1fKB", bytes / 1024f);
            }
            return String.format(Locale.ROOT, "%.1fMB", bytes / 1024f / 1024f);
        }

        @Override
        public int onLayout() {
            return R.layout.adapter_mobile_file;
        }

        /**
         * Its three Element fields stay null until the holder's binder fills them, and onBind
         * depends on all three.
         */
        public static class FileViewHolder extends RecyclerAdapter.ViewHolder {
            Element tv_name;
            Element tv_info;
            Element tv_folder;

            public FileViewHolder(ClickEvent view) {
                super(view);
            }
        }
    }
}
