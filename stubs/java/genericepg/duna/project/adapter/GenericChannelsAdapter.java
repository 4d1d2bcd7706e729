package genericepg.duna.project.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Stand-in: the genericepg EPG widget library (a private library no registry serves). The column of channels,
 * one item per EPG row, in the order of the rows.
 */
@SuppressWarnings("rawtypes")
public abstract class GenericChannelsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final ArrayList list;

    public GenericChannelsAdapter(ArrayList list) {
        this.list = list;
    }

    public abstract RecyclerView.ViewHolder setViewHolder(ViewGroup parent);

    public abstract void onBindData(RecyclerView.ViewHolder holder, int position);

    public abstract Object getItem(int position);

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return setViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        onBindData(holder, position);
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }
}
