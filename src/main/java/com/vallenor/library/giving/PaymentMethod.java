/*
 * Holds one payment method as either a bank account or a credit card; the chosen constructor sets
 * isCreditCard and fills only its own group of fields, leaving the other group null.
 */
package com.vallenor.library.giving;

public class PaymentMethod {
    boolean isCreditCard;

    String bankName;
    String accountNumber;
    String routingNumber;

    String holderName;
    String cardNumber;
    String expDate;

    public PaymentMethod(String bankName, String accountNumber, String routingNumber) {
        isCreditCard = false;
        this.bankName = bankName;
        this.accountNumber = accountNumber;
        this.routingNumber = routingNumber;
    }

    public PaymentMethod(String otherParameter, String holderName, String cardNumber, String expDate) {
        isCreditCard = true;
        this.holderName = holderName;
        this.cardNumber = cardNumber;
        this.expDate = expDate;
    }
}
