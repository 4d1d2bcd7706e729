package com.garrilin.streannott.model.content;

public class TvListTvProgram {
}
