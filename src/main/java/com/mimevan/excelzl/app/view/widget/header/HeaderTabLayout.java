/*
 * Supplies the tab bar's layout and lets callers reach its header box, bottom shadow and fragment
 * area, each looked up by id on every call. setContentBelow moves the fragment area relative to
 * the header.
 */
package com.mimevan.excelzl.app.view.widget.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.mimevan.excelzl.R;

import max.main.android.widget.MFragmentScrollable;
import max.main.android.widget.tab.MTabBarLayout;

public class HeaderTabLayout extends MTabBarLayout {
    @Override
    protected int getLayoutId() {
        return R.layout.widge_layout_header_tab;
    }

    public HeaderTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showBottomShadow() {
        findViewById(R.id.view_bottom_shadow).setVisibility(VISIBLE);
    }

    public RelativeLayout getHeaderView() {
        return (RelativeLayout) findViewById(R.id.rl_header_box);
    }

    public void setBarBackgroundColor(int color) {
        findViewById(R.id.rl_header_box).setBackgroundColor(color);
    }

    public void setBarBackgroundResource(int background) {
        findViewById(R.id.rl_header_box).setBackgroundResource(background);
    }

    /**
     * Reuses the fragment area's RelativeLayout params when it has them, so rules already set on
     * it are kept; otherwise it creates match-parent by wrap-content params.
     */
    public void setContentBelow(boolean below) {
        MFragmentScrollable mFragmentScrollable = (MFragmentScrollable) findViewById(R.id.fs_main);
        ViewGroup.LayoutParams layoutParams = mFragmentScrollable.getLayoutParams();

        RelativeLayout.LayoutParams viewGroupLayoutParams;

        if(layoutParams != null && layoutParams instanceof RelativeLayout.LayoutParams) {
            viewGroupLayoutParams = (RelativeLayout.LayoutParams)layoutParams;
        } else {
            viewGroupLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
        }

        // An anchor of 0 drops the BELOW rule, so false detaches the content from the header's
        // bottom edge, while true places it under the header.
        viewGroupLayoutParams.addRule(RelativeLayout.BELOW, below ? R.id.rl_header_box : 0);
        mFragmentScrollable.setLayoutParams(viewGroupLayoutParams);
    }
}
