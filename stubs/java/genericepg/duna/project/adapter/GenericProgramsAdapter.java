package genericepg.duna.project.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import genericepg.duna.project.model.BaseProgramModel;
import genericepg.duna.project.utils.Utils;

import java.util.ArrayList;

/**
 * Stand-in: the genericepg EPG widget library (a private library no registry serves). One EPG row: its programs
 * side by side, each as wide as its air time on the guide's scale ({@link Utils}).
 */
@SuppressWarnings("rawtypes")
public abstract class GenericProgramsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final ArrayList list;

    public GenericProgramsAdapter(ArrayList list) {
        this.list = list;
    }

    public abstract RecyclerView.ViewHolder setViewHolder(ViewGroup parent);

    public abstract void onBindData(RecyclerView.ViewHolder holder, int position);

    public abstract BaseProgramModel getItem(int position);

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return setViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        BaseProgramModel program = getItem(position);
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        if (params == null) {
            params = new RecyclerView.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
            holder.itemView.setLayoutParams(params);
        }
        params.width = (int) Utils.convertMillisecondsToPx(program.getEndTime() - program.getStartTime(),
                holder.itemView.getContext());
        onBindData(holder, position);
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * @return the position of the program on air at the given time (the last one if the time is past the row)
     */
    int getPositionAt(double time) {
        for (int i = 0; i < getItemCount(); i++) {
            if (getItem(i).getEndTime() > time) {
                return i;
            }
        }
        return getItemCount() - 1;
    }
}
