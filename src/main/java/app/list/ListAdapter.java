/*
 * Adapts a DataProvider to RecyclerView, forwarding counts, view types, layouts, holder creation
 * and items to it.
 */
package app.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.midelia.lib.base.widget.list.NoPermissionException;

import androidx.annotation.Nullable;

public class ListAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private DataProvider provider;

    public ListAdapter(@Nullable DataProvider provider) {
        this.provider = provider;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Rows holding a NoPermissionException are left unbound and keep whatever the holder
        // showed.
        if (provider.getItem(position) instanceof NoPermissionException) {
            return;
        }
        holder.bind(provider.getItem(position));
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A layout id of 0 inflates nothing and hands the provider a null view, so its holder must
        // build the item view itself.
        if (provider.getLayoutRes(viewType) == 0) {
            return provider.createViewHolder(null, viewType);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(provider.getLayoutRes(viewType), parent, false);
        return provider.createViewHolder(view,viewType);
    }

    @Override
    public int getItemCount() {
        return provider.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return provider.getItemViewType(position);
    }
}
