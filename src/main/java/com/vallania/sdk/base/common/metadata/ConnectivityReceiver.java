package com.vallania.sdk.base.common.metadata;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.vallania.sdk.base.common.executor.TaskExecutor;

/**
 * <pre>
 * 网络连接变化广播接收器
 *
 * 监听 ConnectivityManager.CONNECTIVITY_ACTION 广播，
 * 网络状态变化时通过 TaskExecutor 异步更新 NetworkMetadata 中的 connectType。
 *
 * 由 NetworkMetadata 注册。
 */
public final class ConnectivityReceiver extends BroadcastReceiver {

    /** 网络元数据实例引用（用于更新 connectType 缓存） */
    public final NetworkMetadata network;

    /**
     * 构造网络连接变化接收器
     *
     * @param network 网络元数据实例
     */
    public ConnectivityReceiver(NetworkMetadata network) {
        this.network = network;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Other actions and a null context are ignored.
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action) && context != null) {
            try {
                // The lookup runs on the executor so onReceive returns quickly. Each broadcast
                // submits a new updater, and a failed submission is dropped.
                TaskExecutor.execute(new ConnectTypeUpdater(network, context), "ZMNetworkMetadata-updateConnectType");
            } catch (Exception ex) {
                // 网络广播处理失败不应影响 SDK 主流程
            }
        }
    }
}
