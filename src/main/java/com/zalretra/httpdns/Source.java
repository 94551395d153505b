package com.zalretra.httpdns;

/**
 * Where a DnsResult came from.
 */
public enum Source {
    UNKNOWN
}
