package com.obveren.shopping.model.bean;

/** The exchange-buy offer of a promotion: ExchangeInfo under the name the exchange page gives it. */
public class ExchangeBuyModel extends ExchangeInfo {
}
