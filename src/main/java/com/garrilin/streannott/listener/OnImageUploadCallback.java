/*
 * Upload callbacks: one receives a UserDTO, the other a raw Gson JsonObject.
 */
package com.garrilin.streannott.listener;

import com.garrilin.streannott.model.user.UserDTO;
import com.google.gson.JsonObject;

public interface OnImageUploadCallback {

    void uploaded(UserDTO userDTO);

    void uploadedAccountProfileImage(JsonObject object);
}
