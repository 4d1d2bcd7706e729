package genericepg.duna.project.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import genericepg.duna.project.listener.RecyclerItemClickListener;
import genericepg.duna.project.model.BaseProgramModel;
import genericepg.duna.project.observable.Subject;
import genericepg.duna.project.utils.Utils;

import java.util.ArrayList;

/**
 * Stand-in: the genericepg EPG widget library (a private library no registry serves). The grid of the guide: one
 * horizontal row of programs per channel. Rows do not scroll on their own; they follow the timeline through the
 * {@link Subject}: every horizontal scroll of the timeline moves every row by the same amount, and a row that is
 * bound (or reset) is placed so the subject's current time is at its left edge.
 */
@SuppressWarnings("rawtypes")
public abstract class GenericEpgAdapter extends RecyclerView.Adapter<GenericEpgAdapter.RowViewHolder> {

    private final ArrayList list;
    private final RecyclerItemClickListener.OnItemClickListener listener;
    private final SparseArray<GenericProgramsAdapter> rowAdapters = new SparseArray<>();
    private Subject subject = new Subject();

    public GenericEpgAdapter(ArrayList list, RecyclerItemClickListener.OnItemClickListener listener) {
        this.list = list;
        this.listener = listener;
    }

    /** Creates the adapter of one row from that row's programs. */
    public abstract GenericProgramsAdapter programsCreator(ArrayList list, Subject subject);

    public void setSubject(Subject subject) {
        this.subject = subject;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RowViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        RecyclerView row = new RecyclerView(context);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        row.setLayoutManager(new RowLayoutManager(context));
        if (listener != null) {
            row.addOnItemTouchListener(new RecyclerItemClickListener(context, listener));
        }
        return new RowViewHolder(row);
    }

    @Override
    public void onBindViewHolder(@NonNull RowViewHolder holder, int position) {
        GenericProgramsAdapter adapter = rowAdapters.get(position);
        if (adapter == null) {
            adapter = programsCreator((ArrayList) list.get(position), subject);
            rowAdapters.put(position, adapter);
        }
        holder.bind(adapter, subject);
    }

    @Override
    public void onViewRecycled(@NonNull RowViewHolder holder) {
        holder.unbind();
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public static class RowViewHolder extends RecyclerView.ViewHolder implements Subject.Observer {

        private final RecyclerView row;
        private GenericProgramsAdapter adapter;
        private Subject subject;

        RowViewHolder(RecyclerView row) {
            super(row);
            this.row = row;
        }

        void bind(GenericProgramsAdapter adapter, Subject subject) {
            unbind();
            this.adapter = adapter;
            this.subject = subject;
            row.setAdapter(adapter);
            subject.attach(this);
            onReset(subject.getCurrentTime());
        }

        void unbind() {
            if (subject != null) {
                subject.detach(this);
                subject = null;
            }
        }

        @Override
        public void onScrolled(int dx) {
            ((RowLayoutManager) row.getLayoutManager()).follow(row, dx);
        }

        @Override
        public void onReset(double time) {
            if (adapter == null || adapter.getItemCount() == 0) {
                return;
            }
            int position = adapter.getPositionAt(time);
            BaseProgramModel program = adapter.getItem(position);
            int offset = (int) Utils.convertMillisecondsToPx((long) (time - program.getStartTime()), row.getContext());
            ((LinearLayoutManager) row.getLayoutManager()).scrollToPositionWithOffset(position, -offset);
        }
    }

    /** A horizontal layout that only moves when the timeline moves it. */
    static class RowLayoutManager extends LinearLayoutManager {

        private boolean following;

        RowLayoutManager(Context context) {
            super(context, HORIZONTAL, false);
        }

        void follow(RecyclerView row, int dx) {
            following = true;
            row.scrollBy(dx, 0);
            following = false;
        }

        @Override
        public boolean canScrollHorizontally() {
            return following && super.canScrollHorizontally();
        }
    }
}
