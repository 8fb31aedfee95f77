/*
 * Identical to the input variant: returns businessLogic.loadState applied to the builder's Ready
 * state at the time the suspending call runs.
 */
package ru.evtatia.sdk.kassa.payments.tokenize

import ru.evtatia.sdk.march.Out

class LoadStateRequestLambda(
    private val businessLogic: TokenizeBusinessLogic,
    private val builder: Out.Builder<TokenizeState.Ready, TokenizeAction>
) : suspend () -> TokenizeAction {

    override suspend fun invoke(): TokenizeAction = businessLogic.loadState(builder.state)
}
