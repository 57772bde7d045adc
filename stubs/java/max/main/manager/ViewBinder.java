// Stand-in for the max.main framework (not served): runs a target's generated "<class>$MBinder" and creates elements of the app's element class.
package max.main.manager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import max.main.ClickEvent;
import max.main.MaxContext;

public class ViewBinder {

    public interface Binder<T> {
        void bind(MaxContext maxContext, BindHelper bindHelper, Object root, T target);

        default void unBind(Object target) {
        }
    }

    /** Looks an id up under the root (Activity, Dialog, Fragment, View or element); null when absent. */
    public static class BindHelper {
        public ClickEvent findView(MaxContext maxContext, Object root, int id) {
            View view = null;
            if (root instanceof View) {
                view = ((View) root).findViewById(id);
            } else if (root instanceof ClickEvent) {
                view = ((ClickEvent) root).toView().findViewById(id);
            } else if (root instanceof Activity) {
                view = ((Activity) root).findViewById(id);
            } else if (root instanceof Dialog) {
                view = ((Dialog) root).findViewById(id);
            } else if (root instanceof Fragment && ((Fragment) root).getView() != null) {
                view = ((Fragment) root).getView().findViewById(id);
            } else if (root instanceof RecyclerView.ViewHolder) {
                view = ((RecyclerView.ViewHolder) root).itemView.findViewById(id);
            }
            return newElement(view);
        }

        public ClickEvent find(MaxContext maxContext, Object root, int id) {
            return findView(maxContext, root, id);
        }

        public ClickEvent findElement(MaxContext maxContext, Object root, int id) {
            return findView(maxContext, root, id);
        }
    }

    private static final BindHelper HELPER = new BindHelper();
    private static Constructor<? extends ClickEvent> elementConstructor;

    /** Wraps a view in the class named by the application meta-data "max.main.element" (default ClickEvent). */
    public static ClickEvent newElement(View view) {
        if (view == null) {
            return null;
        }
        try {
            return elementConstructor(view.getContext()).newInstance(view);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create element", e);
        }
    }

    @SuppressWarnings("unchecked")
    private static synchronized Constructor<? extends ClickEvent> elementConstructor(Context context) throws NoSuchMethodException {
        if (elementConstructor == null) {
            Class<? extends ClickEvent> cls = ClickEvent.class;
            try {
                ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                String name = info.metaData == null ? null : info.metaData.getString("max.main.element");
                if (name != null) {
                    cls = (Class<? extends ClickEvent>) Class.forName(name);
                }
            } catch (PackageManager.NameNotFoundException | ClassNotFoundException ignored) {
            }
            elementConstructor = cls.getConstructor(View.class);
        }
        return elementConstructor;
    }

    private static Binder<Object> binderOf(Object target) {
        try {
            Class<?> cls = Class.forName(target.getClass().getName() + "$MBinder", true, target.getClass().getClassLoader());
            @SuppressWarnings("unchecked")
            Binder<Object> binder = (Binder<Object>) cls.getDeclaredConstructor().newInstance();
            return binder;
        } catch (ClassNotFoundException e) {
            return null;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create binder of " + target.getClass().getName(), e);
        }
    }

    /** Fills target's element fields from views under root; a target without binder has nothing to bind. */
    public static void bind(MaxContext maxContext, Object root, Object target) {
        Binder<Object> binder = binderOf(target);
        if (binder != null) {
            binder.bind(maxContext, HELPER, root, target);
        }
    }

    /** Calls the binder's typed unBind(T) (nulls the fields), else its unBind(Object). */
    public static void unbind(Object target) {
        Binder<Object> binder = binderOf(target);
        if (binder == null) {
            return;
        }
        for (Method method : binder.getClass().getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            if (method.getName().equals("unBind") && types.length == 1 && types[0] != Object.class && types[0].isInstance(target)) {
                try {
                    method.invoke(binder, target);
                    return;
                } catch (ReflectiveOperationException ignored) {
                }
            }
        }
        binder.unBind(target);
    }
}
