/*
 * Base for lazily created fragments: when the element is created it asks the subclass for a layout
 * id and animation flag, and once that view exists it binds the view fields into the fragment
 * through maxContext.binder and then calls onInit. getBaseActivity returns the host only when it
 * is an AppBaseActivity.
 */
package com.mimevan.excelzl.app.fragment.base;

import androidx.fragment.app.FragmentActivity;

import com.mimevan.excelzl.app.activity.base.AppBaseActivity;

import max.main.ClickEvent;
import max.main.android.fragment.LazyFragment;

public abstract class BaseLayoutFragment extends LazyFragment {
    public abstract void onInit(ClickEvent event);
    public abstract int onLayout();

    @Override
    protected void onCreateElement() {
        super.onCreateElement();

        // onInit runs after binder, so subclasses can use their bound element fields inside it.
        setMainElement(onLayout(), onAnimated(), new LazyFragment.MainElementCallback() {
            @Override
            public void onCreated(ClickEvent event) {
                maxContext.binder(event.toView(), BaseLayoutFragment.this);

                onInit(event);
            }
        });
    }

    public boolean onAnimated() {
        return true;
    }

    @Override
    public void onFirstUserVisible() {
        super.onFirstUserVisible();
    }

    @Override
    public void onUserVisible() {
        super.onUserVisible();
    }

    @Override
    public void onUserInvisible() {
        super.onUserInvisible();
    }

    /**
     * Returns null when the fragment is detached (getActivity is null) or hosted by another
     * activity type.
     */
    public AppBaseActivity getBaseActivity() {
        FragmentActivity activity = getActivity();

        if(activity instanceof AppBaseActivity) {
            return (AppBaseActivity)activity;
        }

        return null;
    }
}
