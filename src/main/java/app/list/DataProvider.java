/*
 * Supplies ListAdapter with row count, items, view types, layout ids and view holders.
 */
package app.list;

import android.view.View;

public interface DataProvider {
    int getLayoutRes(int viewType);

    BaseViewHolder createViewHolder(View view, int viewType);

    int getItemViewType(int position);

    int getItemCount();

    Object getItem(int position);
}
