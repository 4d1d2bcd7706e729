package com.garrilin.streannott.model.content;

/** A program of the TV list (services/user/recorded-tvprograms): it carries the fields of a TV program. */
public class TvListTvProgram extends TvProgram {

    public TvListTvProgram() {
        // Every field starts as null and both times as 0; nothing in this class sets them
        // afterwards.
        super(null, null, 0, 0, null, null, null, null);
    }
}
