/*
 * Callback contract whose only required method is channelRead; every other hook is a default
 * no-op, and check accepts everything.
 */
package cn.renraro.netty;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;

/**
 * UDP消息处理回调接口，由NettyUdpMsgHandler调用；只需实现channelRead，其余按需覆盖
 */
public interface IUdpMsgHandler {

    /** 通道建立 */
    default void active(Channel channel) {
    }

    /** 通道关闭 */
    default void inactive() {
    }

    /** 发生异常 */
    default void caught(Throwable cause) {
    }

    /** 消息发送方地址，在check之前调用 */
    default void sender(String host, int port) {
    }

    /** 校验消息是否合法，不合法则丢弃 */
    default boolean check(byte[] msg) {
        // By default every message is accepted.
        return true;
    }

    /** 接收到消息内容 */
    default void receive(byte[] msg) {
    }

    /** 接收到的数据包 */
    void channelRead(ChannelHandlerContext ctx, Object msg);
}
