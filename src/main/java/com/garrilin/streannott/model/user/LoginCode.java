package com.garrilin.streannott.model.user;

public class LoginCode {
}
