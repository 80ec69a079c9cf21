/*
 * Looks up the distribution channel the running app was packaged with, substituting a fixed marker
 * when none is found.
 */
package cn.velmeria.doctor.util;

import app.common.StringUtil;
import app.device.Utils;

import com.mcxiaoke.packer.helper.PackerNg;

/**
 * 打包工具类
 */

public final class PackUtils {

    /**
     * 获取当前是，打的哪个渠道包
     *
     * @return 渠道号
     */
    public static String getChannelCode() {
        String channelCode = PackerNg.getChannel(Utils.getApp());
        // When StringUtil reports the channel as empty, "-1" is returned instead.
        return StringUtil.isEmpty(channelCode) ? "-1" : channelCode;
    }
}
