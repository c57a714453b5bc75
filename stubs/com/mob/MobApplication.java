/* Stand-in for MobTech's base Application (the MobLink service is not rebuilt). */
package com.mob;

import android.app.Application;

public class MobApplication extends Application {
}
