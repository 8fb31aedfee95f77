/*
 * Adds the business logic's source as an input and an output that emits a Confirmed event; the
 * given action must be ConfirmTokenize, since the output lambda casts it.
 */
package ru.evtatia.sdk.kassa.payments.tokenize

import ru.evtatia.sdk.march.Out
import ru.evtatia.sdk.march.input
import ru.evtatia.sdk.march.output

class TokenizeStateBuilderLambda(
    private val action: TokenizeAction,
    private val businessLogic: TokenizeBusinessLogic,
) : Function1<Out.Builder<TokenizeState.Ready, TokenizeAction>, Unit> {

    override fun invoke(builder: Out.Builder<TokenizeState.Ready, TokenizeAction>) {
        builder.input(businessLogic.source)
        builder.output {
            TokenizeOutputLambda(
                businessLogic,
                action,
                builder
            )()
        }
    }
}
