/*
 * Adds two inputs to the builder: the business logic's source, and a suspending request that sends
 * the current Ready state's data to repository.tokenize.
 */
package ru.evtatia.sdk.kassa.payments.tokenize

import ru.evtatia.sdk.march.Out
import ru.evtatia.sdk.march.input

class TokenizeAuthInputsBuilderLambda(
    private val businessLogic: TokenizeBusinessLogic,
) : Function1<Out.Builder<TokenizeState.Ready, TokenizeAction>, Unit> {

    override fun invoke(builder: Out.Builder<TokenizeState.Ready, TokenizeAction>) {
        builder.input(businessLogic.source)
        builder.input {
            TokenizeSchemeRequestLambda(
                businessLogic,
                builder
            )()
        }
    }
}
