/*
 * Holds the outcome of resolving one host: its IPv4 and IPv6 address lists, a Source tag, ttl,
 * rtt, a cip string and per-task records, which it can render as one line of text.
 */
package com.zalretra.httpdns;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DnsResult implements Serializable {
    public String host;
    public List<String> ipv4List;
    public List<String> ipv6List;
    public Source source;
    public long ttl;
    public long rtt;
    public String cip;

    public List<DnsTaskInfo> taskInfoList;

    /**
     * Every field starts as an empty string, an empty list, zero or Source.UNKNOWN, so no field is
     * null until a caller assigns one.
     */
    public DnsResult() {
        host = "";
        ipv4List = new ArrayList<>();
        ipv6List = new ArrayList<>();
        source = Source.UNKNOWN;
        ttl = 0;
        rtt = 0;
        cip = "";
        taskInfoList = new ArrayList<>();
    }

    /**
     * Joins the fields with ", " separators; taskInfoList is not printed, and each list prints
     * through its own toString.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("host : ").append(host)
                .append(", ")
                .append("ipv4 list : ").append(ipv4List)
                .append(", ")
                .append("ipv6 list : ").append(ipv6List)
                .append(", ")
                .append("source : ").append(source)
                .append(", ")
                .append("ttl : ").append(ttl)
                .append(", ")
                .append("rtt : ").append(rtt)
                .append(", ")
                .append("cip : ").append(cip);
        return sb.toString();
    }
}
