/*
 * Lists the basic and advanced coin tasks from TaskManager under the user's coin header. Each
 * row's button calls back into the activity's doTask, which opens the store rating prompt, starts
 * a share through ShareManager, shows a hint, or sends the action to TaskManager.doTask. A rating
 * success, any share result and a successful server call each call load() and reload the header,
 * so finished tasks show as done and the coin count updates. The advanced box stays hidden until
 * the server returns at least one advanced task.
 */
package com.mimevan.excelzl.app.activity.main;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.api.ShareManager;
import app.api.TaskManager;
import app.model.TaskItem;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;
import com.mimevan.excelzl.app.activity.base.PermissionBaseActivity;
import com.mimevan.excelzl.manager.base.ApiResult;

import java.util.List;

import callback.ResultCallback;
import max.main.ClickEvent;
import max.main.MaxContext;
import max.main.android.opt.RecyclerAdapter;

/**
 * Coin tasks: the basic and the advanced task lists with their rewards. A task is done by its
 * action: rating the app, sharing, or reporting it to the server.
 */
public class CoinTaskActivity extends PermissionBaseActivity {

    /**
     * Package-private so CoinTaskActivity$MBinder can assign them.
     */
    Element givUser;
    Element rv_basic_task;
    Element rv_advanced_task;
    Element ll_advanced_box;

    TaskAdapter basicAdapter;
    TaskAdapter advancedAdapter;

    /**
     * Stays false until load() has run once; onResume reloads only after that first load.
     */
    boolean loaded;

    public static void open() {
        open(CoinTaskActivity.class);
    }

    @Override
    protected int onLayout() {
        return R.layout.activity_coin_task;
    }

    @Override
    protected void onInit() {
        showNavBar("做任务领学习币", true);

        givUser.toGoldInfoView().showUserInfo();

        basicAdapter = createAdapter(rv_basic_task);
        advancedAdapter = createAdapter(rv_advanced_task);

        ll_advanced_box.visible(View.GONE);

        load();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Coming back shows the current tasks and coins; the store rating's reward, granted
        // after this, reloads them through the rating listener.
        if (loaded) {
            load();
            givUser.toGoldInfoView().reload();
        }
    }

    /**
     * Gives one RecyclerView a new TaskAdapter, a vertical LinearLayoutManager and nested
     * scrolling turned off, and returns the adapter so load() can fill it; it is called once per
     * list.
     */
    TaskAdapter createAdapter(Element list) {
        TaskAdapter adapter = new TaskAdapter(maxContext);
        list.toRecycleView().setLayoutManager(new LinearLayoutManager(this));
        list.toRecycleView().setNestedScrollingEnabled(false);
        list.toRecycleView().setAdapter(adapter);
        return adapter;
    }

    void load() {
        loaded = true;

        // The two requests are independent: each callback touches only its own adapter, and only
        // the basic one toasts on failure.
        TaskManager.create(maxContext).loadBasicTasks(new ResultCallback() {
            @Override
            public void onResult(ApiResult result) {
                if (result.isSuccess()) {
                    basicAdapter.setDataSource(result.getData(List.class));
                    basicAdapter.notifyDataSetChanged();
                } else {
                    maxContext.toast(result.getMessage());
                }
            }
        });

        TaskManager.create(maxContext).loadAdvancedTasks(new ResultCallback() {
            @Override
            public void onResult(ApiResult result) {
                if (result.isSuccess()) {
                    List<TaskItem> list = result.getData(List.class);
                    // A null or empty list hides the box, while one or more tasks show it; on
                    // failure the box and list keep their current state.
                    ll_advanced_box.visible(list != null && list.size() > 0 ? View.VISIBLE : View.GONE);
                    advancedAdapter.setDataSource(list);
                    advancedAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Branches on the task's action string: the four named actions are handled on the device, and
     * any other action goes to the server.
     */
    void doTask(TaskItem task) {
        String action = task.getAction();

        // Reloads the tasks and coins whatever the share reports, because result is not read.
        ResultCallback afterShare = new ResultCallback() {
            @Override
            public void onResult(ApiResult result) {
                load();
                givUser.toGoldInfoView().reload();
            }
        };

        if (action.equals("store_grade")) {
            // The listener is set before the prompt opens, so its onSuccess can reload the lists
            // and the header; onFail leaves everything as it is.
            setOnAppStoreRatingListener(new AppStoreRatingListener() {
                @Override
                public void onSuccess() {
                    load();
                    givUser.toGoldInfoView().reload();
                }

                @Override
                public void onFail() {
                }
            });
            popAppStoreRating();
        } else if (action.equals("share_app")) {
            ShareManager.create(maxContext).shareApp(afterShare);
        } else if (action.equals("share_invite")) {
            ShareManager.create(maxContext).shareInvite(afterShare);
        } else if (action.equals("share_article")) {
            // Only a hint toast; nothing is sent to the server and nothing is reloaded here.
            maxContext.toast("打开任意一篇文章，分享给好友即可完成任务");
        } else {
            openLoading();
            TaskManager.create(maxContext).doTask(action, new ResultCallback() {
                @Override
                public void onResult(ApiResult result) {
                    closeLoading();
                    // The server's message is shown on both outcomes; only a success reloads the
                    // lists and coins.
                    maxContext.toast(result.getMessage());
                    if (result.isSuccess()) {
                        load();
                        givUser.toGoldInfoView().reload();
                    }
                }
            });
        }
    }

    /**
     * One task: title, reward and a button that is disabled once the task is done.
     */
    public static class TaskAdapter extends RecyclerAdapter<TaskAdapter.TaskViewHolder, TaskItem> {

        public TaskAdapter(MaxContext context) {
            super(context);
        }

        @Override
        public void onBind(TaskViewHolder holder, int position, TaskItem task) {
            holder.tv_title.text(task.getTitle());
            holder.tv_coin.text("+" + task.getCoin() + "学习币");

            // A done task shows the done label at opacity 0.5, and an open task shows the to-do
            // label at full opacity.
            holder.btn_do.text(task.isDone() ? "已完成" : "去完成");
            holder.btn_do.opacity(task.isDone() ? 0.5f : 1f);

            holder.btn_do.click(event -> {
                // isDone is read from the task bound to this row, so tapping a done task does
                // nothing; otherwise the tap reaches doTask only while the context's current
                // activity is a CoinTaskActivity.
                if (!task.isDone() && maxContext.getActivity() instanceof CoinTaskActivity) {
                    maxContext.getActivity(CoinTaskActivity.class).doTask(task);
                }
            });
        }

        @Override
        public int onLayout() {
            return R.layout.adapter_coin_task;
        }

        public static class TaskViewHolder extends RecyclerAdapter.ViewHolder {
            Element tv_title;
            Element tv_coin;
            Element btn_do;

            public TaskViewHolder(ClickEvent view) {
                super(view);
            }
        }
    }
}
