package com.dalribex.template.bean;

import java.util.List;

/**
 * Reply of /customerInvoice/invoiceQuery: the customer's paid orders that have no invoice yet,
 * one page of them, grouped by the month they were paid in (newest month first).
 */
public class InvoiceNewListBean {

    private String code;
    private String message;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * In this file the name InvoiceListBean means the nested class below. It hides the
         * top-level InvoiceListBean of the same package, which can only be reached here by its
         * full name.
         */
        private List<InvoiceListBean> invoiceList;

        public List<InvoiceListBean> getInvoiceList() {
            return invoiceList;
        }

        /** The orders of one month. */
        public static class InvoiceListBean {

            /**
             * list is null, not empty, if a month group comes without the key.
             */
            private List<ListBean> list;

            public List<ListBean> getList() {
                return list;
            }

            /** One paid order that an invoice can be applied for. */
            public static class ListBean {

                private String orderId;
                /** The month it was paid in, e.g. "2024-05". */
                private String month;
                private String modelName;
                private String plateNumber;
                /** When the rental started, "yyyy-MM-dd HH:mm". */
                private String chargingStartDate;
                /** When it was paid, "yyyy-MM-dd HH:mm". */
                private String paymentDate;
                /** The amount paid, in yuan. */
                private double orderCost;

                public String getOrderId() {
                    return orderId;
                }

                public String getMonth() {
                    return month;
                }

                public String getModelName() {
                    return modelName;
                }

                public String getPlateNumber() {
                    return plateNumber;
                }

                public String getChargingStartDate() {
                    return chargingStartDate;
                }

                public String getPaymentDate() {
                    return paymentDate;
                }

                /**
                 * orderCost is a double, so sums drift: 0.1 + 0.2 gives 0.30000000000000004. Round
                 * to two places before showing or comparing totals.
                 */
                public double getOrderCost() {
                    return orderCost;
                }
            }
        }
    }
}
