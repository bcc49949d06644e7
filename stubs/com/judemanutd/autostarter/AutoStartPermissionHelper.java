// Stand-in for the AutoStarter library's AutoStartPermissionHelper: it knows the autostart
// settings screens of a handful of phone makers. A screen counts only when Build.MANUFACTURER
// matches its maker and the screen's activity resolves on this device; it is opened on request.
package com.judemanutd.autostarter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.Locale;

public final class AutoStartPermissionHelper {

    /** Maker name (as in Build.MANUFACTURER, lowercase) followed by its settings activities. */
    private static final String[][] SCREENS = {
        {"xiaomi",
            "com.miui.securitycenter/com.miui.permcenter.autostart.AutoStartManagementActivity"},
        {"huawei",
            "com.huawei.systemmanager/.startupmgr.ui.StartupNormalAppListActivity",
            "com.huawei.systemmanager/.optimize.process.ProtectActivity"},
        {"honor",
            "com.huawei.systemmanager/.startupmgr.ui.StartupNormalAppListActivity"},
        {"oppo",
            "com.coloros.safecenter/.permission.startup.StartupAppListActivity",
            "com.coloros.safecenter/.startupapp.StartupAppListActivity",
            "com.oppo.safe/.permission.startup.StartupAppListActivity"},
        {"vivo",
            "com.vivo.permissionmanager/.activity.BgStartUpManagerActivity",
            "com.iqoo.secure/.ui.phoneoptimize.AddWhiteListActivity"},
        {"letv",
            "com.letv.android.letvsafe/.AutobootManageActivity"},
        {"asus",
            "com.asus.mobilemanager/.autostart.AutoStartActivity"},
        {"oneplus",
            "com.oneplus.security/.chainlaunch.view.ChainLaunchAppListActivity"},
    };

    private static final AutoStartPermissionHelper INSTANCE = new AutoStartPermissionHelper();

    private AutoStartPermissionHelper() {}

    public static AutoStartPermissionHelper getInstance() {
        return INSTANCE;
    }

    public boolean getAutoStartPermission(Context context) {
        return getAutoStartPermission(context, true, false);
    }

    public boolean getAutoStartPermission(Context context, boolean open) {
        return getAutoStartPermission(context, open, false);
    }

    /**
     * Returns whether this device has an autostart settings screen known here. With open, the
     * first such screen is started (in a new task when newTask is set).
     */
    public boolean getAutoStartPermission(Context context, boolean open, boolean newTask) {
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.ROOT);
        PackageManager packageManager = context.getPackageManager();
        for (String[] screens : SCREENS) {
            if (!maker.equals(screens[0])) continue;
            for (int i = 1; i < screens.length; i++) {
                ComponentName component = ComponentName.unflattenFromString(screens[i]);
                Intent intent = new Intent().setComponent(component);
                if (packageManager.resolveActivity(intent, 0) == null) continue;
                if (open) {
                    if (newTask) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
                return true;
            }
        }
        return false;
    }
}
