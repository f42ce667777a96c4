// Stand-in for one of the Pangle ad SDK's host activities (a service that is not rebuilt here).
package com.bytedance.sdk.openadsdk.stub.activity;

import android.app.Activity;

public class Stub_Standard_Activity_T extends Activity {
}
