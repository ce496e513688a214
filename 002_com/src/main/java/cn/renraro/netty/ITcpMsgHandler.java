package cn.renraro.netty;

/**
 * TCP消息处理回调接口，由NettyTcpMsgHandler在连接的各个事件中调用
 */
public interface ITcpMsgHandler {

    /** 连接建立 */
    void active(String channelId);

    /**
     * 接收到消息
     *
     * @return true则重置连续未响应次数
     */
    boolean receive(Object msg);

    /** 写空闲时发送心跳包 */
    void ping();

    /** 校验消息是否合法，不合法则不处理 */
    boolean check(Object msg);

    /** 发生异常 */
    void caught(Throwable cause);

    /** 连接断开 */
    void inactive();
}
