package com.dalribex.template.bean;

import java.util.List;

/**
 * Reply of /order/getPriceDetail: the lines the order's price is made of.
 */
public class PriceDetailBean {

    private String code;
    private String message;
    /**
     * Reuses the order reply's price-log type, so a change there changes this reply too.
     */
    private List<OrderBean.DataEntity.ListEntity.PriceLogEntity> data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<OrderBean.DataEntity.ListEntity.PriceLogEntity> getData() {
        return data;
    }
}
