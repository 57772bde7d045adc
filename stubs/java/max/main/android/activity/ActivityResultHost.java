// Stand-in for the max.main framework (not served): base activity; creates the context, sets onLayout(), binds "<class>$MBinder", calls onInit() and forwards results.
package max.main.android.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import max.main.MaxContext;
import max.main.manager.ViewBinder;

public abstract class ActivityResultHost extends FragmentActivity {

    public interface ActivityResultListener {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    public interface PermissionResultListener {
        void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }

    public MaxContext maxContext;
    private final List<ActivityResultListener> activityResultListeners = new ArrayList<>();
    private PermissionResultListener permissionResultListener;

    protected abstract int onLayout();

    protected abstract void onInit();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        maxContext = new MaxContext(this);
        int layout = onLayout();
        if (layout != 0) {
            setContentView(layout);
        }
        ViewBinder.bind(maxContext, this, this);
        onInit();
    }

    public void setActivityResult(ActivityResultListener listener) {
        activityResultListeners.add(listener);
    }

    public void setActivityRequestPermissionsResult(PermissionResultListener listener) {
        this.permissionResultListener = listener;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (maxContext != null && maxContext.onActivityResult(requestCode, resultCode, data)) {
            return;
        }
        for (ActivityResultListener listener : new ArrayList<>(activityResultListeners)) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionResultListener != null) {
            permissionResultListener.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (maxContext != null) {
            maxContext.destroy();
        }
        ViewBinder.unbind(this);
    }
}
