/*
 * Checks the static card checks: a number passes only with a known issuer prefix, a length that
 * issuer allows and a valid Luhn sum. It also covers the security code and expiry date formats.
 * Bad or partial input must return false without throwing.
 */
package com.vallenor.library.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.vallenor.library.util.CreditCardNumberValidation.CREDIT_CARD_ISSUER;

import org.junit.Test;

/** The card checks that the new-card screen (giving/NewCreditCardFragment) runs on its fields. */
public class CreditCardNumberValidationTest {

    @Test
    public void numberPassesOnlyWithIssuerLengthAndLuhn() {
        // Spaces between digit groups are accepted. The Luhn sum of these sixteen digits is 30, a
        // multiple of 10.
        assertTrue(CreditCardNumberValidation.validateCreditCardNumber("4111 1111 1111 1111"));
        // Raising the last digit from 1 to 2 raises the Luhn sum from 30 to 31, so the number
        // fails.
        assertFalse("Luhn", CreditCardNumberValidation.validateCreditCardNumber("4111111111111112"));
        // Fifteen digits with the same prefix are rejected for length alone.
        assertFalse("length", CreditCardNumberValidation.validateCreditCardNumber("411111111111111"));
        assertFalse("no issuer", CreditCardNumberValidation.validateCreditCardNumber("0111111111111111"));
        assertFalse(CreditCardNumberValidation.validateCreditCardNumber(null));
        // Partly typed or written with hyphens: not valid, and no exception.
        assertFalse(CreditCardNumberValidation.validateCreditCardNumber(""));
        assertFalse(CreditCardNumberValidation.validateCreditCardNumber("45"));
        // Hyphens are not skipped as spaces are, so this number fails.
        assertFalse(CreditCardNumberValidation.validateCreditCardNumber("4111-1111-1111-1111"));
    }

    @Test
    public void rangePrefixesReadAsManyDigitsAsTheirBounds() {
        // A 19-digit Discover card in the 644-649 range, and a 19-digit UkrCard: no other issuer takes 19 digits.
        assertEquals(CREDIT_CARD_ISSUER.DISCOVER_CARD, CREDIT_CARD_ISSUER.findIssuer("6445644564456445640"));
        assertTrue(CreditCardNumberValidation.validateCreditCardNumber("6445644564456445640"));
        assertEquals(CREDIT_CARD_ISSUER.UKRCARD, CREDIT_CARD_ISSUER.findIssuer("6040010000000000008"));
        assertTrue(CreditCardNumberValidation.validateCreditCardNumber("6040010000000000008"));
        // Only the issuer lookup is checked for this sixteen-digit number.
        assertEquals(CREDIT_CARD_ISSUER.INSTAPAYMENT, CREDIT_CARD_ISSUER.findIssuer("6370000000000009"));
    }

    @Test
    public void ccvAndExpiry() {
        assertTrue(CreditCardNumberValidation.validateCreditCardCCV("123"));
        assertTrue(CreditCardNumberValidation.validateCreditCardCCV("1234"));
        // The security code must be three or four digits only; a letter or a leading space fails.
        assertFalse(CreditCardNumberValidation.validateCreditCardCCV("12a"));
        assertFalse(CreditCardNumberValidation.validateCreditCardCCV(" 123"));
        assertTrue(CreditCardNumberValidation.validateCreditCardDate("12/99"));
        // The expiry date is compared with the current date, so a January 2020 card counts as
        // expired.
        assertFalse("expired", CreditCardNumberValidation.validateCreditCardDate("01/20"));
        assertFalse("no such month", CreditCardNumberValidation.validateCreditCardDate("13/99"));
        // The month needs two digits, so 1/99 fails on its shape.
        assertFalse("shape", CreditCardNumberValidation.validateCreditCardDate("1/99"));
    }
}
