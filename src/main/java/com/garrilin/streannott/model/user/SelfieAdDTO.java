package com.garrilin.streannott.model.user;

public class SelfieAdDTO {

    private String id;

    public String getId() {
        return id;
    }
}
