package com.eldetec.main.utils;

// GENERATED-SHELL
public class DividerItemDecoration extends androidx.recyclerview.widget.RecyclerView.ItemDecoration {

    public DividerItemDecoration() {
    }

    public DividerItemDecoration(android.content.Context arg0) {
    }
}
