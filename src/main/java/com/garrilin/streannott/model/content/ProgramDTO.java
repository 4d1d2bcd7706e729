package com.garrilin.streannott.model.content;

import java.io.Serializable;

public class ProgramDTO implements Serializable {
}
