// Stand-in for the IGAWorks SDK's product model: it holds the product for the purchase record.
package com.igaworks.commerce;

public class IgawCommerceProductModel {
    private final String description;

    private IgawCommerceProductModel(String description) {
        this.description = description;
    }

    public static IgawCommerceProductModel create(String productId, String productName, double price, double discount, int quantity,
            IgawCommerce.Currency currency, IgawCommerceProductCategoryModel category, IgawCommerceProductAttrModel attributes) {
        return new IgawCommerceProductModel(productId + " " + productName + " " + price + " " + discount + " " + quantity + " " + currency + " " + category + " " + attributes);
    }

    @Override
    public String toString() {
        return description;
    }
}
