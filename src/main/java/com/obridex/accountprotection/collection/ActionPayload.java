/*
 * Builds the JSON attributes of an action event: the action type, optional user and correlation
 * ids, and, when transaction data is given, a nested transactionData object holding amount,
 * currency, date, reason, payee and payer. String fields that are null or empty are left out, and
 * each nested part is its own JsonRecord, so the whole tree serializes as one JSON object.
 */
package com.obridex.accountprotection.collection;

import com.obridex.accountprotection.api.ActionEventOptions;
import com.obridex.accountprotection.api.TransactionData;
import com.obridex.accountprotection.collection.collector.PayloadBase;

public class ActionPayload extends PayloadBase.JsonRecord {

    public ActionPayload(String actionType, ActionEventOptions options, TransactionData transactionData) {
        super();
        this.putStringIfPresent("action_type", actionType);
        // Null options drop all three id fields rather than failing.
        if (options != null) {
            this.putStringIfPresent("reference_user_id", options.getReferenceUserId());
            this.putStringIfPresent("correlation_id", options.getCorrelationId());
            this.putStringIfPresent("claimed_user_id", options.getClaimUserId());
        }
        if(transactionData != null) {
            // getPayee() and getPayer() are dereferenced without checks, so both must be non-null
            // whenever transactionData is given.
            TransactionInfo transactionInfo = new TransactionInfo(
                    transactionData.getAmount(),
                    transactionData.getCurrency(),
                    transactionData.getTransactionDate(),
                    transactionData.getReason(),
                    new Payee(
                            transactionData.getPayee().getName(),
                            transactionData.getPayee().getBankIdentifier(),
                            transactionData.getPayee().getBranchIdentifier(),
                            transactionData.getPayee().getAccountNumber()
                    ),
                    new Payer(
                            transactionData.getPayer().getName(),
                            transactionData.getPayer().getBranchIdentifier(),
                            transactionData.getPayer().getAccountNumber()
                    )
            );
            this.put("transactionData", transactionInfo);
        }
    }

    private static class Payee extends PayloadBase.JsonRecord {

        public Payee(String name, String bankIdentifier, String branchIdentifier, String accountNumber) {
            super();
            this.putStringIfPresent("name", name);
            this.putStringIfPresent("bankIdentifier", bankIdentifier);
            this.putStringIfPresent("branchIdentifier", branchIdentifier);
            this.putStringIfPresent("accountNumber", accountNumber);
        }
    }

    /**
     * Unlike Payee, a Payer record has no bankIdentifier field.
     */
    private static class Payer extends PayloadBase.JsonRecord {

        public Payer(String name, String branchIdentifier, String accountNumber) {
            super();
            this.putStringIfPresent("name", name);
            this.putStringIfPresent("branchIdentifier", branchIdentifier);
            this.putStringIfPresent("accountNumber", accountNumber);
        }
    }

    private static class TransactionInfo extends PayloadBase.JsonRecord {

        public TransactionInfo(Double amount, String currency, Long transactionDate, String reason, Payee payee, Payer payer) {
            super();
            // amount and transactionDate go through put, which skips null, so a missing amount
            // produces no key at all rather than a JSON null.
            this.put("amount", amount);
            this.putStringIfPresent("currency", currency);
            this.putStringIfPresent("reason", reason);
            this.put("transactionDate", transactionDate);
            // payee and payer are stored as JSONObject values, so they appear as nested objects
            // inside transactionData, not as strings.
            this.put("payee", payee);
            this.put("payer", payer);
        }
    }
}
