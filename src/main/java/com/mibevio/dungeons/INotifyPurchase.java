/*
 * Callback contract whose single method signals that a purchase completed.
 */
package com.mibevio.dungeons;

public interface INotifyPurchase {
 public void OnPurchaseComplete();
}
