/*
 * Lookup table that lets a switch on SavePaymentMethod go through fixed case numbers, indexed by
 * each constant's ordinal.
 */
package ru.evtatia.sdk.kassa.payments.metrics;

import ru.evtatia.sdk.kassa.payments.checkoutParameters.SavePaymentMethod;

public final class SavePaymentMethodMapping {
    /**
     * An entry holds 1 for OFF, 2 for ON and 3 for USER_SELECTS; any other constant stays 0 and
     * matches no case.
     */
    public static final int[] $SwitchMap$ru$evtatia$sdk$kassa$payments$checkoutParameters$SavePaymentMethod;

    static {
        int[] iArr = new int[SavePaymentMethod.values().length];
        // Each entry is set in its own try block, so if one constant is missing at runtime with
        // NoSuchFieldError, only that entry stays 0 and the rest are still filled.
        try {
            iArr[SavePaymentMethod.OFF.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            iArr[SavePaymentMethod.ON.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            iArr[SavePaymentMethod.USER_SELECTS.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$ru$evtatia$sdk$kassa$payments$checkoutParameters$SavePaymentMethod = iArr;
    }
}
