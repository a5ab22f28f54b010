// Stand-in for Crashlytics Answers' PurchaseEvent, which no registry serves.
package com.crashlytics.android.answers;

import java.util.Currency;

public class PurchaseEvent extends AnswersEvent<PurchaseEvent> {

    public PurchaseEvent() {
        super("Purchase");
    }

    public PurchaseEvent putCurrency(Currency currency) {
        attributes.put("currency", currency.getCurrencyCode());
        return this;
    }
}
