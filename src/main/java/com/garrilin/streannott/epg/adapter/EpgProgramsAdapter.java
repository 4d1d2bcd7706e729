/*
 * Renders one channel's row of programs. Each program becomes a cell whose width is its duration
 * converted to pixels, so cells line up with the timeline. The constructor fixes text colours from
 * the stored reseller settings, with white when a setting is blank, and picks a background by even
 * or odd row. Binding shows gaps as blank, unclickable filler. It splits real programs into
 * running or not by comparing their actual times with the adapter's creation time. Only running
 * programs react to taps, which pass the program and the whole row list to the listener.
 */
package com.garrilin.streannott.epg.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.garrilin.streannott.R;
import com.garrilin.streannott.epg.interfaces.ProgramsListener;
import com.garrilin.streannott.epg.model.EpgProgram;
import com.garrilin.streannott.model.reseller.ResellerDTO;
import com.garrilin.streannott.util.SharedPreferencesHelper;

import genericepg.duna.project.adapter.GenericProgramsAdapter;
import genericepg.duna.project.model.BaseProgramModel;
import genericepg.duna.project.observable.Subject;
import genericepg.duna.project.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Custom implementation of EPG programs adapter.
 * For more information see: {@link genericepg.duna.project.adapter.GenericProgramsAdapter}.
 */
public class EpgProgramsAdapter extends GenericProgramsAdapter {

    /**
     * This is the same list given to the superclass; getItem reads positions from it.
     */
    private ArrayList<EpgProgram> programs;
    private List<EpgProgram> programsWithoutFiller;
    private ProgramsListener listener;
    private Subject subject;

    /**
     * Because this is fixed at construction, a program that starts or ends after that moment keeps
     * its old running state until a new adapter is built.
     */
    long start = 0l; // time the adapter was created, used to find running programs

    /**
     * The colours hold ARGB ints and the backgrounds hold drawable resource ids. When no reseller
     * is stored, both text colours stay 0, which is fully transparent.
     */
    private int row, activeProgramBg, inactiveProgramBg, activeProgramTextColor, inactiveProgramTextColor;

    public EpgProgramsAdapter(ArrayList<EpgProgram> data, Subject subject, ProgramsListener listener, Context context, int row) {
        super(data);

        this.programs = data;
        this.subject = subject;
        this.listener = listener;

        start = System.currentTimeMillis();
        this.row = row;

        ResellerDTO fullReseller = SharedPreferencesHelper.getFullReseller();
        if (fullReseller != null) {
            if (!TextUtils.isEmpty(fullReseller.getEpgActiveFontColor())) {
                // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
                // IllegalArgumentException on text it cannot parse.
                activeProgramTextColor = Color.parseColor(fullReseller.getEpgActiveFontColor());
            } else {
                activeProgramTextColor = ContextCompat.getColor(context, R.color.white);
            }
            if (!TextUtils.isEmpty(fullReseller.getEpgInactiveFontColor())) {
                inactiveProgramTextColor = Color.parseColor(fullReseller.getEpgInactiveFontColor());
            } else {
                inactiveProgramTextColor = ContextCompat.getColor(context, R.color.white);
            }
        }

        // Rows 0, 2 and 4 get the normal background, and rows 1 and 3 get the alternate one, so
        // neighbouring channels are striped.
        if (this.row % 2 == 0) {
            activeProgramBg = R.drawable.epg_active_program_bg;
        } else {
            activeProgramBg = R.drawable.epg_active_program_alternate_bg;
        }

        // Gaps use the same background on every row.
        inactiveProgramBg = R.drawable.epg_gap_program_bg;
    }

    @Override
    public BaseProgramModel getItem(int position) {
        return programs.get(position);
    }

    @Override
    public RecyclerView.ViewHolder setViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.program_custom_item, parent, false);
        ProgramsViewHolder epgProgramViewHolder = new ProgramsViewHolder(view);
        return epgProgramViewHolder;
    }

    @Override
    public void onBindData(RecyclerView.ViewHolder holder, int position) {
        final EpgProgram program = (EpgProgram) getItem(position);
        ProgramsViewHolder programsViewHolder = (ProgramsViewHolder) holder;

        final Context context = programsViewHolder.wrapper.getContext();
        // This is computed once per bind and captured by the click handler below.
        final boolean isProgramRunning = isProgramCurrentlyRunning(program);

        if (program.isGap()) {
            programsViewHolder.wrapper.setBackground(ContextCompat.getDrawable(context, inactiveProgramBg));
            // The text is cleared and hidden because the holder may be recycled from a real
            // program.
            programsViewHolder.wrapper.setClickable(false);
            programsViewHolder.title.setText("");
            programsViewHolder.description.setText("");

            programsViewHolder.title.setVisibility(View.GONE);
            programsViewHolder.description.setVisibility(View.GONE);
        } else {
            programsViewHolder.wrapper.setBackground(ContextCompat.getDrawable(context, activeProgramBg));

            programsViewHolder.title.setText(program.getTitle());
            programsViewHolder.description.setText(program.getDescription());

            programsViewHolder.title.setVisibility(View.VISIBLE);
            programsViewHolder.description.setVisibility(View.VISIBLE);

            // The running state decides both the text colour and whether the cell takes clicks.
            if (isProgramRunning) {
                programsViewHolder.title.setTextColor(activeProgramTextColor);
                programsViewHolder.description.setTextColor(activeProgramTextColor);
                programsViewHolder.wrapper.setClickable(true);

            } else {
                programsViewHolder.title.setTextColor(inactiveProgramTextColor);
                programsViewHolder.description.setTextColor(inactiveProgramTextColor);
                programsViewHolder.wrapper.setClickable(false);
            }
        }

        // The handler is set for gaps too, but isProgramRunning is always false for a gap, so
        // tapping one does nothing.
        programsViewHolder.wrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && isProgramRunning)
                    listener.onEpgProgramClick(program, programs);
            }
        });

        // The width uses the scheduled start and end, while the running check uses the actual
        // times. A 30-minute program gets the same width as one timeline cell.
        int width = (int) Utils.convertMillisecondsToPx(program.getEndTime() - program.getStartTime(), programsViewHolder.title.getContext());
        // The existing params are changed in place; they exist because the row was inflated
        // against its parent.
        programsViewHolder.itemView.getLayoutParams().width = width;
    }

    /**
     * Method checks if given program is currently airing.
     * @param program to be checked
     * @return True if program is currently airing. False otherwise
     */
    private boolean isProgramCurrentlyRunning(EpgProgram program) {

        if(program.isGap()) return false;

        // Both ends are inclusive. For example, a program actually airing 20:00–21:00 still counts
        // as running if the adapter was created at exactly 21:00.
        return program.getActualStartTime() <= start && program.getActualEndTime() >= start;
    }

    public static class ProgramsViewHolder extends RecyclerView.ViewHolder {

        public TextView title, description;
        public LinearLayout wrapper;

        public ProgramsViewHolder(View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.program_title);
            description = itemView.findViewById(R.id.program_description);
            wrapper = itemView.findViewById(R.id.program_wrapper);

        }
    }

}
