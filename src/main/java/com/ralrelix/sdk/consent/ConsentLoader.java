package com.ralrelix.sdk.consent;

import com.ralrelix.android.PrivacyManager;
import com.ralrelix.internal.configuration.RequestConsents;
import com.ralrelix.sdk.common.PreferenceStore;
import com.ralrelix.sdk.setup.Sdk;

/**
 * Class that loads consents.
 */
public class ConsentLoader {

    /**
     * Build the consents required for various parts of the RequestConfig.
     *
     * @return The request consents.
     */
    public RequestConsents buildRequestConsents() {
        // Every consent type is read, but only ordinal 0 (places) is mapped onto the result; the
        // other types are read and not stored.
        final RequestConsents requestConsents = new RequestConsents();
        for (final PrivacyManager.ConsentType type : PrivacyManager.ConsentType.values()) {
            final PrivacyManager.ConsentState consentState = readConsentState(type);
            //
            // The first consent type holds the places consent.
            //
            if (type.ordinal() == 0) {
                // Only ordinals 1 and 2 give a definite answer; any other ordinal leaves places
                // null. Reordering the ConsentState constants changes this mapping.
                switch (consentState.ordinal()) {
                    case 1:
                        requestConsents.setPlaces(true);
                        break;

                    case 2:
                        requestConsents.setPlaces(false);
                        break;

                    default:
                        //
                        // the value is currently unknown
                        requestConsents.setPlaces(null);
                        break;
                }
            }
        }
        return requestConsents;
    }

    /**
     * Read the consent state for a given type.
     *
     * @param type The consent stype.
     * @return The consent state.
     */
    public PrivacyManager.ConsentState readConsentState(final PrivacyManager.ConsentType type) {
        // The stored key is the enum constant's name, so renaming a constant orphans saved values.
        // A missing entry reads as CONSENT_UNKNOWN.
        return ((PreferenceStore) Sdk.getInstance().consentStore.store).get(type.name(),
                PrivacyManager.ConsentState.class, PrivacyManager.ConsentState.CONSENT_UNKNOWN);
    }
}
