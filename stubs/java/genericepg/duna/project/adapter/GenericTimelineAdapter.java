package genericepg.duna.project.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import genericepg.duna.project.model.BaseTimelineModel;
import genericepg.duna.project.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in: the genericepg EPG widget library (a private library no registry serves). The timeline above the
 * rows: one slot per mark, each as wide as the time until the next mark.
 */
@SuppressWarnings("rawtypes")
public abstract class GenericTimelineAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final ArrayList list;

    public GenericTimelineAdapter(ArrayList list) {
        this.list = list;
    }

    public abstract RecyclerView.ViewHolder setViewHolder(ViewGroup parent);

    public abstract void onBindData(RecyclerView.ViewHolder holder, int position);

    public List getList() {
        return list;
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return setViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        if (params == null) {
            params = new RecyclerView.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            holder.itemView.setLayoutParams(params);
        }
        params.width = (int) Utils.convertMillisecondsToPx(slotLength(position), holder.itemView.getContext());
        onBindData(holder, position);
    }

    private long slotLength(int position) {
        if (list.size() < 2) {
            return 0;
        }
        int next = position + 1 < list.size() ? position + 1 : position;
        int previous = next - 1;
        return ((BaseTimelineModel) list.get(next)).getTime() - ((BaseTimelineModel) list.get(previous)).getTime();
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }
}
