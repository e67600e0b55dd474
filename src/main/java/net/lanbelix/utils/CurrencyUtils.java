package net.lanbelix.utils;

import java.util.Currency;

public class CurrencyUtils {

    /**
     * Symbol of an ISO 4217 currency code in the default locale, e.g. "EUR" gives "€".
     */
    public static String getCurrencySymbol(String currencyCode) {
        return Currency.getInstance(currencyCode).getSymbol();
    }
}
