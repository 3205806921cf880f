/*
 * Plain holder for dashboard sales figures. For each of four payment channels (POS, transfer,
 * cash, gateway) it keeps an amount and an order count, plus a total. Nothing here derives
 * totalSell from the four amounts: whoever fills the object sets it separately, and any field left
 * unset stays 0.
 */
package com.allavo.bookshop.inventory.ui.component.dashboarditem;

public class DashboardSellItem {

    /**
     * Amount fields. DashboardSellItemView formats each one with TextUtils.getPrice.
     */
    private int posSell;
    private int transferSell;
    private int cashSell;
    private int gateWaySell;
    /**
     * Order counts for each channel, paired by name with the amounts above. The view shows each
     * count followed by the order string.
     */
    private int posSellCount;
    private int transferSellCount;
    private int cashSellCount;
    private int gateWaySellCount;
    /**
     * Set on its own and never compared with the sum of the four channel amounts.
     */
    private int totalSell;

    public int getPosSell() {
        return posSell;
    }

    public void setPosSell(int posSell) {
        this.posSell = posSell;
    }

    public int getTransferSell() {
        return transferSell;
    }

    public void setTransferSell(int transferSell) {
        this.transferSell = transferSell;
    }

    public int getCashSell() {
        return cashSell;
    }

    public void setCashSell(int cashSell) {
        this.cashSell = cashSell;
    }

    public int getGateWaySell() {
        return gateWaySell;
    }

    public void setGateWaySell(int gateWaySell) {
        this.gateWaySell = gateWaySell;
    }

    public int getPosSellCount() {
        return posSellCount;
    }

    public void setPosSellCount(int posSellCount) {
        this.posSellCount = posSellCount;
    }

    public int getTransferSellCount() {
        return transferSellCount;
    }

    public void setTransferSellCount(int transferSellCount) {
        this.transferSellCount = transferSellCount;
    }

    public int getCashSellCount() {
        return cashSellCount;
    }

    public void setCashSellCount(int cashSellCount) {
        this.cashSellCount = cashSellCount;
    }

    public int getGateWaySellCount() {
        return gateWaySellCount;
    }

    public void setGateWaySellCount(int gateWaySellCount) {
        this.gateWaySellCount = gateWaySellCount;
    }

    public int getTotalSell() {
        return totalSell;
    }

    public void setTotalSell(int totalSell) {
        this.totalSell = totalSell;
    }
}
