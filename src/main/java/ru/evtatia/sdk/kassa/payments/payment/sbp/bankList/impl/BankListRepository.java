/*
 * Contract for a bank-list store: suspend fetches of a bank list, of bank details or of one bank
 * each yield a BankListResult. hasBanks, filterBanks and clearCache answer synchronously without a
 * continuation.
 */
package ru.evtatia.sdk.kassa.payments.payment.sbp.bankList.impl;

import java.util.ArrayList;
import java.util.List;

import kotlin.coroutines.Continuation;

import ru.evtatia.sdk.kassa.payments.payment.sbp.bankList.BankListResult;
import ru.evtatia.sdk.kassa.payments.payment.sbp.bankList.model.Bank;

public interface BankListRepository {

    void clearCache() ;

    Object fetchBanks(List<Bank> regexps, Continuation<? super BankListResult> continuation);

    Object fetchBankDetails(String bankId, Continuation<? super BankListResult> continuation);

    Object fetchBank(String bankId, Continuation<? super BankListResult> continuation);

    boolean hasBanks();

    /**
     * Returns a raw ArrayList, so callers get no element type checking from the compiler.
     */
    ArrayList filterBanks(String enteredText, List allBanks);
}
