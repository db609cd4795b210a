// Stand-in for the IGAWorks SDK's Adbrix tracking: each call is logged under the tag "IGAWorks";
// nothing is sent anywhere.
package com.igaworks.adbrix;

import android.content.Context;
import android.util.Log;

import com.igaworks.commerce.IgawCommerce;
import com.igaworks.commerce.IgawCommerceProductModel;

public class IgawAdbrix {
    public static void firstTimeExperience(String name) {
        Log.i("IGAWorks", "firstTimeExperience " + name);
    }

    public static void retention(String name) {
        Log.i("IGAWorks", "retention " + name);
    }

    public static void purchase(Context context, String orderId, IgawCommerceProductModel product, IgawCommerce.IgawPaymentMethod paymentMethod) {
        Log.i("IGAWorks", "purchase " + orderId + " " + product + " " + paymentMethod);
    }
}
