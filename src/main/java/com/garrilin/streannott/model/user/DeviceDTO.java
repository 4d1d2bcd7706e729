package com.garrilin.streannott.model.user;

import java.io.Serializable;

public class DeviceDTO implements Serializable {


}
