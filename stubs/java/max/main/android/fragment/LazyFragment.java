// Stand-in for the max.main framework (not served): fragment base that inflates its main layout at once or on first visibility, with visibility callbacks.
package max.main.android.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import max.main.ClickEvent;
import max.main.MaxContext;

/**
 * Visibility follows the real lifecycle: a fragment is visible while resumed and not hidden (in a
 * FragmentPagerAdapter with BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the current page is resumed).
 * The first time it becomes visible onFirstUserVisible() runs (which inflates a lazy main layout),
 * later times onUserVisible(); onUserInvisible() when it stops being visible.
 */
public abstract class LazyFragment extends Fragment {

    public interface MainElementCallback {
        void onCreated(ClickEvent element);
    }

    public MaxContext maxContext;

    private FrameLayout container;
    private int mainLayout;
    private boolean animated;
    private MainElementCallback mainCallback;
    private boolean mainCreated;
    private boolean firstVisibleDone;
    private boolean userVisible;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        maxContext = MaxContext.of(context);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstanceState) {
        container = new FrameLayout(inflater.getContext());
        mainCreated = false;
        onCreateElement();
        return container;
    }

    /** Hook in which subclasses call setMainElement. */
    protected void onCreateElement() {
    }

    /** 0 = no lazy loading; otherwise a placeholder layout shown until the fragment is first visible. */
    public int getLazyLoadingLayout() {
        return 0;
    }

    protected void setMainElement(int layoutId, boolean animated, MainElementCallback callback) {
        this.mainLayout = layoutId;
        this.animated = animated;
        this.mainCallback = callback;
        int lazyLayout = getLazyLoadingLayout();
        if (lazyLayout == 0 || firstVisibleDone) {
            createMainElement(false);
        } else {
            LayoutInflater.from(container.getContext()).inflate(lazyLayout, container, true);
        }
    }

    private void createMainElement(boolean fade) {
        if (mainCreated || mainCallback == null || container == null) {
            return;
        }
        mainCreated = true;
        container.removeAllViews();
        View main = LayoutInflater.from(container.getContext()).inflate(mainLayout, container, false);
        container.addView(main);
        if (fade && animated) {
            main.setAlpha(0f);
            main.animate().alpha(1f).setDuration(200).start();
        }
        mainCallback.onCreated(maxContext.element(main));
    }

    public void onFirstUserVisible() {
        createMainElement(true);
    }

    public void onUserVisible() {
    }

    public void onUserInvisible() {
    }

    private void dispatchVisible(boolean visible) {
        if (visible == userVisible) {
            return;
        }
        userVisible = visible;
        if (!visible) {
            onUserInvisible();
        } else if (!firstVisibleDone) {
            firstVisibleDone = true;
            onFirstUserVisible();
        } else {
            onUserVisible();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            dispatchVisible(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        dispatchVisible(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        dispatchVisible(!hidden && isResumed());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        container = null;
    }
}
