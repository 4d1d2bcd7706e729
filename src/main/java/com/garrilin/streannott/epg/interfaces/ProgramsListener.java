/*
 * Callback for a program click, given the clicked program and a list of programs.
 */
package com.garrilin.streannott.epg.interfaces;

import com.garrilin.streannott.epg.model.EpgProgram;

import java.util.List;

public interface ProgramsListener {

    void onEpgProgramClick(EpgProgram epgProgram, List<EpgProgram> programs);
}
