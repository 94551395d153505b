/*
 * Builds a comma-joined record of the current process and its parent from what
 * Sculptor.readProcStat returns for each pid. Returns an empty string when the own record is null,
 * or its parent pid is zero or equals its own.
 */
package com.tencent.turingfd.sdk.ams.ad;

public class Codlin {
  /**
   * Describes the current process and its parent as a comma-separated string,
   * or returns an empty string when there is no distinct parent.
   */
  public static String describeProcessTree() {
    StringBuilder stringBuilder = new StringBuilder();
    int pid = android.os.Process.myPid();
    Sculptor.ProcStat procStat = Sculptor.readProcStat(pid);
    if (procStat == null) {
      return stringBuilder.toString();
    }
    // A zero parent pid counts as having no parent.
    if ((procStat.parentPid) == 0)
      return stringBuilder.toString(); 
    int parentPid = procStat.parentPid;
    if (parentPid == pid)
      return stringBuilder.toString(); 
    stringBuilder.append(pid);
    stringBuilder.append(",");
    stringBuilder.append(procStat.name);
    stringBuilder.append(",");
    stringBuilder.append(procStat.state);
    stringBuilder.append(",");
    stringBuilder.append(parentPid);
    stringBuilder.append(",");
    // Parent fields follow in the order detail, state, name. If this read returns null, the result
    // ends at the parent pid with a trailing comma, e.g. "123,app,S,45,".
    procStat = Sculptor.readProcStat(parentPid);
    if (procStat != null) {
      stringBuilder.append(procStat.detail);
      stringBuilder.append(",");
      stringBuilder.append(procStat.state);
      stringBuilder.append(",");
      stringBuilder.append(procStat.name);
    } 
    return stringBuilder.toString();
  }
}
