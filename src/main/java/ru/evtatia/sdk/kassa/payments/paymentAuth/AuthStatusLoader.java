/*
 * Contract for loading the AuthStatus of an auth context id as a suspend function, with a
 * loadSecure flag.
 */
package ru.evtatia.sdk.kassa.payments.paymentAuth;

import kotlin.coroutines.Continuation;

public interface AuthStatusLoader {

    Object loadAuthStatus(String authContextId, boolean loadSecure,
                          Continuation<? super AuthStatus> continuation);
}
