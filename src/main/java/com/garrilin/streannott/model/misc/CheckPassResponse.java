package com.garrilin.streannott.model.misc;

public class CheckPassResponse {
}
