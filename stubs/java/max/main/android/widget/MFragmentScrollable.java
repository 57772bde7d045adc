// Stand-in for the max.main framework (not served): a ViewPager of fragments whose swiping can be switched off.
package max.main.android.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class MFragmentScrollable extends ViewPager {
    private boolean scrollable = true;

    public MFragmentScrollable(@NonNull Context context) {
        super(context);
    }

    public MFragmentScrollable(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return scrollable && super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollable && super.onTouchEvent(ev);
    }

    /** Pages the fragments (only the current one resumed) with the fragment manager of the fragment or activity holding this view. */
    public void bindFragments(List<? extends Fragment> fragments, List<String> titles, int index) {
        setFragments(fragmentManager(), fragments, titles);
        setCurrentItem(index, false);
    }

    public void setFragments(FragmentManager fm, List<? extends Fragment> fragments, List<String> titles) {
        List<Fragment> pages = new ArrayList<>(fragments);
        setAdapter(new FragmentPagerAdapter(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return pages.get(position);
            }

            @Override
            public int getCount() {
                return pages.size();
            }

            // A page is known by its fragment, so fragments set again later are not mistaken for
            // the ones they replace.
            @Override
            public long getItemId(int position) {
                return System.identityHashCode(pages.get(position));
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles != null && position < titles.size() ? titles.get(position) : null;
            }
        });
    }

    private FragmentManager fragmentManager() {
        try {
            return FragmentManager.findFragment(this).getChildFragmentManager();
        } catch (IllegalStateException notInFragment) {
            Context c = getContext();
            while (!(c instanceof FragmentActivity) && c instanceof ContextWrapper) {
                c = ((ContextWrapper) c).getBaseContext();
            }
            return ((FragmentActivity) c).getSupportFragmentManager();
        }
    }
}
