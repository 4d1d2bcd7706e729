/*
 * Card details: the name and number can be read back, while the CVC, the expiry month and year and
 * the default flag can only be set.
 */
package com.garrilin.streannott.model.user;

public class PaymentCard {

    private String cardName;
    /**
     * Kept as a String, so any number of digits fits; a 16-digit card number would overflow an
     * int, whose maximum is 2,147,483,647 (10 digits).
     */
    private String cardNumber;
    private int cvc;
    private int expMonth;
    private int expYear;
    private boolean defaultCard;

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public void setCvc(int cvc) {
        this.cvc = cvc;
    }

    public void setExpMonth(int expMonth) {
        this.expMonth = expMonth;
    }

    public void setExpYear(int expYear) {
        this.expYear = expYear;
    }

    public void setDefaultCard(boolean defaultCard) {
        this.defaultCard = defaultCard;
    }
}
