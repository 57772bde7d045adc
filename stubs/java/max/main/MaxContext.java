// Stand-in for the max.main framework (not served): the per-screen context (dialogs, loading, navigation, preferences, events, HTTP, resources, photos, util()).
package max.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import dialog.DialogHelper;
import env.AppEnvironment;
import max.main.android.activity.ActivityResultHost;
import max.main.android.opt.RecyclerAdapter;
import max.main.manager.EventManager;
import max.main.manager.HttpManager;
import max.main.manager.LoadingManager;
import max.main.manager.RefreshManager;
import max.main.manager.ViewBinder;
import util.TaskRunner;

public class MaxContext {
    static final int REQUEST_PICK_PHOTO = 0x4d01;
    static final int REQUEST_TAKE_PHOTO = 0x4d02;
    private static final MaxUtil UTIL = new MaxUtil();

    public interface UriCallback {
        void onResult(Uri uri);
    }

    /** getWidth() of the screen in px. */
    public static class DisplaySize {
        private final int width;

        DisplaySize(int width) {
            this.width = width;
        }

        public int getWidth() {
            return width;
        }
    }

    private final Context context;
    private final LoadingManager loadingManager;
    private UriCallback photoCallback;

    public MaxContext(Context context) {
        this.context = context;
        this.loadingManager = new LoadingManager(getActivity());
        AppEnvironment.context = this;
    }

    /** The context of the activity behind context: that activity's own when it is an ActivityResultHost. */
    public static MaxContext of(Context context) {
        Context c = context;
        while (c instanceof ContextWrapper && !(c instanceof Activity)) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        if (c instanceof ActivityResultHost && ((ActivityResultHost) c).maxContext != null) {
            return ((ActivityResultHost) c).maxContext;
        }
        return new MaxContext(c instanceof Activity ? c : context);
    }

    public MaxUtil util() {
        return UTIL;
    }

    public Context getContext() {
        return context;
    }

    public Activity getActivity() {
        Context c = context;
        while (c instanceof ContextWrapper && !(c instanceof Activity)) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        return c instanceof Activity ? (Activity) c : null;
    }

    /** The activity as a T, or null when it is not one. */
    public <T> T getActivity(Class<T> cls) {
        Activity activity = getActivity();
        return cls.isInstance(activity) ? cls.cast(activity) : null;
    }

    // ---- dialogs and loading

    public void toast(String message) {
        new TaskRunner().runOnMain(() -> Toast.makeText(context, message, Toast.LENGTH_SHORT).show());
    }

    public void alert(String message) {
        alert(message, null);
    }

    public void alert(String message, DialogHelper.DialogClickListener listener) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("确定", (d, w) -> {
                    if (listener != null) {
                        listener.onClick();
                    }
                })
                .show();
    }

    public void confirm(String message, DialogHelper.DialogClickListener ok, DialogHelper.DialogClickListener cancel) {
        confirm(null, message, "确定", "取消", ok, cancel);
    }

    public void confirm(String title, String message, String okText, String cancelText,
                        DialogHelper.DialogClickListener ok, DialogHelper.DialogClickListener cancel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(okText, (d, w) -> {
                    if (ok != null) {
                        ok.onClick();
                    }
                })
                .setNegativeButton(cancelText, (d, w) -> {
                    if (cancel != null) {
                        cancel.onClick();
                    }
                });
        if (title != null && title.length() > 0) {
            builder.setTitle(title);
        }
        builder.show();
    }

    public void openLoading() {
        loadingManager.open(null);
    }

    public void openLoading(LoadingManager.LoadingOptions options) {
        loadingManager.open(options);
    }

    public void closeLoading() {
        loadingManager.close();
    }

    /** Default options for openLoading() of this context. */
    public void loadingOption(LoadingManager.LoadingOptions options) {
        loadingManager.setDefaults(options);
    }

    // ---- navigation

    public void startActivity(Class<? extends Activity> cls, int animateType) {
        getActivity().startActivity(new Intent(context, cls));
        transition(animateType);
    }

    public void startActivity(Intent intent) {
        context.startActivity(intent);
    }

    public void startActivityResult(Intent intent, int requestCode) {
        getActivity().startActivityForResult(intent, requestCode);
    }

    /** Finishes the activity; a non-zero type fades. */
    public void finishActivity(int animateType) {
        getActivity().finish();
        transition(animateType);
    }

    private void transition(int animateType) {
        if (animateType != 0) {
            getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    public void replaceFragment(int containerId, Fragment fragment) {
        getActivity(FragmentActivity.class).getSupportFragmentManager().beginTransaction()
                .replace(containerId, fragment)
                .commitAllowingStateLoss();
    }

    public void requestPermission(String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(getActivity(), permissions, requestCode);
    }

    // ---- elements and binding

    public ClickEvent element(View view) {
        return ViewBinder.newElement(view);
    }

    public ClickEvent layoutInflateResId(int layoutId) {
        return element(LayoutInflater.from(context).inflate(layoutId, null, false));
    }

    /** Inflates with parent's layout params; attached to parent when attach is true. Returns the inflated layout. */
    public ClickEvent layoutInflateResId(int layoutId, View parent, boolean attach) {
        ViewGroup group = parent instanceof ViewGroup ? (ViewGroup) parent : null;
        View view = LayoutInflater.from(context).inflate(layoutId, group, false);
        if (attach && group != null) {
            group.addView(view);
        }
        return element(view);
    }

    public ClickEvent layoutInflateResId(int layoutId, ClickEvent parent, boolean attach) {
        return layoutInflateResId(layoutId, parent == null ? null : parent.toView(), attach);
    }

    /** Binds target (an Activity, Dialog, Fragment, View or holder) against itself. */
    public void binder(Object target) {
        Object root = target;
        if (target instanceof Fragment) {
            root = ((Fragment) target).getView();
        } else if (target instanceof RecyclerView.ViewHolder) {
            root = ((RecyclerView.ViewHolder) target).itemView;
        }
        ViewBinder.bind(this, root, target);
    }

    public void binder(View root, Object target) {
        ViewBinder.bind(this, root, target);
    }

    public void inputShow(ClickEvent element) {
        View view = element.toView();
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public void inputHide(ClickEvent element) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(element.toView().getWindowToken(), 0);
    }

    public void clipboardText(String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    // ---- resources and device

    /** dp to px. */
    public int px(float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public int statusHeight() {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public DisplaySize displaySize() {
        return new DisplaySize(context.getResources().getDisplayMetrics().widthPixels);
    }

    public int dimenResId(int dimenRes) {
        return context.getResources().getDimensionPixelSize(dimenRes);
    }

    public int colorResId(int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    public String stringResId(int stringRes) {
        return context.getString(stringRes);
    }

    public TypedArray obtainStyledAttr(AttributeSet attrs, int[] styleable) {
        return context.obtainStyledAttributes(attrs, styleable);
    }

    public String appVersion() {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public String packageName() {
        return context.getPackageName();
    }

    /** The application's meta-data value for key, "" when absent. */
    public String metaDataApplication(String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = info.metaData == null ? null : info.metaData.get(key);
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** An asset's text, "" when missing. */
    public String assetsFile(String name) {
        try (InputStream in = context.getAssets().open(name)) {
            return new String(HttpManager.readAll(in), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    public String dirCache() {
        return context.getCacheDir().getAbsolutePath();
    }

    public String dirSDCard() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public String albumDir() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    // ---- preferences

    private SharedPreferences prefs() {
        return context.getSharedPreferences("max_prop", Context.MODE_PRIVATE);
    }

    /** The stored value as a T (Boolean, Integer, Long, Float, Double, String or a JSON-mapped object); null when absent. */
    @SuppressWarnings("unchecked")
    public <T> T prop(String key, Class<T> cls) {
        Object value = prefs().getAll().get(key);
        if (value == null) {
            return null;
        }
        if (cls.isInstance(value)) {
            return (T) value;
        }
        String text = String.valueOf(value);
        try {
            if (cls == Boolean.class) return (T) Boolean.valueOf(text.equals("true") || text.equals("1"));
            if (cls == Integer.class) return (T) Integer.valueOf((int) Double.parseDouble(text));
            if (cls == Long.class) return (T) Long.valueOf((long) Double.parseDouble(text));
            if (cls == Float.class) return (T) Float.valueOf(text);
            if (cls == Double.class) return (T) Double.valueOf(text);
            if (cls == String.class) return (T) text;
        } catch (NumberFormatException e) {
            return null;
        }
        return Max.getInstance().json().fromJson(this, text, cls);
    }

    /** Stores value (null removes the key); other objects than Boolean/Integer/Long/Float/String go in as JSON. */
    public void prop(String key, Object value) {
        SharedPreferences.Editor editor = prefs().edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof String || value instanceof Number) {
            editor.putString(key, String.valueOf(value));
        } else {
            editor.putString(key, Max.getInstance().json().toJson(value));
        }
        editor.apply();
    }

    /** The stored value as saved (JSON text for objects), null when absent. */
    public Object prop(String key) {
        return prefs().getAll().get(key);
    }

    public boolean propExist(String key) {
        return prefs().contains(key);
    }

    public void propRemove(String key) {
        prefs().edit().remove(key).apply();
    }

    // ---- events

    public void setEvent(String name, EventManager.EventListener listener) {
        EventManager.set(this, name, listener);
    }

    public void fireEvent(String name) {
        EventManager.fire(name, null);
    }

    public void fireEvent(String name, Object data) {
        EventManager.fire(name, data);
    }

    public void threadMain(EventManager.EventListener listener) {
        new TaskRunner().runOnMain(() -> listener.onEvent(new EventManager.EventData(null)));
    }

    // ---- HTTP

    public void get(String url, HttpManager.HttpCallback callback) {
        HttpManager.request(url, null, callback);
    }

    public void post(String url, Map<String, String> formParams, HttpManager.HttpCallback callback) {
        HttpManager.request(url, formParams, callback);
    }

    // ---- lists

    public <A extends RecyclerAdapter<?, ?>> RefreshManager<A> createRefreshManager(Class<A> adapterClass, ClickEvent recycler, int pageSize,
                                                                               RefreshManager.OnRefreshListener listener) {
        return createRefreshManager(adapterClass, recycler, pageSize, listener, null);
    }

    /** Builds the adapter with its (MaxContext) constructor, sets it on the element's RecyclerView and wires paging. */
    public <A extends RecyclerAdapter<?, ?>> RefreshManager<A> createRefreshManager(Class<A> adapterClass, ClickEvent recycler, int pageSize,
                                                                               RefreshManager.OnRefreshListener listener, View footer) {
        A adapter;
        try {
            adapter = adapterClass.getConstructor(MaxContext.class).newInstance(this);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("adapter needs a (MaxContext) constructor: " + adapterClass.getName(), e);
        }
        RecyclerView recyclerView = recycler.toRecycleView();
        if (recyclerView.getLayoutManager() == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
        }
        recyclerView.setAdapter(adapter);
        return new RefreshManager<>(adapter, recyclerView, pageSize, listener, footer);
    }

    // ---- photos

    /** The context whose onActivityResult the activity calls: the activity's own, else this one. */
    private MaxContext host() {
        ActivityResultHost host = getActivity(ActivityResultHost.class);
        return host != null && host.maxContext != null ? host.maxContext : this;
    }

    public void pickPhoto(UriCallback callback) {
        host().photoCallback = callback;
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        getActivity().startActivityForResult(intent, REQUEST_PICK_PHOTO);
    }

    /** Camera capture; the thumbnail the camera returns is saved and delivered as a file Uri. */
    public void takePhoto(UriCallback callback) {
        host().photoCallback = callback;
        getActivity().startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_TAKE_PHOTO);
    }

    /** Called by ActivityResultHost; true when the result belonged to pickPhoto/takePhoto. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICK_PHOTO && requestCode != REQUEST_TAKE_PHOTO) {
            return false;
        }
        UriCallback callback = photoCallback;
        photoCallback = null;
        if (callback == null || resultCode != Activity.RESULT_OK || data == null) {
            return true;
        }
        if (requestCode == REQUEST_PICK_PHOTO) {
            callback.onResult(data.getData());
        } else if (data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
            callback.onResult(bitmapToUri((Bitmap) data.getExtras().get("data"), Bitmap.CompressFormat.JPEG));
        } else {
            callback.onResult(data.getData());
        }
        return true;
    }

    public Bitmap uriToBitmap(Uri uri) {
        if (uri == null) {
            return null;
        }
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }

    /** Writes the bitmap to a new file in the cache dir and returns its file Uri (null on failure). */
    public Uri bitmapToUri(Bitmap bitmap, Bitmap.CompressFormat format) {
        if (bitmap == null) {
            return null;
        }
        File dir = new File(context.getCacheDir(), "images");
        dir.mkdirs();
        File file = new File(dir, "img_" + System.currentTimeMillis() + (format == Bitmap.CompressFormat.PNG ? ".png" : ".jpg"));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, 100, out);
            return Uri.fromFile(file);
        } catch (Exception e) {
            return null;
        }
    }

    /** Called when the activity is destroyed: drops its event listeners and loading overlay. */
    public void destroy() {
        EventManager.remove(this);
        loadingManager.close();
    }
}
