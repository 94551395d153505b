/*
 * Runs a traceroute by launching the system ping with a growing TTL, one async task per hop. Each
 * task pings, parses the replying address and times into a TracerouteContainer, sends it to Unity
 * as OnTraceRtInfo and appends it to the shared traces list. onPostExecute then decides the next
 * hop: while the last hop is not the destination recorded at hop 1, ttl grows by one; once the
 * destination answers, one last ping runs at maxTtl and then OnTraceFinished is sent. StopTrac
 * sets a shared flag, stops every listed task and clears the lists.
 */
package com.privotix.unityplugin;

import com.weltara.sdk.Utile;
import com.ss.android.ugc.bytex.pthread.base.proxy.PthreadAsyncTask;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class TracRoute {

	/**
     * Executes "ping" command and parse the ping data to process:[hop ip & time].
	 */
    private class ExecuteTracerouteAsyncTask extends PthreadAsyncTask<Void, Void, String> {

	    /**
	     * Set by stopTask; once true, this task's onPostExecute starts no further hop.
	     */
	    private boolean isTaskStop = false;
	    private int maxTtl;
	    private String url;

	    public ExecuteTracerouteAsyncTask(int maxTtl, String url)
	    {
	        this.maxTtl = maxTtl;
	        this.url = url;
	    }

        @Override
        protected String doInBackground(Void... params) {

	        String pingOperation = "";

            try {
               pingOperation = launchPing(url);

                // ttl is the outer instance's current hop, read when this ping finishes.
                TracerouteContainer container = new TracerouteContainer(ttl, parseIpFromPing(pingOperation),
                        parseTimeFromPing(pingOperation));
                UnityPlayer.UnitySendMessage(UnityMessageObj, "OnTraceRtInfo", container.toString());
			    traces.add(container);

            } catch (Throwable e) {
            	// Any failure, including empty ping output, is reported as text to Unity and ends
            	// the trace with OnTraceFinished; pingOperation then stays "", so onPostExecute
            	// starts no further hop.
            	if(Utile.isDebug())Utile.LogError(TAG, "doInBackground, Throwable: " + e.toString());
                UnityPlayer.UnitySendMessage(UnityMessageObj, "OnTraceRtInfo", "Exception: " + e.toString());
                TracRoute.this.showResultInLog();
            }
            return pingOperation;
        }


        private String launchPing(String url) throws IOException {

            // -c 3 sends three probes and -t sets the packet TTL, so the router at hop ttl answers
            // instead of the target.
            String pingCommand = "ping -c 3 -t " + ttl + " " + url;
            long startTime = System.nanoTime();
            Process pingProcess = Runtime.getRuntime().exec(pingCommand);

            InputStreamReader inputStreamReader = new InputStreamReader(pingProcess.getInputStream());
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            StringBuilder builder = new StringBuilder();

            String line = "";
            while ((line = bufferedReader.readLine()) != null) {
                builder.append(line);

                if ((line.contains("From") || line.contains("from")) && !line.contains("time=")) {
                    long elapsedTime = System.nanoTime() - startTime;
                    float timeInMilis = (float) elapsedTime / 1000000;
                    builder.append(" ")
                            .append("time=")
                            .append(timeInMilis)
                            .append(" ");
                }

                builder.append("\n");
            }

            // Close and destroy failures are only logged in debug builds and do not discard the
            // collected output.
            try {
                bufferedReader.close();
            } catch (Throwable e) {
                if(Utile.isDebug())Utile.LogError(TAG, "launchPing, close BufferedReader Throwable: " + e.toString());
            }
            try {
                inputStreamReader.close();
            } catch (Throwable e) {
                if(Utile.isDebug())Utile.LogError(TAG, "launchPing, destroy InputStreamReader Throwable: " + e.toString());
            }
            if(pingProcess!=null){
                try {
                    pingProcess.destroy();
                } catch (Throwable e) {
                    if(Utile.isDebug())Utile.LogError(TAG, "launchPing, destroy process Throwable: " + e.toString());
                }
            }

            String commandResult = builder.toString();
            // Empty output becomes an exception, which doInBackground reports to Unity.
            if (commandResult.equals("")) {
                throw new IllegalArgumentException();
            }

            // Only the first hop records the destination address, from the PING header line; later
            // hops compare against it.
            if (ttl == 1) {
                ipToPing = parseIpToPingFromPing(commandResult);
            }

            return commandResult;
        }

	    /**
	     * Cancels the task and marks it stopped so a later onPostExecute will not chain.
	     */
	    public void stopTask(boolean bCancel) {
		    super.cancel(bCancel);

			this.isTaskStop = true;
		}

        @Override
        protected void onPostExecute(String pingOperation) {

			// An empty result, as left by a failed ping, ends the chain here without a finish
			// message.
			if (pingOperation == null || pingOperation.isEmpty()) {
				return;
			}

			if (traces.size() == 0) {
				return;
			}

            int lastTraceIndex = traces.size() - 1;

            // A hop counts as the destination when its parsed address equals ipToPing.
            boolean finish = traces.get(lastTraceIndex).getIp().equals(ipToPing);

            if (finish) {
	            // Reached before maxTtl: ttl jumps to maxTtl and this entry is dropped, so one
	            // more ping re-adds the destination as the final entry. With maxTtl 30 and the
	            // target answering at hop 5, entry 5 is removed, the next ping uses ttl 30, it
	            // matches again and, since ttl now equals maxTtl, OnTraceFinished is sent.
	            if (ttl < maxTtl) {
	                ttl = maxTtl;
	                traces.remove(lastTraceIndex);
		            if (!isTaskStop && !isStopAllTask) {
						ExecuteTracerouteAsyncTask task = new ExecuteTracerouteAsyncTask(maxTtl, url);
						try {
							// A task is listed only after it starts; if starting throws, it is
							// just marked stopped.
							task.execute1();
							listTask.add(task);
						} catch (Throwable t) {
							task.stopTask(true);
						}
					}
	            } else {
	            	TracRoute.this.showResultInLog();
	            }
            } else {
            	// Not at the destination yet: the next hop runs with ttl + 1; once ttl equals
            	// maxTtl no further task starts.
            	if (ttl < maxTtl) {
	                ttl++;
		            if (!isTaskStop && !isStopAllTask) {
						ExecuteTracerouteAsyncTask task = new ExecuteTracerouteAsyncTask(maxTtl, url);
						try {
							task.execute1();
							listTask.add(task);
						} catch (Throwable t) {
							task.stopTask(true);
						}
					}
	            }

            }
            // After chaining, this task marks itself stopped and leaves listTask.
            super.onPostExecute(pingOperation);
		    this.stopTask(true);
		    listTask.remove(this);
        }
    }

    private static String TAG = "TracRoute";
    /**
     * traces, listTask and isStopAllTask are static and so shared by all TracRoute instances; ttl
     * and ipToPing belong to one instance and are shared by its tasks.
     */
    private static List<TracerouteContainer> traces = new ArrayList<>();
    private static List<ExecuteTracerouteAsyncTask> listTask = new ArrayList<ExecuteTracerouteAsyncTask>();
    private static boolean isStopAllTask = false;
    private static final String PING = "PING";
    private static final String TIME_PING = "time=";
	private static final String ICMP_SEQ = "icmp_seq";
    private static final String UNREACHABLE_PING = "100%";
    private static final String EXCEED_PING = "exceed";
    private static final String FROM_PING = "From";
    private static final String SMALL_FROM_PING = "from";

    private final int MAX_TTL = 30;
    private String ipToPing;
    /**
     * Name of the Unity object that receives OnTraceRtInfo and OnTraceFinished.
     */
    public String UnityMessageObj = "";
    private int ttl = 1;

	public TracRoute()
    {
	}

    /**
     * Stops and clears any running trace first, since the task list and traces are shared. ttl
     * starts again at 1, so the first hop re-reads the destination address.
     */
    public void StartTrac(String url, int maxTtl)
    {
        {
		    StopTrac(true);
		}

        // Cleared again after StopTrac set it; otherwise no hop after the first would start.
        isStopAllTask = false;
        ttl = 1;
        ExecuteTracerouteAsyncTask task = new ExecuteTracerouteAsyncTask(maxTtl, url);
        try {
            task.execute1();
            listTask.add(task);
        } catch (Throwable t) {
        	task.stopTask(true);
        }
    }

    public void StopTrac(boolean cancel)
    {
    	// Set first so that tasks finishing during the loop start no new hop.
    	isStopAllTask = true;
    	for(int index = 0; index < listTask.size(); index++) {
            listTask.get(index).stopTask(cancel);
		}
    	listTask.clear();
		traces.clear();
    }

    private void showResultInLog() {
    	UnityPlayer.UnitySendMessage(UnityMessageObj, "OnTraceFinished", "");
    }

    private static String parseIpFromPing(String dataSample) {
        String ipResult = "";
    	try {
            String sample = dataSample.toLowerCase();
            if (sample.contains(SMALL_FROM_PING)) {
        		ipResult = sample.substring(sample.indexOf(SMALL_FROM_PING) + 5);
        		if (ipResult.contains(PARENTHESE_OPEN_PING)) {
        		    ipResult = ipResult.substring(ipResult.indexOf(PARENTHESE_OPEN_PING) + 1, ipResult.indexOf(PARENTHESE_CLOSE_PING));
        		} else {// no host name: cut the first line at ':' or at the first space
        			String t0 = ipResult.substring(0, ipResult.indexOf("\n"));
        		    t0 = t0.substring(0, (t0.contains(":")) ? t0.indexOf(":") : t0.indexOf(" "));
        		    ipResult = t0;
        		}
            }
    	} catch (Throwable t) {
    		if(Utile.isDebug())Utile.LogError(TAG, "parseIpFromPing, Throwable: " + t.toString());
    	}

        return ipResult;
    }

    private static final String PARENTHESE_OPEN_PING = "(";
    private static final String PARENTHESE_CLOSE_PING = ")";

    private static String parseIpToPingFromPing(String dataSample) {
    	String ipToPing = "";
    	try {
    		if (dataSample.contains(PING)) {
    			ipToPing = dataSample.substring(dataSample.indexOf(PARENTHESE_OPEN_PING) + 1, dataSample.indexOf(PARENTHESE_CLOSE_PING));
    		}
    	} catch (Throwable t) {
    		if(Utile.isDebug())Utile.LogError(TAG, "parseIpToPingFromPing, Throwable: " + t.toString());
    	}
        return ipToPing;
    }

    /**
     * Collects each value after "time=" (the +5 is its length) up to the next space, e.g.
     * "time=1.2 ms ... time=3.4 ms" gives ["1.2", "3.4"]. A value with no space after it throws,
     * and the values found so far are returned.
     */
    private static ArrayList<String> parseTimeFromPing(String dataSample) {
    	ArrayList<String> time = new ArrayList<>();
    	
    	try {
    		while (dataSample.indexOf(TIME_PING) >= 0) {
    			int timeStart = dataSample.indexOf(TIME_PING) + 5;
    			String sub1 = dataSample.substring(timeStart);
    			int timeEnd = sub1.indexOf(" ");

    			String sub2 = sub1.substring(0, timeEnd);
    			String sub3 = sub1.substring(timeEnd + 1);
    			
    			dataSample = sub3;
    			time.add(sub2);
    		}
    	} catch (Throwable t) {
    		if(Utile.isDebug())Utile.LogError(TAG, "parseTimeFromPing, Throwable: " + t.toString());
    	}

        return time;
    }
}
