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

public class NettyTcpServer {

    private final static Logger log = LoggerFactory.getLogger(NettyTcpServer.class);
    private EventLoopGroup boss;
    private EventLoopGroup worker;
    private ServerBootstrap bootstrap;
    private ChannelGroup allChannels = new DefaultChannelGroup(GlobalEventExecutor.INSTANCE);
    private ITcpMsgHandler msgHandler;
    private int port;
    private int readerIdleTimeSeconds = 0;      //读操作空闲时间，0为无，单位：秒
    private int writerIdleTimeSeconds = 0;  //写操作空闲时间，0为无，单位：秒
    private int allIdleTimeSeconds = 0;              //读或写操作空闲时间，0为无，单位：秒
    private int maxUnconnectNum = 0;
    private NettyEncodeType nettyEncodeType = NettyEncodeType.ByteArray;

    public NettyTcpServer(int port) {
        this.port = port;
    }

    public NettyTcpServer setIdleTime(int readerIdleTimeSeconds, int writerIdleTimeSeconds, int allIdleTimeSeconds){
        this.readerIdleTimeSeconds = readerIdleTimeSeconds;
        this.writerIdleTimeSeconds = writerIdleTimeSeconds;
        this.allIdleTimeSeconds = allIdleTimeSeconds;
        return this;
    }

    public NettyTcpServer setMsgHander(ITcpMsgHandler msgHandler){
        this.msgHandler = msgHandler;
        return this;
    }

    public NettyTcpServer setMaxUnconnectNum(int maxUnconnectNum){
        this.maxUnconnectNum = maxUnconnectNum;
        return this;
    }

    public NettyTcpServer setNettyEncodeType(NettyEncodeType nettyEncodeType){
        this.nettyEncodeType = nettyEncodeType;
        return this;
    }

    public void start(){
        try {
            boss = new NioEventLoopGroup();
            worker = new NioEventLoopGroup();

            this.bootstrap = new ServerBootstrap();
            this.bootstrap.group(boss, worker);
            this.bootstrap.channel(NioServerSocketChannel.class); //非阻塞模式

            this.bootstrap.option(ChannelOption.SO_BACKLOG, 1024);
            this.bootstrap.option(ChannelOption.TCP_NODELAY, true);
            this.bootstrap.childOption(ChannelOption.SO_KEEPALIVE, true);

            this.bootstrap.childHandler(new ChannelInitializer<SocketChannel>() {
                @Override
                protected void initChannel(final SocketChannel socketChannel) throws Exception {
                    ChannelPipeline p = socketChannel.pipeline();
                    p.addLast(new IdleStateHandler(readerIdleTimeSeconds, writerIdleTimeSeconds, allIdleTimeSeconds));
                    NettyKit.setNettyEncodeType(p, nettyEncodeType);
                    p.addLast(new NettyTcpMsgHandler(maxUnconnectNum, msgHandler, allChannels));
                }
            });


            ChannelFuture f = this.bootstrap.bind(port).sync();
            if(f.isSuccess()){
                log.info("server start---------------");
                System.out.println("server start---------");
                f.channel().closeFuture().await();
            }
        }catch (Exception e){
            throw new RuntimeException(e);
        }finally {
            close();
        }
    }

    public void close(){
        log.info("server close---------------");
        allChannels.close().awaitUninterruptibly();
        this.bootstrap.clone();
        boss.shutdownGracefully();
        worker.shutdownGracefully();
    }

    public static void main(String[] args) throws InterruptedException {
        int port = 5620;
        new NettyTcpServer(port).setIdleTime(20,10,0).setNettyEncodeType(NettyEncodeType.Object).setMaxUnconnectNum(5)
                               .setMsgHander(new ITcpMsgHandler() {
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
                                        if(msgCount == 3){
                                            msgCount = 0;
                                            return true;
                                        }
                                        return false;
                                    }

                                    @Override
                                    public boolean check(Object msg) {
                                        return true;
                                    }

                                    @Override
                                    public void inactive() {

                                    }

                                    @Override
                                    public void ping() {
                                        NettyKit.send(this.channelId, "ping");
                                    }

                                    @Override
                                    public void caught(Throwable cause) {

                                    }


                                }).start();

    }

}
