/*
 * Holds the outcome of a rent entry and turns it into a JSON object with the keys state,
 * rentMoney, selectedId and selectedText.
 */
package com.dortefen.hybrid.publish.form.responsebean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 租金输入的结果：state为"1"表示已确认，租金和所选付款方式
 */
public class HouseRentResponseBean {

    private String state;
    private String rentMoney;
    private String selectedId;
    private String selectedText;

    public void setState(String state) {
        this.state = state;
    }

    public void setRentMoney(String rentMoney) {
        this.rentMoney = rentMoney;
    }

    public void setSelectedId(String selectedId) {
        this.selectedId = selectedId;
    }

    public void setSelectedText(String selectedText) {
        this.selectedText = selectedText;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("state", state);
        json.put("rentMoney", rentMoney);
        // A null id or text becomes an empty string. A null state or rentMoney passed to
        // org.json's put removes that key, so the key is absent from the output.
        json.put("selectedId", selectedId == null ? "" : selectedId);
        json.put("selectedText", selectedText == null ? "" : selectedText);
        return json;
    }
}
