/*
 * Runs a Netty TCP server on the configured port and gives each accepted channel an
 * IdleStateHandler, a codec picked by NettyKit, and its own NettyTcpMsgHandler. All of those
 * handlers share one ChannelGroup and one callback. Settings come from chained setters and are
 * read each time a child channel is initialized. start() blocks until the server channel closes
 * and then always runs close(), which closes every tracked client channel and shuts down both
 * event loop groups.
 */
package cn.renraro.netty.tcp;

import cn.renraro.netty.ITcpMsgHandler;
import cn.renraro.netty.common.NettyEncodeType;
import cn.renraro.netty.common.NettyKit;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.group.ChannelGroup;
import io.netty.channel.group.DefaultChannelGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.timeout.IdleStateHandler;
import io.netty.util.concurrent.GlobalEventExecutor;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 基于netty的tcp服务
 *
 * 提供心跳等功能封装
 * 心跳检测: <br />
 * 1、长时间无读或写操作，则发送心跳包<br />
 * 2、发送心跳包后超过指定次数仍然没有成功连接上客户端，则干掉连接
 */
public class NettyTcpServer {
    private static final Logger log = LoggerFactory.getLogger(NettyTcpServer.class);

    /**
     * boss accepts connections, while worker runs the I/O of the accepted channels.
     */
    private EventLoopGroup boss;

    private EventLoopGroup worker;

    private ServerBootstrap bootstrap;

    /**
     * 所有客户端连接
     * 连接关闭时会自动从这个对象移除
     */
    private ChannelGroup allChannels = new DefaultChannelGroup(GlobalEventExecutor.INSTANCE);

    /** 消息处理回调接口 */
    private ITcpMsgHandler msgHandler;

    /** 监听端口 */
    private int port;

    /** 读操作超时时间 */
    private int readerIdleTimeSeconds  = 0;

    /** 写操作超时时间 */
    private int writerIdleTimeSeconds = 0;

    /** 读或者写操作都超时的时间 */
    private int allIdleTimeSeconds = 0;

    /** 发送多少次心跳包如果没有收到响应，则干掉连接 */
    private int maxUnconnectNum = 0;

    /** 编解码方式，默认传递对象 */
    private NettyEncodeType nettyEncodeType = NettyEncodeType.Object;

    /**
     * 构造器
     *
     * @param port
     */
    public NettyTcpServer(int port) {
        this.port = port;
    }

    /**
     * 1、长时间无读或写操作，则发送心跳包<br />
     * 2、发送心跳包后超过指定次数仍然没有成功连接上客户端，则干掉连接
     *
     * @param readerIdleTimeSeconds 读操作超时时间
     * @param writerIdleTimeSeconds 写操作超时时间
     * @param allIdleTimeSeconds 读或者写操作都超时的时间
     * @return
     */
    public NettyTcpServer setIdleTime(int readerIdleTimeSeconds, int writerIdleTimeSeconds, int allIdleTimeSeconds) {
        this.readerIdleTimeSeconds = readerIdleTimeSeconds;
        this.writerIdleTimeSeconds = writerIdleTimeSeconds;
        this.allIdleTimeSeconds = allIdleTimeSeconds;

        return this;
    }

    /**
     * 消息处理回调接口
     *
     * @param msgHandler
     * @return
     */
    public NettyTcpServer setMsgHander(ITcpMsgHandler msgHandler) {
        this.msgHandler = msgHandler;
        return this;
    }

    /**
     * 发送多少次心跳包如果没有收到响应，则干掉连接
     *
     * @param maxUnconnectNum
     * @return
     */
    public NettyTcpServer setMaxUnconnectNum(int maxUnconnectNum) {
        // A value of 0 lets NettyTcpMsgHandler apply its default of 5.
        this.maxUnconnectNum = maxUnconnectNum;
        return this;
    }

    /**
     * 编解码方式
     *
     * @param nettyEncodeType
     * @return
     */
    public NettyTcpServer setNettyEncodeType(NettyEncodeType nettyEncodeType) {
        this.nettyEncodeType = nettyEncodeType;
        return this;
    }

    /**
     * 启动服务端，阻塞直到服务关闭
     */
    public void start() {
        try {
            // Both groups are created on each start() and released by close() in the finally
            // block, including when binding fails.
            this.boss = new NioEventLoopGroup();
            this.worker = new NioEventLoopGroup();

            this.bootstrap = new ServerBootstrap();
            this.bootstrap.group(boss, worker);
            this.bootstrap.channel(NioServerSocketChannel.class);

            // 最大允许等待队列大小
            this.bootstrap.option(ChannelOption.SO_BACKLOG, 1024);
            this.bootstrap.option(ChannelOption.TCP_NODELAY, true);
            // childOption applies to each accepted connection rather than to the listening socket.
            this.bootstrap.childOption(ChannelOption.SO_KEEPALIVE, true);

            // Runs once per accepted connection, so each client gets its own idle count, while
            // allChannels and msgHandler are shared by all of them.
            this.bootstrap.childHandler(new ChannelInitializer<SocketChannel>() {
                protected void initChannel(SocketChannel socketChannel) throws Exception {
                    ChannelPipeline pipeline = socketChannel.pipeline();
                    // 空闲检测
                    pipeline.addLast(new IdleStateHandler(readerIdleTimeSeconds, writerIdleTimeSeconds, allIdleTimeSeconds));

                    // 编解码
                    NettyKit.setNettyEncodeType(pipeline, nettyEncodeType);
                    pipeline.addLast(new NettyTcpMsgHandler(maxUnconnectNum, msgHandler, allChannels));
                }
            });

            // sync() blocks until the port is bound and rethrows a bind failure, which is wrapped
            // below; close() still runs through finally.
            ChannelFuture f = this.bootstrap.bind(this.port).sync();
            if (f.isSuccess()) {
                log.info("server start---------------");
                System.out.println("server start---------");

                // Holds the calling thread until the server channel closes; an interrupt here is
                // wrapped as a RuntimeException.
                f.channel().closeFuture().await();
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            close();
        }
    }

    /**
     * 关闭服务
     */
    public void close() {
        log.info("server close---------------");
        // Closes all accepted client channels and waits for that to finish before the event loop
        // groups are shut down.
        this.allChannels.close().awaitUninterruptibly();
        this.bootstrap.clone();

        // shutdownGracefully returns at once, and the groups finish pending tasks in the
        // background.
        this.boss.shutdownGracefully();
        this.worker.shutdownGracefully();
    }

    public static void main(String[] args) throws InterruptedException {
        new NettyTcpServer(9999).setIdleTime(20, 10, 0).setNettyEncodeType(NettyEncodeType.Object).setMaxUnconnectNum(5).setMsgHander(new ITcpMsgHandler() {
            // One callback instance serves every connection, so this field holds the id of the
            // most recently activated client.
            private String channelId;

            private int msgCount = 0;

            @Override
            public void active(String channelId) {
                this.channelId = channelId;
                System.out.println(channelId);
            }

            @Override
            public boolean receive(Object bytes) {
                System.out.println("服务端接收到的数据为：" + bytes + ",时间为：" + new Date());
                
                msgCount ++;
                // Only every third message returns true, so only then is that connection's idle
                // count reset.
                if(msgCount == 3) {
                	msgCount = 0;
                	return true;
                } else {
                	return false;
                }
            }

            @Override
            public void ping() {
                // Pings whichever client became active last, whichever connection's writer idle
                // fired.
                NettyKit.send(this.channelId, "ping");
            }

            @Override
            public boolean check(Object msg) {
                return true;
            }

            @Override
            public void caught(Throwable cause) {

            }

            @Override
            public void inactive() {

            }
        }).start();
    }
}
