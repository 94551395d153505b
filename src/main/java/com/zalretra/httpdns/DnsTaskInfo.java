package com.zalretra.httpdns;

import java.io.Serializable;

/**
 * One lookup task behind a DnsResult, kept in its taskInfoList.
 */
public class DnsTaskInfo implements Serializable {
}
