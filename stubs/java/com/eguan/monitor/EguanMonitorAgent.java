// Stand-in for the Eguan usage-monitoring SDK (com.eguan.monitor.EguanMonitorAgent): only the
// members the app calls. It records nothing and sends nothing anywhere.
package com.eguan.monitor;

import android.content.Context;

public class EguanMonitorAgent {
    private static final EguanMonitorAgent INSTANCE = new EguanMonitorAgent();

    public static EguanMonitorAgent getInstance() {
        return INSTANCE;
    }

    public void onResume(Context context) {
    }

    public void onPause(Context context) {
    }
}
