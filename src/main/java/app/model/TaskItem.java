package app.model;

import max.main.MaxContext;

import annotation.FieldName;

import annotation.ModelField;

import model.BaseModel;

/**
 * One coin task of the task list: its action key, title, reward and whether it is done.
 */
public class TaskItem extends BaseModel {
    @ModelField
    @FieldName("action")
    String action;

    @ModelField
    @FieldName("title")
    String title;

    @ModelField
    @FieldName("coin")
    int coin;

    @ModelField
    @FieldName("done")
    boolean done;

    public TaskItem(MaxContext maxContext) {
        super(maxContext);
    }

    public String getAction() {
        return action;
    }

    public int getCoin() {
        return coin;
    }

    public String getTitle() {
        return title;
    }

    public boolean isDone() {
        return done;
    }
}
