package com.ixbero.happinesscoming.adapter;

/**
 * Bank card list adapter. Only named as a field type in ChooseBankActivity, which binds its list
 * with its own inner adapter, so nothing here is called.
 */
public class BankAdapter {
}
