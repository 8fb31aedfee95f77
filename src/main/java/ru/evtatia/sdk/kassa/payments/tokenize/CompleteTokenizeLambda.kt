/*
 * Suspending callable that sends TokenizeEvent.Start to the business logic's output.
 */
package ru.evtatia.sdk.kassa.payments.tokenize

class CompleteTokenizeLambda(
    private val businessLogic: TokenizeBusinessLogic,
) : suspend () -> Unit {

    override suspend fun invoke(): Unit = businessLogic.output(TokenizeEvent.Start)
}
