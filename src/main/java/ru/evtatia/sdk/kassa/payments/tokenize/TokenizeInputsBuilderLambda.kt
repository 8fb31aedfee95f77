/*
 * Adds two suspending inputs to the builder: one reloads an action from the Ready state, the other
 * tokenizes that state's data through the repository.
 */
package ru.evtatia.sdk.kassa.payments.tokenize

import ru.evtatia.sdk.march.Out
import ru.evtatia.sdk.march.input

class TokenizeInputsBuilderLambda(
    private val businessLogic: TokenizeBusinessLogic,
) : Function1<Out.Builder<TokenizeState.Ready, TokenizeAction>, Unit> {

    override fun invoke(builder: Out.Builder<TokenizeState.Ready, TokenizeAction>) {
        builder.input {
            LoadStateInputLambda(
                businessLogic,
                builder
            )()
        }
        // Both lambdas read builder.state only when run, not when registered.
        builder.input {
            TokenizeRequestLambda(
                businessLogic,
                builder
            )()
        }
    }
}
