/*
 * Holds one EPG channel's id, image and row of programs; EpgViewModel sets the row with
 * setPrograms.
 */
package com.garrilin.streannott.epg.model;

import java.util.ArrayList;

/**
 * A channel of the EPG: its logo and its row of programs.
 */
public class EpgChannel {

    private String id;
    private String image;
    /**
     * Starts empty rather than null; setPrograms stores the given list itself, which EpgViewModel
     * also keeps in EpgData's rows.
     */
    private ArrayList<EpgProgram> programs = new ArrayList<>();

    public EpgChannel() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public ArrayList<EpgProgram> getPrograms() {
        return programs;
    }

    public void setPrograms(ArrayList<EpgProgram> programs) {
        this.programs = programs;
    }
}
