/*
 * Registers one input that reloads an action from the current Ready state and one output that
 * emits TokenizeEvent.Start.
 */
package ru.evtatia.sdk.kassa.payments.tokenize

import ru.evtatia.sdk.march.Out
import ru.evtatia.sdk.march.input
import ru.evtatia.sdk.march.output

class TokenizeBuilderLambda(
    private val businessLogic: TokenizeBusinessLogic,
) : Function1<Out.Builder<TokenizeState.Ready, TokenizeAction>, Unit> {

    /**
     * also hands back the same builder, so output is attached to the builder that just received
     * the input.
     */
    override fun invoke(builder: Out.Builder<TokenizeState.Ready, TokenizeAction>): Unit = builder.also {
        it.input {
            LoadStateRequestLambda(
                businessLogic,
                it
            )()
        }
    }.output {
        CompleteTokenizeLambda(
            businessLogic
        )()
    }
}
