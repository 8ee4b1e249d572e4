package app.list;

import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base holder that keeps the bound item in data and caches child views by id.
 */
public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {
    private SparseArray<View> viewCache = new SparseArray();
    public T data;

    public BaseViewHolder(View itemView) {
        super(itemView);
    }


    /**
     * Looks up a child once per id and reuses it. A null result is not remembered, so a missing id
     * is searched again on every call.
     */
    public <V extends View> V findView(int id) {
        //优化findViewById
        View view = this.viewCache.get(id);
        if (view == null) {
            view = this.itemView.findViewById(id);
            this.viewCache.put(id, view);
        }
        return (V) view;
    }


    public void setData(T data) {
        this.data = data;
    }

    /** The item bound last; the same value as data. */
    public T item;

    /**
     * Called by ListAdapter for each row: keeps the item, then bindData. Subclasses override bind
     * or bindData and call the super method first.
     */
    public void bind(T data) {
        this.item = data;
        bindData(data);
    }

    public void bindData(T data) {
        setData(data);
    }
}
