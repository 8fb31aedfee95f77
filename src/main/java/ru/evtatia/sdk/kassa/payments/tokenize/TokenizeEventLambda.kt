/*
 * Suspending callable that forwards the given Failed event to the business logic's output.
 */
package ru.evtatia.sdk.kassa.payments.tokenize

class TokenizeEventLambda(
    private val businessLogic: TokenizeBusinessLogic,
    private val event: TokenizeEvent.Failed,
) : suspend () -> Unit {

    override suspend fun invoke(): Unit = businessLogic.output(event)
}
