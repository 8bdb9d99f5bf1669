package com.dortefen.imsg.test;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Builds one type of test message: the fields to edit, then the message JSON from the edited
 * fields.
 */
public interface IMITest {
    ArrayList<IMTestBean> getEdits();

    JSONObject makeMsgJson(ArrayList<IMTestBean> edits) throws JSONException;
}
