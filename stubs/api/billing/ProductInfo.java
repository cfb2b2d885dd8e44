package billing;

/** Stand-in for the Play billing library's product entry of a SKU-details query. */
public class ProductInfo {
    public final String sku;

    public ProductInfo(String sku) {
        this.sku = sku;
    }
}
