/*
 * Groups a DashboardModel with a SaleInfo so both travel as one value; neither is set by
 * construction, so both start null.
 */
package com.allavo.bookshop.inventory.data.model.dashboard;

public class Dashboard {
    private DashboardModel dashboardModel;
    private SaleInfo saleInfo;

    public DashboardModel getDashboardModel() {
        return dashboardModel;
    }

    public void setDashboardModel(DashboardModel dashboardModel) {
        this.dashboardModel = dashboardModel;
    }

    public SaleInfo getSaleInfo() {
        return saleInfo;
    }

    public void setSaleInfo(SaleInfo salesInfo) {
        this.saleInfo = salesInfo;
    }
}
