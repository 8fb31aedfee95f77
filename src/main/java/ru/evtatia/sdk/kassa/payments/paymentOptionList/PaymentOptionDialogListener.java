/*
 * Bridges alert-dialog button events to the payment option list. A positive click is sent to the
 * fragment's view model as a DialogPositiveClick action, while dismiss and negative click fall
 * back to the interface's default implementations.
 */
package ru.evtatia.sdk.kassa.payments.paymentOptionList;

import ru.evtatia.sdk.gui.dialog.YmAlertDialog;

public final class PaymentOptionDialogListener implements YmAlertDialog.DialogListener {

    public final PaymentOptionListFragment fragment;

    public PaymentOptionDialogListener(PaymentOptionListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPositiveClick() {
        // Looks up the view model at click time, so the fragment must still be able to supply one
        // when the dialog is clicked.
        fragment.getViewModel().handleAction(PaymentOptionListAction.DialogPositiveClick.INSTANCE);
    }

    @Override
    public void onDismiss() {
        YmAlertDialog.DialogListener.DefaultImpls.onDismiss(this);
    }

    @Override
    public void onNegativeClick() {
        YmAlertDialog.DialogListener.DefaultImpls.onNegativeClick(this);
    }
}
