/*
 * Keeps a cached connection-type code and a receiver for connectivity broadcasts. registerReceiver
 * registers ConnectivityReceiver once and submits ConnectTypeUpdater for the first reading; each
 * later broadcast submits another, and both write connectType.
 */
package com.vallania.sdk.base.common.metadata;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;

import com.vallania.sdk.base.common.AppContextHolder;
import com.vallania.sdk.base.common.executor.TaskExecutor;

/**
 * <pre>
 * 网络状态采集与缓存中心
 *
 * 采集和监听设备的网络连接类型：
 * - 通过 BroadcastReceiver 监听网络连接状态变化
 * - 网络类型查询在后台线程池中执行
 * - 注册过程中的异常被捕获，不影响广告流程
 */
public final class NetworkMetadata {

    /** 网络连接变化广播接收器（CONNECTIVITY_CHANGE） */
    public final ConnectivityReceiver receiver;

    /** 网络连接类型缓存（0=未检测, 1=无读取电话状态权限, 2=未知/无网络, 3=以太网, 4=WiFi, 5=移动网络未知, 6=2G, 7=3G, 8=4G, 9=5G），通过 TaskExecutor 异步更新 */
    public int connectType;

    /** 是否已注册网络连接变化广播接收器（防止重复注册） */
    public volatile boolean registered;

    /**
     * 构造网络元数据实例
     * 初始化广播接收器，等待 registerReceiver 触发首次采集。
     */
    public NetworkMetadata() {
        this.registered = false;
        this.connectType = 0;
        // The receiver is built here but not registered until registerReceiver is called.
        this.receiver = new ConnectivityReceiver(this);
    }

    /**
     * 注册网络连接变化广播接收器。
     * 已注册时重复调用无效果。
     * 注册成功后异步触发一次网络类型查询。
     *
     * @param context 上下文，null 时使用全局应用上下文
     */
    public final void registerReceiver(Context context) {
        // 防止重复注册
        if (registered) {
            return;
        }

        // 未传入时使用全局应用上下文
        Context resolvedContext = (context == null)
                ? AppContextHolder.getInstance().getContext()
                : context;

        if (resolvedContext == null) {
            // Returns without setting registered, so a later call with a usable context can still
            // register.
            return;
        }

        if (resolvedContext instanceof Activity) {
            // Registers on the application context instead of the Activity itself.
            resolvedContext = resolvedContext.getApplicationContext();
        }

        // Set before the attempt, so a registration that throws still counts as done and later
        // calls do not retry.
        registered = true;

        try {
            // 注册 CONNECTIVITY_CHANGE 广播接收器
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

            // From Android 13 (TIRAMISU) the overload with an export flag is used, here
            // RECEIVER_EXPORTED; older versions use the two-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                resolvedContext.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
            } else {
                resolvedContext.registerReceiver(receiver, filter);
            }

            // 异步查询初始网络类型
            TaskExecutor.execute(new ConnectTypeUpdater(this, resolvedContext), "ZMNetworkMetadata-updateConnectType");
        } catch (Throwable t) {
            // 网络注册失败不影响广告流程，保持 connectType 默认值
        }
    }

}
