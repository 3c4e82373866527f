package com.dalribex.template.bean;

/**
 * One price shown in the home map's title bar: the money and the time it buys.
 */
public class TitlePriceBean {

    /**
     * Both are held as display text and set together, e.g. money "10" for time "2h".
     */
    private String money;
    private String time;

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
