/*
 * Sits after IdleStateHandler and the codec; it registers each channel with NettyKit on activation
 * and forwards messages, activation, loss and errors to an ITcpMsgHandler. It also keeps a
 * per-instance count of idle events: reader idle adds 2, writer idle pings and adds 1, and all
 * idle adds 1. A receive() that returns true resets the count to 0, and an idle event that arrives
 * with the count already at the limit closes the channel.
 */
package cn.renraro.netty.tcp;

import cn.renraro.netty.ITcpMsgHandler;
import cn.renraro.netty.common.NettyKit;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.group.ChannelGroup;
import io.netty.handler.timeout.IdleStateEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * TCP消息处理器
 */
public class NettyTcpMsgHandler extends SimpleChannelInboundHandler<Object> {
    private static final Logger log = LoggerFactory.getLogger(NettyTcpMsgHandler.class);

    /**
     * 发送心跳包后因为没有收到响应，连续未请求成功的次数
     */
    private int unconnectNum = 0;

    /**
     * 发送多少次心跳包如果没有收到响应，则干掉连接
     */
    private int maxUnconnectNum = 5;

    /**
     * 消息处理回调接口
     */
    private ITcpMsgHandler msgHandler;

    /**
     * 所有连接
     */
    private ChannelGroup allChannels;

    public NettyTcpMsgHandler(int maxUnconnectNum, ITcpMsgHandler msgHandler) {
        this(maxUnconnectNum, msgHandler, null);
    }

    /**
     * The zero check lives only in the three-argument constructor, so this one keeps the field
     * default of 5.
     */
    public NettyTcpMsgHandler(ITcpMsgHandler msgHandler, ChannelGroup allChannels) {
        this.msgHandler = msgHandler;
        this.allChannels = allChannels;
    }

    public NettyTcpMsgHandler(int maxUnconnectNum, ITcpMsgHandler msgHandler, ChannelGroup allChannels) {
        this.maxUnconnectNum = maxUnconnectNum;
        this.msgHandler = msgHandler;
        this.allChannels = allChannels;

        // 0 means unset, which is what client and server pass when setMaxUnconnectNum was never
        // called; a negative limit is kept and makes the first idle event close the channel.
        if (this.maxUnconnectNum == 0)
            this.maxUnconnectNum = 5;
    }

    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
        if (evt instanceof IdleStateEvent) {
            IdleStateEvent e = (IdleStateEvent) evt;
            String channelId = ctx.channel().id().asShortText();

            // The check runs before counting, so the close happens on the idle event after the
            // limit is reached: with limit 5 and only writer idle, counts 1 to 5 are added and the
            // sixth event closes.
            if (this.unconnectNum >= maxUnconnectNum) {
                log.info(channelId + " connect status is disconnect.");
                ctx.close();

                return;
            }

            switch (e.state()) {
                case READER_IDLE:
                    // 读超时计两次
                    this.unconnectNum += 2;
                    break;
                case WRITER_IDLE: // 发送心跳包
                    if (this.msgHandler != null) {
                        // 发起心跳包回复请求
                        this.msgHandler.ping();
                    }

                    this.unconnectNum++;
                    break;
                case ALL_IDLE:
                    this.unconnectNum++;
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        String channelId = ctx.channel().id().asShortText();
        // Registered under the same short id handed to active(), so callbacks can address this
        // channel through NettyKit.send.
        NettyKit.add(channelId, ctx.channel());
        if (msgHandler != null) {
            msgHandler.active(channelId);
        }

        if (allChannels != null) {
            allChannels.add(ctx.channel());
        }
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        log.info("in channelInactive.");
        NettyKit.remove(ctx.channel());
        if (msgHandler != null) {
            msgHandler.inactive();
        }
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        log.error("in here has an error:" + cause.getMessage());
        NettyKit.remove(ctx.channel());
        if (msgHandler != null) {
            msgHandler.caught(cause);
        }

        super.exceptionCaught(ctx, cause);
    }

    /**
     * SimpleChannelInboundHandler releases the message after this returns, so callbacks must not
     * keep reference-counted messages.
     */
    @Override
    protected void channelRead0(ChannelHandlerContext ctx, Object msg) throws Exception {
        // 调用外部方法校验是否为合法的连接，不合法则不处理
        if (msgHandler != null && !msgHandler.check(msg)) {
            // A rejected message removes the NettyKit entry but neither closes the channel nor
            // changes the idle count.
            NettyKit.remove(ctx.channel());
            return;
        }

        if (this.msgHandler != null) {
            // A false return leaves the count unchanged, so the callback decides which messages
            // count as a response.
            if (this.msgHandler.receive(msg)) {
                // 如果成功接收数据，则重置无接收连接次数
                this.unconnectNum = 0;
            }
        }
    }
}
