package co.ixleza.sdk;

import java.net.URL;
import java.util.List;

/**
 * A viewed category page: its title, its address and the ids of the items listed on it.
 */
public class ProductCategory {
    private final String title;
    private final URL url;
    private final List<String> itemIds;

    public ProductCategory(String title, URL url, List<String> itemIds) {
        this.title = title;
        this.url = url;
        this.itemIds = itemIds;
    }

    public String getTitle() {
        return title;
    }

    public URL getUrl() {
        return url;
    }

    public List<String> getItemIds() {
        return itemIds;
    }
}
