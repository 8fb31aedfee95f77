/*
 * Contract for the SBP bank data: a list of InstalledBank for a Context, Bank suggestions for a
 * token, and SbpDetails for one bank id. Each method is a Kotlin suspend function whose outcome
 * arrives as a kotlin.Result, so failures come back as values rather than thrown exceptions.
 */
package ru.evtatia.sdk.kassa.payments.payment.sbp.bankList.impl;

import android.content.Context;

import java.util.List;

import kotlin.Result;
import kotlin.coroutines.Continuation;

import ru.evtatia.sdk.kassa.payments.model.SbpDetails;
import ru.evtatia.sdk.kassa.payments.payment.sbp.bankList.model.Bank;
import ru.evtatia.sdk.kassa.payments.payment.sbp.bankList.model.InstalledBank;

public interface BankListLoader {

    /**
     * Unlike the other two methods, this one needs an Android Context instead of an identifier.
     */
    Object loadBanks(Context context, Continuation<? super Result<? extends List<InstalledBank>>> continuation);

    Object loadBankSuggestions(String token, Continuation<? super Result<? extends List<Bank>>> continuation);

    Object loadBankInfo(String bankId, Continuation<? super Result<SbpDetails>> continuation);
}
