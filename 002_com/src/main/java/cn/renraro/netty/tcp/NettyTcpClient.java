package cn.renraro.netty.tcp;

import cn.renraro.netty.ITcpMsgHandler;
import cn.renraro.netty.common.NettyEncodeType;
import cn.renraro.netty.common.NettyKit;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.timeout.IdleStateHandler;

import java.io.IOException;
import java.util.Date;

import org.bouncycastle.crypto.RuntimeCryptoException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NettyTcpClient {

    private final static Logger log = LoggerFactory.getLogger(NettyTcpServer.class);
    private EventLoopGroup eventLoopGroup;
    private Bootstrap bootstrap;
    private String host;
    private int port;
    private ITcpMsgHandler msgHandler;
    private int readerIdleTimeSeconds = 0;      //读操作空闲时间，0为无，单位：秒
    private int writerIdleTimeSeconds = 0;  //写操作空闲时间，0为无，单位：秒
    private int allIdleTimeSeconds = 0;              //读或写操作空闲时间，0为无，单位：秒
    private int maxUnconnectNum = 0;
    private NettyEncodeType nettyEncodeType = NettyEncodeType.ByteArray;

    public NettyTcpClient(String host, int port) throws InterruptedException {
        this.host = host;
        this.port = port;
    }

    public NettyTcpClient setIdleTime(int readerIdleTimeSeconds, int writerIdleTimeSeconds, int allIdleTimeSeconds){
        this.readerIdleTimeSeconds = readerIdleTimeSeconds;
        this.writerIdleTimeSeconds = writerIdleTimeSeconds;
        this.allIdleTimeSeconds = allIdleTimeSeconds;
        return this;
    }

    public NettyTcpClient setMsgHander(ITcpMsgHandler msgHandler){
        this.msgHandler = msgHandler;
        return this;
    }

    public NettyTcpClient setMaxUnconnectNum(int maxUnconnectNum){
        this.maxUnconnectNum = maxUnconnectNum;
        return this;
    }

    public NettyTcpClient setNettyEncodeType(NettyEncodeType nettyEncodeType){
        this.nettyEncodeType = nettyEncodeType;
        return this;
    }

    public void start(){
        try {
            eventLoopGroup = new NioEventLoopGroup();

            this.bootstrap = new Bootstrap();

            this.bootstrap
                    .channel(NioSocketChannel.class)                            //指定IO类型为NIO
                    .option(ChannelOption.SO_KEEPALIVE, true)
                    .group(eventLoopGroup)
                    .remoteAddress(host, port);

            this.bootstrap.handler(new ChannelInitializer<SocketChannel>() {
                @Override
                protected void initChannel(SocketChannel socketChannel) throws Exception {
                    ChannelPipeline p = socketChannel.pipeline();
                    p.addLast(new IdleStateHandler(readerIdleTimeSeconds, writerIdleTimeSeconds, allIdleTimeSeconds));
                    NettyKit.setNettyEncodeType(p, nettyEncodeType);
                    p.addLast(new NettyTcpMsgHandler(maxUnconnectNum, msgHandler));
                }
            });

            ChannelFuture future = this.bootstrap.connect(host, port).sync();
            if(future.isSuccess()){
                log.info("connect server success---------");
                System.out.println("connect server success---------");
            }
        }catch (Exception e){
            throw new RuntimeCryptoException();
        }finally {
            close();
        }
    }

    public void close(){
        this.bootstrap.clone();
        eventLoopGroup.shutdownGracefully();
    }


    public static void main(String[] args) throws InterruptedException, IOException {
       int port = 9999;
       new NettyTcpClient("localhost", port).setIdleTime(20,10,0).setNettyEncodeType(NettyEncodeType.Object).setMaxUnconnectNum(5)
              .setMsgHander(new ITcpMsgHandler() {
                  private String channelId;

                  private int  msgCount = 0;

                    @Override
                    public void active(String channelId) {
                        this.channelId = channelId;
                        System.out.println(channelId);
                    }

                    @Override
                    public boolean receive(Object bytes) {
                        System.out.println("客户端接收到的数据为：" + bytes  + ",时间为：" + new Date());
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
                    public void ping(){
                       NettyKit.send(channelId,"ping");
                    }

                    @Override
                    public void caught(Throwable cause) {

                    }
                }).start();

        while (true){

        }

    }



}
