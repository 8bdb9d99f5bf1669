package com.dortefen.car.model;

/**
 * The caller-number check before a 400 call: status "1" carries a result, "0" only a message.
 */
public class DCarPhoneCheckBean implements CarBaseType {
    private String status;
    private String msg;
    private ResultBean result;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public static class ResultBean implements CarBaseType {
        /** "true" when the city turns the number into a relay number */
        private String isCityOpen;
        /** "true" when the saved caller number is older than a week and must be confirmed */
        private String isOutweek;
        private String callerNumber;

        public String getIsCityOpen() {
            return isCityOpen;
        }

        public void setIsCityOpen(String isCityOpen) {
            this.isCityOpen = isCityOpen;
        }

        public String getIsOutweek() {
            return isOutweek;
        }

        public void setIsOutweek(String isOutweek) {
            this.isOutweek = isOutweek;
        }

        public String getCallerNumber() {
            return callerNumber;
        }

        public void setCallerNumber(String callerNumber) {
            this.callerNumber = callerNumber;
        }
    }
}
