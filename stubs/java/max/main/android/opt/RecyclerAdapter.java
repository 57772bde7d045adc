// Stand-in for the max.main framework (not served): RecyclerView adapter base that inflates onLayout(), builds the VH holder reflectively and binds it with "<Holder>$MBinder".
package max.main.android.opt;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import max.main.ClickEvent;
import max.main.MaxContext;

public abstract class RecyclerAdapter<VH extends RecyclerAdapter.ViewHolder, T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_HEADER = -1001;

    public interface OnItemClickListener<T> {
        void onItemClick(int position, T item);
    }

    public interface OnItemLongClickListener<T> {
        boolean onItemLongClick(int position, T item);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(ClickEvent element) {
            super(element.toView());
        }

        /** The view that receives item clicks. */
        protected View getClickView() {
            return itemView;
        }
    }

    private static class HeaderHolder extends RecyclerView.ViewHolder {
        HeaderHolder(View view) {
            super(view);
        }
    }

    public MaxContext maxContext;
    public MaxContext max;
    public MaxContext Max;

    private List<T> dataSource = new ArrayList<>();
    private ClickEvent headerElement;
    private OnItemClickListener<T> onItemClickListener;
    private OnItemLongClickListener<T> onItemLongClickListener;

    public RecyclerAdapter(MaxContext maxContext) {
        this.maxContext = maxContext;
        this.max = maxContext;
        this.Max = maxContext;
    }

    public abstract int onLayout();

    public abstract void onBind(VH holder, int position, T data);

    public void setDataSource(List<T> dataSource) {
        this.dataSource = dataSource == null ? new ArrayList<>() : dataSource;
    }

    public List<T> getDataSource() {
        return dataSource;
    }

    public int getDataSize() {
        return dataSource.size();
    }

    public T getData(int position) {
        return dataSource.get(position);
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        this.onItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener<T> listener) {
        this.onItemLongClickListener = listener;
    }

    /** A header shown as row 0 above the data rows. */
    public void setHeaderElement(ClickEvent headerElement) {
        this.headerElement = headerElement;
        notifyDataSetChanged();
    }

    private int headerCount() {
        return headerElement == null ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        return dataSource.size() + headerCount();
    }

    @Override
    public int getItemViewType(int position) {
        return position < headerCount() ? TYPE_HEADER : 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            View header = headerElement.toView();
            if (header.getParent() instanceof ViewGroup) {
                ((ViewGroup) header.getParent()).removeView(header);
            }
            return new HeaderHolder(header);
        }
        View itemView = LayoutInflater.from(parent.getContext()).inflate(onLayout(), parent, false);
        VH holder = newHolder(maxContext.element(itemView));
        maxContext.binder(itemView, holder);
        holder.getClickView().setOnClickListener(v -> {
            int position = holder.getAdapterPosition() - headerCount();
            if (onItemClickListener != null && position >= 0 && position < dataSource.size()) {
                onItemClickListener.onItemClick(position, dataSource.get(position));
            }
        });
        holder.getClickView().setOnLongClickListener(v -> {
            int position = holder.getAdapterPosition() - headerCount();
            return onItemLongClickListener != null && position >= 0 && position < dataSource.size()
                    && onItemLongClickListener.onItemLongClick(position, dataSource.get(position));
        });
        return holder;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderHolder) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
            }
            return;
        }
        int index = position - headerCount();
        onBind((VH) holder, index, dataSource.get(index));
    }

    /** new VH(ClickEvent), VH being the first type argument given to RecyclerAdapter. */
    @SuppressWarnings("unchecked")
    private VH newHolder(ClickEvent element) {
        Type type = getClass().getGenericSuperclass();
        while (!(type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == RecyclerAdapter.class)) {
            Class<?> cls = type instanceof ParameterizedType ? (Class<?>) ((ParameterizedType) type).getRawType() : (Class<?>) type;
            type = cls.getGenericSuperclass();
        }
        Type holderType = ((ParameterizedType) type).getActualTypeArguments()[0];
        Class<?> holderClass = holderType instanceof ParameterizedType
                ? (Class<?>) ((ParameterizedType) holderType).getRawType() : (Class<?>) holderType;
        try {
            Constructor<?> constructor = holderClass.getDeclaredConstructor(ClickEvent.class);
            constructor.setAccessible(true);
            return (VH) constructor.newInstance(element);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("holder needs a (ClickEvent) constructor: " + holderClass.getName(), e);
        }
    }
}
