package com.eldetec.main.views.interfaces;

// GENERATED-SHELL
public interface IAddonListView {

    void setAddonList(java.util.List<com.eldetec.main.models.responses.ProductsDetails> arg0);
}
