package com.tencent.turingfd.sdk.ams.ad;

import java.io.BufferedReader;
import java.io.FileReader;

public class Sculptor {
  /**
   * The fields of one /proc/<pid>/stat line that Codlin prints.
   */
  public static class ProcStat {
    public int parentPid;
    // The command name inside the parentheses.
    public String name;
    // The one-letter state, e.g. "R" or "S".
    public String state;
    // The rest of the line after the parent pid.
    public String detail;
  }

  /**
   * Reads /proc/<pid>/stat, or returns null when it cannot be read or parsed.
   */
  public static ProcStat readProcStat(int pid) {
    BufferedReader reader = null;
    try {
      reader = new BufferedReader(new FileReader("/proc/" + pid + "/stat"));
      String line = reader.readLine();
      if (line == null)
        return null;
      // The name may hold spaces and parentheses itself, so it ends at the last ')'.
      int start = line.indexOf('(');
      int end = line.lastIndexOf(')');
      if (start < 0 || end < start)
        return null;
      String[] fields = line.substring(end + 1).trim().split(" ", 3);
      ProcStat procStat = new ProcStat();
      procStat.name = line.substring(start + 1, end);
      procStat.state = fields[0];
      procStat.parentPid = Integer.parseInt(fields[1]);
      procStat.detail = (fields.length > 2) ? fields[2] : "";
      return procStat;
    } catch (Throwable t) {
      return null;
    } finally {
      if (reader != null) {
        try {
          reader.close();
        } catch (Throwable t) {
        }
      }
    }
  }
}
