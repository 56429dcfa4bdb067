/*
 * Stand-in for the ad SDK's ExchangeDataService (not served): the ads source handed to
 * ExchangeViewManager. It holds nothing.
 */
package com.umeng.newxp.controller;

public class ExchangeDataService {
}
