/*
 * Orders AuthType values for sorting, first checking that both arguments appear in a fixed list.
 * Any value outside that list throws, null is accepted and sorts last, and non-null values compare
 * by enum declaration order.
 */
package ru.evtatia.sdk.kassa.payments.paymentAuth;

import java.util.Comparator;

import kotlin.collections.ArraysKt;

import ru.evtatia.sdk.kassa.payments.model.AuthType;

public final class AuthTypeComparator implements Comparator<AuthType> {

    /**
     * Used only as a membership check, not as the sort order. Non-null values are ordered by
     * compareTo, and the trailing null lets null pass both checks.
     */
    public final AuthType[] authTypeOrder = {
            AuthType.SMS,
            AuthType.TOTP,
            AuthType.SECURE_PASSWORD,
            AuthType.EMERGENCY,
            null
    };

    @Override
    public int compare(AuthType authType, AuthType otherAuthType) {
        // Any AuthType not in the array throws IllegalArgumentException before anything is
        // compared.
        if (!ArraysKt.contains(authTypeOrder, authType)) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        if (!ArraysKt.contains(authTypeOrder, otherAuthType)) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        // null is ordered after every auth type
        return authType == otherAuthType
                ? 0
                : authType == null
                ? 1
                : otherAuthType == null
                ? -1
                : authType.compareTo(otherAuthType);
    }


}
