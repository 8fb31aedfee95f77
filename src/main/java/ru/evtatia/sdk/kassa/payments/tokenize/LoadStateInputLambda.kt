/*
 * Suspending callable that returns the action businessLogic.loadState builds from the builder's
 * Ready state, read when the call runs.
 */
package ru.evtatia.sdk.kassa.payments.tokenize

import ru.evtatia.sdk.march.Out

class LoadStateInputLambda(
    private val businessLogic: TokenizeBusinessLogic,
    private val builder: Out.Builder<TokenizeState.Ready, TokenizeAction>
) : suspend () -> TokenizeAction {

    override suspend fun invoke(): TokenizeAction = businessLogic.loadState(builder.state)
}
