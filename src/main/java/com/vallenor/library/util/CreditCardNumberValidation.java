/*
 * Validates payment card input: a security code by digit pattern, an MM/YY expiry against the
 * current month, and a card number by issuer. For a number, validateCreditCardNumber strips spaces
 * and asks CREDIT_CARD_ISSUER.findIssuer for the first constant whose prefix test passes. It then
 * applies that constant's length test and, unless the constant turns it off, the Luhn checksum.
 * Prefix tests are built from the shared inSet and inRange helpers. Lookup walks the constants in
 * declaration order, so their order decides which issuer's rules a number is judged by.
 */
package com.vallenor.library.util;

import java.time.YearMonth;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;

import java.util.regex.Pattern;

public class CreditCardNumberValidation {
    /**
     * Reads the first digitNumber characters as one integer and tests it against an inclusive
     * range. Returns false if the string is shorter than that or those characters are not digits.
     */
    private static boolean inRange(String cardNumberFirst, int digitNumber, int low, int high) {
        if (cardNumberFirst.length() < digitNumber) {
            return false;
        }
        int val;
        try {
            val = Integer.parseInt(cardNumberFirst.substring(0, digitNumber));
        } catch (NumberFormatException ex) {
            return false;
        }
        return low <= val && val <= high;
    }

    /**
     * Returns true if the input starts with any of the given prefixes. A prefix longer than the
     * input is skipped rather than failing the call, so "4" matches "4111" but "4506" cannot match
     * "45".
     */
    private static boolean inSet(String cardNumberFirst, String... strings) {
        for (String s: strings) {
            if (cardNumberFirst.length() < s.length()) {
                continue;
            }
            String firstChars = cardNumberFirst.substring(0, s.length());
            boolean match = s.equals(firstChars);
            if (match) {
                return true;
            }
        }
        return false;
    }

    /**
     * Doubles every second digit counting from the right, starting left of the check digit, then
     * tests the digit sum mod 10. "18": 1 doubles to 2, and 2 + 8 = 10, so it passes. A
     * character that parseInt cannot read makes it return false.
     */
    private static boolean luhnValidation(String cardNumber) {
        if (cardNumber == null) {
            return false;
        }
        // Holds one int per character, so the array length equals the string length and the later
        // index arithmetic counts from the string's right end.
        int[] cardIntArray = new int[cardNumber.length()];

        for (int i = 0; i < cardNumber.length(); i++) {
            try {
                cardIntArray[i] = Integer.parseInt(cardNumber.substring(i, i + 1));
            } catch (NumberFormatException ex) {
                return false;
            }
        }

        // Starts at the second-to-last digit so the rightmost check digit is never doubled. With a
        // single digit the loop does not run, and that digit must itself be 0 to pass.
        for (int i = cardIntArray.length - 2; i >= 0; i = i - 2) {
            int num = cardIntArray[i];
            num = num * 2;
            // A doubled digit above 9 is replaced by its digit sum: 7 doubles to 14, and 14 % 10 +
            // 1 = 5, the same as 1 + 4. Doubled values never exceed 18, so this rule covers every
            // case.
            if (num > 9) {
                num = (num % 10) + 1;
            }
            cardIntArray[i] = num;
        }

        int sum = 0;
        for (int i = 0; i < cardIntArray.length; i++) {
            sum += cardIntArray[i];
        }

        return sum % 10 == 0;
    }

    public static boolean validateCreditCardCCV(String CCV) {
        if (CCV == null) {
            return false;
        }
        try {
            // Accepts exactly three or four ASCII digits and nothing else: "123" and "1234" pass,
            // while "12", "12345" and "12a" fail.
            Pattern ccvPattern = Pattern.compile("^[0-9]{3,4}$");
            return ccvPattern.matcher(CCV).matches();
        } catch (DateTimeParseException ex) {
            return false;
        }
    }

    public static boolean validateCreditCardDate(String MMYY) {
        if (MMYY == null) {
            return false;
        }
        // Rejects anything that is not exactly five characters, so a one-digit month or a
        // four-digit year fails before parsing.
        if (MMYY.length() != 5) {
            return false;
        }
        try {
            // "MM/uu" needs a two-digit month, a slash and a two-digit year. A month outside
            // 01..12 makes parse throw, and the method returns false.
            DateTimeFormatter formatter = DateTimeFormatter.ofPattern("MM/uu");
            YearMonth cardDate = YearMonth.parse(MMYY, formatter);
            YearMonth now = YearMonth.now(ZoneId.systemDefault());
            // Passes while the current month is not after the card's month, so a card stays valid
            // through its whole expiry month.
            return !now.isAfter(cardDate);
        } catch (DateTimeParseException ex) {
            return false;
        }
    }

    public static boolean validateCreditCardNumber(String cardNumber) {
        if (cardNumber == null) {
            return false;
        }
        // Only spaces are removed. Any other separator stays in the string and counts toward the
        // length test.
        cardNumber = cardNumber.replace(" ", "");
        // Null means no prefix test matched. This happens for an empty string, because every
        // prefix test needs at least one leading character.
        CREDIT_CARD_ISSUER issuer = CREDIT_CARD_ISSUER.findIssuer(cardNumber);
        if (issuer == null) {
            return false;
        }
        if (!issuer.isValidLength(cardNumber)) {
            return false;
        }
        // Only VERVE and LANKAPAY are built with this flag false; every other issuer must also
        // pass the Luhn checksum.
        if (issuer.luhnValidation) {
            return luhnValidation(cardNumber);
        }
        return true;
    }

    // Issuers are matched in declaration order; the first matching prefix wins.
    public enum CREDIT_CARD_ISSUER {
        /**
         * A number starting 4506 resolves here rather than to ROYAL_BANK_OF_CANADA_CLIENT_CARD
         * ("45") or VISA ("4"), because earlier constants win. Reordering constants changes which
         * length rule a number gets.
         */
        CANADIAN_IMPERIAL_BANK_OF_COMMERCE_ADVANTAGE_DEBIT_CARD("Canadian Imperial Bank of Commerce Advantage Debit Card") {
            @Override
            boolean isValidLength(String cardNumber) {
                return cardNumber.length() == 16;
            }

            @Override
            boolean matchesPrefix(String cardNumberFirst) {
                return inSet(cardNumberFirst, "4506");
            }
        },
        ROYAL_BANK_OF_CANADA_CLIENT_CARD("Royal Bank of Canada Client Card") {
            @Override
            boolean isValidLength(String cardNumber) {
                return cardNumber.length() == 16;
            }

            @Override
            boolean matchesPrefix(String cardNumberFirst) {
                return inSet(cardNumberFirst, "45");
            }
        },
        TD_CANADA_TRUST_ACCESS_CARD("TD Canada Trust Access Card") {
            @Override
            boolean isValidLength(String cardNumber) {
                return cardNumber.length() == 16;
            }

            @Override
            boolean matchesPrefix(String cardNumberFirst) {
                return inSet(cardNumberFirst, "4724");
            }
        },
        SCOTIABANK_SCOTIA_CARD("Scotiabank Scotia Card") {
            @Override
            boolean isValidLength(String cardNumber) {
                return cardNumber.length() == 16;
            }

            @Override
            boolean matchesPrefix(String cardNumberFirst) {
                return inSet(cardNumberFirst, "4536");
            }
        },
        BMO_ABM_CARD("BMO ABM Card") {
            @Override
            boolean isValidLength(String cardNumber) {
                return cardNumber.length() == 16;
            }

            @Override
            boolean matchesPrefix(String cardNumberFirst) {
                // "500" covers any number starting 500, while 5510 is a single four-digit prefix.
                return inSet(cardNumberFirst, "500", "5510");
            }
        },
        HSBC_BANK_CANADA_CARD("HSBC Bank Canada Card") {
            @Override
            boolean isValidLength(String cardNumber) {
                return cardNumber.length() == 16;
            }

            @Override
            boolean matchesPrefix(String cardNumberFirst) {
                return inSet(cardNumberFirst, "56");
            }
        },
        /**
         * The two-argument constructor replaces the default icon and keeps Luhn on.
         */
        AMERICAN_EXPRESS("American Express", 0xf1f3) {
            @Override
            boolean isValidLength(String cardNumber) {
                return cardNumber.length() == 15;
            }

            @Override
            boolean matchesPrefix(String cardNumberFirst) {
                return inSet(cardNumberFirst, "34", "37");
            }
        },
        BANKCARD("Bankcard") {
            @Override
            boolean isValidLength(String cardNumber) {
                return cardNumber.length() == 16;
            }

            @Override
            boolean matchesPrefix(String cardNumberFirst) {
                // Matches either the literal prefix 5610 or a six-digit prefix from 560221 through
                // 560225 inclusive.
                return inSet(cardNumberFirst, "5610") ||
                    inRange(cardNumberFirst, 6, 560221, 560225);
            }
        },
        CHINA_T_UNION("CHINA T-Union") {
            @Override
            boolean isValidLength(String cardNumber) {
                return cardNumber.length() == 19;
            }

            @Override
            boolean matchesPrefix(String cardNumberFirst) {
                return inSet(cardNumberFirst, "31");
            }
        },
        CHINA_UNIONPAY("China UnionPay") {
            @Override
            boolean isValidLength(String cardNumber) {
                return 16 <= cardNumber.length() && cardNumber.length() <= 19;
            }

            @Override
            boolean matchesPrefix(String cardNumberFirst) {
                return inSet(cardNumberFirst, "62");
            }
        },
        DINERS_CLUB_INTERNATIONAL("DINERSClub International", 0xf24c) {
            @Override
            boolean isValidLength(String cardNumber) {
                return 14 <= cardNumber.length() && cardNumber.length() <= 19;
            }

            @Override
            boolean matchesPrefix(String cardNumberFirst) {
                return inSet(cardNumberFirst, "36");
            }
        },
        DINERS_CLUB_UNITED_STATES_CANADA("DINERS CLUB USA & Canada", 0xf24c) {
            @Override
            boolean isValidLength(String cardNumber) {
                return cardNumber.length() == 16;
            }

            @Override
            boolean matchesPrefix(String cardNumberFirst) {
                return inSet(cardNumberFirst, "54");
            }
        },
        DISCOVER_CARD("Discover Card", 0xf1f2) {
            @Override
            boolean isValidLength(String cardNumber) {
                return 16 <= cardNumber.length() && cardNumber.length() <= 19;
            }

            @Override
            boolean matchesPrefix(String cardNumberFirst) {
                // Three alternatives are tried: prefixes 6011 or 65, the six-digit range
                // 622126..622925, or the three-digit range 644..649. A number beginning 6445 reads
                // 644 and matches the last one.
                return inSet(cardNumberFirst, "6011", "65") ||
                    inRange(cardNumberFirst, 6, 622126, 622925) ||
                    inRange(cardNumberFirst, 3, 644, 649);
            }
        },
        UKRCARD("UkrCard") {
            @Override
            boolean isValidLength(String cardNumber) {
                return 16 <= cardNumber.length() && cardNumber.length() <= 19;
            }

            @Override
            boolean matchesPrefix(String cardNumberFirst) {
                // Reads the first eight digits, so a number beginning 60401234 falls inside
                // 60400100..60420099. Input shorter than eight characters returns false.
                return inRange(cardNumberFirst, 8, 60400100, 60420099);
            }
        },
        RUPAY("RuPay") {
            @Override
            boolean isValidLength(String cardNumber) {
                return cardNumber.length() == 16;
            }

            @Override
            boolean matchesPrefix(String cardNumberFirst) {
                return inSet(cardNumberFirst, "60", "6521", "6522");
            }
        },
        INTERPAYMENT("InterPayment") {
            @Override
            boolean isValidLength(String cardNumber) {
                return 16 <= cardNumber.length() && cardNumber.length() <= 19;
            }

            @Override
            boolean matchesPrefix(String cardNumberFirst) {
                return inSet(cardNumberFirst, "636");
            }
        },
        INSTAPAYMENT("InstaPayment") {
            @Override
            boolean isValidLength(String cardNumber) {
                return cardNumber.length() == 16;
            }

            @Override
            boolean matchesPrefix(String cardNumberFirst) {
                return inRange(cardNumberFirst, 3, 637, 639);
            }
        },
        JCB("JCB", 0xf24b) {
            @Override
            boolean isValidLength(String cardNumber) {
                return 16 <= cardNumber.length() && cardNumber.length() <= 19;
            }

            @Override
            boolean matchesPrefix(String cardNumberFirst) {
                // Tests the first four digits against 3528..3589 inclusive, so 3530 matches and
                // 3590 does not.
                return inRange(cardNumberFirst, 4, 3528, 3589);
            }
        },
        LASER("Laser") {
            @Override
            boolean isValidLength(String cardNumber) {
                return 16 <= cardNumber.length() && cardNumber.length() <= 19;
            }

            @Override
            boolean matchesPrefix(String cardNumberFirst) {
                return inSet(cardNumberFirst, "6304", "6706", "6771", "6709");
            }
        },
        MAESTRO_UK("Maestro UK") {
            @Override
            boolean isValidLength(String cardNumber) {
                return 12 <= cardNumber.length() && cardNumber.length() <= 19;
            }

            @Override
            boolean matchesPrefix(String cardNumberFirst) {
                // The prefixes have mixed lengths: 6759 is compared on four characters, and 676770
                // and 676774 on six.
                return inSet(cardNumberFirst, "6759", "676770", "676774");
            }
        },
        MAESTRO("Maestro") {
            @Override
            boolean isValidLength(String cardNumber) {
                return 12 <= cardNumber.length() && cardNumber.length() <= 19;
            }

            @Override
            boolean matchesPrefix(String cardNumberFirst) {
                return inSet(cardNumberFirst, "5018", "5020", "5038", "5893", "6304", "6759", "6761",
                    "6762", "6763");
            }
        },
        DANKORT("Dankort") {
            @Override
            boolean isValidLength(String cardNumber) {
                return cardNumber.length() == 12;
            }

            @Override
            boolean matchesPrefix(String cardNumberFirst) {
                return inSet(cardNumberFirst, "5019", "4571");
            }
        },
        MIR("MIR") {
            @Override
            boolean isValidLength(String cardNumber) {
                return cardNumber.length() == 16;
            }

            @Override
            boolean matchesPrefix(String cardNumberFirst) {
                return inRange(cardNumberFirst, 4, 2200, 2204);
            }
        },
        NPS_PRIDNESTROVIE("NPS Pridnestrovie") {
            @Override
            boolean isValidLength(String cardNumber) {
                return cardNumber.length() == 16;
            }

            @Override
            boolean matchesPrefix(String cardNumberFirst) {
                return inRange(cardNumberFirst, 7, 6054740, 6054744);
            }
        },
        MASTERCARD("Mastercard", 0xf1f1) {
            @Override
            boolean isValidLength(String cardNumber) {
                return cardNumber.length() == 16;
            }

            @Override
            boolean matchesPrefix(String cardNumberFirst) {
                // Uses a two-digit range of 51..55, but a number starting 54 or 5510 is claimed by
                // earlier constants first.
                return inRange(cardNumberFirst, 2, 51, 55);
            }
        },
        SOLO("Solo") {
            @Override
            boolean isValidLength(String cardNumber) {
                // Allows lengths 16, 18 or 19 only, so 17 is rejected.
                return cardNumber.length() == 16 || cardNumber.length() == 18 ||
                    cardNumber.length() == 19;
            }

            @Override
            boolean matchesPrefix(String cardNumberFirst) {
                return inSet(cardNumberFirst, "6334", "6767");
            }
        },
        SWITCH("Switch") {
            @Override
            boolean isValidLength(String cardNumber) {
                return cardNumber.length() == 16 || cardNumber.length() == 18 ||
                    cardNumber.length() == 19;
            }

            @Override
            boolean matchesPrefix(String cardNumberFirst) {
                return inSet(cardNumberFirst, "4903", "4905", "4911", "4936", "564182", "633110",
                    "6333", "6759");
            }
        },
        TROY("Troy") {
            @Override
            boolean isValidLength(String cardNumber) {
                return cardNumber.length() == 16;
            }

            @Override
            boolean matchesPrefix(String cardNumberFirst) {
                // Reads only the first digit, so any number starting 6 through 9 that no earlier
                // constant claimed resolves here.
                return inRange(cardNumberFirst, 1, 6, 9);
            }
        },
        VISA("Visa", 0xf1f0) {
            @Override
            boolean isValidLength(String cardNumber) {
                return cardNumber.length() == 13 || cardNumber.length() == 16;
            }

            @Override
            boolean matchesPrefix(String cardNumberFirst) {
                // Matches any number starting with 4 that no earlier constant claimed.
                return inSet(cardNumberFirst, "4");
            }
        },
        VISA_ELECTRON("Visa Electron", 0xf1f0) {
            @Override
            boolean isValidLength(String cardNumber) {
                return cardNumber.length() == 16;
            }

            @Override
            boolean matchesPrefix(String cardNumberFirst) {
                return inSet(cardNumberFirst, "4026", "417500", "4508", "4844", "4913", "4917");
            }
        },
        UATP("UATP") {
            @Override
            boolean isValidLength(String cardNumber) {
                return cardNumber.length() == 15;
            }

            @Override
            boolean matchesPrefix(String cardNumberFirst) {
                return inSet(cardNumberFirst, "1");
            }
        },
        VERVE("Verve", false) {
            @Override
            boolean isValidLength(String cardNumber) {
                return cardNumber.length() == 16 || cardNumber.length() == 19;
            }

            @Override
            boolean matchesPrefix(String cardNumberFirst) {
                // Two six-digit ranges are tested. Because luhnValidation is false, a matching
                // number only needs to pass the length test.
                return inRange(cardNumberFirst, 6, 506099, 506198) ||
                    inRange(cardNumberFirst, 6, 650002, 650027);
            }
        },
        LANKAPAY("LankaPay", false) {
            @Override
            boolean isValidLength(String cardNumber) {
                return cardNumber.length() == 16;
            }

            @Override
            boolean matchesPrefix(String cardNumberFirst) {
                return false;
            }
        }
        ;

        /**
         * Display text passed to every constructor.
         */
        private String name;
        /**
         * Constants built with the one-argument or boolean constructor keep this default; only the
         * int constructor replaces it.
         */
        private int icon = 0xf09d;
        /**
         * Read by validateCreditCardNumber to decide whether to run the checksum.
         */
        private boolean luhnValidation;

        CREDIT_CARD_ISSUER(String name) {
            this.name = name;
            // The one-argument form turns the Luhn checksum on.
            this.luhnValidation = true;
        }

        CREDIT_CARD_ISSUER(String name, int icon) {
            this.name = name;
            this.luhnValidation = true;
            this.icon = icon;
        }

        /**
         * Lets a constant opt out of the Luhn checksum; the icon keeps its default.
         */
        CREDIT_CARD_ISSUER(String name, boolean luhnValidation) {
            this.name = name;
            this.luhnValidation = luhnValidation;
        }

        /**
         * Scans values() in declaration order and returns the first constant whose matchesPrefix
         * passes, or null. It receives the whole number, but each test reads only the leading
         * characters.
         */
        public static CREDIT_CARD_ISSUER findIssuer(String cardNumber) {
            CREDIT_CARD_ISSUER[] issuers = values();
            for (CREDIT_CARD_ISSUER issuer: issuers) {
                if (issuer.matchesPrefix(cardNumber)) {
                    return issuer;
                }
            }
            return null;
        }

        /**
         * Each constant supplies both tests. validateCreditCardNumber calls this one with the
         * full, space-stripped number.
         */
        abstract boolean isValidLength(String cardNumberFirst);
        abstract boolean matchesPrefix(String cardNumberFirst);
    }
}
