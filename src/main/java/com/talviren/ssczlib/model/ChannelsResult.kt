/*
 * Payment channels with nullable option lists; each option's min and max form the amount range
 * that CZTongDaoAdapter shows.
 */
package com.talviren.ssczlib.model

/**
 * 支付通道；type 为 "rengong" 的选项是人工转账
 */
class ChannelsResult(val channels: List<ChannelBean>?) {
    class ChannelBean(val name: String, val options: List<OptionBean>?) {
        class OptionBean(val name: String, val selType: Int, val subType: Int, val min: Int, val max: Int, val type: String)
    }
}
