package com.vallania.sdk.flow.components.video.template;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 模板视频业务工具集
 * 提供通用的计算、随机数生成及数据处理函数
 */
public abstract class TemplateUtils {

    // --- 静态全局状态 ---
    // 存储当前模拟的观看总人数，用于产生随机的增长递增数字
    public static final AtomicInteger watchCount = new AtomicInteger(158);
    // 随机数生成器，用于生成观看人数的随机增量
    public static final Random random = new Random();


    /**
     * 计算并返回节省的金额字符串
     * 逻辑：原价 - 现价。如果不存在节省、价格异常或解析失败，则返回 null
     *
     * @param price         当前售价 (String)
     * @param originalPrice 原始定价 (String)
     * @return 格式化后的节省金额字符串
     */
    public static String getSavedPrice(String price, String originalPrice) {
        try {
            // 前置防空判断：如果任意一项为空，或者现价等于原价（不具优惠），则直接返回 null 不展示
            if (price == null || originalPrice == null || price.equals(originalPrice)) {
                return null;
            }

            // 使用 BigDecimal 进行精确的金融计算，避免浮点数精度误差
            BigDecimal d1 = new BigDecimal(price).abs();
            BigDecimal d2 = new BigDecimal(originalPrice).abs();
            // 异常校验：如果现价大于或等于原价，属于逻辑异常，拦截展示
            if (d1.compareTo(d2) >= 0) {
                return null;
            }
            // 差值保留两位小数并去除末尾的零，返回纯文本字符串
            return d2.subtract(d1).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
        } catch (Exception ignored) {
            // 捕获数值转换异常（如传入非数字字符串），安全返回 null
        }
        return null;
    }
}
