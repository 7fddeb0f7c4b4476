/*
 * Reads and writes the signed-in account id in shared preferences through the application context,
 * and derives a device id with CommonUtil.
 */
package me.selledex.broadcast;

import me.selledex.App;
import me.selledex.util.CommonUtil;
import me.selledex.util.SharedPrefs;

public class SettingsController {
    private static final SettingsController instance = new SettingsController();

    private SettingsController() {
    }

    public static SettingsController getInstance() {
        return instance;
    }

    /**
     * Read on each call and never cached here, so setAccountId takes effect at once.
     */
    public String getAccountId() {
        return SharedPrefs.getUserId(App.getInstance().getApplicationContext());
    }

    public String getDeviceId() {
        return CommonUtil.getUniqueId(App.getInstance().getApplicationContext());
    }

    public void setAccountId(String accountId) {
        SharedPrefs.setUserId(App.getInstance().getApplicationContext(), accountId);
    }
}
