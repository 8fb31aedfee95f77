/*
 * Exposes UTF-8 as a shared Charset constant taken from Kotlin's Charsets.
 */
package ru.evtatia.sdk.kassa.payments.secure;

import java.nio.charset.Charset;

import kotlin.text.Charsets;

public final class SecureCharsets {

    public static final Charset UTF8 = Charsets.UTF_8;
}
