// Stand-in for the in-app billing helper's inventory: the stand-in store owns nothing.
package com.syrovia.gamesdk.iab;

public class Inventory {
    public Purchase getPurchase(String sku) {
        return null;
    }
}
