package com.telnetor.sdk.order;

/**
 * The pay answer "2": the order is to be paid by an agent; the text and link the cashier shows.
 */
public class AgentModel {
    public String title;
    public String content;
    public String url;
}
