/*
 * Asks the user to let the app keep running in the background. The companion request looks up the
 * first installed security-manager package from the hint table. If it finds one, it may show a
 * dialog whose positive button tries that package's listed screens in order and stores "run" in
 * preferences. If it finds none, it falls back to the platform battery-optimization exemption
 * request. The listener is called with null once the dialog is closed through a button, or
 * straight away on the other paths.
 */
package app.autostart

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.Uri
import android.os.PowerManager
import android.provider.Settings
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

class BackgroundRunHelper(private val context: Context) {
    // Per security-app package: first entry is the hint text, the rest are activities to try ("" = launch intent).
    private val hintsByPackage = HashMap<String, List<String>>()

    init {
        // The keys are iterated in HashMap order, so when several listed packages are installed,
        // which one is chosen depends on hashing and not on the order written here.
        hintsByPackage["com.miui.securitycenter"] = listOf(
            "操作提示：允许生活日历自启动",
            "com.miui.permcenter.autostart.AutoStartManagementActivity",
        )
        hintsByPackage["com.coloros.phonemanager"] = listOf("操作提示：权限隐私 -> 自启动管理 -> 允许生活日历自启动")
        hintsByPackage["com.oppo.safe"] = listOf("操作提示：权限隐私 -> 自启动管理 -> 允许生活日历自启动")
        hintsByPackage["com.coloros.oppoguardelf"] = listOf("操作提示：权限隐私 -> 自启动管理 -> 允许生活日历自启动")
        hintsByPackage["com.coloros.safecenter"] = listOf("操作提示：权限隐私 -> 自启动管理 -> 允许生活日历自启动")
        hintsByPackage["com.iqoo.secure"] = listOf("操作提示：权限管理 -> 自启动 -> 允许生活日历自启动")
        hintsByPackage["com.meizu.safe"] = listOf("操作提示：权限管理 -> 后台管理 -> 点击生活日历 -> 允许后台运行")
        hintsByPackage["com.letv.android.letvsafe"] = listOf(
            "操作提示：自启动管理 -> 允许生活日历应用自启动",
            "com.letv.android.letvsafe.AutobootManageActivity",
        )
        hintsByPackage["com.smartisanos.security"] = listOf("操作提示：权限管理 -> 自启动权限管理 -> 点击 生活日历 -> 允许被系统启动")
        // This entry tries two explicit activities first, then the empty string falls back to the
        // package's launch intent.
        hintsByPackage["com.huawei.systemmanager"] = listOf(
            "操作提示：打开应用启动管理->搜索 生活日历 -> 关闭自动管理 -> 打开允许自启动,允许后台活动",
            "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity",
            "com.huawei.systemmanager.optimize.bootstart.BootStartActivity",
            "",
        )
    }

    // Returns the first known security-app package that is installed, or null.
    fun findInstalledHintPackage(): String? {
        return hintsByPackage.keys.firstOrNull { isPackageInstalled(it) }
    }

    /**
     * A package counts as installed only if it has a launcher entry, so a package installed
     * without one yields false.
     */
    protected fun isPackageInstalled(pkgName: String): Boolean {
        return try {
            context.packageManager.getLaunchIntentForPackage(pkgName) != null
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    private fun showDialog(
        packageName: String,
        listener: View.OnClickListener?,
        preferences: SharedPreferences,
    ) {
        // The non-null assertion relies on packageName coming from findInstalledHintPackage in
        // request, so it is always a key of the map.
        val hints = hintsByPackage[packageName]!!
        val dialog = AlertDialog.Builder(context)
            .setTitle("生活日历请求后台运行")
            .setMessage("由于系统限制，需要您手动设置一次，您记录的提醒才能在准确的时间通知到您。\n${hints[0]}")
            .setPositiveButton("前往") { di, _ ->
                if (hints.size == 1) {
                    context.startActivity(context.packageManager.getLaunchIntentForPackage(packageName))
                } else {
                    // Candidates are tried in list order, and the first start that does not throw
                    // ends the loop. A failure such as a missing or non-exported activity is
                    // logged and the next candidate is tried.
                    for (index in 1 until hints.size) {
                        try {
                            // An empty entry means the launch intent. If that intent is null, the
                            // entry is skipped with continue.
                            val intent = if (hints[index] == "") {
                                context.packageManager.getLaunchIntentForPackage(packageName)
                                    ?: continue
                            } else {
                                Intent().apply {
                                    component = ComponentName(packageName, hints[index])
                                    // NEW_TASK is added because the context passed in need not be
                                    // an Activity.
                                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                }
                            }
                            context.startActivity(intent)
                            break
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                        }
                    }
                }
                // The "run" flag is stored whether or not any screen actually opened. In silent
                // mode it then suppresses every later dialog, whatever the requestKey.
                preferences.edit().putBoolean("run", true).apply()
                listener?.onClick(null)
                di.dismiss()
            }
            .setNeutralButton("暂不") { di, _ ->
                Toast.makeText(
                    context.applicationContext,
                    "您可在“生活日历 => 工具箱 => 右上角设置按钮”中找到后台运行设置提示。也可以去手机系统中找到相关设置（一般是手机管家），以允许生活日历后台运行。",
                    Toast.LENGTH_LONG,
                ).show()
                listener?.onClick(null)
                di.dismiss()
            }
            .setCancelable(false)
            .create()
        // With setCancelable(false) as well, the dialog can only be left through its two buttons,
        // so the listener is reached from here only through a button.
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    companion object {
        @JvmStatic
        fun request(
            context: Context,
            silent: Boolean,
            requestKey: String,
            listener: View.OnClickListener?,
        ) {
            val helper = BackgroundRunHelper(context)
            val targetPackage = helper.findInstalledHintPackage()
            if (targetPackage != null) {
                val preferences = context.getSharedPreferences(
                    "requestIgnoreBatteryOptimizations",
                    Context.MODE_PRIVATE,
                )
                // && binds tighter than ||, so a non-silent call always shows the dialog. For
                // example, with silent=true, run=false and an unseen key, the dialog is shown; a
                // second silent call with the same key only calls the listener.
                if (!silent || !preferences.getBoolean("run", false) && !preferences.getBoolean(requestKey, false)) {
                    // The key is stored before showing, so the same silent key never shows the
                    // dialog again, even after the user chose the neutral button.
                    preferences.edit().putBoolean(requestKey, true).apply()
                    helper.showDialog(targetPackage, listener, preferences)
                } else {
                    listener?.onClick(null)
                }
            } else {
                val pm = context.getSystemService(Context.POWER_SERVICE) as PowerManager
                if (pm.isIgnoringBatteryOptimizations(context.packageName).not()) {
                    // Not set yet: the system's own request asks the user.
                    try {
                        val intent = Intent()
                        intent.action = Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS
                        intent.data = Uri.parse("package:${context.packageName}")
                        // Failures such as no activity handling this action are caught and logged,
                        // and the listener still runs below.
                        context.startActivity(intent)
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                } else {
                    if (!silent) {
                        Toast.makeText(
                            context,
                            "电池优化已经设置OK，如有问题请联系客服",
                            Toast.LENGTH_LONG,
                        ).show()
                    }
                }
                // The listener is called right after the system screen is started, without waiting
                // for the user's choice.
                listener?.onClick(null)
            }
        }
    }
}
