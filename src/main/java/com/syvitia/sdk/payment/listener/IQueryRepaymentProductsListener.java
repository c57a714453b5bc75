package com.syvitia.sdk.payment.listener;

import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.payment.bean.IGGProduct;

import java.util.List;

/** The repayment products, and whether the store holds an unfinished purchase of one. */
public interface IQueryRepaymentProductsListener {
    void onQueried(IGGException exception, boolean hasUnfinishedPurchase, List<IGGProduct> products);
}
