package com.dalribex.template.bean;

/**
 * One Bluetooth operation on the car, kept on the phone and uploaded with the order as JSON:
 * operateType "1" open, "2" close; operateResult "1" done, "0" failed; message the car's answer;
 * operateDate when it happened.
 */
public class OpBleLogsBean {

    /**
     * There are only setters, so the values leave the object by reflection. Each field name
     * becomes a key of the uploaded JSON, and a field never set stays null.
     */
    private String operateType;
    private String operateResult;
    private String message;
    private String operateDate;

    public void setOperateType(String operateType) {
        this.operateType = operateType;
    }

    public void setOperateResult(String operateResult) {
        this.operateResult = operateResult;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setOperateDate(String operateDate) {
        this.operateDate = operateDate;
    }
}
