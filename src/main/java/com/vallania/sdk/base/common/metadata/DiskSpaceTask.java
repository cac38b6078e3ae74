/*
 * Runnable that queries disk space and stores the MB pair in DeviceMetaData.diskSpace.
 */
package com.vallania.sdk.base.common.metadata;

/**
 * <pre>
 * 磁盘空间信息采集任务
 *
 * 查询设备磁盘总空间与可用空间，并缓存到 DeviceMetaData。
 */
public final class DiskSpaceTask implements Runnable {

    /** 设备元数据引用，用于回写查询结果 */
    public final DeviceMetaData metaData;

    /**
     * 构造磁盘空间查询任务
     *
     * @param metaData 设备元数据实例
     */
    public DiskSpaceTask(DeviceMetaData metaData) {
        this.metaData = metaData;
    }

    @Override
    public final void run() {
        // Replaces any cached pair, so later getDiskFree and getDiskTotal calls return these
        // figures.
        metaData.diskSpace = DeviceMetaData.queryDiskSpace();
    }
}
