package com.eldetec.main.views.interfaces;

import com.eldetec.main.models.responses.ProductsDetails;
import java.util.List;

/** What a presenter asks of its screen. */
public interface IAddonListView {

    void setAddonList(List<ProductsDetails> list);
}
