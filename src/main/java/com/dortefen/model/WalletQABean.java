/*
 * Public fields hold a code, a message and a list of WalletQA entries, each a title and content
 * pair.
 */
package com.dortefen.model;

import com.dortefen.commons.entity.BaseType;
import java.util.ArrayList;

/**
 * Wallet questions and answers.
 */
public class WalletQABean implements BaseType {
    public String code;
    public String msg;
    public ArrayList<WalletQA> result;

    public static class WalletQA {
        public String title;
        public String content;

    }
}
