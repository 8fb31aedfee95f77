/*
 * Abstract tokenize metric that fixes the key to "tokenizeScheme" and leaves the value to its
 * subclasses.
 */
package ru.evtatia.sdk.kassa.payments.metrics;

public abstract class TokenizeSchemeKey extends TokenizeMetric {
    public final String key;

    public TokenizeSchemeKey() {
        super(0);
        key = "tokenizeScheme";
    }

    /**
     * Ignores its argument and delegates to the no-arg constructor, so the key is set the same way
     * on both paths.
     */
    public TokenizeSchemeKey(int marker) {
        this();
    }

    @Override // ru.evtatia.sdk.kassa.payments.metrics.TokenizeMetric
    public final String getKey() {
        return this.key;
    }
}
