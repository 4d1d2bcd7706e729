/*
 * When the chat terms are accepted, replays a click on the host activity's chat control so the
 * chat action runs; a refusal or a plain onClick does nothing.
 */
package com.garrilin.streannott.activity.players;

import com.garrilin.streannott.interfaces.IsAcceptedCallback;

class ChatTermsAcceptedCallback implements IsAcceptedCallback {

    final LivePlayerWithAdsActivity activity;

    ChatTermsAcceptedCallback(LivePlayerWithAdsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void isAccepted(boolean isAccepted) {
        if (isAccepted) {
            activity.part_controller_chat.performClick();
        }
    }

    @Override
    public void onClick() {
    }
}
