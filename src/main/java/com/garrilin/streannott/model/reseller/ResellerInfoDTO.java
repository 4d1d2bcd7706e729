/*
 * A reseller's terms-and-conditions text in the language named by its code, readable only.
 */
package com.garrilin.streannott.model.reseller;

public class ResellerInfoDTO {

    private String termsAndConditionsText;
    private String languageCode;

    public String getTermsAndConditionsText() {
        return termsAndConditionsText;
    }

    public String getLanguageCode() {
        return languageCode;
    }
}
