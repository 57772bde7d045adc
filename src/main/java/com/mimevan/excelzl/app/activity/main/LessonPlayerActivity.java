/*
 * Loads a lesson's detail through LessonManager, flattens its sessions into one list of PlayItems,
 * and plays the item that is tapped in an MVideoPlayer while the lesson's HTML text is shown below
 * it. canPlay decides for each item whether it may play, and lock() handles the others. Buying
 * with coins reloads the lesson at once; the other unlock routes set resumeLoad, so onResume
 * reloads without cache on return. Only the first successful load prepares an item automatically;
 * later reloads refresh the list and permissions but leave the player alone.
 */
package com.mimevan.excelzl.app.activity.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.api.AuthManager;
import app.api.LessonManager;
import app.api.WalletApi;

import cn.jzvd.Jzvd;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;
import com.mimevan.excelzl.app.activity.base.AppBaseActivity;
import com.mimevan.excelzl.app.activity.base.PermissionBaseActivity;
import com.mimevan.excelzl.app.view.main.MVideoPlayer;
import com.mimevan.excelzl.manager.base.ApiResult;
import com.mimevan.excelzl.model.realm.LessonPlayHistoryModel;
import com.mimevan.excelzl.model.response.unmix.LessonItemModel;
import com.mimevan.excelzl.model.response.unmix.LessonModel;
import com.mimevan.excelzl.model.response.unmix.LessonSessionModel;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import callback.ResultCallback;
import max.main.ClickEvent;
import max.main.Max;
import max.main.MaxContext;
import max.main.android.opt.RecyclerAdapter;

/**
 * Video lesson: the player, the lesson's sessions and items, and the lesson text. An item plays
 * when it is free or the server reports the lesson unlocked; otherwise the user is offered coins,
 * VIP or sharing to unlock it. The lesson and the item last played go into the watch history.
 */
public class LessonPlayerActivity extends PermissionBaseActivity {

    Element player_main;
    Element tv_title;
    Element tv_hits;
    Element rv_items;
    Element wv_content;

    /**
     * Taken from player_main in onInit; each play() call sets it up again with the chosen item's
     * video URL.
     */
    MVideoPlayer videoPlayer;
    ItemAdapter itemAdapter;

    /**
     * Read from the "id" extra once in onInit; every load uses it, so it fixes the lesson for this
     * activity.
     */
    String lessonId;
    /**
     * Null until the first successful load; load relies on that to decide whether a failure closes
     * the page and whether an item is prepared automatically.
     */
    LessonModel lesson;
    /**
     * Set just before leaving for login, VIP or a share page; onResume clears it and reloads once.
     */
    boolean resumeLoad;

    /**
     * id is a lesson id, or a JSON object with an "id" field (from a web page).
     */
    public static void open(String id) {
        String lessonId = id;
        // The id is trimmed only for this check: a plain id like 42 passes unchanged, while
        // {"id":"42"} yields 42. If the JSON cannot be parsed, the input string is passed on as it
        // is; null is passed on too.
        if (id != null && id.trim().startsWith("{")) {
            try {
                lessonId = new JSONObject(id).optString("id");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Intent intent = new Intent(curr_max.getContext(), LessonPlayerActivity.class);
        intent.putExtra("id", lessonId);
        curr_max.getActivity(AppBaseActivity.class).startActivityAnimate(intent);
    }

    @Override
    protected int onLayout() {
        return R.layout.activity_lesson_player;
    }

    @Override
    protected void onInit() {
        showNavBar("课程", true);

        lessonId = getIntent().getStringExtra("id");

        videoPlayer = player_main.toView(MVideoPlayer.class);
        videoPlayer.hideTopLayout();
        Jzvd.setVideoImageDisplayType(0);

        wv_content.webResponsive();

        itemAdapter = new ItemAdapter(maxContext);
        rv_items.toRecycleView().setLayoutManager(new LinearLayoutManager(this));
        rv_items.toRecycleView().setNestedScrollingEnabled(false);
        rv_items.toRecycleView().setAdapter(itemAdapter);
        itemAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener<PlayItem>() {
            @Override
            public void onItemClick(int position, PlayItem item) {
                play(item, true);
            }
        });

        // The first load may use the cache; the reloads after an unlock pass false so permissions
        // come fresh from the server.
        load(true);
    }

    void load(boolean useCache) {
        openLoading();
        LessonManager.create(maxContext).loadDetail(lessonId, useCache, new ResultCallback() {
            @Override
            public void onResult(ApiResult result) {
                closeLoading();
                if (!result.isSuccess()) {
                    maxContext.toast(result.getMessage());
                    // Only a failed first load closes the page; a failed reload keeps the lesson
                    // already shown.
                    if (lesson == null) {
                        finish();
                    }
                    return;
                }

                // Read before lesson is replaced, so first is true only for the first successful
                // load.
                boolean first = lesson == null;
                lesson = result.getData(LessonModel.class);
                showLesson(first);
            }
        });
    }

    void showLesson(boolean first) {
        showNavBar(maxContext.util().str().cut(lesson.getTitle(), 16), true);
        tv_title.text(lesson.getTitle());
        tv_hits.text(lesson.getHitsStr() + "次学习");
        videoPlayer.getPosterImageView().loadImage(lesson.getImage());

        // A null content is replaced so webLoadHtml always receives a string.
        String content = lesson.getContent() == null ? "" : lesson.getContent();
        wv_content.webLoadHtml(content);

        // Flattens the sessions in order into PlayItems that carry both indexes. For example,
        // session 0 with two items and session 1 with one item give (0,0), (0,1) and (1,0). A null
        // session list, or a session whose items are null, adds nothing.
        List<PlayItem> items = new ArrayList<>();
        List<LessonSessionModel> sessions = lesson.getSessions();
        if (sessions != null) {
            for (int s = 0; s < sessions.size(); s++) {
                List<LessonItemModel> sessionItems = sessions.get(s).getItems();
                if (sessionItems == null) {
                    continue;
                }
                for (int i = 0; i < sessionItems.size(); i++) {
                    items.add(new PlayItem(s, i, sessions.get(s).getName(), sessionItems.get(i)));
                }
            }
        }
        itemAdapter.setDataSource(items);
        itemAdapter.notifyDataSetChanged();

        // The first playable item is made ready (not started), so a locked item is never set up.
        if (first) {
            for (PlayItem item : items) {
                if (canPlay(item)) {
                    play(item, false);
                    break;
                }
            }
        }
    }

    boolean canPlay(PlayItem item) {
        // Lesson-wide permission unlocks every item; without it, only items marked free can play.
        return lesson.hasPermission() || item.model.isFree();
    }

    void play(PlayItem item, boolean start) {
        // start is false for the automatic first pick and true for a tap, so the automatic pick
        // only prepares the player.
        if (!canPlay(item)) {
            lock();
            return;
        }

        itemAdapter.setCurrent(item);
        videoPlayer.setUp(item.model.getVideoUrl(), item.model.getTitle(), 0);
        // History is written even when the item is only prepared, so opening a lesson already
        // records its first playable item.
        saveHistory(lesson, item.model.getTitle(), false);
        if (start) {
            videoPlayer.startVideo();
        }
    }

    /**
     * Offers the ways to unlock the lesson; which one succeeds is up to the server.
     */
    void lock() {
        // A user who is not logged in sees only the login prompt and never the unlock options,
        // because of the return below.
        if (!AuthManager.create(maxContext).isAuthenticated()) {
            maxContext.confirm("登录后才可以学习课程，是否去登录？", () -> {
                // The flag is set before requireLogin, so coming back from login reloads the
                // lesson without cache.
                resumeLoad = true;
                AuthManager.create(maxContext).requireLogin();
            }, null);
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(maxContext.getContext())
                .setTitle("课程未解锁：")
                .setPositiveButton(lesson.getConsumeCoin() + "学习币解锁", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openLoading();
                        // Buys by lesson id; on success the uncached reload refreshes
                        // hasPermission, so the items unlock without leaving the page.
                        WalletApi.create(maxContext).buyPost(lesson.getId(), new ResultCallback() {
                            @Override
                            public void onResult(ApiResult result) {
                                closeLoading();
                                maxContext.toast(result.getMessage());
                                if (result.isSuccess()) {
                                    load(false);
                                }
                            }
                        });
                    }
                })
                .setNeutralButton("开通超级VIP特权", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The reload on return happens whether or not VIP was bought; the server's
                        // permission decides what plays.
                        resumeLoad = true;
                        CoinChangeActivity.open();
                    }
                });

        // The share button is added only when the lesson allows share unlocking; the share page
        // takes the integer form of the id.
        if (lesson.isShareFree()) {
            builder.setMessage("您可以消耗" + lesson.getConsumeCoin() + "学习币、开通超级VIP特权或者分享给好友查看即可解锁这门课程！")
                    .setNegativeButton("分享免费解锁", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            resumeLoad = true;
                            LessonShareFreeActivity.open(lesson.getIdInt());
                        }
                    });
        } else {
            builder.setMessage("您可以消耗" + lesson.getConsumeCoin() + "学习币或者开通超级VIP特权即可解锁这门课程！");
        }

        builder.create().show();
    }

    /**
     * Keeps one history entry per lesson (session and item 0, user "0", as the history list
     * reads them) with the title of the item last played.
     */
    static void saveHistory(LessonModel lesson, String itemTitle, boolean weLesson) {
        long now = Max.getInstance().getClock().now();

        LessonPlayHistoryModel history = LessonPlayHistoryModel.get(lesson.getId());
        if (history == null) {
            history = new LessonPlayHistoryModel();
            history.setId(lesson.getId());
            history.setUserId("0");
            history.setTitle(lesson.getTitle());
            history.setImage(lesson.getImage());
            history.setItemTitle(itemTitle);
            history.setWeLesson(weLesson);
            history.setPlayTime(now);
            LessonPlayHistoryModel.add(history);
        } else {
            // An existing entry changes only its item title and play time; its title, image and
            // weLesson stay as they were first saved.
            history.saveItemTitle(itemTitle);
            history.savePlayTime(now);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the player while the activity is away so that onResume can carry on.
        Jzvd.goOnPlayOnPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Jzvd.goOnPlayOnResume();

        // Back from logging in, buying VIP or sharing: the lesson may be unlocked now.
        if (resumeLoad) {
            // Cleared before load, so later resumes do not reload unless a new unlock step sets it
            // again.
            resumeLoad = false;
            load(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Jzvd.releaseAllVideos();
    }

    @Override
    public void onBackPressed() {
        // The player handles the press first, as when leaving fullscreen; only if it does not does
        // the page close.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * One item of a session, with its place in the lesson.
     */
    public static class PlayItem {
        /**
         * Zero-based indexes into the lesson's sessions and into that session's items. ItemAdapter
         * matches the current item by these indexes, so the highlight survives a reload that
         * builds new PlayItem objects.
         */
        final int session;
        final int item;
        final String sessionName;
        final LessonItemModel model;

        PlayItem(int session, int item, String sessionName, LessonItemModel model) {
            this.session = session;
            this.item = item;
            this.sessionName = sessionName;
            this.model = model;
        }
    }

    /**
     * Items in lesson order; the session name heads the first item of each session, and the item
     * playing is highlighted.
     */
    public static class ItemAdapter extends RecyclerAdapter<ItemAdapter.ItemViewHolder, PlayItem> {

        PlayItem current;

        public ItemAdapter(MaxContext context) {
            super(context);
        }

        void setCurrent(PlayItem current) {
            // Rebinds every row, so the old highlight is cleared and the new one is drawn.
            this.current = current;
            notifyDataSetChanged();
        }

        @Override
        public void onBind(ItemViewHolder holder, int position, PlayItem item) {
            // Index 0 marks a session's first item, so the session name appears once, above it.
            holder.tv_session.visible(item.item == 0 ? View.VISIBLE : View.GONE);
            holder.tv_session.text(item.sessionName);

            // Numbering restarts in each session: item index 2 reads "3." followed by its title.
            holder.tv_item_title.text((item.item + 1) + ". " + item.model.getTitle());
            // The current row is matched by session and item index, not by object; with no current
            // item, every row uses the default colour.
            holder.tv_item_title.textColor(maxContext.util().color().parse(current != null && item.session == current.session && item.item == current.item ? "#217346" : "#2D2D2D"));

            holder.tv_free.visible(item.model.isFree() ? View.VISIBLE : View.GONE);
        }

        @Override
        public int onLayout() {
            return R.layout.adapter_lesson_item;
        }

        public static class ItemViewHolder extends RecyclerAdapter.ViewHolder {
            Element tv_session;
            Element tv_item_title;
            Element tv_free;

            public ItemViewHolder(ClickEvent view) {
                super(view);
            }
        }
    }
}
