package com.dortefen.activity.more.utils.ping.repo.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * What the server asks the check to ping: the case id of this check, the domains, and how many
 * pings each.
 */
public class PingDomainBean {

    public String caseId;

    public List<String> domainList = new ArrayList<>();

    public int pingLimit;
}
