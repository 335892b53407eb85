package com.eldetec.main.models.requests;

// GENERATED-SHELL
public class TransactionProfiler {

    public TransactionProfiler() {
    }

    public TransactionProfiler(int arg0) {
    }
}
