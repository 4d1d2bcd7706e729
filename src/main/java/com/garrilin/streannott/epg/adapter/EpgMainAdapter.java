/*
 * Supplies the generic EPG adapter with one programs adapter per channel row through
 * programsCreator. Each call builds an EpgProgramsAdapter that shares the program listener and
 * context, and stamps it with a running row counter that picks its alternating background.
 */
package com.garrilin.streannott.epg.adapter;

import android.content.Context;

import com.garrilin.streannott.epg.interfaces.ProgramsListener;
import com.garrilin.streannott.epg.model.EpgProgram;

import genericepg.duna.project.adapter.GenericEpgAdapter;
import genericepg.duna.project.adapter.GenericProgramsAdapter;
import genericepg.duna.project.listener.RecyclerItemClickListener;
import genericepg.duna.project.observable.Subject;

import java.util.ArrayList;

/**
 * Custom implementation of EPG adapter.
 * For more information see: {@link genericepg.duna.project.adapter.GenericEpgAdapter}.
 */
public class EpgMainAdapter extends GenericEpgAdapter {

    private ArrayList<ArrayList<EpgProgram>> programs;
    ProgramsListener listener;
    /**
     * The counter counts calls rather than reading a list position, so row indices follow the
     * order in which the superclass requests rows. It is never reset here.
     */
    int programRow = 0;
    Context context;

    public EpgMainAdapter(ArrayList<ArrayList<EpgProgram>> programs, RecyclerItemClickListener.OnItemClickListener listener, ProgramsListener programsListener, Context context) {
        super(programs, listener);

        this.programs = programs;
        this.listener = programsListener;
        this.context = context;
    }

    @Override
    public GenericProgramsAdapter programsCreator(ArrayList list, Subject subject) {

        EpgProgramsAdapter epgProgramsAdapter = new EpgProgramsAdapter(list, subject, listener, context, programRow);
        // The increment follows construction, so the first row created gets index 0.
        programRow++;

        return epgProgramsAdapter;
    }
}
