/*
 * Emits a Confirmed event carrying the action's value and whether the Ready state's data is saved.
 */
package ru.evtatia.sdk.kassa.payments.tokenize

import ru.evtatia.sdk.march.Out

class TokenizeOutputLambda(
    private val businessLogic: TokenizeBusinessLogic,
    private val action: TokenizeAction,
    private val builder: Out.Builder<TokenizeState.Ready, TokenizeAction>,
) : suspend () -> Unit {

    /**
     * Callers must pass a ConfirmTokenize action; any other action makes the cast throw.
     */
    override suspend fun invoke(): Unit = businessLogic.output(
        TokenizeEvent.Confirmed(
            (action as TokenizeAction.ConfirmTokenize).value,
            builder.state.data.isSaved()
        )
    )
}
