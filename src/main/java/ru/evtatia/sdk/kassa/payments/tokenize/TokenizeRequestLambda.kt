/*
 * Suspending callable that passes the builder's Ready state data to repository.tokenize and
 * returns the resulting action.
 */
package ru.evtatia.sdk.kassa.payments.tokenize

import ru.evtatia.sdk.march.Out

class TokenizeRequestLambda(
    private val businessLogic: TokenizeBusinessLogic,
    private val builder: Out.Builder<TokenizeState.Ready, TokenizeAction>
) : suspend () -> TokenizeAction {

    override suspend fun invoke(): TokenizeAction = businessLogic.repository.tokenize(builder.state.data)
}
