/*
 * Checks how ConsentLoader maps the stored places consent onto the request consents: null when
 * nothing is stored, Boolean.TRUE for CONSENT_GRANTED and Boolean.FALSE for CONSENT_REFUSED. The
 * consent store's map is written directly on a fresh Sdk, without setting an API key.
 */
package com.ralrelix.sdk.consent;

import com.ralrelix.android.PrivacyManager;
import com.ralrelix.sdk.setup.Sdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class ConsentLoaderTest {

    @Test
    public void thePlacesConsentIsGrantedRefusedOrNotKnown() {
        // The loader reads the consent store through Sdk.instance, so a new instance is installed
        // first.
        Sdk.instance = new Sdk(RuntimeEnvironment.getApplication());
        ConsentLoader loader = new ConsentLoader();
        assertNull(loader.buildRequestConsents().places);
        Sdk.instance.consentStore.store.put("PLACES_CONSENT", PrivacyManager.ConsentState.CONSENT_GRANTED);
        assertEquals(Boolean.TRUE, loader.buildRequestConsents().places);
        Sdk.instance.consentStore.store.put("PLACES_CONSENT", PrivacyManager.ConsentState.CONSENT_REFUSED);
        assertEquals(Boolean.FALSE, loader.buildRequestConsents().places);
    }
}
