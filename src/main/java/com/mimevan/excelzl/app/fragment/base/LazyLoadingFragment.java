/*
 * Supplies R.layout.view_lazy as the lazy-loading layout for subclasses; the visibility override
 * only calls super.
 */
package com.mimevan.excelzl.app.fragment.base;

import com.mimevan.excelzl.R;

public abstract class LazyLoadingFragment extends BaseLayoutFragment {
    @Override
    public int getLazyLoadingLayout() {
        return R.layout.view_lazy;
    }

    @Override
    public void onUserVisible() {
        super.onUserVisible();
    }
}
